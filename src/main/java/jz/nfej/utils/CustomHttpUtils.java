package jz.nfej.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步网络请求工具类
 * 
 * 
 */
public class CustomHttpUtils {
	/**
	 * getInstance returns this field while it is non-null. Otherwise each call creates a new,
	 * unshared instance.
	 */
	public static CustomHttpUtils mHttpUtils = new CustomHttpUtils(); // 单例模式
	private Gson mGson = null; // json转换
	private HttpUtils mXHttpUtils = new HttpUtils(); // xutils的HttpUtils核心处理方法
	/**
	 * One field holds the latest listener; each request keeps the listener that was set when it
	 * was sent.
	 */
	private HttpCallBackListener mBackListener; // 返回回调接口

	/**
	 * 获取单利实例
	 */
	public static CustomHttpUtils getInstance() {
		if (mHttpUtils != null) {
			return mHttpUtils;
		}
		return new CustomHttpUtils();
	}

	/**
	 * 发送网络请求 XUtils 获取网络数据
	 */
	public void sendPostRequest(Object mEntity, String url,
			RequestParams mRequestParam, HttpCallBackListener mListener) {
		LogUtils.d("sendPostRequest");
		mBackListener = mListener; // 初始化监听器
		mXHttpUtils.send(HttpRequest.HttpMethod.POST, url, mRequestParam,
				new CallBackListener());
	}

	/**
	 * 发送GET网络请求
	 */
	public void httpGet(String url, RequestCallBack<String> callback) {
		mXHttpUtils.send(HttpRequest.HttpMethod.GET, url, null, callback);
	}

	/**
	 * 设置请求返回监听
	 * 
	 */
	public interface HttpCallBackListener {
		public void convert(String json);
	}
	/**
	 * 设置回调监听
	 * @param mBackListener
	 */
	public void setOnHttpCallBackListener(HttpCallBackListener mBackListener) {
		this.mBackListener = mBackListener; // 初始化监听器
		LogUtils.d("设置监听器成功！");
	}
	/**
	 * 使用Gson 把json转化为bean对象
	 */
	public <T> T jsonToObject(String jsonString, Class<T> cls) {
		T t = null;
		// Every bracket is removed, including ones inside string values, so '[{"a":1}]' parses as
		// '{"a":1}'. Any parse failure returns null.
		String s = jsonString.replace("[", "");
		String s1 = s.replace("]", "");
		System.out.println(s1);
		try {
			if (mGson == null) {
				mGson = new GsonBuilder().serializeNulls().create();
			}
			t = mGson.fromJson(s1, cls);
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * 把json数据转换成bean
	 * 
	 * @param jsonString
	 * @param cls
	 * @return
	 */
	public <T> T jsonToObjectk(String jsonString, Class<T> cls) {
		T t = null;
		try {
			if (mGson == null) {
				mGson = new GsonBuilder().serializeNulls().create();
			}
			t = mGson.fromJson(jsonString, cls);
		} catch (Exception e) {

		}
		return t;
	}

	/**
	 * json数组转换为bean数组
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public <T> ArrayList<T> jsonToList(String json, Class<T> classOfT) {
		ArrayList<T> beanList = null;
		try {
			if (mGson == null) {
				mGson = new GsonBuilder().serializeNulls().create();
			}
			// Each element is parsed to a JsonObject first, then mapped to the bean. Any failure
			// returns null; an empty array returns an empty list.
			Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
			ArrayList<JsonObject> jsonObjs = mGson.fromJson(json, type);
			beanList = new ArrayList<T>();
			for (JsonObject jsonObj : jsonObjs) {
				beanList.add(mGson.fromJson(jsonObj, classOfT));
			};
			LogUtils.d("//**--//"+beanList.toString());
		} catch (Exception e) {
			LogUtils.d("json格式有误！");
			beanList = null;
		}
		return beanList;
	}

	/**
	 * 解析json 返回方法状态 (json数组)
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @return
	 */
	public String getNetStat(String jsonStr) {
		String result = "异常";
		try {
			// The first element of a JSON array is expected. Failure leaves the "异常" default, or
			// -1 in getCode.
			JSONArray json = new JSONArray(jsonStr);
			JSONObject a = json.getJSONObject(0);
			result = a.getString("method");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析json 返回方法状态(json数组)
	 * 
	 * @param jsonStr
	 * @return
	 */
	public int getCode(String jsonStr) {
		int result = -1;
		try {
			JSONArray json = new JSONArray(jsonStr);
			JSONObject a = json.getJSONObject(0);
			result = a.getInt("method");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按键取值(json数组)
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @param key
	 *            方法对应的键值
	 * @return
	 */
	public String getJsonData(String jsonStr, String key) {
		String result = "异常";
		try {
			JSONArray json = new JSONArray(jsonStr);
			JSONObject a = json.getJSONObject(0);
			result = a.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析json 返回方法状态
	 * 
	 * @param jsonStr
	 *            json字符串
	 * @return
	 */
	public String getJSonStat(String jsonStr) {
		String result = "异常";
		try {
			JSONObject json = new JSONObject(jsonStr);
			result = json.getString("method");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 异步调用WebService, 结果通过Handler返回
	 */
	public void executeNet(final String uri, final String method,
			final List<NameValuePair> mList, final Handler mHandler,
			final int returnFlag) {
		// Runs on the long pool. The Handler then delivers the message on its own thread, and a
		// null result posts code 1001, and a null Handler posts nothing.
		ThreadManager.getLongPool().execute(new Runnable() {

			@Override
			public void run() {
				final Object result = WebServiceUtil.callWebservice(
						uri.toString(), method, mList);
				LogUtils.i("async result ----" + result);
				if (mHandler != null) {
					LogUtils.d("返回结果" + result);
					if (result != null && mHandler != null) {
						Message message = new Message();
						message.what = returnFlag; // 请求成功
						message.obj = result;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 1001;
						message.obj = result;
						mHandler.sendMessage(message);
					}
				}
			}
		});
	}

	/**
	 * 这里是网络请求返回监听内部类
	 * 
	 * 
	 */
	class CallBackListener extends RequestCallBack {
		private final HttpCallBackListener mBackListener = CustomHttpUtils.this.mBackListener;
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// The listener gets the fixed failure text whenever one is set.
			if (mBackListener != null) { // 返回错误信息
				mBackListener.convert("网络请求失败");
			}
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String resultValue = (String) arg0.result;
			if (!resultValue.equals("")) { // 不为空则返回
				// Keeps the first '[' through the first ']': 'x[{"a":1}]y' becomes '[{"a":1}]'. A
				// nested array is cut at its first ']'; without both brackets the text is kept as is.
				int start = resultValue.indexOf("[");
				int end = resultValue.indexOf("]");
				if (start >= 0 && end > start) {
					resultValue = resultValue.substring(start, end + 1);
				}
				LogUtils.d("json数组 "+resultValue);
				if (mBackListener != null) {
					mBackListener.convert(resultValue); // 返回结果
				} else {
					LogUtils.d("未设置返回接口监听");
				}
			}
		}

	}

}
