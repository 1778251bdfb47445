/*
 * Runs the order confirmation screen. getIntentData reads either one product with a quantity or a
 * list of cart entries, and fills in the prices. The user can then change the quantity and pick an
 * address, a delivery time and a delivery method through child activities, which report back in
 * onActivityResult. On submit, createOrder sends a CreateOrder request through callWebAsync, and
 * the reply comes back to mHandler under flag 8001. A successful reply stores the transaction
 * number, starts the UnionPay plugin and removes the ordered items from the local cart table. At
 * start-up the default address is requested and comes back under flag 8002.
 */
package jz.nfej.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.base.PayBaseActivity;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.entity.BuyCartEntity;
import jz.nfej.entity.ProductEntity;
import jz.nfej.entity.SendAddressEntity;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.TimeUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view, including the pay-now button inside the success dialog, is routed to the
 * single onClick switch below.
 */
public class SureOrderActivity extends PayBaseActivity implements View.OnClickListener {

    private Context context;

    private TextView mHeadRight;
    private TextView mHeadLeft;
    private TextView mHeadTitle;

    private HorizontalScrollView mHoScrollLayout;
    private RelativeLayout mSingleLayout;
    private RelativeLayout mMultipleLayout;

    private ImageView mLoadMoreProductIv;

    private TextView orderTitle;
    private ImageView mProductImage;
    private TextView mSignMoneyTv;
    private TextView totalMoneyTv;
    private TextView freightTv;
    private TextView totalPayTv;

    private RelativeLayout mSendAddress;
    private TextView mSendAddressEt;

    private RelativeLayout mSendTimeLayout;
    private TextView mSendTimeEt;

    private RelativeLayout mSendMethodLayout;
    private TextView mSendMethodEt;

    private TextView mSureOrderBtn;
    private TextView mReduceBtn;
    private TextView addBtn;
    private TextView orderValue;
    private Spinner mPayMethod;

    /**
     * Holds the quantity for a single-product order. It starts at 1, the reduce button never takes
     * it below 1, and getIntentData overwrites it from "buyNum" or from the cart entry's count.
     */
    private int currentValue = 1;

    /**
     * signMoney is the unit price and feightMoney is added once per order, not once per unit. For
     * example, a price of 12.5 with 3 units and freight of 5 shows a total of 37.50 and a payment
     * of 42.50.
     */
    private float signMoney = 0;
    private float feightMoney = 0;

    private BuyCartEntity mBuyCarEntity;
    private ProductEntity mEntity;
    private ArrayList<BuyCartEntity> mBuyList;

    /**
     * Set either by the default-address lookup or by the address picker result. createOrder reads
     * the mobile, receiver name and post code from it.
     */
    private SendAddressEntity mAddress;

    /**
     * Transaction number from a successful CreateOrder reply; the success dialog's pay-now button
     * sends it to the pay plugin again.
     */
    private String orderTnStr = "";

    /**
     * Only becomes true when the cart list passed in has more than one entry.
     */
    private boolean isMultState = false; // true 为多商品下单，false 为单商品下单
    private MyProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order);
        context = this;
        init();
        // Created after init, so getIntentData runs before any dialog exists. createOrder hands
        // this dialog to callWebAsync, and mHandler dismisses it whenever a reply arrives.
        mDialog = new MyProgressDialog(this);
        // Flag 8002 routes the reply to the default-address branch of mHandler.
        getDefaultName(8002);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("onSaveInstanceState");
        // Uses the same "sendAddress" key that the address picker uses in its result bundle.
        outState.putSerializable("sendAddress", mAddress);
    }

    /**
     * Receives the replies from callWebAsync, with msg.what equal to the returnFlag passed in, or
     * 1001 when the request failed. Because the field is set while the activity is built on the
     * main thread, handleMessage can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            // The dialog is dismissed before the switch so that every outcome, including failure,
            // clears the progress indicator.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            switch (msg.what) {
                case 1001:
                    showLongToast("操作失败，请检查网络环境");
                    break;
                case 8001: // 创建订单
                    reloveResult(msg.obj.toString());
                    break;
                case 8002: // 查询默认收货地址
                    ArrayList<SendAddressEntity> mAddressList = CustomHttpUtils.getInstance()
                            .jsonToList(msg.obj.toString(), SendAddressEntity.class);
                    if (mAddressList != null && mAddressList.size() > 0) {
                        // The loop does not stop at the first match, so if several entries are
                        // marked default, the last one wins. If none is marked, the address text
                        // stays empty, and that blocks the submit button.
                        for (SendAddressEntity s : mAddressList) {
                            if (s.getAdsDefault()) {
                                mSendAddressEt.setText(s.getAdsArea());
                                mAddress = s;
                            }
                        }
                    }
                    break;
            }
        }

        ;

        // Expects a JSON array whose first object carries "method". On "SUCCESS" it also needs
        // "tn", "orderId" and "payTime", and any missing key lands in the JSONException branch.
        private void reloveResult(String result) {
            JSONArray mJSONArray = null;
            try {
                mJSONArray = new JSONArray(result);
                JSONObject json = mJSONArray.getJSONObject(0);
                if ("SUCCESS".equals(json.getString("method"))) {
                    orderTnStr = json.getString("tn");

                    // Joins the order id, the pay time and the displayed total with "&". For
                    // example, id 15, pay time T and the total text ￥42.50 become "15&T&￥42.50".
                    setIntentData(json.getString("orderId") + "&" + json.getString("payTime")
                            + "&" + totalPayTv.getText().toString());

                    // 成功后开始支付
                    mPayListener.payPlugin(orderTnStr, "00");

                    // 下单成功后把商品从本地购物车中删除
                    if (isMultState) {
                        // For a multi-item order, every cart row is deleted by its itemId.
                        for (BuyCartEntity b : mBuyList){
                            DBUtils.getInstance().deleteById(BuyCartEntity.class,"itemId", b.getItemId());
                        }
                    }else{

                        // The id comes from the product entity when it has one, otherwise from the
                        // first cart entry, and stays -1 if neither exists. The delete only runs
                        // when the query finds a row.
                        int currentProductId = -1;
                        if (mEntity != null && mEntity.getItemId() != 0){
                            currentProductId = mEntity.getItemId();
                        }else if (mBuyList != null && mBuyList.size() > 0){
                            currentProductId = mBuyList.get(0).getItemId();
                        }

                        if (DBUtils.getInstance().queryById(BuyCartEntity.class, "itemId", currentProductId) != null) {
                            DBUtils.getInstance().deleteById(BuyCartEntity.class, "itemId", currentProductId);
                        }

                    }

                } else {

                    // On any method other than SUCCESS, the "tn" value is shown in the toast, and
                    // the screen returns to MainFragmentActivity and closes.
                    showLongToast("支付失败" + json.getString("tn"));
                    openActivity(MainFragmentActivity.class);
                    finish();
                }
            } catch (JSONException e1) {
                // A reply that cannot be parsed leads to the same return and finish as a failed
                // order.
                showLongToast("数据解析错误");
                e1.printStackTrace();
                openActivity(MainFragmentActivity.class);
                finish();
            }
        }
    };

    /**
     * Finds the views and wires their listeners. getIntentData has to run after every price, title
     * and quantity view is found because it writes to them, and before the multi-item block
     * because it sets isMultState.
     */
    private void init() {
        mHeadLeft = (TextView) findViewById(R.id.head_left);
        mHeadRight = (TextView) findViewById(R.id.head_right);
        mHeadTitle = (TextView) findViewById(R.id.head_title);

        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setBackgroundResource(R.drawable.buy_cart_ico);
        mHeadTitle.setText("确认订单");

        mHeadLeft.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);

        mSureOrderBtn = (TextView) findViewById(R.id.sure_order_btn);
        mSureOrderBtn.setOnClickListener(this);

        mReduceBtn = (TextView) findViewById(R.id.sure_order_reduce);
        addBtn = (TextView) findViewById(R.id.sure_order_sadd);
        orderValue = (TextView) findViewById(R.id.sure_order_order_value);
        mReduceBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        // Shows 1 first; getIntentData may replace it with the passed quantity.
        orderValue.setText("" + currentValue);
        mHoScrollLayout = (HorizontalScrollView) findViewById(R.id.sure_order_mult_scroll);

        mSingleLayout = (RelativeLayout) findViewById(R.id.sure_order_single_layout);
        mMultipleLayout = (RelativeLayout) findViewById(R.id.sure_order_mult_layout);

        mLoadMoreProductIv = (ImageView) findViewById(R.id.load_more_product_iv);
        mLoadMoreProductIv.setOnClickListener(this);

        mSendAddress = (RelativeLayout) findViewById(R.id.sure_order_address_lay);
        mSendAddressEt = (TextView) findViewById(R.id.order_send_address_et);

        mSendTimeLayout = (RelativeLayout) findViewById(R.id.send_time_layout);
        mSendTimeEt = (TextView) findViewById(R.id.order_send_time_et);

        mSendMethodLayout = (RelativeLayout) findViewById(R.id.sure_order_send_method_lay);
        mSendMethodEt = (TextView) findViewById(R.id.order_send_method_et);

        mSendTimeLayout.setOnClickListener(this);
        mSendAddress.setOnClickListener(this);
        mSendMethodLayout.setOnClickListener(this);

        orderTitle = (TextView) findViewById(R.id.sure_order_title);
        mProductImage = (ImageView) findViewById(R.id.sure_order_image);
        mProductImage.setOnClickListener(this);
        mSignMoneyTv = (TextView) findViewById(R.id.product_sign_money);
        totalMoneyTv = (TextView) findViewById(R.id.product_total_momey);
        freightTv = (TextView) findViewById(R.id.product_freight_money);
        totalPayTv = (TextView) findViewById(R.id.produce_total_pay);
        mPayMethod = (Spinner) findViewById(R.id.sure_order_sp);
        getIntentData();

        // 设置默认配送时间，取列表的第一个
        ArrayList<String> mTimeArr = TimeUtils.getInstatnce().updateDateControl();
        // Uses the first entry of the TimeUtils list as the default delivery time and leaves the
        // field blank when the list is empty.
        if (mTimeArr != null && mTimeArr.size() != 0){
            mSendTimeEt.setText(mTimeArr.get(0));
        }


        // For several cart items, the single-product layout is hidden and a horizontal row of 85dp
        // thumbnails is built, one for each cart entry.
        if (isMultState) {
            // 多种商品
            mMultipleLayout.setVisibility(View.VISIBLE);
            mSingleLayout.setVisibility(View.GONE);

            LinearLayout mLayout = new LinearLayout(this);
            mLayout.setOrientation(LinearLayout.HORIZONTAL);

            // A HorizontalScrollView holds only one child, so the old content is cleared before
            // the new row is added.
            mHoScrollLayout.removeAllViews();
            for (int i = 0; i < mBuyList.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseUtils.dip2px(context, 85), BaseUtils.dip2px(context, 85));
                ImageView imageView = new ImageView(this);
                imageView.setPadding(10, 10, 10, 10);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageLoderUtils.displayImage(mBuyList.get(i).getImgUrl(), imageView);
                mLayout.addView(imageView);
            }
            mHoScrollLayout.addView(mLayout);
        }
    }

    public void onClick(View v) {

        Bundle bundle;
        switch (v.getId()) {

            // Opens the product detail page with "productId". The direct product is preferred over
            // the cart entry, and nothing happens if neither has a positive id.
            case R.id.sure_order_image:
                if (mEntity != null && mEntity.getItemId() > 0) {
                    bundle = new Bundle();
                    bundle.putInt("productId", mEntity.getItemId());
                    openActivity(ParticularActivity.class, bundle);
                } else if (mBuyCarEntity != null && mBuyCarEntity.getItemId() > 0) {
                    bundle = new Bundle();
                    bundle.putInt("productId", mBuyCarEntity.getItemId());
                    openActivity(ParticularActivity.class, bundle);
                }
                break;
            case R.id.head_left:
                finish();
                break;
            // Opens Family100Activity on page 2.
            case R.id.head_right:

                Intent it = new Intent(this, Family100Activity.class);
                it.putExtra("page", 2);
                startActivity(it);
                break;
            case R.id.load_more_product_iv:
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("buyList", mBuyList);
                openActivity(MultipleProductActivity.class, mBundle);
                break;
            // At 1 only a toast is shown, but both totals are recomputed either way. For example,
            // with a price of 10 and freight of 6, going from 3 to 2 shows ￥20.00 and ￥26.00.
            case R.id.sure_order_reduce:

                if (currentValue == 1) {
                    showShortToast("当前已经是最小值");
                } else {
                    orderValue.setText("" + (--currentValue));
                }
                float totalMoney = signMoney * currentValue;
                totalMoneyTv.setText("￥" + BaseUtils.decimalTwoPlaces(totalMoney));
                totalPayTv.setText("￥" + BaseUtils.decimalTwoPlaces(feightMoney + totalMoney));
                break;
            // There is no upper limit on the quantity; the totals follow the same formula as the
            // reduce button.
            case R.id.sure_order_sadd:
                orderValue.setText("" + (++currentValue));

                float totalMoney1 = signMoney * currentValue;
                totalMoneyTv.setText("￥" + BaseUtils.decimalTwoPlaces(totalMoney1));

                totalPayTv.setText("￥" + BaseUtils.decimalTwoPlaces(feightMoney + totalMoney1));
                break;

            case R.id.sure_order_address_lay:
                // A user who is not logged in goes to LoginActivity with code 1009.
                // onActivityResult then opens the address picker whatever the login result was.
                if (BaseUtils.isLogin()) {
                    startActivityForResult(new Intent(context, SendAddressActivity.class), 3001);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1009);
                }
                break;
            case R.id.sure_order_send_method_lay:

                Bundle mbBundle = new Bundle();
                // The method picker receives the whole cart list for a multi-item order, or a
                // single image URL taken from the product or the cart entry.
                if (isMultState) {
                    mbBundle.putSerializable("imageList", mBuyList);
                } else if (!isMultState && mEntity != null) {
                    mbBundle.putString("imageUrl", mEntity.getItemImg());
                } else if (!isMultState && mBuyCarEntity != null) {
                    mbBundle.putString("imageUrl", mBuyCarEntity.getImgUrl());
                }
                Intent intent = new Intent(this, SendMethodActivity.class);
                intent.putExtras(mbBundle);
                startActivityForResult(intent, 3002);
                break;

            case R.id.send_time_layout:
                startActivityForResult(new Intent(this, SendTimeActivity.class), 3003);
                break;

            case R.id.sure_order_btn:
                // The checks run in order: login, a non-empty address text, then network. Only
                // when all three pass is a request sent.
                if (BaseUtils.isLogin()) {
                    if (!mSendAddressEt.getText().toString().equals("")) {

                        if (NetUtlis.isNetOpen(context)) {
                            // 向服务器发送创建订单请求
                            // items 为商品ID，多个以逗号分隔
                            // param 为 商品个数&，多个以逗号分隔
                            // userId 为用户ID
                            // payType 为支付方式
                            // deliveryType 为送货方式
                            // deliveryTime 为送货时间
                            // address 为地址&电话&收货人&邮编

                            String items = "";
                            String param = "";

                            // Builds comma lists; for example, ids 3 and 7 with counts 1 and 2
                            // give items "3,7" and param "1&,2&". The substring calls strip the
                            // trailing comma.
                            if (isMultState) {
                                for (int i = 0; i < mBuyList.size(); i++) {
                                    items += mBuyList.get(i).getItemId() + ",";
                                    param += mBuyList.get(i).getNum() + "&" + ",";
                                }
                                items = items.substring(0, items.length() - 1);
                                param = param.substring(0, param.length() - 1);
                                LogUtils.i("items" + items);
                                LogUtils.i("param" + param);

                            } else {
                                // A single order sends one id and the displayed quantity followed
                                // by "&", for example "2&".
                                if (mEntity != null && mEntity.getItemId() != 0) {
                                    items = mEntity.getItemId() + "";
                                } else {
                                    items = mBuyList.get(0).getItemId() + "";
                                }
                                param = orderValue.getText().toString() + "&";
                            }

                            createOrder(items, param, 8001);
                        } else {
                            showLongToast(getString(R.string.netword_error));
                        }
                    } else {
                        showLongToast("请填写收货地址");
                    }

                } else {
                    openActivity(LoginActivity.class);
                    showLongToast(getString(R.string.no_login));
                }

                break;

            case R.id.dialog_pay_now:
                // Sends the stored transaction number to the pay plugin again. dialogSucc must
                // already be set by showSuccessDialog, since this line dismisses it.
                dialogSucc.dismiss();
                mPayListener.payPlugin(orderTnStr, "00");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("SureOrder REQUEST_CODE" + requestCode);
        // Request codes 3001, 3002 and 3003 belong to the address, method and time pickers. A null
        // data field means the picker returned nothing, and the field stays as it was.
        switch (requestCode) {
            case 1009:
                startActivityForResult(new Intent(this, SendAddressActivity.class), 3001);
                break;

            case 3001:
                if (data != null) {
                    // Reads the nested bundle stored under "sendAddress" and shows its area text
                    // in the address field.
                    mAddress = (SendAddressEntity) data.getBundleExtra("sendAddress").getSerializable("sendAddress");
                    mSendAddressEt.setText(mAddress.getAdsArea());
                }
                break;
            case 3002:
                LogUtils.d("onActivityResult 11");
                if (data != null) {
                    // An empty method string is replaced with a fixed default label.
                    mSendMethodEt.setText(data.getStringExtra("sendMethod").equals("") ? "优选配送" : data.getStringExtra("sendMethod"));
                }
                break;
            case 3003:
                if (data != null) {
                    mSendTimeEt.setText(data.getStringExtra("sendTime"));
                }
                break;
            default:

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about resume here and about pause in onPause, so the two calls stay
        // paired.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sendAddress", mAddress);
        onSaveInstanceState(bundle);
    }

    /*************************************************
     * 读取页面传递的数据并更新UI
     *************************************************/
    public void getIntentData() {
        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();

        if (mBundle != null) {
            // 获取页面传递的数据 --包括数量--单个产品
            if (mBundle.getInt("flag", 0) == 0) {

                mEntity = (ProductEntity) mBundle.get("product");
                // "buyNum" arrives as a string and is parsed into the quantity.
                currentValue = Integer.parseInt(mBundle.getString("buyNum"));

                orderValue.setText(currentValue + "");
                if (mEntity != null) {
                    signMoney = mEntity.getItemPrice();
                    feightMoney = mEntity.getItemFreight();
                    orderTitle.setText(mEntity.getItemName());

                    LogUtils.d("价格" + signMoney + ",运费" + feightMoney + "图片路径" + mEntity.getItemImg());
                    ImageLoderUtils.displayImage(mEntity.getItemImg(), mProductImage);
                    mSignMoneyTv.setText("￥" + BaseUtils.decimalTwoPlaces(signMoney));

                    // The total is the unit price times the quantity, and freight is added once.
                    // For example, 8.5 × 2 + 3 gives ￥17.00 and ￥20.00.
                    totalMoneyTv.setText("￥" + BaseUtils.decimalTwoPlaces(signMoney * currentValue));
                    totalPayTv.setText("￥" + BaseUtils.decimalTwoPlaces(signMoney * currentValue + feightMoney));
                    freightTv.setText("￥" + BaseUtils.decimalTwoPlaces(feightMoney));

                }
            } else {
                // 购物车中的产品
                mBuyList = (ArrayList<BuyCartEntity>) mBundle.getSerializable("buycart");
                if (mBuyList != null) {
                    // More than one entry switches to the multi layout. Exactly one entry fills
                    // the single-product views, and its price is shown without two-place
                    // formatting.
                    if (mBuyList.size() > 1) {
                        isMultState = true;
                    } else if (mBuyList.size() > 0) {
                        isMultState = false;
                        mBuyCarEntity = mBuyList.get(0);
                        signMoney = mBuyCarEntity.getPrice();
                        feightMoney = mBuyCarEntity.getFreight();
                        orderTitle.setText(mBuyCarEntity.getIntro());
                        currentValue = mBuyCarEntity.getNum();
                        orderValue.setText(currentValue + "");
                        mSignMoneyTv.setText("￥" + mBuyCarEntity.getPrice());
                        ImageLoderUtils.displayImage(mBuyCarEntity.getImgUrl(), mProductImage);
                    }


                    // Sums over every cart entry: the price times the count, and the freight once
                    // per entry. For example, (10, 2 units, freight 5) and (3, 1 unit, freight 0)
                    // give ￥23.00, freight ￥5.00 and a payment of ￥28.00.
                    float totalPrice = 0;
                    float mfeightTotal = 0;

                    for (int i = 0; i < mBuyList.size(); i++) {
                        float price = mBuyList.get(i).getPrice();
                        totalPrice += mBuyList.get(i).getNum() * price;
                        LogUtils.d("运费："+mBuyList.get(i).getFreight());
                        mfeightTotal += mBuyList.get(i).getFreight();
                    }

                    totalMoneyTv.setText("￥" + BaseUtils.decimalTwoPlaces(totalPrice));
                    totalPayTv.setText("￥" + BaseUtils.decimalTwoPlaces(mfeightTotal + totalPrice));
                    freightTv.setText("￥" + BaseUtils.decimalTwoPlaces(mfeightTotal));
                }
            }
        }
    }


    /**
     * 向服务器提交订单
     */
    private void createOrder(String items, String param, int returnFlag) {

        // Passing mDialog lets callWebAsync show progress. The reply reaches mHandler under
        // returnFlag, which onClick always sets to 8001.
        callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag, mDialog);
        List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
        mParamList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
        mParamList.add(new BasicNameValuePair("items", items));
        mParamList.add(new BasicNameValuePair("param", param));
        LogUtils.d("购买用户ID" + BaseUtils.getLoginUserId());
        mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
        // Sends the spinner's selected text and the displayed method and time texts as they appear
        // on screen.
        mParamList.add(new BasicNameValuePair("payType", mPayMethod.getSelectedItem().toString()));
        mParamList.add(new BasicNameValuePair("deliveryType", mSendMethodEt.getText().toString()));
        mParamList.add(new BasicNameValuePair("deliveryTime", mSendTimeEt.getText().toString()));

        // Joins area, mobile, name and post code with "&". Any "&" inside a value is first changed
        // to "@" so the separators stay unambiguous; for example "Rm 3&4" becomes "Rm 3@4".
        String addressStr = mSendAddressEt.getText().toString().replace("&", "@") + "&" +
                mAddress.getAdsMobile().replace("&", "@") + "&" +
                mAddress.getAdsUserName().replace("&", "@") + "&" +
                mAddress.getAdsPostCode().replace("&", "@");

        LogUtils.d(addressStr);
        mParamList.add(new BasicNameValuePair("address", addressStr));
        mParamList.add(new BasicNameValuePair("remark",""));

        mAsync.execute("http://shop.example:2015/order.asmx", "CreateOrder", mParamList);
    }

    private TextView mOrderNum;
    private TextView payNowButton;
    private AlertDialog dialogSucc;

    /**
     * Builds the success dialog and shows the order number. Its pay-now button reports to onClick,
     * which dismisses dialogSucc before paying.
     */
    public void showSuccessDialog(String orderNum) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sure_order, null);

        dialogSucc = DialogUtil.showAlert(this, "", dialogView, "", "", null, null);

        payNowButton = (TextView) dialogView.findViewById(R.id.dialog_pay_now);
        mOrderNum = (TextView) dialogView.findViewById(R.id.dialog_order_number);
        mOrderNum.setText(orderNum);
        payNowButton.setOnClickListener(this);
        dialogSucc.show();
    }

    /**
     * 查询用户的收货地址列表
     */
    public void getDefaultName(int returnFlag) {
        // Runs only with a network connection and a logged-in user; otherwise no request is made
        // and the address field stays empty. The request asks for page 1 of up to 10 addresses,
        // and the reply is handled under flag 8002 without a progress dialog.
        if (NetUtlis.isNetOpen(context) && BaseUtils.isLogin()) {
            callWebAsync mAsync = new callWebAsync(context, mHandler, returnFlag);
            List<NameValuePair> mParamList = new ArrayList<NameValuePair>();
            mParamList.add(new BasicNameValuePair("sign", "SIGN_PLACEHOLDER"));
            mParamList.add(new BasicNameValuePair("id", "0"));
            mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId() + ""));
            mParamList.add(new BasicNameValuePair("page", "1"));
            mParamList.add(new BasicNameValuePair("size", "10"));
            mAsync.execute("http://shop.example:2015/order.asmx", "AddressList ", mParamList);
        }
    }


    /**
     * Starts the UnionPay plugin with the transaction number and the mode string. It is used both
     * after a successful order and from the dialog's pay-now button.
     */
    PayBaseActivity.doUnionPayPluginListener mPayListener = new PayBaseActivity.doUnionPayPluginListener() {
        @Override
        public void payPlugin(String tn, String mode) {
            UPPayAssistEx.startPayByJAR(SureOrderActivity.this, PayActivity.class, null, null, tn, mode);
        }
    };
}
