/*
 * Reads a whole asset file into a UTF-8 string.
 */
package jz.nfej.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 里的城市数据文件（area.json）
 */
public class CityFileUtil {

	/**
	 * 以 UTF-8 读出 assets 里 fileName 的全部文字；读不到时返回空字符串
	 */
	public static String readAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// Bytes are collected first and decoded once, so a multi-byte character split across
			// two 4096-byte reads still decodes correctly.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
