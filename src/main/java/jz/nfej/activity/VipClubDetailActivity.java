/*
 * Shows one club's detail screen. It takes a club id from the launching intent's extras or from a
 * URI query parameter, posts a "ClubDetail" web request, and lets the shared mHandler fill the
 * header and content views from the JSON reply and load a blurred background. The same mHandler
 * also gets the results of the join (6), dissolve (DELETE_CLUB) and exit (EXIT_CLUB) requests and
 * network errors (1001), so each async helper is handed mHandler and its own message code. What
 * the join button does depends on userId, set by setText: the owner dissolves the club, a member
 * exits and anyone else joins. The title-bar right button does nothing until the first detail
 * reply sets isClick; then it opens an edit/share popup for the owner or shares directly for
 * others.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jz.nfej.base.BaseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.customview.CircleImageview;
import jz.nfej.customview.MoreTextView;
import jz.nfej.customview.MyProgressDialog;
import jz.nfej.data.DiyListData;
import jz.nfej.data.FreerideAnys;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.interfaces.DialogButtonListener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.DialogUtil;
import jz.nfej.utils.FileUtil;
import jz.nfej.utils.ImageBlurUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.NetUtlis;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipClubDetailActivity extends BaseActivity implements View.OnClickListener {
    private MoreTextView mInro;
    private TextView mJoinNow;
    private CircleImageview mFounderImg;
    private TextView mFounderName;
    private TextView mType;
    private TextView mPublicAccount;
    private ImageView mBg;
    private GridView mGridView;
    private RelativeLayout mRlExList;
    private TextView mMemberNum;
    private TextView mMaxMemberNum;
    private TextView mClubName;
    private ImageView mClubImg;
    private TextView mAddress;
    private TextView mTieZiNum;

    private PullToZoomScrollViewEx scrollView;
    private TextView mHeadLeft, mHeadRight, mHeadTitle;
    private Context mContext;
    private MyProgressDialog mProgressDialog;
    private callWebAsync mAsyncTask;
    private CustomHttpUtils mHttpUtils;
    private RelativeLayout title;
    /**
     * Club owner's id parsed from the detail reply. It is 0 until the first reply arrives, and it
     * is compared with the logged-in user's id to choose dissolve, exit or join and to allow
     * editing.
     */
    private int userId;

    // 弹出修改or删除的菜单布局与菜单配置
    private View mMenuView;
    private LinearLayout mNewsEdit;
    private LinearLayout mNewsDelete;
    private LinearLayout mNewsShare;
    private PopupWindow mMenuPop;
    /**
     * DELETE_CLUB and EXIT_CLUB are the message codes passed to DiyListData, so each result
     * reaches its own case in mHandler; they must not clash with 1, 6 or 1001.
     */
    private final int DELETE_CLUB = 291;
    private final int EXIT_CLUB = 292;

    /**
     * Member avatar URLs read by GridAdapter. setText replaces this list with the fixed-size
     * Arrays.asList view of the "method" field and then sets a new adapter.
     */
    private List<String> mImgsUrl = new ArrayList<String>();
    private int clubId;
    /**
     * Club image URL, empty until the detail reply. It feeds the blurred background, the
     * big-picture viewer, the edit screen and the shared image.
     */
    private String imagPath = "";
    /**
     * Set true by the first detail reply; until then taps on the right title button are ignored,
     * because userId is not yet known.
     */
    private boolean isClick = false;
    private DialogUtil mDialogUtils;
    /**
     * Comes only from the intent extras and is read only when the club id is resolved and when the
     * join button is tapped.
     */
    private boolean isJoin;
    private String clubName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData may change mJoinNow's text and
        // starts the request whose reply writes into the views.
        setContentView(R.layout.activity_pull_to_zoom_scroll_view);
        mContext = this;
        initView();
        initData(getIntent());
        setOnClickListener();
    }

    private void initView() {
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // The head, zoom and content layouts are inflated separately and handed to the
        // pull-to-zoom container, so their children are found through each inflated view, not
        // through the activity.
        View headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View view = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(view);
        scrollView.setParallax(false);

        mBg = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        title = (RelativeLayout) findViewById(R.id.titlebar_relativeLayout);
        // 初始化Head的组件
        mHeadLeft = (TextView) findViewById(R.id.head_left);
        mHeadRight = (TextView) findViewById(R.id.head_right);
        mHeadTitle = (TextView) findViewById(R.id.head_title);
        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setBackgroundResource(R.drawable.r_top_fx_ico);
        mHeadTitle.setText("简介详细");
        mProgressDialog = new MyProgressDialog(mContext);
        mHttpUtils = CustomHttpUtils.getInstance();


        // 设置Content视图中的组件
        mGridView = (GridView) view.findViewById(R.id.cy_gridview);
        mRlExList = (RelativeLayout) view.findViewById(R.id.rl_sy_xy);
        mClubName = (TextView) headView.findViewById(R.id.detail_club_name);
        mClubImg = (ImageView) headView.findViewById(R.id.detail_img);
        mAddress = (TextView) view.findViewById(R.id.detail_address);
        mFounderImg = (CircleImageview) view.findViewById(R.id.detail_chuanjianren_img);
        mFounderName = (TextView) view.findViewById(R.id.detail_chuanjianren_name);
        mInro = (MoreTextView) view.findViewById(R.id.detail_intor);

        mJoinNow = (TextView) findViewById(R.id.detail_join_now);
        mMemberNum = (TextView) view.findViewById(R.id.detail_person_num);
        mMaxMemberNum = (TextView) view.findViewById(R.id.detail_maxperson_num);
        mPublicAccount = (TextView) view.findViewById(R.id.detail_public_account);
        mTieZiNum = (TextView) headView.findViewById(R.id.detail_tiezi_num);
        mType = (TextView) view.findViewById(R.id.detail_type);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // 设置下拉放大的背景图的布局宽和高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9 * (mScreenWidth / 16f)));
        scrollView.setHeaderLayoutParams(layoutParams);
    }

    private void initData(Intent intent) {
        Bundle bd = intent.getExtras();
        // Both launch styles are accepted: extras carrying clubId, or a data URI carrying it as a
        // query parameter. With neither, no request is sent and the views keep their layout
        // defaults.
        if (bd != null || intent.getData() != null) {
            if (bd != null) {
                clubId = bd.getInt("clubId");
                isJoin = bd.getBoolean("isJoin");
            }
            LogUtils.d("clubId" + clubId);
            // getInt returns 0 for a missing key, so 0 means "not in extras" and the id is taken
            // from the URI's clubId parameter instead.
            if (clubId == 0) {
                clubId = Integer.parseInt(intent.getData().getQueryParameter("clubId"));
            }
            if (isJoin) {
                mJoinNow.setText("退出俱乐部");
            }
            LogUtils.d("clubId" + clubId);
            execAsyncTask(clubId);
        }
    }

    // 执行加载数据的请求操作
    private void execAsyncTask(int clubId) {
        // The request sends sign, club id and the logged-in user id as strings. callWebAsync is
        // built with message code 1, so the reply lands in mHandler's case 1.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
        list.add(new BasicNameValuePair("clubId", new StringBuilder(String.valueOf(clubId)).toString()));
        list.add(new BasicNameValuePair("user", new StringBuilder(String.valueOf(BaseUtils.getLoginUserId())).toString()));
        mAsyncTask = new callWebAsync(this, mHandler, 1, mProgressDialog);
        mAsyncTask.execute("http://club.example:2015/club.asmx", "ClubDetail", list);
    }

    private void setOnClickListener() {
        mHeadLeft.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);
        mJoinNow.setOnClickListener(this);
        mRlExList.setOnClickListener(this);
        mFounderName.setOnClickListener(this);
        mClubImg.setOnClickListener(this);
        // Every avatar cell opens the same full member list for this club; the tapped position is
        // not used.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentid = new Intent(VipClubDetailActivity.this, ClubMemberActivity.class);
                intentid.putExtra("Id", 0);
                intentid.putExtra("clubId", clubId);

                startActivity(intentid);
            }
        });
    }

    /**
     * Shows the first member avatars from mImgsUrl. It reads the activity's field directly, so it
     * reflects whatever list setText last assigned.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells: 9 URLs give 6 cells and 3 URLs give 3. An empty "method"
            // string splits into one empty element, which still gives 1 cell.
            return mImgsUrl.size() <= 6 ? mImgsUrl.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the holder stored in the view's tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_clubmember_list, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.civ_clubmem_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoderUtils.displayImage(mImgsUrl.get(position), holder.image);

            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // Before the first reply userId is 0, so the owner check in showEditPopup would be
                // meaningless; the tap is simply dropped until then.
                if (isClick) {
                    showEditPopup(mHeadRight);
                }
                break;
            case R.id.detail_join_now:
                // 如果没有登录进行登录操作。跳转到登录页面
                if (BaseUtils.isLogin()) {
                    // A three-way choice: the owner is asked to dissolve the club (flag 0), a
                    // member flagged by isJoin is asked to exit (flag 1), and anyone else sends a
                    // join request straight away.
                    if (userId == BaseUtils.getLoginUserId()) {
                        // 弹出解散俱乐部
                        showSureDialog("解散俱乐部操作", "是否解散俱乐部：" + clubName + "?", 0, new StringBuilder(String.valueOf(clubId)).toString(), "解散", "取消");
                    } else {
                        if (isJoin) {
                            showSureDialog("退出俱乐部操作", "是否退出俱乐部：" + clubName + "?", 1, new StringBuilder(String.valueOf(clubId)).toString(), "退出", "取消");
                        } else {
                            // The join reply comes back under code 6, which only shows a toast
                            // built from getNetStat of the reply.
                            FreerideAnys.getInstance().joinExecAsyncTask(this, mHandler, mProgressDialog, 6, clubId, BaseUtils.getLoginUserId());
                        }
                    }
                } else {
                    // A user who is not logged in is sent to the login screen with request code
                    // 290.
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 290);
                }
                break;
            case R.id.rl_sy_xy:
                Intent intentid = new Intent(this, ClubMemberActivity.class);
                intentid.putExtra("Id", 0);
                intentid.putExtra("clubId", clubId);

                startActivity(intentid);
                break;
            case R.id.detail_chuanjianren_name:
                if (NetUtlis.isNetOpen(this)) {
                    Intent intent = new Intent(this, HisInfoActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                } else {
                    showToast("请检查你的网络");
                }
                break;
            case R.id.detail_img:
                Bundle hisBundle = new Bundle();
                hisBundle.putInt("position", 0);
                // The viewer gets a single-element array holding the club image at position 0.
                hisBundle.putStringArray("images", new String[]{imagPath});
                hisBundle.putBoolean("islong", true);
                Intent his = new Intent(mContext, ShowBigPictrue.class);
                his.putExtras(hisBundle);
                startActivity(his);
                break;
            case R.id.news_detail_edit:
                // Only the owner can edit. The edit screen is prefilled from the values now on
                // screen, and request code 2457 makes onActivityResult reload the details when it
                // returns RESULT_OK.
                if (BaseUtils.getLoginUserId() == userId) {
                    if (mMenuPop != null && mMenuPop.isShowing()) {
                        mMenuPop.dismiss();
                    }
                    Intent intent = new Intent(this, CreateClubTwoActivity.class);
                    intent.putExtra("img", imagPath);
                    intent.putExtra("edit", true);
                    intent.putExtra("type", mType.getText().toString());
                    intent.putExtra("name", clubName);
                    intent.putExtra("id", clubId);
                    intent.putExtra("intor", mInro.getTextView().getText().toString());
                    intent.putExtra("ads", mAddress.getText().toString());
                    startActivityForResult(intent, 2457);
                }
                break;
            case R.id.news_detail_share:
                if (mMenuPop != null && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                }
                showShare();
                break;
            case R.id.vip_club_tieba:
                Bundle bd = new Bundle();
                bd.putSerializable("clubId", clubId);
                bd.putString("clubName", clubName);
                openActivity(ExchangeCentreActivity.class, bd);
                break;

            default:
                break;
        }
    }

    /**
     * @param title      dialog的标题
     * @param content    dialog的内容
     * @param clickFlag  点击的标签，用以区别是解散操作还是退出操作
     * @param itemId     俱乐部编号
     * @param ok         弹出框的确定选择
     * @param cancel     弹出框的取消按钮
     */
    private void showSureDialog(String title, String content, final int clickFlag, final String itemId, String ok, String cancel) {

        if (mDialogUtils == null) {
            mDialogUtils = new DialogUtil();
        }
        mDialogUtils.showSureDialog(mContext, title, content, ok, cancel);
        mDialogUtils.setOnDialogButtonListener(new DialogButtonListener() {
            @Override
            public void sureBtn() {
                if (clickFlag == 0) {
                    DiyListData.getInstance().deleteClub(mContext, mHandler, mProgressDialog, itemId, DELETE_CLUB);
                } else if (clickFlag == 1) {
                    DiyListData.getInstance().eixtClub(mContext, mHandler, mProgressDialog, itemId, EXIT_CLUB);
                }
            }

            @Override
            public void cancelBtn() {
                //不做任何操作
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen reloads the club; other request codes fall
        // through to the superclass only.
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            execAsyncTask(clubId);
        }
    }

    /**
     * A single dispatcher for every async reply on this screen. Each case dismisses the progress
     * dialog, since the request helpers were given it to show.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.d("msg.obj =" + msg.obj.toString());
                    // Setting isClick first enables the right title button even if setText fails
                    // partway through parsing.
                    isClick = true;
                    setText(msg.obj.toString());
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    // When FileUtil reports a file for imagPath, the copy under FileUtil.SDPATH
                    // named by getFileName(imagPath) is shown. Otherwise the image is loaded and
                    // blurred on a worker thread, posted back to the UI thread through mBg, and
                    // written to the SD card so a later visit can use the file.
                    if (!TextUtils.isEmpty(imagPath)) {
                        if (FileUtil.isFileExist(imagPath)) {
                            ImageLoderUtils.displayImage(FileUtil.SDPATH + FileUtil.getFileName(imagPath), mBg);
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Loading and box-blurring the bitmap stay off the UI thread;
                                    // only setting the drawable and writing the file run inside
                                    // mBg.post.
                                    final Drawable dr = ImageBlurUtils.BoxBlurFilter(ImageLoderUtils.loadImage(imagPath));//进行模糊处理
                                    mBg.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If loading or blurring yields null, the background
                                            // keeps its current image and nothing is written.
                                            if (dr != null) {
                                                mBg.setImageDrawable(dr);
                                                //写入模糊处理后的图片
                                                FileUtil.writeSDcard(imagPath, ((BitmapDrawable) dr).getBitmap());
                                            }

                                        }
                                    });
                                }
                            }).start();
                        }
                    } else {
                        // With no club image, the placeholder string "empty" is passed to the
                        // image loader instead of a URL.
                        ImageLoderUtils.displayImage("empty", mBg);
                    }
                    break;
                case 6:
                    LogUtils.d("msg.obj =" + msg.obj.toString());
                    Toast.makeText(mContext, mHttpUtils.getNetStat(msg.obj.toString()), Toast.LENGTH_SHORT).show();
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
                case DELETE_CLUB:
                    mProgressDialog.dismiss();
                    // Only a status of "SUCCESS" counts. On success, the cached entry keyed
                    // userLoginId + "myClubCreate" is overwritten with an empty string, and this
                    // screen is replaced by the club main list; any other status shows a timeout
                    // toast.
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        mCache.put(userLoginId + "myClub" + "Create", "");
                        openActivity(VipClubMainActivity.class);
                        VipClubDetailActivity.this.finish();
                    } else {
                        showShortToast("网络请求超时");
                    }
                    break;
                case 1001:
                    showToast("网络连接错误");
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
                case EXIT_CLUB:
                    mProgressDialog.dismiss();
                    LogUtils.d("msg.obj =" + msg.obj.toString());
                    if (mHttpUtils.getNetStat(msg.obj.toString()).equals("SUCCESS")) {
                        // After a successful exit, the club's local database row is deleted by
                        // clubId before returning to the club main list.
                        DBUtils.getInstance().deleteById(VipClubEntity.class, "clubId", clubId);
                        openActivity(VipClubMainActivity.class);
                        VipClubDetailActivity.this.finish();
                    } else {
                        showShortToast("网络请求超时");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses only the first object of the reply array. A missing key throws JSONException, which
     * is printed; fields and views set before the failing key keep their new values, and those
     * after it keep their old ones.
     */
    private void setText(String json) {
        try {
            JSONArray jsonarray = new JSONArray(json);
            JSONObject jb = jsonarray.getJSONObject(0);
            userId = jb.getInt("userId");
            clubName = jb.getString("clubName");
            // Shown next to the member count; a clubNumber of 50 reads "/50 )".
            mMaxMemberNum.setText("/" + jb.getString("clubNumber") + " )");
            mFounderName.setText(jb.getString("state"));

            // Overrides any "退出俱乐部" text set in initData when the logged-in user is the owner.
            if (userId == BaseUtils.getLoginUserId()) {
                mJoinNow.setText("解散俱乐部");
            }

            mClubName.setText(clubName);
            // p_total can arrive as an empty string or as the text "null"; both are shown as "0".
            if (!TextUtils.isEmpty(jb.getString("p_total")) && !jb.getString("p_total").equals("null")) {
                mTieZiNum.setText(jb.getString("p_total"));
            } else {
                mTieZiNum.setText("0");
            }

            mMemberNum.setText(jb.getString("u_total"));
            ImageLoderUtils.displayImage(jb.getString("userImg"), mFounderImg);
            imagPath = jb.getString("clubImg");
            ImageLoderUtils.displayImage(imagPath, mClubImg);
            mType.setText(jb.getString("clubType"));
            mInro.setText(jb.getString("clubDesc"));
            // The displayed number is the current year followed by the club id padded to seven
            // digits; club id 123 gives the year then "0000123".
            mPublicAccount.setText(Calendar.getInstance().get(Calendar.YEAR) + String.format("%07d", jb.getInt("clubId")));
            mAddress.setText(jb.getString("clubAddress"));

            // "method" holds comma-separated avatar URLs. A new adapter is set each time because
            // mImgsUrl is replaced rather than changed in place.
            String[] imgs = jb.getString("method").split(",");
            mImgsUrl = Arrays.asList(imgs);
            mGridView.setAdapter(new GridAdapter(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出标题精确分享
     */
    private void showShare() {
        // The same club page URL is used for the title link, the link, the site address and the
        // install address. Only the SMS platform gets its text replaced by the intro plus a
        // download link.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(mClubName.getText().toString());
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://club.example:2015/club.aspx?id=" + clubId);
        // text是分享文本
        oks.setText(mInro.getTextView().getText().toString());
        //分享网络图片
        oks.setImageUrl(imagPath);
        oks.setUrl("http://club.example:2015/club.aspx?id=" + clubId);
        // site是分享此内容的网站名称
        oks.setSite("南方e家");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://club.example:2015/club.aspx?id=" + clubId);
        oks.setInstallUrl("http://club.example:2015/club.aspx?id=" + clubId);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 调教各个平台的分享内容，仅短信使用
                LogUtils.d("平台名称" + platform.getName());
                // Every other platform keeps the title, intro text and club image set above.
                if ("ShortMessage".equals(platform.getName())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(mInro.getTextView().getText().toString() + "\n");
                    builder.append("下载地址：" + "http://short.example/app");
                    paramsToShare.setText(builder.toString());
                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Only a logged-in owner gets the popup; everyone else goes straight to sharing. The menu view
     * and popup are built once and then reused, and a second tap on the button closes an open
     * popup.
     */
    private void showEditPopup(TextView headSetUp) {
        if (BaseUtils.isLogin()) {
            if (BaseUtils.getLoginUserId() == userId) {
                if (mMenuView == null) {
                    mMenuView = LayoutInflater.from(mContext).inflate(R.layout.view_news_detail_menu, null);
                    mNewsEdit = (LinearLayout) mMenuView.findViewById(R.id.news_detail_edit);
                    mNewsDelete = (LinearLayout) mMenuView.findViewById(R.id.news_detail_delete);
                    // The delete entry is hidden, so the popup offers only edit and share; both
                    // are routed back into this activity's onClick.
                    mNewsDelete.setVisibility(View.GONE);
                    mNewsShare = (LinearLayout) mMenuView.findViewById(R.id.news_detail_share);
                    mNewsEdit.setOnClickListener(this);
                    mNewsShare.setOnClickListener(this);
                }
                if (mMenuPop == null) {
                    // The popup spans the full screen width and 15% of the screen height; a height
                    // of 1920 gives 288 pixels.
                    mMenuPop = new PopupWindow(mMenuView, GalobalData.getInstance().screenWidth, (int) (GalobalData.getInstance().screenHeight * 0.15), true);
                    mMenuPop.setFocusable(true);
                    // A non-null background drawable lets the focusable popup be dismissed by an
                    // outside touch or the back key.
                    mMenuPop.setBackgroundDrawable(new BitmapDrawable());
                }
                if (mMenuPop.isShowing()) {
                    LogUtils.d("show");
                    mMenuPop.dismiss();
                } else {
                    LogUtils.d("hide");
                    mMenuPop.showAsDropDown(headSetUp, 0, 0);
                }
            } else {
                showShare();
            }
        } else {
            showShare();
        }
    }
}
