// Stand-in for PhotoView's ScaleView: an ImageView that a two-finger pinch zooms between 1x and 4x.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ScaleView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final ScaleGestureDetector mScaleDetector;

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = Math.max(1f,
								Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
						setScaleX(scale);
						setScaleY(scale);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
