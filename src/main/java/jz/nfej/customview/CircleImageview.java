/*
 * ImageView that draws its drawable clipped to a circle. The drawable is drawn into a bitmap the
 * size of the view, and that bitmap is painted through a shader as a filled circle. The bitmap is
 * rebuilt only when the drawable object or the view size changes.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片缩放到控件大小后只画出其中的内切圆。
 */
public class CircleImageview extends ImageView {

	/**
	 * The bitmap and the drawable it was made from are cached across onDraw calls; mBitmapDrawable
	 * is compared by identity to detect a new image.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;
	private Drawable mBitmapDrawable;

	public CircleImageview(Context context) {
		super(context);
	}

	public CircleImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// super.onDraw is never called, so nothing is drawn before layout, and scaleType plays no
		// part.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		// 图片或尺寸变了才重新生成位图
		if (mBitmap == null || mBitmapDrawable != drawable || mBitmap.getWidth() != width
				|| mBitmap.getHeight() != height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The drawable is stretched to the full view bounds, so an image that is not the
			// view's shape is distorted rather than cropped.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(mBitmap));
			mBitmapDrawable = drawable;
			// CLAMP only matters outside the bitmap, and the circle always stays inside it.
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// The radius is half the shorter side, centred in the view. For example, a 200×120 view
		// draws a circle of radius 60 at (100, 60).
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
	}
}
