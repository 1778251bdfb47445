/*
 * A RelativeLayout with no behavior of its own; its constructors only pass through, so its
 * children and layout come entirely from the XML that uses it.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 标题栏，装着布局里写在它下面的返回、标题、右侧按钮。
 */
public class Head extends RelativeLayout {

	public Head(Context context) {
		super(context);
	}

	public Head(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Head(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
