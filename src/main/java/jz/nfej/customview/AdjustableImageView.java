/*
 * Measures its height from the full available width and the drawable's aspect ratio.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满时按图片的宽高比算出高度，图片不变形也不留白。
 */
public class AdjustableImageView extends ImageView {

	public AdjustableImageView(Context context) {
		super(context);
	}

	public AdjustableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The view falls back to normal ImageView measuring when there is no drawable, when the
		// drawable has no positive intrinsic width (which would divide by zero), or when the
		// parent gives no width limit.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// For example, width 1080 and a 400×300 image give a height of 1080 × 300 / 400 = 810. The
		// height spec is ignored here.
		setMeasuredDimension(width,
				width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}
}
