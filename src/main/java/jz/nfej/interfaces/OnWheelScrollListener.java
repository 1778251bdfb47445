package jz.nfej.interfaces;

import jz.nfej.customview.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when weel view
 * starts to scroll (not straight on touch, but at the moment when
 * scrolling really starts).
 * <p>The onScrollingFinished() method is called when weel view finishes
 * scrolling and rests on the selected item.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view whose state has changed
	 */
	 void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
