/*
 * Converts text to pinyin through pinyin4j, using one shared, lazily created instance whose output
 * format is fixed at construction: lowercase, no tone marks, and ü written as v. getSelling walks
 * the text one char at a time and keeps any character pinyin4j cannot convert.
 */
package jz.nfej.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于联系人按首字母排序和拼音搜索
 */
public class CharacterParser {
	private static CharacterParser mInstance;
	private final HanyuPinyinOutputFormat mFormat;

	private CharacterParser() {
		mFormat = new HanyuPinyinOutputFormat();
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (mInstance == null) {
			mInstance = new CharacterParser();
		}
		return mInstance;
	}

	/**
	 * 把一段文字转成拼音：每个汉字取第一个读音（小写、无声调，如 "张三" 得 "zhangsan"），
	 * 其它字符原样保留
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				// pinyin4j gives null for characters that are not Chinese, and several readings
				// for a character with more than one pronunciation, of which only the first is
				// kept.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				// Unconvertible characters pass through unchanged, so "张3" becomes "zhang3".
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
