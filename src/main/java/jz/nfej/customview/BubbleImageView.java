/*
 * ImageView subclass that only forwards the three standard constructors, so it draws and measures
 * exactly like ImageView.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天消息里的图片。
 */
public class BubbleImageView extends ImageView {

	public BubbleImageView(Context context) {
		super(context);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
