// Stand-in for kobjects' Base64 (library not on Maven Central): standard Base64 through java.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** 忽略换行等非 Base64 字符 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
