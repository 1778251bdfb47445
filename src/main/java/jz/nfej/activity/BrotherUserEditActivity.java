/*
 * Edits a user's profile: it fills the form from a serialized UserforJson in the intent, and lets
 * the user pick sex and avatar through dialogs and pick company, position and address through
 * child activities started for result. On save it validates the form and posts it to a web
 * service. The birthday is derived from the ID card number as it is typed, and the email field is
 * filtered down to a fixed set of characters. Replies come back through mHandler by message code,
 * 1 for the profile save and 4 for the avatar upload. The isEdit flag decides whether an unchanged
 * form is still submitted and whether success returns a result or opens MainActivity.
 */
package jz.nfej.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.UserforJson;
import jz.nfej.utils.BMToStringUtils;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.IDCardUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.PictureUtil;
import jz.nfej.utils.TimeUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrotherUserEditActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Bitmap mBitmap;
    /**
     * Profile loaded from the intent; it can stay null when the intent carries no "user" extra, so
     * every use is guarded by a null check or by the isEdit && user != null branch in onClick.
     */
    private UserforJson user;
    /**
     * Company description, which no view on this screen shows; it comes from the loaded user or
     * from the company activity's result and is sent as the companyDetail parameter.
     */
    private String companyDetail = "";
    /**
     * True when an existing profile is edited, which is the default when the extra is absent;
     * false marks first-time completion, which always submits and opens MainActivity on success.
     */
    private boolean isEdit;

    private CustomHttpUtils mHttpUtils;
    private TextView mHeadLeft,mHeadRight,mHeadTitle;
    private CircleImageview mBroUserPic;
    private EditText mBroUserName,mBroUserEmail,mBroUserZSName;
    private EditText mBroUserIDCard;
    private TextView  mBroUserSex, mBroUserCompany,mBroUserPosition,mBroUserAddress,mBroUserBirthday;

    /**
     * Holds whichever picker dialog (avatar source or sex) is currently shown, so the option
     * clicks routed back to onClick can dismiss it.
     */
    private Dialog dialog;
    private callWebAsync mAsyncTask;
    private MyProgressDialog mProgressDialog;
    private File desFile;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brother_user_edit);
        mContext = this;
        // Views must be looked up before listeners are attached and data is loaded, since both
        // dereference these fields.
        initView();
        setOnClickListener();
        initData(getIntent());

    }


    private void initView()
    {
        mHeadLeft=(TextView)findViewById(R.id.head_left);
        mHeadRight=(TextView)findViewById(R.id.head_right);
        mHeadTitle=(TextView)findViewById(R.id.head_title);
        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setText("保存");

        mHeadTitle.setText("资料编辑");
        mHttpUtils=CustomHttpUtils.getInstance();
        mProgressDialog=new MyProgressDialog(mContext);
        mBroUserPic=(CircleImageview)findViewById(R.id.brother_user_img);
        mBroUserName=(EditText)findViewById(R.id.brother_user_name);
        mBroUserSex=(TextView)findViewById(R.id.brother_user_sex);
        mBroUserCompany=(TextView)findViewById(R.id.brother_user_company);
        mBroUserPosition=(TextView)findViewById(R.id.brother_user_position);
        mBroUserAddress=(TextView)findViewById(R.id.brother_user_address);
        mBroUserBirthday=(TextView)findViewById(R.id.brother_user_birthday);
        mBroUserEmail=(EditText)findViewById(R.id.brother_user_email);
        mBroUserZSName=(EditText)findViewById(R.id.brother_zhenshi_name);
        mBroUserIDCard=(EditText)findViewById(R.id.brother_user_idCard);

    }

    private void setOnClickListener()
    {
        mHeadLeft.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);

        mBroUserSex.setOnClickListener(this);
        mBroUserCompany.setOnClickListener(this);
        mBroUserPosition.setOnClickListener(this);
        mBroUserAddress.setOnClickListener(this);

        mBroUserBirthday.setOnClickListener(this);
        mBroUserPic.setOnClickListener(this);
        mBroUserEmail.setOnClickListener(this);
        // Setting this field's text, including the programmatic setText in initData, fires this
        // watcher and rewrites the birthday field.
        mBroUserIDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Derive the birthday from a 15- or 18-digit ID card number
                if(s.length()==15){
                    String brithday=s.toString().substring(6,12);
                    mBroUserBirthday.setText("19"+brithday.substring(0,2)+"-"+brithday.substring(2,4)+"-"+brithday.substring(4));
                }
                else if(s.length()>15){
                    String brithday=s.toString().substring(6,14);
                    mBroUserBirthday.setText(brithday.substring(0,4)+"-"+brithday.substring(4,6)+"-"+brithday.substring(6));
                }
                else{
                    mBroUserBirthday.setText("");
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBroUserEmail.addTextChangedListener(new TextWatcher() {
            // tmp is the text seen before the last change and location is the cursor recorded
            // then; both are instance state of this watcher shared between its callbacks.
            String tmp = "";
            // Allowed email characters: dot, underscore, @, digits and ASCII letters; anything
            // else typed or pasted is dropped.
            String digits = "._@0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
            int length=0;
            int location = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                tmp=s.toString();
                // Recorded before the edit so the cursor can be put back after the filtered text
                // replaces the field.
                location =  mBroUserEmail.getSelectionStart();
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // setText inside this method re-enters the watcher; beforeTextChanged then stores
                // the current text in tmp, and the loop ends once a pass finds the filtered text
                // equal to tmp, so no further setText happens.
                if (!str.equals(tmp)) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        if (digits.indexOf(str.charAt(i))>=0) {
                            sb.append(str.charAt(i));
                        }
                    }
                    tmp = sb.toString();
                    mBroUserEmail.setText(tmp);
                    Selection.setSelection(mBroUserEmail.getText(), location);
                }
            }
        });

    }
    private void initData(Intent intent)
    {
        if(intent.getExtras()!=null)
        {
            user=(UserforJson)intent.getExtras().getSerializable("user");
            // A missing isEdit extra defaults to true, so only an explicit false switches to the
            // completion flow.
            isEdit=intent.getExtras().getBoolean("isEdit",true);
            if(!isEdit)
            {
                mHeadTitle.setText("完善资料");
                mBroUserZSName.setText(intent.getExtras().getString("Phone"));
            }
            if(user!=null)
            {
                // Kept separately because the company description has no view here, yet it must be
                // sent back and compared in isUpdate.
                companyDetail = user.getCompanyDesc();
                mBroUserName.setText(user.getUserNickname());
                mBroUserCompany.setText(user.getCompanyName());
                mBroUserSex.setText(user.getUserSex());
                mBroUserZSName.setText(user.getUserName());
                mBroUserPosition.setText(user.getUserPosition());
                mBroUserAddress.setText(user.getCompanyAddress());
                if (!TextUtils.isEmpty(user.getUserIdCard())) {
                    // This setText runs the ID card watcher, which fills the birthday from the
                    // number; the next line then overwrites it with the stored birthday, so this
                    // order must stay.
                    mBroUserIDCard.setText(user.getUserIdCard());
                    // Keeps the first 10 characters of the stored birthday, the yyyy-MM-dd part
                    // when the server value carries more, such as a time; the stored birthday must
                    // have at least 10 characters whenever an ID card is present.
                    mBroUserBirthday.setText(user.getUserBirthday().substring(0, 10));
                } else {
                    mBroUserIDCard.setText("");
                    mBroUserBirthday.setText("");
                }
                mBroUserEmail.setText(user.getUserEmail());
                ImageLoderUtils.displayImage(user.getUserImage(), mBroUserPic);
            }
        }
    }
    private boolean isUpdate()
    {
        // True when any field differs from the loaded user, compared through BaseUtils.strEquset;
        // birthday is not compared because it follows the ID card. It dereferences user, so it is
        // only called when user is non-null.
        return (!BaseUtils.strEquset(companyDetail, user.getCompanyDesc())
                ||!BaseUtils.strEquset(mBroUserName.getText().toString(), user.getUserNickname())
                ||!BaseUtils.strEquset(mBroUserCompany.getText().toString(), user.getCompanyName())
                ||!BaseUtils.strEquset(mBroUserSex.getText().toString(), user.getUserSex())
                ||!BaseUtils.strEquset(mBroUserZSName.getText().toString(), user.getUserName())
                ||!BaseUtils.strEquset(mBroUserPosition.getText().toString(),user.getUserPosition())
                ||!BaseUtils.strEquset(mBroUserAddress.getText().toString(), user.getCompanyAddress())
                ||!BaseUtils.strEquset(mBroUserIDCard.getText().toString(), user.getUserIdCard())
                ||!BaseUtils.strEquset(mBroUserEmail.getText().toString(), user.getUserEmail()));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // Required fields are checked in order and the first empty one shows its toast and
                // stops the save; ID card and email are optional and only validated when
                // non-empty.
                if(TextUtils.isEmpty(mBroUserName.getText().toString().trim()))
                {
                    showShortToast("姓名还没填勒");
                    break;
                }
                else if (TextUtils.isEmpty(mBroUserSex.getText().toString().trim())) {
                    showShortToast("请选择性别");
                    break;
                } else if(TextUtils.isEmpty(mBroUserCompany.getText().toString().trim())){
                    showShortToast("请填写企业信息");
                    break;
                }else if(TextUtils.isEmpty(mBroUserPosition.getText().toString().trim())){
                    showShortToast("请选择职位");
                    break;
                }else if(TextUtils.isEmpty(mBroUserAddress.getText().toString().trim())){
                    showShortToast("请输入企业位置");
                    break;
                }
                else if (!TextUtils.isEmpty(mBroUserIDCard.getText())
                         && !IDCardUtil.isIDCard(mBroUserIDCard.getText().toString().trim())){
                    showShortToast("身份证号不正确");
                    break;
                }else if(!TextUtils.isEmpty(mBroUserEmail.getText().toString().trim())
                        &&!BaseUtils.isEmail(mBroUserEmail.getText().toString().trim())){
                    showShortToast("邮箱不正确");
                    break;
                }
                // A new profile or a missing user always submits; an edit with no changes just
                // closes without a request.
                if(!isEdit || user==null)
                {
                    execAsyncTask();
                }
                else
                {
                    if(isUpdate())
                        execAsyncTask();
                    else
                        finish();
                }

                break;
            case R.id.brother_user_img:
                {
                    View dialogView1 = LayoutInflater.from(mContext).inflate(
                            R.layout.dialog_select_pic, null);
                    // The dialog's option views register this activity as listener, so their
                    // clicks arrive in the ll_dag_* cases below.
                    dialog = DialogUtil.showAlert(mContext, "", dialogView1, "", "",
                            null, null);
                    dialog.setCanceledOnTouchOutside(true);
                    LinearLayout selectDagOne = (LinearLayout) dialogView1
                            .findViewById(R.id.ll_dag_select_pic);
                    LinearLayout selectDagTwo = (LinearLayout) dialogView1
                            .findViewById(R.id.ll_dag_photograph);

                    selectDagOne.setOnClickListener(this);
                    selectDagTwo.setOnClickListener(this);
                    dialog.show();
                }
                break;
           case R.id.brother_user_sex:
               {
                   View dialogView = LayoutInflater.from(mContext).inflate(
                           R.layout.dialog_select_sex, null);
                   dialog = DialogUtil.showAlert(mContext, "", dialogView, "", "",
                           null, null);
                   dialog.setCanceledOnTouchOutside(true);
                   LinearLayout selectDagOne = (LinearLayout) dialogView
                           .findViewById(R.id.ll_dag_sex_man);
                   LinearLayout selectDagTwo = (LinearLayout) dialogView
                           .findViewById(R.id.ll_dag_sex_wman);
                   selectDagOne.setOnClickListener(this);
                   selectDagTwo.setOnClickListener(this);
                   dialog.show();
               }
               break;

           case R.id.brother_user_company:
                   {
                       Intent intent = new Intent(mContext, BrotherUserCompanyActivity.class);
                       // Passes the current company only when editing an existing user, so the
                       // company screen can start from those values.
                       if(isEdit&&user!=null)
                       {
                           intent.putExtra("company", user.getCompanyName());
                           intent.putExtra("companyDetail", user.getCompanyDesc());
                       }
                       // Request codes 272, 274 and 275 are matched in onActivityResult to fill
                       // company, position and address.
                       startActivityForResult(intent, 272);
                   }
               break;
           case R.id.brother_user_position:
               {
                   Intent intent = new Intent(mContext, BrotherUserPositionActivity.class);
                   startActivityForResult(intent, 274);
               }
               break;

            case R.id.brother_user_address:
                {
                    Intent intent = new Intent(mContext, BrotherUserAddressActivity.class);
                    // Passes the address currently in the field rather than the user's stored
                    // address, so an earlier unsaved edit is kept.
                    intent.putExtra("address", mBroUserAddress.getText().toString());
                    startActivityForResult(intent, 275);
                }
                break;
            case R.id.ll_dag_select_pic:
                // The picker's result arrives in onActivityResult; the dialog is dismissed and
                // cleared right after it is launched.
                PictureUtil.getAlbum(this, 0, null);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ll_dag_photograph:
                PictureUtil.takePhoto(this);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ll_dag_sex_man:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Sex is stored as the displayed Chinese text and sent as-is in the userSex
                // parameter.
                mBroUserSex.setText("男");
                break;
            case R.id.ll_dag_sex_wman:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                mBroUserSex.setText("女");
                break;
            default:
                break;
        }
    }

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.d("msg.obj ="+msg.obj.toString());
                    // Only a SUCCESS status acts; any other status leaves the screen open with no
                    // message.
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        BaseUtils.setIsUpdate(true);
                        // Drops the cached profile detail keyed by login user id plus
                        // "myInfoDetail", so other screens reload the updated data.
                        mCache.remove(BaseUtils.getLoginUserId()+"myInfoDetail");
                        // First-time completion refreshes login info and goes to MainActivity,
                        // while an edit reports RESULT_OK to its caller; both then finish.
                        if (!isEdit)
                        {
                            BaseUtils.updateInfo();
                            openActivity(MainActivity.class);
                        }
                        else
                            setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case 4:
                    LogUtils.d("updateimage"+msg.obj.toString());
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        BaseUtils.setIsUpdate(true);
                        mCache.remove(BaseUtils.getLoginUserId() + "myInfoDetail");
                        // Unlike a profile save, a successful avatar upload does not finish the
                        // screen; RESULT_OK is only delivered once the user leaves.
                        setResult(RESULT_OK);
                    }
                    break;
                case 1001: //网络连接错误
                    showToast("网络连接错误");
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends every form field, whether changed or not, as name/value pairs to the userBaseEdit
     * method; the reply is handled by the case 1 branch of mHandler.
     */
    private void execAsyncTask() {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
            list.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId()+""));
            list.add(new BasicNameValuePair("userName",mBroUserZSName.getText().toString()));
            // With no ID card, the birthday sent is today's date formatted by TimeUtils; otherwise
            // it is whatever the birthday field shows, derived from the number or loaded.
            if(TextUtils.isEmpty(mBroUserIDCard.getText().toString())) {
                list.add(new BasicNameValuePair("idCard", ""));
                list.add(new BasicNameValuePair("birthday", TimeUtils.getInstatnce().formatDataYMD(new Date())));
            }else {
                list.add(new BasicNameValuePair("idCard", mBroUserIDCard.getText().toString()));
                list.add(new BasicNameValuePair("birthday",mBroUserBirthday.getText().toString()));
            }
            list.add(new BasicNameValuePair("nickName",mBroUserName.getText().toString()));
            list.add(new BasicNameValuePair("email", mBroUserEmail.getText().toString()));
            list.add(new BasicNameValuePair("userSex", mBroUserSex.getText().toString()));
            list.add(new BasicNameValuePair("company", mBroUserCompany.getText().toString()));
            // Uses the field rather than a view, so a description returned by the company screen
            // is sent even though it is never displayed.
            list.add(new BasicNameValuePair("companyDetail",companyDetail));
            list.add(new BasicNameValuePair("position", mBroUserPosition.getText().toString()));
            list.add(new BasicNameValuePair("address", mBroUserAddress.getText().toString()));
            // The code 1 given here is the msg.what value mHandler's case 1 branch handles.
            mAsyncTask = new callWebAsync(this, mHandler, 1);
            mAsyncTask.execute("http://webservice.example:2015/users.asmx","userBaseEdit", list);

    }


    /**
     * Uploads the avatar as an encoded string to userImageEdit; code 4 pairs with mHandler's case
     * 4 branch, which does not close the screen.
     */
    private void uploadImg(String userId,String img){
            List<NameValuePair> list=new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
            list.add(new BasicNameValuePair("userId",userId));
            list.add(new BasicNameValuePair("image",img));
            mAsyncTask = new callWebAsync(this, mHandler,4);
            mAsyncTask.execute("http://webservice.example:2015/users.asmx","userImageEdit",list);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every case and go straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Request code 1 is handled as an album pick: the first path in the
                // "select_result" list is sent to the crop intent, which answers with request code
                // 2456.
                case 1:
                    try {
                        // 选中的图片路径
                        List<String> paht = data
                                .getStringArrayListExtra("select_result");
                        if (paht != null && paht.size() > 0) {
                            if (Build.VERSION.SDK_INT >= 19) {
                                startActivityForResult(
                                        PictureUtil.cropImageUri(
                                                Uri.parse("content:///" + paht.get(0)),
                                                320, 240), 2456);
                            } else {
                                startActivityForResult(
                                        PictureUtil.cropImageUri(
                                                Uri.parse("file:///" + paht.get(0)),
                                                320, 240), 2456);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Request code 2 is handled as a camera shot: the image at
                // PictureUtil.getImagePath() is cropped, then added to the gallery.
                case 2:
                    try {
                        if (Build.VERSION.SDK_INT >= 19) {
                            startActivityForResult(PictureUtil.cropImageUri(Uri.parse("content:///"
                                            + PictureUtil.getImagePath()), 240,
                                    480), 2456);
                        } else {
                            startActivityForResult(PictureUtil.cropImageUri(Uri.parse("file:///"
                                            + PictureUtil.getImagePath()), 240,
                                    480), 2456);
                        }
                        // 保存到相册
                        PictureUtil.galleryAddPic(this,
                                PictureUtil.getImagePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ceshi", "照相出异常了！！！！");
                    }
                    break;
                case 2456:
                    // The crop result carries the bitmap in the "data" extra; it is shown at once
                    // and uploaded without waiting for the profile save.
                    mBitmap = data.getExtras().getParcelable("data");
                    if (mBitmap != null) {
                        mBroUserPic.setImageBitmap(mBitmap);
                        uploadImg(BaseUtils.getLoginUserId()+"", BMToStringUtils.getInstance().bm_string(mBitmap));
                    }
                    break;
                case 272:
                    // With data present the value is applied and the switch breaks to super; with
                    // null data the method returns early and super is never called for this
                    // request.
                    if(data!=null)
                    {
                        mBroUserCompany.setText(data.getStringExtra("company"));
                        companyDetail=data.getStringExtra("companyDetail");
                        break;
                    }
                    return;
                case 274:
                    if(data!=null)
                    {
                        mBroUserPosition.setText(data.getStringExtra("position"));
                        break;
                    }
                    return;
                case 275:
                    if(data!=null)
                    {
                        mBroUserAddress.setText(data.getStringExtra("address"));
                        break;
                    }
                    return;
                default:
                    break;
            }
        }
        // Reached for every request code except 272, 274 and 275 when they return no data.
        super.onActivityResult(requestCode, resultCode, data);
    }



}
