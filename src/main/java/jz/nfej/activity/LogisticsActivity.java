/*
 * Shows shipment tracking details. The launching Intent's extras supply an image reference and a
 * tracking number, and the tracking JSON is fetched over HTTP. The results fill a header view
 * (company, number, state) and a timeline list below it. onCreate must run initView before
 * initData, because the HTTP callbacks write into the header views that initView looks up.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import jz.nfej.adapter.LogisticsAdapter;
import jz.nfej.base.BaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.PostEntity;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;

public class LogisticsActivity extends BaseActivity
{
	private TextView mHeadLeft, mHeadRight, mHeadTitle;
	
	private TextView mLogistic,mydId,mState;
	private ImageView mlocImg;
	private ListView listView;
	
	private LogisticsAdapter adapter;
	/**
	 * Format template with two %s slots; initData fills the first with the "loc_nu" extra and the
	 * second with an empty string.
	 */
	String path="http://www.kuaidi.com/index-ajaxselectcourierinfo-%s-%s.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise Android throws
		// at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置不显示标题
		
		setContentView(R.layout.activity_logistics);
		
		initView();
		
		initData(getIntent());
	}


	private void initView()
	{
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		
		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		
		mHeadRight.setVisibility(View.GONE);
		
		mHeadTitle.setText("物流信息");
		
		listView=(ListView) findViewById(R.id.listview);
		
		// Inflated with no parent and attached as a list header so it scrolls with the timeline;
		// it is added before any adapter is set in the success callback.
		View headV=LayoutInflater.from(this).inflate(R.layout.logistics_header, null);
		
		mlocImg  = (ImageView) headV.findViewById(R.id.loc_shop_img);
		mState = (TextView) headV.findViewById(R.id.loc_state);
		mydId=(TextView) headV.findViewById(R.id.loc_id);
		mLogistic=(TextView) headV.findViewById(R.id.loc_commpany);
		
		listView.addHeaderView(headV);
		
		mHeadLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	
	private void  initData(Intent it){
		
		final MyProgressDialog dg = new MyProgressDialog(this);
		// The dialog is shown before the extras are checked and is dismissed in both HTTP
		// callbacks.
		dg.show();
		
		// Without extras no image is loaded and no request is sent.
		if(it.getExtras()!=null){
			ImageLoderUtils.displayImage(it.getExtras().getString("loc_img"),mlocImg);
			
			CustomHttpUtils.getInstance().httpGet(String.format(path, it.getExtras().getString("loc_nu"),""), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if(dg!=null && dg.isShowing()){
						dg.dismiss();
					}
					
					System.out.println("onSuccess--------->"+arg0.result);
					
                    // A null or unsuccessful parse leaves the header views empty, with no toast.
                    PostEntity ps=CustomHttpUtils.getInstance().jsonToObjectk(arg0.result, PostEntity.class);

                    if(ps!=null&&ps.getSuccess()) {
                        mLogistic.setText(ps.getCompany());
                        mydId.setText(ps.getNu());
                        mState.setText(getState(ps.getStatus()));

                        // The adapter is only created for a non-empty entry list, so an empty
                        // result leaves the list showing just the header.
                        if(ps.getData()!=null&&ps.getData().size()>0){
                            adapter=new LogisticsAdapter(LogisticsActivity.this,R.layout.timeline_item,ps.getData());
                            listView.setAdapter(adapter);
                        }
                    }


                }

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if(dg!=null && dg.isShowing()){
						dg.dismiss();
					}
					showShortToast("物流查询失败");
					System.out.println("onFailure--------->"+arg1);
				}
			});
		}
	}
	
	/**
	 * Status 0 gives "已签收" (signed for); any other value, e.g. 3, keeps the default "派送中" (in
	 * delivery).
	 */
	private String getState(int State){
        String s = "派送中";
        switch (State)
        {
            case 0:
                s = "已签收";
                break;
            default:
        }
        return s;
    }
}
