/*
 * Bitmap helpers plus a resolver from image Uris to file-system paths. getImageAbsolutePath tries
 * document Uris first, because those also use the content scheme, then plain content Uris, then
 * file Uris. The document branch picks a strategy by provider authority and, like the plain
 * content branch, ends in getDataColumn, which reads the DATA column of the matching row. Every
 * failure to resolve comes back as null rather than an exception.
 */
package jz.nfej.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import jz.nfej.activity.UserBaseActivity;

/**
 * 位图工具：圆角、圆形裁剪，以及把图片 Uri 解析成文件路径
 */
public class BMUtils {

	/**
	 * 圆角图片（与 UserBaseActivity.getRoundCornerImage 相同）
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		return UserBaseActivity.getRoundCornerImage(bitmap, roundPixels);
	}

	/**
	 * 从 source 中间裁出直径为 min 的圆形图片
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		// The min by min ARGB_8888 target starts transparent, so everything outside the drawn
		// circle stays transparent.
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(min / 2f, min / 2f, min / 2f, paint);
		// SRC_IN：只保留落在圆内的原图像素
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The offsets centre the source on the circle; a 200x100 source with min 100 is drawn at
		// (-50, 0), so only its middle 100x100 square can survive.
		canvas.drawBitmap(source, (min - source.getWidth()) / 2f, (min - source.getHeight()) / 2f, paint);
		return target;
	}

	/**
	 * 图片 Uri（file://、content:// 或系统文档选择器给的文档 Uri）对应的文件绝对路径；解析不出时返回 null
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		// DocumentsContract exists only from KitKat, so older devices go straight to the scheme
		// checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			return getDocumentPath(context, uri);
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getDocumentPath(Context context, Uri uri) {
		String docId = DocumentsContract.getDocumentId(uri);
		String[] split = docId.split(":");
		String authority = uri.getAuthority();
		// Only the primary volume maps to a path; other volume ids and ids without a ':' give
		// null.
		if ("com.android.externalstorage.documents".equals(authority)) {
			// "primary:DCIM/a.jpg"
			return "primary".equalsIgnoreCase(split[0]) && split.length > 1
					? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
		}
		if ("com.android.providers.downloads.documents".equals(authority)) {
			// A "raw:" id already carries the path after the four-character prefix.
			if (docId.startsWith("raw:")) {
				return docId.substring(4);
			}
			try {
				// Any other downloads id must be numeric and is appended to the public downloads
				// Uri; a non-numeric id returns null.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(docId));
				return getDataColumn(context, contentUri, null, null);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// split.length > 1 requires a "type:id" document id; types other than image, video and
		// audio return null.
		if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
			// "image:123"
			Uri contentUri;
			if ("image".equals(split[0])) {
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if ("video".equals(split[0])) {
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if ("audio".equals(split[0])) {
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			} else {
				return null;
			}
			// The numeric part is bound as a selection argument against _ID in the chosen
			// MediaStore table.
			return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + " = ?", new String[] { split[1] });
		}
		return null;
	}

	/**
	 * A null cursor, no row, or any RuntimeException, including a missing DATA column from
	 * getColumnIndexOrThrow, gives null; the cursor is closed on every path.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
