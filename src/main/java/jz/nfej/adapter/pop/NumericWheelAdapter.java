/*
 * Wheel adapter that maps an index to the integer minValue + index, formatted with the given
 * format string.
 */
package jz.nfej.adapter.pop;

/**
 * 数字滚轮的适配器：从 minValue 到 maxValue 的整数，按 format（如 "%02d"）显示
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// For example, min 0 and format "%02d" turn index 5 into "05"; an index outside the
			// range returns null.
			return String.format(format, minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: with min 0 and max 59 there are 60 items. A max below min gives
		// zero or a negative count.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are formatted because either can be longer, for example "-10" against "5" when
		// the range runs from -10 to 5.
		return Math.max(String.format(format, maxValue).length(), String.format(format, minValue).length());
	}
}
