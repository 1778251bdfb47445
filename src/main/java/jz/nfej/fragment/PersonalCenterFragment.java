/*
 * Builds the personal center screen: a title bar, the user's avatar and name, four order shortcuts
 * and four list entries, all routed through one onClick switch. The avatar address is read from
 * the "LoginInfor" preferences when the view is created. onResume checks login on every return and
 * shows either a placeholder with logged-out text, or the avatar and nickname. Entries that need
 * an account send a logged-out user to LoginActivity. The address entry does this for a result
 * with request code 1122, after which onActivityResult opens the address screen. Avatars load
 * through the image loader with shared display options and a listener that crops them to a circle.
 */
package jz.nfej.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import jz.nfej.activity.BrowseHistoryActivity;
import jz.nfej.activity.FavoritesActivity;
import jz.nfej.activity.LoginActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SendAddressActivity;
import jz.nfej.activity.ServiceFeedBackActivity;
import jz.nfej.activity.SettingActivity;
import jz.nfej.activity.ShowBigPictrue;
import jz.nfej.customview.CircleImageview;
import jz.nfej.orders.fragment.MainFragmentActivity;
import jz.nfej.utils.BMUtils;
import jz.nfej.utils.BaseUtils;

// 个人中心
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

	private View basicView;

	private TextView mBackBtn, TitleTv, settingBtn;

	private LinearLayout mAllOrder, mNonPayOrder, mPaidOrder, mReceivingOrder;

	private RelativeLayout mFavoritesLay, mBrowseHistoryLay,
			mServiceFaceBackLay, mReceiverAddressLay;

	private TextView listitem_comment_name;
	private CircleImageview CircleImage;
	/**
	 * Read only in onCreateView, so an avatar address saved later is picked up only when the view
	 * is created again.
	 */
	String imageUrl;// 用户头像
	SharedPreferences shared;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Each fragment has its own listener, but the listener's record of shown URIs is static and
	 * shared by all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		basicView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_person_center, null);

		// getActivity().MODE_PRIVATE refers to the static Context.MODE_PRIVATE constant, the same
		// value used in getUsername.
		shared = getActivity().getSharedPreferences("LoginInfor",
				getActivity().MODE_PRIVATE);
		imageUrl = shared.getString("imageUrl", "");

		// init must follow the inflation, because every view lookup goes through basicView.
		init();
		return basicView;

	}

	private void init() {

		mBackBtn = (TextView) basicView.findViewById(R.id.head_left);
		TitleTv = (TextView) basicView.findViewById(R.id.head_title);
		settingBtn = (TextView) basicView.findViewById(R.id.head_right);
		TitleTv.setText("个人中心");
		mBackBtn.setBackgroundResource(R.drawable.return_left);
		settingBtn.setBackgroundResource(R.drawable.setup_ico);
		listitem_comment_name = (TextView) basicView
				.findViewById(R.id.listitem_comment_name);
		CircleImage = (CircleImageview) basicView
				.findViewById(R.id.circleImageview1);

		mBackBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		CircleImage.setOnClickListener(this);

		mFavoritesLay = (RelativeLayout) basicView
				.findViewById(R.id.favorites_layout);
		mBrowseHistoryLay = (RelativeLayout) basicView
				.findViewById(R.id.browse_history_layout);
		mServiceFaceBackLay = (RelativeLayout) basicView
				.findViewById(R.id.service_feedback_layout);
		mReceiverAddressLay = (RelativeLayout) basicView
				.findViewById(R.id.reciver_address_layout);

		mBrowseHistoryLay.setOnClickListener(this);
		mFavoritesLay.setOnClickListener(this);
		mServiceFaceBackLay.setOnClickListener(this);
		mReceiverAddressLay.setOnClickListener(this);

		mAllOrder = (LinearLayout) basicView
				.findViewById(R.id.ll_person_allorder);
		mNonPayOrder = (LinearLayout) basicView
				.findViewById(R.id.ll_person_nonorder);
		mPaidOrder = (LinearLayout) basicView
				.findViewById(R.id.ll_person_paidorder);
		mReceivingOrder = (LinearLayout) basicView
				.findViewById(R.id.ll_person_reviorder);
		

		mAllOrder.setOnClickListener(this);
		mNonPayOrder.setOnClickListener(this);
		mPaidOrder.setOnClickListener(this);
		mReceivingOrder.setOnClickListener(this);

		// DisplayImageOptions是用于设置图片显示的类
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.user_ico_no_image)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.user_ico_no_image)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.user_ico_no_image)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.displayer(new SimpleBitmapDisplayer())
				.build();

	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断是否登录如果没有登录就显示未登录 如果登录了 就显示用户名
		if (!BaseUtils.isLogin()) {// 暂未登录
			// The logged-out placeholder is decoded from resources on every resume and replaces
			// any avatar shown earlier.
			listitem_comment_name.setText("未登录");
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.pro_none);
			CircleImage.setImageBitmap(bitmap);
		} else {
			// Skips loading when the stored address is empty (the default when the key is absent)
			// or the literal text "null". In that case the view keeps whatever image it already
			// had.
			if (!"".equals(imageUrl) && !"null".equals(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, CircleImage,
						options, animateFirstListener);
			}
			// The nickname is read on each resume, so a login done in another screen shows up when
			// the user returns.
			listitem_comment_name.setText(BaseUtils.getNickName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			getActivity().finish();
			break;
		case R.id.head_right:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.circleImageview1:
			// A logged-out tap on the avatar opens login. A logged-in tap opens the full-screen
			// viewer on the avatar.
			if(!BaseUtils.isLogin()){
			startActivity(new Intent(getActivity(), LoginActivity.class));

			}else {
			Bundle bundle=new Bundle();
			// The viewer gets a one-element image array, starting index 0 and islong set to true.
			bundle.putInt("position", 0);
			bundle.putStringArray("images", new String[] {imageUrl});
			bundle.putBoolean("islong", true);
			Intent intent=new Intent(getActivity(), ShowBigPictrue.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			}
			break;
		case R.id.ll_person_allorder:
			// All four order shortcuts open the same activity and differ only in the flag extra, 0
			// to 3, in the order the shortcuts are declared.
			startActivity(new Intent(getActivity(), MainFragmentActivity.class)
					.putExtra("flag", 0));
			break;
		case R.id.ll_person_nonorder:
			startActivity(new Intent(getActivity(), MainFragmentActivity.class)
					.putExtra("flag", 1));
			break;
		case R.id.ll_person_paidorder:
			startActivity(new Intent(getActivity(), MainFragmentActivity.class)
					.putExtra("flag", 2));
			break;
		case R.id.ll_person_reviorder:
			startActivity(new Intent(getActivity(), MainFragmentActivity.class)
					.putExtra("flag", 3));
			break;
		case R.id.favorites_layout: // 收藏
			if(!BaseUtils.isLogin()){
			startActivity(new Intent(getActivity(), LoginActivity.class));
			// This break ends the case early for a logged-out user, so FavoritesActivity is not
			// started.
			break;
			}
			startActivity(new Intent(getActivity(), FavoritesActivity.class));

			break;
		case R.id.browse_history_layout: // 浏览记录
			startActivity(new Intent(getActivity(),
					BrowseHistoryActivity.class));
			break;
		case R.id.reciver_address_layout: // 收货地址
			if (BaseUtils.isLogin()) {
				startActivity(new Intent(getActivity(),
						SendAddressActivity.class));
			} else {
				Toast.makeText(getActivity(), getString(R.string.no_login),
						Toast.LENGTH_LONG).show();
				// Request code 1122 is what onActivityResult matches to continue to the address
				// screen.
				startActivityForResult(
						new Intent(getActivity(), LoginActivity.class), 1122);
			}

			break;
		case R.id.service_feedback_layout: // 服务反馈
			startActivity(new Intent(getActivity(),
					ServiceFeedBackActivity.class));
			break;
		default:
			break;

		}
	}

	/**
	 * Reads the stored username from the same preference file; it returns an empty string when the
	 * key is absent.
	 */
	public String getUsername() {
		return getActivity().getSharedPreferences("LoginInfor",
				Context.MODE_PRIVATE).getString("username", "");
	}

	/**
	 * Static nested listener that crops a loaded avatar to a circle and fades it in the first time
	 * each URI loads.
	 */
	private static final class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Synchronized and static, so the record of shown URIs lasts for the whole process and is
		 * shared by every listener. Single add and contains calls are thread-safe.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// On the first load of a URI, the bitmap is cropped to a circle whose diameter is
				// the shorter side; for example, 300x200 gives 200. The result is set on the view,
				// faded in over 500 ms and its URI recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					Bitmap bit;
					int bitmapWidth = loadedImage.getWidth();
					int bitmapHeight = loadedImage.getHeight();
					int minBit = Math.min(bitmapWidth, bitmapHeight);
					bit = BMUtils.createCircleImage(loadedImage, minBit);
					imageView.setImageBitmap(bit);
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					int bitmapWidth = loadedImage.getWidth();
					int bitmapHeight = loadedImage.getHeight();
					int minBit = Math.min(bitmapWidth, bitmapHeight);
					BMUtils.createCircleImage(loadedImage, minBit);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1122 is handled, and resultCode is not checked, so any return from
		// that login opens the address screen.
		switch (requestCode) {
		case 1122:// 登录跳转设置地址
			LogUtils.d("跳转");
			startActivity(new Intent(getActivity(), SendAddressActivity.class));
			break;
		default:
			break;
		}

	}

}
