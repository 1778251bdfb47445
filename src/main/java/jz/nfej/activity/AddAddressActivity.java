/*
 * Edits an existing shipping address or creates a new one, sends it to a web service, and hands
 * the entered values back to the caller. getIntentData picks the mode: a SendAddressEntity in the
 * "address" bundle sets intentFlags to 1 (update, request flag 8003), and no bundle sets it to 2
 * (create, flag 8004) and fills the form from location preferences. Province, city and county are
 * chosen in list dialogs built from the area.json asset. selectProviceCode and selectCityCode
 * carry the choice at one level into the lookup for the next. submitAddressInfo posts through
 * callWebAsync, mHandler parses the reply by flag, and on success the activity returns result code
 * 3004 and finishes.
 */
package jz.nfej.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.CityPicker;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.Cityinfo;
import jz.nfej.entity.SendAddressEntity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CityFileUtil;
import jz.nfej.utils.CitycodeUtil;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

    private TextView backBtn,mTitleTv;
    private RelativeLayout mProviceLayout,mCityLayout,mTownLayout;
    private TextView mProviceEt,mCityTv,mTownTv;
    private EditText mDetailAddresss,mAddressName,mAddressPhone,mAddressPostCode;
    private Button sureBtn;
    /**
     * Parallel arrays: proviceArray[i] is the name of the province whose id is
     * proviceCodeArray[i].
     */
    private String[] proviceArray = null;
    private String[] proviceCodeArray = null;
    /**
     * An empty string means "not chosen yet"; onClick checks it before it opens the city or county
     * dialog. Editing mode leaves both empty, so the province must be picked again before the city
     * can be.
     */
    private String selectProviceCode = "";
    private String selectCityCode = "";
    /**
     * Filled as a side effect of getCity; index i is used as the code of city i in the city
     * dialog.
     */
    private ArrayList<String> mTownCode_Arr = null;
    private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
    private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();
    private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();
    private CitycodeUtil citycodeUtil;
    private Context context;
    private GalobalData mData;
    private CheckBox mCheckBox;
    private SharedPreferences mLocationSp;
    /**
     * 1 means editing, 2 means creating. It stays -1 if the bundle exists but holds no entity, and
     * then confirm sends nothing.
     */
    private int intentFlags = -1;
    private String nameStr,phoneStr,detailStr,proviceStr,cityStr,TownStr,postCodeStr;
    private int addressId = -1;
    /**
     * The province, city and county of the address being edited. They are compared on confirm to
     * catch a province change whose lower levels were left as they were.
     */
    private String mProvice,mCity,mTown;
    private MyProgressDialog mDialog;   // 加载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        mData = GalobalData.getInstance();
        this.context = this;
        init();
        // Built after init, but it is only used once a submit click reaches callWebAsync, so it
        // exists by then.
        mDialog = new MyProgressDialog(AddAddressActivity.this);
        mDialog.setCanceledOnTouchOutside(false);
    }

    private void init(){
        backBtn = (TextView) findViewById(R.id.head_left);
        mTitleTv = (TextView) findViewById(R.id.head_title);
        backBtn.setBackgroundResource(R.drawable.return_left);
        mTitleTv.setText("收货信息");
        backBtn.setOnClickListener(this);
        mProviceLayout = (RelativeLayout) findViewById(R.id.select_provice_layout);
        mCityLayout = (RelativeLayout) findViewById(R.id.select_city_layout);
        mTownLayout = (RelativeLayout) findViewById(R.id.select_town_layout);
        mProviceEt = (TextView) findViewById(R.id.add_add_pro_et);
        mCityTv = (TextView) findViewById(R.id.add_add_city_et);
        mTownTv = (TextView) findViewById(R.id.add_add_town_et);
        mDetailAddresss = (EditText) findViewById(R.id.add_add_detail);
        sureBtn = (Button)findViewById(R.id.add_add_sure_btn);
        mAddressName = (EditText) findViewById(R.id.add_address_username);
        mAddressPhone = (EditText) findViewById(R.id.add_add_phone_et);
        mAddressPostCode = (EditText) findViewById(R.id.add_add_postcode_tv);
        mCheckBox = (CheckBox)findViewById(R.id.default_send_addmess);
        mLocationSp = BaseUtils.getLoaPreferences(this);
        mProviceLayout.setOnClickListener(this);
        mCityLayout.setOnClickListener(this);
        mTownLayout.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        getProviceAndAll();
        getIntentData();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_provice_layout:
                showItemDialog(proviceArray,1);
                break;
            case R.id.select_city_layout:
                if(!selectProviceCode.equals("")){
                    showItemDialog(getCity(selectProviceCode),2);
                }else {
                    showShortToast("请选择省份后再选择城市");
                }
                break;
            case R.id.select_town_layout:
                if(!selectCityCode.equals("")&&!selectProviceCode.equals("")){
                    showItemDialog(getTown(selectCityCode),3);
                }else {
                    showShortToast("请选择省份城市后再选择县区");
                }
                break;
            case R.id.add_add_sure_btn:
                phoneStr = mAddressPhone.getText().toString().trim();
                nameStr = mAddressName.getText().toString().trim();
                detailStr = mDetailAddresss.getText().toString();
                proviceStr = mProviceEt.getText().toString();
                cityStr = mCityTv.getText().toString();
                TownStr = mTownTv.getText().toString();
                postCodeStr = mAddressPostCode.getText().toString();
                // The check only applies when the province text differs from the original. In
                // create mode mProvice, mCity and mTown are null, so equals(null) is false and
                // nothing is blocked here.
                if(!proviceStr.equals(mProvice)) {
                    if (cityStr.equals(mCity)) {
                        showToast("请修改相对应的市");
                        break;
                    } else if (TownStr.equals(mTown)) {
                        showToast("请修改相对应的区/县");
                        break;
                    }
                }
                // Postcode is the only text field that may be left empty.
                if(nameStr.equals("")||phoneStr.equals("")||proviceStr.equals("")||cityStr.equals("")||TownStr.equals("")
                        ||detailStr.equals("")) {
                    showShortToast("请完善收货信息后，再按确定");
                }else if (!BaseUtils.isMobileNO(phoneStr)) {
                    showShortToast("请输入正确格式的手机号码");
                } else if (BaseUtils.isLogin()){
                    if (NetUtlis.isNetOpen(this)) {
                        if ( intentFlags == 1) {
                            // The area is sent as one dash-joined string, e.g. "P-C-T-Room 5".
                            // getIntentData splits it back with a limit of 4, so dashes inside the
                            // detail stay in the fourth part.
                            submitAddressInfo(addressId,proviceStr + "-" +cityStr + "-" +TownStr + "-" + detailStr,8003);
                        }else if (intentFlags == 2) {
                            // Id 0 is sent for a new address, while editing sends the entity's own
                            // id.
                            submitAddressInfo(0,proviceStr + "-" +cityStr + "-" +TownStr + "-" + detailStr,8004);
                        }
                    } else {
                        showShortToast("当前网络连接不稳定，请稍后重试");
                    }
                }else {
                    showLongToast(getString(R.string.no_login));
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.head_left:
                finish();
        }
    }

    private void getProviceAndAll(){
        CityPicker.JSONParser parser = new CityPicker.JSONParser();
        String area_str = CityFileUtil.readAssets(this,"area.json");
        // area0 yields the province list; area1 and area2 yield the maps that getCity and getTown
        // search by the chosen code.
        province_list = parser.getJSONParserResult(area_str, "area0");
        city_map = parser.getJSONParserResultArray(area_str, "area1");
        couny_map = parser.getJSONParserResultArray(area_str, "area2");
        proviceArray = new String[province_list.size()];
        proviceCodeArray = new String[province_list.size()];

        for (int i = 0; i < province_list.size(); i++) {
            proviceArray[i] = province_list.get(i).getCity_name();
            proviceCodeArray[i] = province_list.get(i).getId();
        }
    }
    private String[] getCity(String code){
        String[] mTempCityArr;
        // mTownCode_Arr is read from the singleton right after its getCity call, so it lines up
        // with the city list just built.
        citycodeUtil = CitycodeUtil.getSingleton();
        List<String> mCityList = citycodeUtil.getCity(city_map,code);
        mTempCityArr = new String[mCityList.size()];
        mTownCode_Arr = citycodeUtil.getCity_list_code();
        for(int i=0;i<mCityList.size();i++){
            mTempCityArr[i] = mCityList.get(i);
        }
        return mTempCityArr;
    }

    private String[] getTown(String code){
        String[] mTempTownArr;
        citycodeUtil = CitycodeUtil.getSingleton();
        List<String> mTownList = citycodeUtil.getCouny(couny_map,code);
        mTempTownArr = new String[mTownList.size()];
        for(int i=0;i<mTownList.size();i++){
            mTempTownArr[i] = mTownList.get(i);
        }
        return mTempTownArr;
    }

    private void showItemDialog(final String[] array,final int code){
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code 1 is province, 2 is city and 3 is county, as passed from onClick.
                switch (code){
                    case 1:
                        mProviceEt.setText(array[which]);
                        selectProviceCode = proviceCodeArray[which];
                        // A new province clears the city code and both lower texts, so a city from
                        // the old province cannot be kept.
                        selectCityCode = "";
                        mCityTv.setText("");
                        mTownTv.setText("");
                        break;
                    case 2:
                        // getCity runs again to turn the index into a name, and this also
                        // refreshes mTownCode_Arr before the code is read from it.
                        mCityTv.setText(getCity(selectProviceCode)[which]);
                        selectCityCode = mTownCode_Arr.get(which);
                        break;
                    case 3:
                        // Only the county name is kept; no county code is stored.
                        mTownTv.setText(getTown(selectCityCode)[which]);
                        break;
                }
            }
        });//setSingleChoiceItems选项也可
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void getIntentData(){
        Intent intent = getIntent();
        if (intent != null) {
            LogUtils.d("intent != null");
            Bundle mBundle = intent.getBundleExtra("address");
            if (mBundle != null) {
                LogUtils.d("mBundle != null");
                SendAddressEntity mEntity = (SendAddressEntity)mBundle.get("address");
                if (mEntity != null) {
                    mAddressName.setText(mEntity.getAdsUserName());
                    mAddressPhone.setText(mEntity.getAdsMobile());
                    mAddressPostCode.setText(mEntity.getAdsPostCode());
                    mCheckBox.setChecked(mEntity.getAdsDefault());
                    // With a limit of 4, "P-C-T-No. 5-2" splits into "P", "C", "T" and "No. 5-2".
                    // A string with fewer parts leaves the area fields blank and mProvice null.
                    String[] cityInfo = mEntity.getAdsArea().split("-", 4);
                    if(cityInfo.length >= 4) {
                        mProvice = cityInfo[0];mCity = cityInfo[1];mTown = cityInfo[2];
                        mProviceEt.setText(cityInfo[0]);
                        mCityTv.setText(cityInfo[1]);
                        mTownTv.setText(cityInfo[2]);
                        mDetailAddresss.setText(cityInfo[3]);
                    }
                    // Editing mode is set even when the area string could not be split into four
                    // parts.
                    intentFlags = 1;
                    addressId = mEntity.getAdsId();
                }
            } else {
                intentFlags = 2;
                // Keys "proStr", "cityStr", "townStr" and "streetInfo" are read from the location
                // preferences, and any missing key gives an empty field.
                mProviceEt.setText(mLocationSp.getString("proStr",""));
                mCityTv.setText(mLocationSp.getString("cityStr",""));
                mTownTv.setText(mLocationSp.getString("townStr",""));
                mDetailAddresss.setText(mLocationSp.getString("streetInfo",""));
            }
        }
    }

    /** 提交修改地址信息 */
    public void submitAddressInfo(int addressId,String addressDetail ,int returnFlag) {
        //这是步骤一
        // 第一个参数是上下文，第二个参数是Handler，第三个是返回值，第四个是ProgressDialog
        callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag,mDialog);

        // 下面这是步骤二，是准备传递的参数
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        // Each value is sent as a form string, so the numeric id and userId are turned into text
        // by adding "".
        mParamList.add(new BasicNameValuePair("sign", "YOUR_API_SIGN"));
        mParamList.add(new BasicNameValuePair("id", addressId + ""));
        mParamList.add(new BasicNameValuePair("userId", BaseUtils
                .getLoginUserId() + ""));
        mParamList.add(new BasicNameValuePair("userName", mAddressName.getText().toString()));
        mParamList.add(new BasicNameValuePair("address", addressDetail));
        // postCodeStr is the value read on the confirm click, while name and mobile are read again
        // from the fields here.
        mParamList.add(new BasicNameValuePair("postCode", postCodeStr));
        mParamList.add(new BasicNameValuePair("mobile", mAddressPhone.getText().toString()));
        mParamList.add(new BasicNameValuePair("tel", ""));
        // Sends "true" or "false" for the default-address flag.
        mParamList.add(new BasicNameValuePair("def",mCheckBox.isChecked()+""));
        // returnFlag is handed to callWebAsync and comes back as msg.what, which is how the
        // handler tells an update reply (8003) from a create reply (8004).
        mAsync.execute("http://shop-service.example:2015/order.asmx", "CreateAddress", mParamList);


    };

    // 这是步骤三，返回值处理的Handler方法
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed first, for every message, including 1001 and any
            // unhandled code.
            mDialog.dismiss();

            String result = null;
            switch (msg.what) {
                case 1001:
                    showLongToast("数据解析异常");
                    break;
                case 8003:
                    CustomHttpUtils hutils = CustomHttpUtils.getInstance();
                    result = hutils.getNetStat(msg.obj.toString());
                    // getNetStat returns "异常" when the reply cannot be read, and any other text
                    // that is not "SUCCESS" is shown to the user as is.
                    if (result.equals("异常")) {
                        showLongToast("数据解析有误");
                    } else if (result.equals("SUCCESS")) {
                        showLongToast("修改成功");
                        successResultIntent();
                    } else {
                        showLongToast(result);
                    }
                    break;
                case 8004:
                    CustomHttpUtils tempUtils = CustomHttpUtils.getInstance();
                    result = tempUtils.getNetStat(msg.obj.toString());
                    if (result.equals("异常")) {
                        showLongToast("数据解析异常");
                    } else if (BaseUtils.isChangeToNum(result)) {
                        if (Integer.parseInt(result) > 0) {
                            successResultIntent();
                        }
                    }
                    LogUtils.d(msg.obj.toString());
                    break;

            }
        }

        /** 提交成功时返回地址信息并关闭页面 */
        private void successResultIntent(){
            // Hands the fields read on the confirm click back to the caller under result code
            // 3004. The postcode is not included, and intentFlag lets the caller tell an edit from
            // a new address.
            Intent intent = new Intent();
            intent.putExtra("addName", nameStr);
            intent.putExtra("addPhone",phoneStr);
            intent.putExtra("addDetail",detailStr);
            intent.putExtra("province",proviceStr);
            intent.putExtra("cityStr",cityStr);
            intent.putExtra("TownStr",TownStr);
            intent.putExtra("intentFlag",intentFlags);
            setResult(3004,intent);
            finish();
        }
    };

}
