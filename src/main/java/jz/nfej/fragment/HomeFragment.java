package jz.nfej.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.update.UmengUpdateAgent;

import jz.nfej.activity.BrotherHouseActivity;
import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.NewsMainActivity;
import jz.nfej.activity.NotifyActivity;
import jz.nfej.activity.OrganizationActiveActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SupplierServerActivity;
import jz.nfej.activity.VipClubMainActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.service.MyBroadcastReceiver;
import jz.nfej.utils.ToastUtils;

/**
 * Home page with the module icons, side-menu toggle and the unread push-message badge.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private View basicView;

	/** 获取推送消息并做完标记的SP **/
	private static SharedPreferences mPushSP;
	/** 消息数目 **/
	private static int newsNum;

	/** 消息条数 **/
	private static TextView number;

	/** 广播接收者 **/
	private MyBroadcastReceiver mReceiver;
	/** Fragment所附着的Activti **/
	private FragmentActivity mFragmentActivity;

	public HomeFragment() {
		LogUtils.i("构造");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragmentActivity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.i("onCreateView");
		basicView = View.inflate(getActivity(), R.layout.fragment_home_page,
				null);

		// init() must run first because it assigns number. The "1" it sets is then replaced by the
		// stored count.
		init();

		mPushSP = getActivity().getSharedPreferences("PushNewsData",
				Context.MODE_PRIVATE);
		// A count of 0 hides the badge; any other value is shown as-is.
		newsNum = mPushSP.getInt("allNews", 0);

		if (newsNum != 0) {
			number.setVisibility(View.VISIBLE);
			number.setText(newsNum + "");
		} else {
			number.setVisibility(View.GONE);
		}

		/** 配置友盟Umeng检测更新 **/
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.update(getActivity());

		return basicView;
	}

	private void init() {

		TextView tv_title = (TextView) basicView.findViewById(R.id.head_title);
		tv_title.setText("南方e家");

		TextView headBak = (TextView) basicView.findViewById(R.id.head_left);
		headBak.setBackgroundResource(R.drawable.r_top_my_ico);
		headBak.setOnClickListener(this);

		TextView headSetUp = (TextView) basicView.findViewById(R.id.head_right);
		headSetUp.setText("消息");
		headSetUp.setOnClickListener(this);

		number = (TextView) basicView.findViewById(R.id.head_number_tv);
		number.setText("1");
		number.setVisibility(View.VISIBLE);

		ImageView icon1 = (ImageView) basicView.findViewById(R.id.icon1);
		icon1.setOnClickListener(this);
		ImageView icon2 = (ImageView) basicView.findViewById(R.id.icon2);
		icon2.setOnClickListener(this);
		ImageView icon3 = (ImageView) basicView.findViewById(R.id.icon3);
		icon3.setOnClickListener(this);
		ImageView icon4 = (ImageView) basicView.findViewById(R.id.icon4);
		icon4.setOnClickListener(this);
		ImageView icon5 = (ImageView) basicView.findViewById(R.id.icon5);
		icon5.setOnClickListener(this);
		ImageView icon6 = (ImageView) basicView.findViewById(R.id.icon6);
		icon6.setOnClickListener(this);
		ImageView jt100Iv = (ImageView) this.basicView
				.findViewById(R.id.home_jt100_iv);
		jt100Iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:

			// The sliding menu is only toggled once it has been registered.
			SlidingMenu menue = GalobalData.getInstance().slid;
			if (menue != null) {
				menue.toggle();
			}

			break;
		case R.id.head_right:
			int allNewsValue = mPushSP.getInt("allNews", 0);
			// The stored count is cleared before NotifyActivity opens, so onResume hides the badge
			// on return.
			if (allNewsValue > 0) {
				SharedPreferences.Editor edit = mPushSP.edit();
				edit.putInt("allNews", 0);
				edit.commit();
			}
			startActivity(new Intent(getActivity(), NotifyActivity.class));
			break;

		case R.id.home_jt100_iv:

			Intent it = new Intent(getActivity(), Family100Activity.class);
			it.putExtra("page", 0);
			startActivity(it);

			break;
		case R.id.icon1:

			startActivity(new Intent(getActivity(), NewsMainActivity.class));
			break;

		case R.id.icon2:
			startActivity(new Intent(getActivity(),
					SupplierServerActivity.class)); // 供应商服务
			break;
		case R.id.icon3:
			ToastUtils.showToast(getActivity(), "该功能正在开发中，敬请期待...");
			break;
		case R.id.icon4:
			Intent its = new Intent(getActivity(), BrotherHouseActivity.class);
			startActivity(its);
			break;
		case R.id.icon5:
			startActivity(new Intent(getActivity(), VipClubMainActivity.class));
			break;
		case R.id.icon6:
			startActivity(new Intent(getActivity(),
					OrganizationActiveActivity.class)); // 同城活动模块
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is read again because pushes may have arrived while another screen was in
		// front.
		newsNum = mPushSP.getInt("allNews", 0);
		if (newsNum != 0) {
			number.setVisibility(View.VISIBLE);
			number.setText(newsNum + "");
		} else {
			number.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes the badge when a "jz.nfej.news" broadcast arrives, using the stored count.
	 */
	public static class MyNewsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("jz.nfej.news")) {
				// The preferences are fetched from the receiver's context because the fragment may
				// not have created its view yet.
				mPushSP = context.getSharedPreferences("PushNewsData",
						Context.MODE_PRIVATE);
				newsNum = mPushSP.getInt("allNews", 0);
				if (newsNum != 0) {
					// number is null until a HomeFragment view has been created, so only the
					// stored value is read in that case.
					if (number != null) {
						number.setVisibility(View.VISIBLE);
						number.setText(newsNum + "");
					}
				} else {
					if (number != null)
						number.setVisibility(View.GONE);
				}

			}
		}
	}
}
