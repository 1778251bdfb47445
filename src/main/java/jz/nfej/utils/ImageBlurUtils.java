/*
 * Blurs a bitmap cheaply. The bitmap is shrunk by SCALE, run through ITERATIONS rounds of box blur
 * on a plain int pixel array, and returned at the reduced size as a drawable for the view to
 * stretch. blur handles one direction and writes its output transposed. Its second call therefore
 * works on the original columns, and after each round the pixels are back in `in` in their
 * original orientation, which is why `in` is what gets copied out.
 */
package jz.nfej.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊（用作背景）
 */
public class ImageBlurUtils {
	/** 先缩小的倍数：越小越快，模糊也越重 */
	private static final int SCALE = 4;
	/** 每次盒式模糊的半径（像素，缩小后） */
	private static final int RADIUS = 6;
	/** 盒式模糊的次数，三次接近高斯模糊 */
	private static final int ITERATIONS = 3;

	/**
	 * 返回 bitmap 的模糊版本（BitmapDrawable）；bitmap 为空时返回 null
	 */
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// A 400x300 bitmap, for example, becomes 100x75; Math.max(1, ...) stops very small images
		// from reaching 0.
		int width = Math.max(1, bitmap.getWidth() / SCALE);
		int height = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		small.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 横向模糊后转置写出，再对转置图做一次即完成纵向
			blur(in, out, width, height, RADIUS);
			blur(out, in, height, width, RADIUS);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(in, 0, width, 0, 0, width, height);
		return new BitmapDrawable(Resources.getSystem(), blurred);
	}

	/**
	 * 对 in（width x height）每一行做半径 radius 的均值模糊，结果转置写进 out（height x width）
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// With RADIUS 6, each output pixel averages 13 neighbours; a channel sum is at most 13 ×
		// 255, well within int.
		int size = radius * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			// Indexes past either edge are clamped to the edge pixel, so borders repeat their
			// outermost colour instead of fading to black.
			for (int i = -radius; i <= radius; i++) {
				int pixel = in[row + clamp(i, width)];
				// The unsigned shift keeps alpha as 0 to 255; a signed shift would make opaque
				// pixels negative.
				a += pixel >>> 24;
				r += (pixel >> 16) & 0xff;
				g += (pixel >> 8) & 0xff;
				b += pixel & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				// The window slides by one: the pixel entering at x+radius+1 is added and the one
				// leaving at x-radius is subtracted, so a row costs the same whatever the radius.
				int add = in[row + clamp(x + radius + 1, width)];
				int remove = in[row + clamp(x - radius, width)];
				a += (add >>> 24) - (remove >>> 24);
				r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
