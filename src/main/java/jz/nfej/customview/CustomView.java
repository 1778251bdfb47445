/*
 * A View that paints an optional white line of text and an optional bitmap, both supplied through
 * setters and drawn in onDraw.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义View
 */
public class CustomView extends View {
	private Paint mPaint;
	private String showText = "";
	private Bitmap bm;

	public CustomView(Context context) {
		super(context);
		bm = null;
		init();
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bm = null;
		init();
	}

	private void init() {
		mPaint = new Paint();
	}

	public void setText(String text) {
		this.showText = text;
	}

	public void setImageByDrawable(Bitmap mBitmap) {
		this.bm = mBitmap;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Text is drawn with its baseline at y 50, so at size 30 it sits above that line. The
		// bitmap's top-left corner is placed at the same point (20, 50), just below the text.
		if (!showText.equals("")) {
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(30);
			canvas.drawText(showText, 20, 50, mPaint);
		}
		if (bm != null) {
			canvas.drawBitmap(bm, 20, 50, mPaint);
		}
	}
}
