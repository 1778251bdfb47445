/*
 * Handles a version-check result on the thread that owns this Handler and, when it qualifies,
 * shows an update dialog. handleMessage reads the JSON array from msg.obj, stores the version
 * number in the "jpush" preferences and passes description, link, id and upgrade flag to
 * showUpdateDialog. Its buttons start UpdateService to download, dismiss the dialog, or for a
 * mandatory version exit the process.
 */
package jz.nfej.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;

import jz.nfej.activity.R;
import jz.nfej.utils.CustomHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApkHandler extends Handler{
	private SharedPreferences updateSp;
	private SharedPreferences.Editor updateEd;
	private Context context;
	private Button update ,Cancel_update;
	private TextView tv_updateDesc;
	private TextView tv_updateSize;
	private AlertDialog mAlertDialog;
	
	/**
	 * The editor is created once and reused by handleMessage and the update button.
	 */
	public UpdateApkHandler(Context context) {
		this.context = context;
		updateSp = context.getSharedPreferences("jpush",Context.MODE_PRIVATE);
		updateEd = updateSp.edit();
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String result = null;
		switch (msg.what) {
		case 1 ://更新返回
			result = msg.obj.toString();
			LogUtils.d(result);
			try {
				// Only array responses are considered, and the dialog appears only when getNetStat
				// returns "异常"; JSON errors while reading the array are caught and printed.
				if (result.startsWith("[")) {
					String jsonData = CustomHttpUtils.getInstance().getNetStat(result);
					LogUtils.d("jsonData:---"+jsonData);
					if(jsonData.equals("异常"))
					{
						JSONObject mJson = new JSONArray(result).getJSONObject(0);
						//把版本号存进入
						updateEd.putInt("versionId", mJson.getInt("vsNumber"));
						updateEd.commit();
						//弹框显示版本信息
						showUpdateDialog(mJson.getString("vsDesc"), "10.8MB", mJson.getString("vsLlink"), mJson.getInt("vsId"), mJson.getString("vsIsUpgrade"));
					}else
					{
						LogUtils.d("jsonData:---"+jsonData);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	private void showUpdateDialog(String title , String size,final String updateURL,final int versionId,final String vsIsUpgrade){
		View view = null;
		// view is always null here, so the layout is inflated and listeners attached on every
		// call.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
			update = (Button) view.findViewById(R.id.update);
			Cancel_update = (Button) view.findViewById(R.id.Cancel_update);
			tv_updateDesc = (TextView) view.findViewById(R.id.dialog_update_info);
			tv_updateSize = (TextView) view.findViewById(R.id.dialog_update_size);
			tv_updateDesc.setText(title);
			tv_updateSize.setText(size);
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Overwrites the stored versionId (the vsNumber saved on receipt) with vsId
					// before starting the download.
					updateEd.putInt("versionId", versionId);
					updateEd.commit();
					mAlertDialog.dismiss();
					Intent mUpdateIntent = new Intent(context, UpdateService.class);
					mUpdateIntent.putExtra("Key_App_Name",
							"南方e家");
					mUpdateIntent.putExtra("Key_Down_Url",updateURL);
					context.startService(mUpdateIntent);
				}
			});
			Cancel_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For a mandatory version ("是") the first tap, while the button reads "稍后再说",
					// shows a toast and relabels it "退出程序"; the next tap calls System.exit(0). An
					// optional version ("否") just dismisses, and any other value does nothing.
					if (vsIsUpgrade.equals("是")&&Cancel_update.getText().toString().equals("稍后再说")) {
						Toast.makeText(context, "此版本为必须更新版本，必须升级后才能正常使用", Toast.LENGTH_LONG).show();
						Cancel_update.setText("退出程序");
					}else if(vsIsUpgrade.equals("否")){
						mAlertDialog.dismiss();
					}else if(vsIsUpgrade.equals("是")&&Cancel_update.getText().toString().equals("退出程序")){
						System.exit(0);
					}
				}
			});
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		mAlertDialog = builder.create();
		mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		mAlertDialog.show();
	}
}
