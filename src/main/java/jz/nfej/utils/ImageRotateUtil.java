/*
 * Rotates a bitmap by copying it through a rotation Matrix into a new bitmap; null, and any
 * multiple of 360 degrees, return the input itself.
 */
package jz.nfej.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转
 */
public class ImageRotateUtil {

	/**
	 * 返回把 bitmap 顺时针旋转 degree 度后的新图；0 度时原样返回
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
