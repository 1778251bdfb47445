/*
 * Sets up process-wide services at app start: crash reporting, the location client, the map SDK,
 * the image loader, the local database and push registration. Location results flow from the
 * client into MyLocationListener. Success types go to successLocation, which saves the address and
 * stops the client. The three error types go to failLovation, which starts the client again if
 * needed and requests another fix. The application context is kept in a static field for
 * getContext(), and push setup runs in a background AsyncTask.
 */
package jz.nfej.applicition;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Set;

import jz.nfej.base.GalobalData;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CrashHandler;
import jz.nfej.utils.DBUtils;
import jz.nfej.utils.JPushUtil;

public class MyApplication extends Application {
	

	public MyLocationListener mMyLocationListener;
	public LocationClient mLocationClient;
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	/**
	 * Coordinate system requested from the location client; initLocation passes it to setCoorType.
	 */
	private String tempcoor="gcj02";
	/**
	 * Assigned in onCreate, so getContext() returns null if called before onCreate has run.
	 */
	private static Context mContext;
	private Handler mHandler;
	// 用于震动时候弹出来
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Crash reporting is initialised first so it is already active while the remaining setup
		// steps run.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		// 定位初始化
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		
		initLocation();
		// 地图初始化
		SDKInitializer.initialize(this);
		// start() comes after the listener is registered and the options are set, so the first
		// result is delivered to MyLocationListener and includes address data.
		mLocationClient.start();
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		mContext = this.getApplicationContext();

		// Besides the settings noted inline, memory entries are held by a weak-reference cache,
		// the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes, and LIFO order serves
		// the most recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(2)
				// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5加密
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置图片下载和显示的工作队列排序
				.writeDebugLogs().build();

		// The global ImageLoader singleton is configured once here and must be initialised before
		// any screen displays images through it.
		ImageLoader.getInstance().init(config);
		// Push setup reads preferences and calls the push SDK, so it runs in doInBackground, off
		// the main thread.
		new AscLogin().execute(0);
		DBUtils.getInstance().init(this);
	}

	private void registerUnCatchException() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 定位访问成功
	 * */
	public void successLocation(BDLocation location) {
		// A null location skips saving, but the client is still stopped. The full address joins
		// province, city and district, and then street with street number; for example, province
		// A, city B and district C become "ABC".
		if (location != null) {
			BaseUtils.saveLocation(getContext(), location.getProvince() + ""
					+ location.getCity() + location.getDistrict(),
					location.getStreet() + "" + location.getStreetNumber(),
					location.getProvince(), location.getCity(),
					location.getDistrict());
		}
		// Stopping after the first handled result makes location a one-shot lookup rather than
		// continuous tracking.
		mLocationClient.stop();
	}

	/**
	 * 定位访问失败
	 * */
	public void failLovation() {
		// Starts the client only if it is stopped, then asks for a new fix; that result comes back
		// through MyLocationListener, so errors lead to repeated requests.
		if(!mLocationClient.isStarted())mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 定位回调函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtils.d("onReceiveLocation");
			// Only three success types and three error types are handled. Any other type is logged
			// on entry and nothing else happens, so the client is neither stopped nor asked again.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				LogUtils.d("gps定位成功");
				successLocation(location);

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				LogUtils.d("网络定位成功" + "省份" + location.getProvince());
				successLocation(location);

			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
				LogUtils.d("离线定位成功，离线定位结果也是有效的");
				successLocation(location);

			} else if (location.getLocType() == BDLocation.TypeServerError) {
				LogUtils
						.d("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				failLovation();
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				LogUtils.d("网络不同导致定位失败，请检查网络是否通畅");
				failLovation();

			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				LogUtils
						.d("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				failLovation();
			}
		}
	}

	/**
	 * 初始化定位参数
	 * */
	private void initLocation() {
		LogUtils.d("initLocation");
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果坐标类型为gcj02
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
	}

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogUtils.d("onTerminate");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Uses the static application context because no activity is available in the Application
		// callback.
		Toast.makeText(mContext, "当前手机内存较低，请关闭其他无用程序",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化极光推送 并且检测是否开启推送功能(拼凑Id)
	 * **/
	private final class AscLogin extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// The push service is resumed or stopped according to the state
			// JPushUtil.getJPushState reports, and this happens before init is called.
			JPushInterface.setDebugMode(true);
			if (JPushUtil.getJPushState(mContext)) {
				JPushInterface.resumePush(getApplicationContext());
			} else {
				JPushInterface.stopPush(getApplicationContext());
			}
			JPushInterface.init(MyApplication.this);
			// "hehe" is the default returned when no userId is stored, so an alias is registered
			// only for a real stored id that also passes isValidTagAndAlias.
			String alias = getSharedPreferences("LoginInfor", Context.MODE_PRIVATE).getString(
					"userId", "hehe");
			if (!"hehe".equals(alias) && JPushUtil.isValidTagAndAlias(alias)) {
				JPushInterface.setAliasAndTags(getApplicationContext(), alias,
						null, new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {
								String logs;
								// The result is recorded in GalobalData.successSubID: it is true
								// only for code 0, while 6002 (timeout) and every other code set
								// it to false.
								switch (code) {
								case 0:
									logs = "登录时候设置设备别名成功!!";
									Log.v("ceshi", logs);

									GalobalData.getInstance().successSubID = true;
									break;
								case 6002:
									logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
									GalobalData.getInstance().successSubID = false;
									Log.i("ceshi", logs);
									break;
								default:
									logs = "Failed with errorCode = " + code;
									GalobalData.getInstance().successSubID = false;
									Log.e("ceshi", logs);
								}
							}
						});
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}
}
