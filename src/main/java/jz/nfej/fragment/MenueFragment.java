/*
 * Builds the side-menu user panel: it shows the signed-in user's avatar, nickname, sex icon and a
 * city/position line, and routes taps on the menu rows to other screens. When the "LoginInfor"
 * preferences flag isUpdate is true, getUserinfo asks the web service for the profile through
 * callWebAsync, and the reply comes back to mhandler as message 6000. The handler parses the
 * reply, stores the fields in the preferences and clears isUpdate. Otherwise the stored values are
 * read through BaseUtils. Rows that need a login start LoginActivity for a result with a per-row
 * request code, and onActivityResult opens the wanted screen once login returns 1122.
 */
package jz.nfej.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.activity.BrotherDetailActivity;
import jz.nfej.activity.ContactListActivity;
import jz.nfej.activity.LoginActivity;
import jz.nfej.activity.MyClubNewActivity;
import jz.nfej.activity.MyCreateActiveNewActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SettingActivity;
import jz.nfej.activity.ShunLuCheUserProtocol;
import jz.nfej.club.MyPostMainActivity;
import jz.nfej.customview.CircleImageview;
import jz.nfej.entity.UserforJson;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.utils.BMUtils;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One onClick serves every view registered in initListener and tells them apart by view id.
 */
public class MenueFragment extends Fragment implements View.OnClickListener {

    private View menueView;
    private RelativeLayout myNews, myClub, myActivity, myProduct, myInvest, call;
    private LinearLayout Setting_LinearLayout, about_LinearLayout;
    private CircleImageview image;
    private TextView name, loc_job;
    private ImageView sex_ico;
    private ImageView set, about;
    private UserforJson mEntity;
    /**
     * These request codes go to LoginActivity so that onActivityResult knows which screen the user
     * was trying to open; being constant switch labels there, they must stay distinct.
     */
    private final int clubrequestCode = 1048;
    private final int infoRequestCode = 1064;
    private final int activeRequestCode = 1080;
    private final int newsRequestCode = 1096;
    private final int brotherRequestCode = 1112;
    /**
     * The first five are filled from the profile reply in mhandler; addressText, userMob and
     * userPhone are read from the preferences in init.
     */
    private String nameText, userSexText, imageUrlText, userMob, userPhone, addressText, UserPosition, CompanyAddress;
    /**
     * Opened in onCreateView before init runs, because both init and mhandler read or write it.
     */
    private SharedPreferences share;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * views touched in handleMessage are updated on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6000:
                    LogUtils.d("获取用户信息" + msg.obj.toString());
                    // msg.obj holds the JSON text of the reply; the parse result is checked for
                    // null just below before any field is used.
                    mEntity = CustomHttpUtils.getInstance().jsonToObject(msg.obj.toString(), UserforJson.class);
                    if (mEntity != null && !mEntity.equals("")) {
                        nameText = mEntity.getUserNickname();
                        userSexText = mEntity.getUserSex();
                        imageUrlText = mEntity.getUserImage();
                        CompanyAddress = mEntity.getCompanyAddress();
                        UserPosition = mEntity.getUserPosition();
                        String city;
                        // Worked cases: "广东省深圳市南山区" has 省 at 2 and 市 at 5, so substring(3, 6)
                        // gives "深圳市"; "北京市朝阳区" has no 省 (-1), so it takes from 0 and gives "北京市";
                        // with no 市 both indexes are -1, the test fails and city is "".
                        if (!TextUtils.isEmpty(CompanyAddress)) {
                            // take the part after "省" up to and including "市"
                            city = CompanyAddress.indexOf("市") > CompanyAddress.indexOf("省")
                                    ? CompanyAddress.substring(CompanyAddress.indexOf("省") + 1,
                                    CompanyAddress.indexOf("市") + 1) : "";
                        } else {
                            city = "";
                        }
                        // An empty position is normalised to "" so that the joined label never
                        // contains the text "null".
                        if (TextUtils.isEmpty(UserPosition)) {
                            UserPosition = "";
                        }
                        SharedPreferences.Editor editor = share.edit();
                        editor.putString("userNickname", nameText);
                        editor.putString("imageUrl", imageUrlText);
                        editor.putString("userSex", userSexText);
                        editor.putString("Phone", mEntity.getUserMobile());
                        // Clearing the flag keeps onResume and later creations from fetching again
                        // until something sets it back to true.
                        editor.putBoolean("isUpdate", false);
                        // Examples: city "深圳市" and no position store and show "深圳市/"; when both
                        // are empty "" is stored, which onCreateView later shows as "暂无".
                        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(UserPosition)) {
                            editor.putString("AddressAndPosition", "");
                            loc_job.setText("");
                        } else {
                            editor.putString("AddressAndPosition", city + "/" + UserPosition);
                            loc_job.setText(city + "/" + UserPosition);
                        }
                        // commit writes synchronously, so the values are in place before the views
                        // are updated below.
                        editor.commit();
                        if (!TextUtils.isEmpty(nameText))
                            name.setText(nameText);
                        else
                            name.setText("您还未设置昵称");
                        // With no image URL the avatar keeps whatever it already shows.
                        if (!TextUtils.isEmpty(imageUrlText)) {
                            ImageLoderUtils.displayImage(imageUrlText, image);
                        }
                        // Any value other than "女", including null, gets the male icon.
                        if ("女".equals(userSexText)) {
                            sex_ico.setImageResource(R.drawable.women_ico);
                        } else {
                            sex_ico.setImageResource(R.drawable.men_ico);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the inflater applies no layout_* attributes of the root.
        menueView = inflater.inflate(R.layout.layout_menu, null);
        // Must come before init, which reads the preferences.
        share = getActivity().getSharedPreferences("LoginInfor", Context.MODE_PRIVATE);

        init(menueView);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10 * 1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        initListener();


        // A logged-out user keeps the "你还未登录" label set in init; a logged-in one either gets a
        // fresh fetch or the values stored by an earlier fetch.
        if (BaseUtils.isLogin()) {
            if (share.getBoolean("isUpdate", false)) {
                getUserinfo();
            } else {
                String imageurl = BaseUtils.getUserImg().toString();
                // Both the empty string and the literal text "null" count as having no avatar.
                if (!"".equals(imageurl) && !"null".equals(imageurl)) {
                    ImageLoderUtils.displayImage(imageurl, image);

                }
                if ("女".equals(BaseUtils.getSex().toString())) {

                    sex_ico.setImageResource(R.drawable.women_ico);
                } else {
                    sex_ico.setImageResource(R.drawable.men_ico);
                }
                if (!BaseUtils.getNickName().equals("") && !TextUtils.isEmpty(BaseUtils.getNickName())
                        && BaseUtils.getNickName() != null)
                    name.setText(BaseUtils.getNickName().toString());
                else
                    name.setText("您还未设置昵称");
                // An empty stored label falls back to the placeholder "暂无".
                if (!BaseUtils.getAddressAndPosition().equals(""))
                    loc_job.setText(BaseUtils.getAddressAndPosition().toString());
                else
                    loc_job.setText("暂无");

            }
        }


        return menueView;
    }

    /**
     * Only these ten views respond to taps; the set and about image views get no listener here.
     */
    private void initListener() {
        myNews.setOnClickListener(this);
        myClub.setOnClickListener(this);
        myActivity.setOnClickListener(this);
        myProduct.setOnClickListener(this);
        myInvest.setOnClickListener(this);
        image.setOnClickListener(this);
        name.setOnClickListener(this);
        call.setOnClickListener(this);
        Setting_LinearLayout.setOnClickListener(this);
        about_LinearLayout.setOnClickListener(this);
    }

    /**
     * Looks up and keeps every view the fragment updates, so it must run before initListener and
     * before any profile data is shown.
     */
    private void init(View menueView) {
        myNews = (RelativeLayout) menueView.findViewById(R.id.itemOne);
        myClub = (RelativeLayout) menueView.findViewById(R.id.itemTwo);
        myActivity = (RelativeLayout) menueView.findViewById(R.id.itemThree);
        myProduct = (RelativeLayout) menueView.findViewById(R.id.itemFour);
        myInvest = (RelativeLayout) menueView.findViewById(R.id.itemFive);
        call = (RelativeLayout) menueView.findViewById(R.id.itemSix);
        Setting_LinearLayout = (LinearLayout) menueView.findViewById(R.id.Setting_LinearLayout);
        about_LinearLayout = (LinearLayout) menueView.findViewById(R.id.about_LinearLayout);
        image = (CircleImageview) menueView.findViewById(R.id.head_pic);
        sex_ico = (ImageView) menueView.findViewById(R.id.sex_ico);
        name = (TextView) menueView.findViewById(R.id.name);
        loc_job = (TextView) menueView.findViewById(R.id.loc_job);
        set = (ImageView) menueView.findViewById(R.id.set);
        about = (ImageView) menueView.findViewById(R.id.about);
        addressText = share.getString("companyAddress", "");
        userMob = share.getString("userMob", "");
        userPhone = share.getString("userPhone", "");

        // Logged-out state only changes the name label; every other view keeps its layout default.
        if (!BaseUtils.isLogin()) {
            name.setText("你还未登录");

        }




        // The same placeholder covers loading, empty URI and failure; images are cached in memory
        // and on disk, and EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_ico_no_image)
                .showImageForEmptyUri(
                        R.drawable.user_ico_no_image)
                .showImageOnFail(R.drawable.user_ico_no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Maps null, "" and the text "null" to "暂无" and returns any other value unchanged, e.g. "经理"
     * stays "经理".
     */
    private String tranString(String s) {
        if (("".equals(s)) || (s == null) || ("null".equals(s))) {
            s = "暂无";
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the name share one action: the detail screen when logged in,
            // otherwise login.
            case R.id.head_pic:
            case R.id.name:
                if (BaseUtils.isLogin()) {
                    startActivity(new Intent(getActivity(),
                            BrotherDetailActivity.class));
                } else {
                    // infoRequestCode has no case in onActivityResult, so after logging in from
                    // here the user stays on this menu.
                    startActivityForResult(new Intent(getActivity(),
                            LoginActivity.class), infoRequestCode);
                }
                break;
            case R.id.itemOne:
                if (BaseUtils.isLogin()) {
                    Intent newsIntent = new Intent(getActivity(),
                            MyPostMainActivity.class);
                    newsIntent.putExtra("flag", "myNews");
                    startActivity(newsIntent);
                } else {
                    startActivityForResult(
                            new Intent(getActivity(), LoginActivity.class),
                            newsRequestCode);
                }


                break;
            case R.id.itemTwo:
                if (BaseUtils.isLogin()) {
                    startActivity(new Intent(getActivity(),
                            MyClubNewActivity.class));
                } else {
                    startActivityForResult(
                            new Intent(getActivity(), LoginActivity.class),
                            clubrequestCode);
                }


                break;
            case R.id.itemThree:
                if (BaseUtils.isLogin()) {
                    startActivity(new Intent(getActivity(),
                            MyCreateActiveNewActivity.class));
                } else {
                    startActivityForResult(
                            new Intent(getActivity(), LoginActivity.class),
                            activeRequestCode);
                }

                break;
            // Needs no login, unlike the other rows; it opens the target activity with flag 0.
            case R.id.itemFour:
                startActivity(new Intent(getActivity(),
                        MainFragmentActivity.class).putExtra("flag", 0));

                break;
            case R.id.itemFive:

                if (BaseUtils.isLogin()) {
                    startActivity(new Intent(getActivity(), ContactListActivity.class));
                } else {
                    startActivityForResult(
                            new Intent(getActivity(), LoginActivity.class),
                            brotherRequestCode);
                }
                break;
            case R.id.itemSix:

                // ACTION_CALL places the call at once instead of opening the dialer, which Android
                // permits only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:400-000-0000"));
                startActivity(intent);
                break;
            case R.id.Setting_LinearLayout:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.about_LinearLayout:

                Intent intent1 = new Intent(getActivity(), ShunLuCheUserProtocol.class);
                // Extra type 2 chooses which page the protocol screen shows.
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;
        }
    }




    /**
     * Reads userId from the preferences ("" when absent), sends it with the sign pair, and passes
     * 6000 as the message code that mhandler's switch matches. It uses getActivity, so the
     * fragment must be attached when this is called.
     */
    public void getUserinfo() {
        String userId = share.getString("userId", "");
        callWebAsync mAsync = new callWebAsync(getActivity(), mhandler, 6000);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
        list.add(new BasicNameValuePair("userId", userId));


        mAsync.execute("http://api.service.example:2015/users.asmx", "userDetail", list);

    }

    /**
     * Dialog button handler that sends the user to the home screen, empties the image loader's
     * memory and disk caches, and then ends the app's process.
     */
    private final class myDialog implements DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                // The home intent is started before the process is killed, so the launcher is left
                // showing instead of a blank task.
                startActivity(intent);
                // Ends the process at once; no code after this point runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {


        super.onResume();
        LogUtils.d("onResume");
        // Fetches again only if another screen has set isUpdate since the last fetch cleared it.
        if (share.getBoolean("isUpdate", false)) {
            getUserinfo();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1122, a successful login, does anything; any other result, such as
        // backing out of login, leaves the menu as it is.
        switch (resultCode) {
            case 1122:
                switch (requestCode) {
                    case clubrequestCode:
                        startActivity(new Intent(getActivity(),
                                MyClubNewActivity.class));
                        break;
                    case activeRequestCode:
                        startActivity(new Intent(getActivity(),
                                MyCreateActiveNewActivity.class));
                        break;
                    case newsRequestCode:
                        Intent newsIntent = new Intent(getActivity(),
                                MyPostMainActivity.class);
                        newsIntent.putExtra("flag", "myNews");
                        startActivity(newsIntent);
                        break;
                    // Last case, so no break is needed.
                    case brotherRequestCode:
                        startActivity(new Intent(getActivity(), ContactListActivity.class));
                }
        }
    }

    /**
     * Image-load listener that, the first time a URI finishes loading, sets a circle-cropped copy
     * of the bitmap and fades it in.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so all instances share it; it records each URI that has already had its first
         * display.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The circle's size is the shorter side, e.g. a 300x200 bitmap gives 200.
                    int min = Math.min(loadedImage.getWidth(),
                            loadedImage.getHeight());
                    Bitmap bit = BMUtils.createCircleImage(loadedImage, min);
                    imageView.setImageBitmap(bit);
                    // Fades the new bitmap in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                } else {
                    int min = Math.min(loadedImage.getWidth(),
                            loadedImage.getHeight());
                    BMUtils.createCircleImage(loadedImage, min);

                }
            }
        }
    }
}
