/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up both trees with getFolderSize and turns the byte count into short text through getFormatSize
 * and round. clearAllCache runs deleteDir on the same two directories, so a size read afterwards
 * counts only what could not be deleted.
 */
package jz.nfej.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部和外部缓存目录）的大小统计与清除
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，格式如 "0K"、"12.5KB"、"3.27MB"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		// getExternalCacheDir gives null when external storage isn't available, and getFolderSize
		// counts that as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 删除内部和外部缓存目录里的全部文件
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		// A directory counts only the sum of its files; when listFiles returns null for an
		// unreadable directory it adds 0.
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除目录里的内容（目录本身保留）
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// A directory is emptied before its own delete because File.delete fails on a
				// directory that still has children.
				if (child.isDirectory()) {
					deleteDir(child);
				}
				child.delete();
			}
		}
	}

	private static String getFormatSize(long size) {
		// For example, 3,430,000 bytes is 3349.6 KB, which is not under 1, then 3.27 MB, which is
		// under 1024, so the result is "3.27MB".
		double kiloByte = size / 1024d;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return round(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return round(megaByte) + "MB";
		}
		return round(gigaByte) + "GB";
	}

	private static String round(double value) {
		// Rounds half-up to two places, then drops trailing zeros, so 12.50 prints as "12.5" and
		// 3.00 as "3"; toPlainString keeps the text out of exponent form.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}
}
