/*
 * Checks an 18-character ID number in stages, cheapest first: the character pattern and the
 * two-digit region code, then the birth date through isBirthday, and last the weighted checksum
 * over the first 17 digits.
 */
package jz.nfej.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号码校验（GB 11643-1999，18 位）
 */
public class IDCardUtil {
	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** 省级行政区代码（号码前两位） */
	private static final Set<String> PROVINCE_CODES = new HashSet<String>(Arrays.asList("11", "12", "13", "14",
			"15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"));

	/**
	 * 号码是否有效：18 位，前 17 位是数字，前两位是省级代码，第 7 到 14 位是不晚于今天的真实出生日期，
	 * 最后一位是校验码（X 大小写均可）
	 */
	public static boolean isIDCard(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
			return false;
		}
		if (!isBirthday(Integer.parseInt(idCard.substring(6, 10)), Integer.parseInt(idCard.substring(10, 12)),
				Integer.parseInt(idCard.substring(12, 14)))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Adds each digit times its weight; a sum of 23, for example, gives 23 % 11 = 1, so
			// the last character must be CHECK_CODES[1], '0'.
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
	}

	private static boolean isBirthday(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar birthday = Calendar.getInstance();
		// The day is compared with the month's real length before it is set, so a lenient Calendar
		// never rolls 29 February 2001 into March; February 2001 has 28 days, so that date fails.
		// clear() leaves the time at midnight, so a birthday of today still passes.
		birthday.clear();
		birthday.set(year, month - 1, 1);
		if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		birthday.set(Calendar.DAY_OF_MONTH, day);
		return !birthday.after(Calendar.getInstance());
	}
}
