/*
 * Hosts the form that creates a new activity event or edits an existing one, then submits it to
 * the server. Views are bound in onCreate. Intent extras pick the mode, and edit mode pre-fills
 * the form from a serialized ActiveEntity. On release, the inputs are checked in a fixed order,
 * the images are encoded into one string, and callWebAsync sends every field. Its reply comes back
 * through mHandler, which finishes with RESULT_OK when a positive eventId is returned. imagePaths
 * and mBitmapList are parallel lists: every add, remove or replace must keep the same index
 * pointing at the same image in both.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jz.nfej.R;
import jz.nfej.adapter.CameraSelectAndpter;
import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.customview.SelectImagePopView;
import jz.nfej.customview.WheelMain;
import jz.nfej.entity.ActiveEntity;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.interfaces.PopWindowSelect;
import jz.nfej.utils.BMToStringUtils;
import jz.nfej.utils.BMUtils;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.PictureUtil;
import jz.nfej.utils.TimeUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动
 */
public class ReleaseActiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set to this activity in onCreate before initView runs, because initView needs it for
     * preferences and for the progress dialog.
     */
    private Context context;
    //头部组件顶部
    private TextView mHeadLeft, mHeadRight, mHeadTitle;
    //active 主题
    private EditText mNameEt;
    //active 分类type
    private RadioGroup mTypeRG,mobjRG,mPayRG;
    private TextView mTimeTv,mEndTimeTv,mLocationTv;
    private RelativeLayout mTimeLay,mEndTimeLay;
    private ScrollView mScrollView;
    private GridView noScrollgridview;
    /**
     * mTypeNum is always sent as the "number" parameter. MyRadioChange sets it to "0" for the
     * fixed headcount options and empties it for the custom option.
     */
    private EditText mDescEt,mTypeNum;
    private Button releaseBtn;
    /**
     * Created on the first tap of either time row and reused for both start and end. The text in
     * timeFlagTv decides which time the confirm button fills in.
     */
    private PopupWindow mShowPopupWindow;
    private WheelMain mWheelMain;
    private View mTimeView;  //时间view
    private TextView mNextActionTv,timeFlagTv; //时间控件确定和选择时间类型
    private RadioButton tempRb;
    /**
     * The three label strings change only in MyRadioChange, so these defaults are sent if the user
     * never touches a group. An empty startTime or endTime means "not chosen yet", and the release
     * checks test for exactly that.
     */
    private String mTypeString = "多人聚会", objStr="亲朋e家", payStr="我买单",
            startTime = "", endTime = "", locationStr = "", descStr = "";
    private boolean isPhoto = false;
    private SelectImagePopView mSelectImagePop; //选择图片
    private CameraSelectAndpter mAdapter;
    /**
     * Holds the most recently decoded bitmap, which is recycled in onDestroy.
     */
    private Bitmap mUploadBitmap;
    /**
     * Each entry is a local file path or an image address; entry i shows the same image as
     * mBitmapList entry i. onActivityResult can replace this reference, and that is why the grid
     * adapter gets rebuilt afterwards.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    private MyProgressDialog mDialog; //dialog
    /**
     * Receives callWebAsync replies. What 1 carries the response text in obj, and what 1001 is
     * shown as an unknown error. Both paths dismiss the progress dialog.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            LogUtils.d("mHandler");
            switch (msg.what){
                case 1:
                    String result = msg.obj.toString();
                    //正确结果为json数组
                    if(result.startsWith("[")){
                        //把json转化为对象，并解析
                        String state = CustomHttpUtils.getInstance().getNetStat(result); //解析json生成语句,转化为str
                        if(state.equals("异常")){
                            RelveJson(result);
                        } else {
                            showLongToast(state);
                        }
                    } else {
                        showLongToast("返回数据有误");
                    }
                    // Runs after either branch, so the dialog closes whether the reply was
                    // accepted or rejected.
                    mDialog.dismiss();
                    break;
                case 1001:
                    mDialog.dismiss();
                    showToast("未知错误");
                    break;
            }
        }

        /**
         * 解析JSONArray对象
         */
        private void RelveJson(String data) {
            try {
                // Only the first object in the array is read. For example, "[{\"eventId\":42}]"
                // gives 42 > 0, so RESULT_OK is set and the screen closes. An id of 0 or less
                // shows a retry message. An empty array or a missing key throws JSONException,
                // which is only printed.
                JSONArray mArray = new JSONArray(data);
                JSONObject mJsonObject = null;
                int eventId = -1;
                mJsonObject = mArray.getJSONObject(0);
                eventId = mJsonObject.getInt("eventId");  //获得id
                if(eventId > 0){
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showLongToast("操作失败，请重试...");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Filled from the "clubId" extra in create mode; stays 0 in edit mode. Sent as the clubId
     * parameter.
     */
    private int clubId;
    /**
     * Non-null only when the screen was opened with method "edit".
     */
    private ActiveEntity mEntity;
    private String nameStr;
    /**
     * Filled from the "type" extra in create mode only, so it stays null in edit mode. Sent as the
     * "type" parameter.
     */
    private String typeStr;
    /**
     * Set to true in edit mode when the entity's states contain "-". Such an edit is then
     * submitted with eventId 0, and its images are encoded from bitmaps.
     */
    private boolean isNewsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is only logged; nothing is restored, and every field is rebuilt below.
        if(savedInstanceState!=null){
            LogUtils.d("恢复状态"+savedInstanceState.getString("mEntity"));
        }
        setContentView(R.layout.activity_release_active);
        context = this;
        // The order matters. Listeners attach to the views initView finds. initData builds the
        // grid adapter over imagePaths. getIntentData runs last, so the check() calls in
        // initEditData trigger the radio listeners already registered and update mTypeString,
        // objStr and payStr.
        initView();
        initListener();
        initData();
        getIntentData();
    }

    /**
     * 找到view
     */
    private void initView(){
        mHeadLeft = (TextView) findViewById(R.id.head_left);
        mHeadRight = (TextView) findViewById(R.id.head_right);
        mHeadTitle = (TextView)findViewById(R.id.head_title);

        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setBackgroundResource(R.drawable.setup_ico);
        mHeadRight.setVisibility(View.GONE);
        mHeadTitle.setText("发布活动");

        mNameEt = (EditText)findViewById(R.id.realease_active_name);
        mTypeRG = (RadioGroup)findViewById(R.id.release_active_type);
        mTypeNum = (EditText)findViewById(R.id.custom_user_num);
        mobjRG = (RadioGroup)findViewById(R.id.release_active_people);
        mPayRG = (RadioGroup)findViewById(R.id.release_active_pay_method);
        mTimeLay = (RelativeLayout)findViewById(R.id.release_active_time_lay);
        mEndTimeLay = (RelativeLayout)findViewById(R.id.release_active_endtime_lay);
        mTimeTv = (TextView)findViewById(R.id.realease_active_time);
        mEndTimeTv = (TextView)findViewById(R.id.realease_active_endtime);
        mLocationTv = (TextView)findViewById(R.id.release_active_location);
        // Pre-fills the location with the stored city followed by the street; each part is empty
        // if it was never saved.
        mLocationTv.setText(BaseUtils.getLoaPreferences(context).getString("cityInfo", "")
                + BaseUtils.getLoaPreferences(context).getString("streetInfo", ""));
        noScrollgridview = (GridView)findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mDescEt = (EditText)findViewById(R.id.realease_active_desc);
        releaseBtn = (Button)findViewById(R.id.release_active_btn);
        mDialog = new MyProgressDialog(context);

        // Inflated without a parent so it can later be the content of the time PopupWindow.
        mTimeView = getLayoutInflater().inflate(R.layout.timepicker, null, false);
        mNextActionTv = (TextView)mTimeView.findViewById(R.id.timepicker_title_next);
        timeFlagTv = (TextView)mTimeView.findViewById(R.id.timepicker_title_flag);
        mWheelMain = new WheelMain(mTimeView, true);
        mWheelMain.screenheight = GalobalData.getInstance().screenHeight; //获取屏幕的高度
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minuth = calendar.get(Calendar.MINUTE);
        // The wheel starts at the current date and time. Calendar.MONTH is zero-based and is
        // passed unchanged.
        mWheelMain.initDateTimePicker(year,month,day,hour,minuth); //设置默认时间
        mScrollView = (ScrollView) findViewById(R.id.scrollView1);
    }

    /**
     * 监听器事件
     */
    private void initListener() {
        mHeadLeft.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);
        releaseBtn.setOnClickListener(this);
        // The integer tells MyRadioChange which group changed and which string to update.
        mTypeRG.setOnCheckedChangeListener(new MyRadioChange(1));
        mobjRG.setOnCheckedChangeListener(new MyRadioChange(2));
        mPayRG.setOnCheckedChangeListener(new MyRadioChange(3));
        mTimeLay.setOnClickListener(this);
        mEndTimeLay.setOnClickListener(this);
        mNextActionTv.setOnClickListener(this);
        timeFlagTv.setOnClickListener(this);
        mLocationTv.setOnClickListener(this);

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cell one past the last image (index imagePaths.size()) opens the
                // camera/album chooser. Any lower index is an existing image.
                if (position == imagePaths.size()) {
                    if(mSelectImagePop == null){
                        mSelectImagePop = new SelectImagePopView(context);
                    }
                    mSelectImagePop.showPop(noScrollgridview);
                    // The listener is set again each time the chooser is shown; the chooser popup
                    // itself is created only once.
                    mSelectImagePop.setOnPopClickListener(new PopWindowSelect() {
                        @Override
                        public void popCamera() {
                            PictureUtil.takePhoto(ReleaseActiveActivity.this);
                        }

                        @Override
                        public void popAlbum() {
                            // In onActivityResult, a result under request code 1 with data
                            // replaces both lists with the returned "select_result" list.
                            PictureUtil.getAlbum(ReleaseActiveActivity.this, 1,imagePaths);
                        }
                    });
                } else {
                    // Opens the full-size viewer with every path as an array and the tapped index
                    // as the starting position.
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("position", position);
                    mBundle.putSerializable("images", imagePaths.
                            toArray(new String[imagePaths.size()])); //传递图片地址列表
                    mBundle.putBoolean("islong",true);
                    openActivity(ShowBigPictrue.class, mBundle);
                }
            }
        });

        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the name at 18 characters. Pasting 20 characters keeps the first 18. The
                // setText call fires this watcher again, but at length 18 the check fails, so it
                // does not loop.
                if (s.length() > 18) {
                    showLongToast("最多只能输入18个字符");
                    mNameEt.setText(s.toString().substring(0, 18));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 数据初始化
     */
    private void initData(){
        //判断是否是登录状态
        if(!BaseUtils.isLogin()){
            // The form is still initialized. Login is opened with request code 1, and release
            // checks login again before submitting.
            showToast("检测到你尚未进行登录，跳转到登录界面");
            //发布活动所以跳转到登录界面
            openActivityForResult(LoginActivity.class,null,1);
        }
        //grid 分配数据
        mAdapter = new CameraSelectAndpter(context, imagePaths);
        noScrollgridview.setAdapter(mAdapter);
        //设置移除照片
        mAdapter.setOnImageRemoveLisener(new CameraSelectAndpter.ImageRemoveListener() {
            @Override
            public void remove(int position) {
                showToast("移除");
                LogUtils.d("移除前"+position+"  size:"+mBitmapList.size());
                // Removes the same index from both lists so they stay aligned.
                imagePaths.remove(position); //移除指定图片
                mBitmapList.remove(position);
                mAdapter.notifyDataSetChanged(); //刷新
                LogUtils.d("移除后"+position+"  size:"+mBitmapList.size());
            }
        });

    }

    /**
     * 获取数据
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            Bundle mBundle = intent.getExtras();
            if(mBundle != null){
                // Method "edit" fills the form from the passed entity. Any other value reads
                // "type" and "clubId"; a missing clubId gives 0.
                if("edit".equals(mBundle.get("method"))){//编辑进入发布界面，初始化原始数据
                    mEntity = (ActiveEntity) mBundle.getSerializable("entity");
                    initEditData(mEntity);
                }else {
                    typeStr = mBundle.getString("type");
                    clubId = mBundle.getInt("clubId");
                }
            }
        }
    }

    /**
     * 用已有活动初始化界面
     */
    private void initEditData(ActiveEntity mEntity){
        mNameEt.setText(mEntity.getEventName());
        // The entity's times separate date and time with "T". Replacing it with a space gives the
        // same form that is stored in startTime and endTime.
        mTimeTv.setText(mEntity.getStartTime().replace("T", " "));
        mEndTimeTv.setText(mEntity.getStopTime().replace("T", " "));
        startTime = mEntity.getStartTime().replace("T", " ");
        endTime = mEntity.getStopTime().replace("T", " ");
        mLocationTv.setText(mEntity.getEventAddress());
        mDescEt.setText(mEntity.getEventDetail());
        mHeadTitle.setText("编辑活动");
        releaseBtn.setText("确认修改");
        // Any payment type other than the first label checks radio_aa. check() fires
        // MyRadioChange, which stores the button's label in payStr.
        if("我买单".equals(mEntity.getExesType())){
            mPayRG.check(R.id.radio_ipay);
        }else {
            mPayRG.check(R.id.radio_aa);
        }

        if("亲朋e家".equals(mEntity.getEventObject())){
            mobjRG.check(R.id.radio_brother);
        }else {
            mobjRG.check(R.id.radio_club);
        }

        // A user number of 0 selects the male button; any other number selects the female button.
        // The number is written after check() because the listener empties mTypeNum when the
        // custom option is chosen.
        if(mEntity.getUserNumber() == 0){
            mTypeRG.check(R.id.male);

        }else {
            mTypeRG.check(R.id.female);
            mTypeNum.setText(""+mEntity.getUserNumber());
        }

        if(!TextUtils.isEmpty(mEntity.getEventImgList()) ){
            // The image list is ";"-separated. Each entry goes into imagePaths and is also loaded
            // into mBitmapList, so both lists grow by the same count.
            String imagePaht[] = mEntity.getEventImgList().split(";");
            if(imagePaht!=null && imagePaht.length > 0){
                int i=0;
                for(i=0;i<imagePaht.length; i++){
                    imagePaths.add(imagePaht[i]);
                }
                for(i=0;i<imagePaht.length; i++){
                    mBitmapList.add(ImageLoderUtils.loadImage(imagePaht[i]));
                }
            }
            // The state check runs only when the entity has images; otherwise isNewsActive stays
            // false.
            if(mEntity.getStates().contains("-")){
                isNewsActive = true;
            }else {
                isNewsActive = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                // Leaves at once only when no image, name or description has been entered;
                // otherwise asks for confirmation. onKeyDown applies the same rule to the back
                // key.
                if(imagePaths.size()==0 && "".equals(mNameEt.getText().toString()) && "".equals(mDescEt.getText().toString())){
                    finish();
                }else {
                    showDialog();
                }
                break;
            case R.id.release_active_time_lay:
                //时间选择器的弹出
                timeFlagTv.setText("开始时间");
                BaseUtils.hideInputSoft(mTimeLay, context);
                // The popup is built once. If mTimeView still has a parent, its children are
                // removed first, since a view can have only one parent. The popup fills the whole
                // screen as stored in GalobalData.
                if(mShowPopupWindow == null){
                    if (mTimeView != null && mTimeView.getParent() != null) {
                        ((ViewGroup)mTimeView.getParent()).removeAllViews();
                    }
                    mShowPopupWindow = new PopupWindow(mTimeView, GalobalData.getInstance().screenWidth, GalobalData.getInstance().screenHeight, true);
                }
                // A background drawable is set before showing, which older platform versions need
                // so the popup closes on an outside touch or the back key.
                mShowPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mShowPopupWindow.showAtLocation(mTimeLay, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.release_active_endtime_lay:
                //时间选择器的弹出
                timeFlagTv.setText("结束时间");
                BaseUtils.hideInputSoft(mTimeLay, context);
                if(mShowPopupWindow == null){
                    if (mTimeView != null && mTimeView.getParent() != null) {
                        ((ViewGroup)mTimeView.getParent()).removeAllViews();
                    }
                    mShowPopupWindow = new PopupWindow(mTimeView, GalobalData.getInstance().screenWidth, GalobalData.getInstance().screenHeight, true);
                }
                mShowPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mShowPopupWindow.showAtLocation(mTimeLay, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.release_active_location:
                //选择地址
                startActivityForResult(new Intent(this,PoiSearchAddress.class), 1638);
                break;
            case R.id.release_active_btn:
                //主题
                nameStr = mNameEt.getText().toString().trim();
                locationStr = mLocationTv.getText().toString();
                descStr = mDescEt.getText().toString();
                //检测是否登录
                if(!BaseUtils.isLogin()){
                    //发布活动所以跳转到登录界面
                    openActivityForResult(LoginActivity.class,null,1);
                    return;
                }
                //检测网络是否连接正常
                if(!NetUtlis.isNetOpen(context)){
                    showLongToast(getString(R.string.netword_error));
                    return;
                }
                if(TextUtils.isEmpty(nameStr)){
                    showLongToast("请输入活动的主题");
                    return;
                }
                if(mTypeString.equals("自定义") && mTypeNum.getText().toString().equals("")){
                    showLongToast("当前活动为自定义人数，请填写人数");
                    return;
                }
                if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
                    showLongToast("请选择活动的开始结束时间");
                    return;
                }
                if(mBitmapList.size() == 0){
                    showLongToast("请选择活动图片");
                    return;
                }
                if(TextUtils.isEmpty(descStr)){
                    showLongToast("请输入活动的描述");
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // The end time must be at least one minute in the future. For example, an end 30 s
                // from now gives 30000 < 60000 and is rejected.
                if(TimeUtils.getTimeMillis(endTime) - currentTime < DateUtils.MINUTE_IN_MILLIS){
                    showLongToast("结束时间不能小于当前时间");
                    return;
                }
                // The button keeps the "发布活动" text only in create mode, because initEditData
                // changes it. In edit mode, an entity whose states contain "-" is submitted as new
                // (eventId 0); otherwise it is updated under its own id.
                if("发布活动".equals(releaseBtn.getText().toString())){
                    createActive(0);
                }else if(mEntity != null){

                    if(isNewsActive){
                        createActive(0);
                    } else {
                        createActive(mEntity.getEventId());
                    }
                }
                break;
            case R.id.timepicker_title_next: //确定
                // The flag text was set when the popup opened, so it says which time this confirm
                // applies to.
                if("开始时间".equals(timeFlagTv.getText().toString())){
                    startTime = mWheelMain.getTime();
                    if(TextUtils.isEmpty(endTime)){
                        mTimeTv.setText(startTime);
                    } else {
                        // compareTime(startTime, endTime) must return true. Otherwise the value
                        // just picked is cleared and the other one kept. For example, a start
                        // picked after the existing end clears only the start.
                        if(TimeUtils.getInstatnce().compareTime(startTime, endTime)){
                            mTimeTv.setText(startTime);
                        } else {
                            showLongToast("结束时间不能小于开始时间，请您从新选择结束时间");
                            startTime = "";
                            mTimeTv.setText("");
                        }
                    }
                    mShowPopupWindow.dismiss();
                } else {
                    endTime = mWheelMain.getTime();
                    if(TextUtils.isEmpty(startTime)){
                        mEndTimeTv.setText(endTime);
                    } else {
                        if(TimeUtils.getInstatnce().compareTime(startTime, endTime)){
                            mEndTimeTv.setText(endTime);
                        } else {
                            showLongToast("结束时间不能小于开始时间，请您从新选择结束时间");
                            endTime = "";
                            mEndTimeTv.setText("");
                        }
                        mShowPopupWindow.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理选择过后的结果
         */
        LogUtils.d("ActivityResult");
        // Results other than RESULT_OK are only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // Both lists are cleared, then imagePaths is pointed at the returned list.
                        // The adapter still holds the old list, so initGridData must build a new
                        // one.
                        imagePaths.clear(); //防止重复选择，在第一次选择之前数据要清空
                        mBitmapList.clear();
                        imagePaths = data
                                .getStringArrayListExtra("select_result");
                        if(imagePaths != null && imagePaths.size() > 0){
                            for(String s : imagePaths){
                                System.out.println(s+"\n");
                                // Paths starting with "/" are local files decoded at reduced size.
                                // Other entries, such as images loaded in edit mode, go through
                                // ImageLoderUtils.
                                mUploadBitmap = s.startsWith("/") ? PictureUtil.getSmallBitmap(s) : ImageLoderUtils.loadImage(s);
                                mBitmapList.add(mUploadBitmap);
                            }
                            initGridData(imagePaths);
                        }
                    }
                    break;
                case 2:
                    LogUtils.d("拍照后返回的处理");
                    // The photo file path comes from PictureUtil.getImagePath(). The photo is
                    // added to the gallery, decoded, and appended at the same index in both lists.
                    PictureUtil.galleryAddPic(this,PictureUtil.getImagePath());//通知系统图库更新
                    mUploadBitmap = PictureUtil.getSmallBitmap(PictureUtil.getImagePath());//获取照片
                    mBitmapList.add(mUploadBitmap);
                    //设置显示图像
                    imagePaths.add(PictureUtil.getImagePath());//存储位置
                    initGridData(imagePaths);
                    isPhoto = true;
                    break;
                case 1638:
                    // Reads the "address" extra, relying on data being present when the result is
                    // OK.
                    mLocationTv.setText(data.getStringExtra("address"));
                    break;
                case 17:
                    LogUtils.d("裁剪图片");
                    if (data != null) {
                        // Resolves the returned content URI to an absolute file path, then appends
                        // the decoded bitmap and the path to the two lists.
                        Uri uri = data.getData();
                        String path = BMUtils.getImageAbsolutePath(this, uri);
                        mUploadBitmap = PictureUtil.getSmallBitmap(path);
                        LogUtils.d("图片路径:    "+ path);
                        mBitmapList.add(mUploadBitmap);
                        imagePaths.add(path);
                        mAdapter = new CameraSelectAndpter(context,imagePaths);
                        noScrollgridview.setAdapter(mAdapter);
                        isPhoto = true;
                    }
                    break;
            }
        } else {
            LogUtils.d("取消操作");
        }

    }

    /**
     * 改变radio的选择状态
     */
    class MyRadioChange implements RadioGroup.OnCheckedChangeListener{

        /**
         * 1 means the headcount group, 2 the audience group, 3 the payment group.
         */
        private int switchRadio = -1;

        public MyRadioChange(int switchRadio){
            this.switchRadio = switchRadio;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (switchRadio){
                case 1: //人数RadioGroup
                    // The checked button's visible label is used directly as the value sent to the
                    // server.
                    tempRb = (RadioButton)findViewById(mTypeRG.getCheckedRadioButtonId());
                    mTypeString = tempRb.getText().toString();
                    // The custom option shows an empty number field, so release rejects the form
                    // until a number is typed. Fixed options hide the field and set it to "0".
                    if(mTypeString.equals("自定义")){
                        mTypeNum.setVisibility(View.VISIBLE);
                        mTypeNum.setFocusable(true);
                        mTypeNum.requestFocus();
                        mTypeNum.performClick();
                        mTypeNum.setText("");
                    } else {
                        mTypeNum.setText("0");
                        mTypeNum.setVisibility(View.GONE);
                    }
                    break;
                case 2: //对象RadioGroup
                    tempRb = (RadioButton)findViewById(mobjRG.getCheckedRadioButtonId());
                    objStr = tempRb.getText().toString();
                    break;
                case 3: //费用RadioGroup
                    tempRb = (RadioButton)findViewById(mPayRG.getCheckedRadioButtonId());
                    payStr = tempRb.getText().toString();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 发送请求
     * @param eventId 编辑历史活动，新增传递0
     */
    private void createActive(int eventId){
        // Passing mHandler with what 1 sends the reply to handleMessage case 1; mDialog is shown
        // as progress.
        callWebAsync mAsync = new callWebAsync(context, mHandler, 1, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "JZNFEJ"));
        mParamList.add(new BasicNameValuePair("userId",String.valueOf(BaseUtils.getLoginUserId())));
        mParamList.add(new BasicNameValuePair("name", nameStr));
        mParamList.add(new BasicNameValuePair("type", typeStr));
        mParamList.add(new BasicNameValuePair("obj", objStr));
        mParamList.add(new BasicNameValuePair("number", mTypeNum.getText().toString()));
        mParamList.add(new BasicNameValuePair("exes", payStr));
        mParamList.add(new BasicNameValuePair("start", startTime));
        mParamList.add(new BasicNameValuePair("stop", endTime));
        mParamList.add(new BasicNameValuePair("area", locationStr));
        // A plain create reads and encodes the files at imagePaths. Edits, and entities whose
        // states contain "-", encode the bitmaps already held in mBitmapList, which initEditData
        // loaded from the entity's image list.
        if(eventId == 0 && !isNewsActive){
            mParamList.add(new BasicNameValuePair("img", initBitmapString()));
        }else{
            mParamList.add(new BasicNameValuePair("img", bmToStringByBM()));
        }
        mParamList.add(new BasicNameValuePair("desc", descStr));
        mParamList.add(new BasicNameValuePair("clubId", String.valueOf(clubId)));
        // 0 creates a new event; a positive id updates that event through the same CreateEvent
        // call.
        mParamList.add(new BasicNameValuePair("eventId", String.valueOf(eventId)));

        mAsync.execute("http://api.example:2015/event.asmx", "CreateEvent", mParamList);
    }

    /**
     * 初始化上传图片
     */
    public String initBitmapString(){
        // Every encoded image is followed by ";", including the last: two images give "A;B;", and
        // no images give "".
        StringBuffer bitmapStr = new StringBuffer();
        for(int i = 0;i<imagePaths.size(); i++ ){
            bitmapStr.append(PictureUtil.bitmapToString(imagePaths.get(i))).append(";");
        }
        return bitmapStr.toString();
    }

    /**
     * 用Bitmap 转化为string
     */
    public String bmToStringByBM() {
        String bitmapStr = "";
        // Null bitmaps are skipped. An exception discards the string built so far, reports to the
        // crash reporter, and the loop goes on with the remaining bitmaps.
        for(int i = 0;i<mBitmapList.size(); i++ ){
            try {
                if(mBitmapList.get(i)!=null){
                    bitmapStr = bitmapStr + BMToStringUtils.getInstance().bm_string(mBitmapList.get(i))+";";
                }
            } catch (Exception e) {
                bitmapStr = "";
                CrashReport.postCatchedException(e); //上报到bugly
            }
        }

        return bitmapStr;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are emptied; only the last decoded bitmap is recycled.
        if (mBitmapList != null) {
            mBitmapList.clear();
        }
        if (imagePaths != null) {
            imagePaths.clear();
        }
        if (mUploadBitmap != null) {
            mUploadBitmap.recycle();
        }

    }

    /**
     * 通知适配器更新
     */
    void initGridData(ArrayList<String> mPathList){
        // Builds a new adapter over the given list, since the list reference may have changed. Its
        // removal listener keeps imagePaths and mBitmapList aligned.
        mAdapter = new CameraSelectAndpter(context,mPathList);
        noScrollgridview.setAdapter(mAdapter);
        //设置移除照片的点击事件
        mAdapter.setOnImageRemoveLisener(new CameraSelectAndpter.ImageRemoveListener() {
            @Override
            public void remove(int position) {
                LogUtils.d("移除前"+position+"  size:"+mBitmapList.size());
                imagePaths.remove(position); //移除指定图片
                mBitmapList.remove(position);
                mAdapter.notifyDataSetChanged(); //刷新
                LogUtils.d("移除后"+position+"  size:"+mBitmapList.size());
            }
        });
    }

    private void showDialog(){
        DialogUtil mDialogUtils = null;
        if(mDialogUtils == null){
            mDialogUtils = new DialogUtil();
        }
        // The exit button finishes the activity; cancel leaves the form as it is.
        mDialogUtils.showSureDialog(this,"提示","您的活动尚未提交是否继续退出？","退出","取消");
        mDialogUtils.setOnDialogButtonListener(new DialogButtonListener() {
            @Override
            public void sureBtn() {
                finish();
            }

            @Override
            public void cancelBtn() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is handled here. It is consumed by returning true, so the
        // default back behaviour does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(imagePaths.size()==0 && "".equals(mNameEt.getText().toString()) && "".equals(mDescEt.getText().toString())){
                finish();
            }else {
                showDialog();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
