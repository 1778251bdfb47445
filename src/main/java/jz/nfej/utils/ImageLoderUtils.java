/*
 * Loads images into ImageViews through the shared ImageLoader instance, using one option set for
 * general images and another for avatars. Every address first goes through toUri, so callers may
 * pass either a web address or an absolute file path.
 */
package jz.nfej.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import jz.nfej.activity.R;

/**
 * 图片加载（Universal Image Loader，在 MyApplication 中初始化）。
 * 网络地址原样加载，本地绝对路径按 file:// 加载。
 */
public class ImageLoderUtils {
	/** 一般图片：内存和磁盘缓存，地址为空或加载失败时显示 error 图 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.error).showImageOnFail(R.drawable.error).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/** 头像：加载中、为空或失败时显示默认头像 */
	private static final DisplayImageOptions HEAD_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_ico_no_image).showImageForEmptyUri(R.drawable.user_ico_no_image)
			.showImageOnFail(R.drawable.user_ico_no_image).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();

	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, OPTIONS);
	}

	/**
	 * 显示人物头像
	 */
	public static void displayImageForPer(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, HEAD_OPTIONS);
	}

	/**
	 * 同步读取图片（会阻塞，宜在子线程调用）；读不到时返回 null
	 */
	public static Bitmap loadImage(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		// An empty address returns null here without going to the loader.
		return ImageLoader.getInstance().loadImageSync(toUri(uri), OPTIONS);
	}

	private static String toUri(String uri) {
		return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
	}
}
