/*
 * Keeps downloaded pictures as files in the one directory SDPATH, named by the last segment of
 * their address. This way isFileExist, writeSDcard and delFile all resolve the same URL to the
 * same file. SDPATH is fixed once, when the class loads, from whatever context MyApplication gives
 * at that moment.
 */
package jz.nfej.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jz.nfej.applicition.MyApplication;

/**
 * 图片文件存取：文件放在 SDPATH 目录下，以图片地址的最后一段为文件名
 */
public class FileUtil {
	/** 应用在外部存储上的图片目录，以 "/" 结尾 */
	public static final String SDPATH = sdPath();

	private static String sdPath() {
		Context context = MyApplication.getContext();
		File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// With no context yet, or no external pictures directory, the path falls back to a "nfej"
		// folder at the root of external storage.
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "nfej");
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 地址或路径的最后一段，如 "http://host/img/a.jpg" 得 "a.jpg"
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// The query string is cut off first, so ".../a.jpg?w=100" also gives "a.jpg"; an address
		// ending in "/" gives "", which callers treat as no file.
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 地址为 url 的图片是否已存在 SDPATH 下
	 */
	public static boolean isFileExist(String url) {
		String name = getFileName(url);
		return name.length() > 0 && new File(SDPATH + name).isFile();
	}

	/**
	 * 把 bitmap 存成 SDPATH 下以 url 最后一段为名的文件（png 地址存 PNG，其它存 JPEG）；失败时返回 null
	 */
	public static File writeSDcard(String url, Bitmap bitmap) {
		String name = getFileName(url);
		if (bitmap == null || name.length() == 0) {
			return null;
		}
		File file = new File(SDPATH + name);
		// The parent is the SDPATH directory; mkdirs creates it on the first write and does
		// nothing once it exists.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			// The quality of 90 affects JPEG output only, since PNG is lossless and ignores it.
			if (!bitmap.compress(format, 90, out)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除 SDPATH 下的文件 fileName
	 */
	public static boolean delFile(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.isFile() && file.delete();
	}
}
