/*
 * Starts the camera or a picture picker for a calling activity, and turns pictures into smaller
 * bitmaps or upload strings. takePhoto fixes a file path in the static mImagePath before launching
 * the camera, and the caller reads it back with getImagePath when its result for request code 2
 * arrives. getAlbum launches the nested AlbumActivity, which opens the system picker, turns each
 * returned Uri into a readable file path (copying the content into the cache when needed) and
 * replies with those paths. getSmallBitmap decodes a file twice, first for its size and then for
 * its pixels, and bitmapToString and bmpToString build on it.
 */
package jz.nfej.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、选图和图片压缩。
 * <ul>
 * <li>takePhoto 以请求码 2 打开相机，照片存到 getImagePath()</li>
 * <li>getAlbum 以请求码 1 打开相册，返回的 Intent 里 "select_result" 是所选图片的路径列表</li>
 * </ul>
 */
public class PictureUtil {
	/** 拍照的请求码 */
	private static final int REQUEST_CAMERA = 2;
	/** 选图的请求码 */
	private static final int REQUEST_ALBUM = 1;
	/** 选图结果里路径列表的键 */
	private static final String EXTRA_RESULT = "select_result";
	/**
	 * Extras passed only between getAlbum and AlbumActivity; a mode of 1 means multiple selection,
	 * and any other value means single.
	 */
	private static final String EXTRA_MODE = "mode";
	private static final String EXTRA_SELECTED = "selected";
	/** 压缩图的最大宽高 */
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/** 最近一次拍照的照片路径 */
	private static String mImagePath;

	/**
	 * 打开相机拍照（请求码 2）；照片存进应用的图片目录，路径由 getImagePath() 取得
	 */
	public static void takePhoto(Activity activity) {
		// The external pictures directory can be null when storage is unavailable, so the internal
		// files directory is the fallback.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		dir.mkdirs();
		// Locale.US keeps the timestamp digits ASCII whatever the device language is.
		File photo = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				+ ".jpg");
		// The camera writes to the file given as EXTRA_OUTPUT, so the caller can find the photo
		// only through this recorded path.
		mImagePath = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 最近一次拍照的照片路径
	 */
	public static String getImagePath() {
		return mImagePath;
	}

	/**
	 * 打开相册选图（请求码 1）。mode 为 0 时单选；为 1 时多选，结果包含 selected 里已选的图片和新选的图片
	 */
	public static void getAlbum(Activity activity, int mode, ArrayList<String> selected) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra(EXTRA_MODE, mode);
		if (selected != null) {
			intent.putStringArrayListExtra(EXTRA_SELECTED, new ArrayList<String>(selected));
		}
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 系统裁剪界面的 Intent：裁成 outputX x outputY，结果位图在返回 Intent 的 "data" 里
	 */
	public static Intent cropImageUri(Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// The aspect ratio is set equal to the output size, so the crop frame keeps the output's
		// shape; 300x300, for example, gives a square.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * 让系统图库收录 path 这张图片
	 */
	public static void galleryAddPic(Context context, String path) {
		if (!TextUtils.isEmpty(path)) {
			// The application context keeps the scan from being tied to an activity that may
			// finish; the null mime types and callback mean nothing is reported back.
			MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { path }, null, null);
		}
	}

	/**
	 * 按比例缩小读入图片（不超过 480x800）；读不到时返回 null
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Because inJustDecodeBounds is set, this decode only fills outWidth and outHeight and
		// returns no bitmap.
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 把图片文件缩小、压缩后转成 Base64 字符串（上传用）；读不到图片时返回空字符串
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bitmap = getSmallBitmap(filePath);
		return bitmap == null ? "" : BMToStringUtils.getInstance().bm_string(bitmap);
	}

	/**
	 * 把已读入的图片压缩后转成 Base64 字符串；bitmap 为空时按 filePath 读取
	 */
	public static String bmpToString(String filePath, Bitmap bitmap) {
		return bitmap == null ? bitmapToString(filePath) : BMToStringUtils.getInstance().bm_string(bitmap);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The factor doubles only while both halved sides stay at or above 480 and 800. For
		// 3000x4000, a factor of 2 gives 1500x2000 and 4 gives 750x1000, but 8 would give a width
		// of 375, under 480; so the result is 4 and a 750x1000 bitmap. Images already within the
		// limits keep a factor of 1.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 选图：打开系统的图片选择器，把所选图片换成文件路径，以 "select_result" 交回调用的界面。
	 * 无界面，在清单里用透明主题声明。
	 */
	public static class AlbumActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState != null) {
				return; // 重建时选择器已经打开
			}
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			// EXTRA_ALLOW_MULTIPLE exists only from API 18, so below that only one picture can be
			// chosen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MODE, 0) == 1);
			}
			try {
				startActivityForResult(pick, REQUEST_ALBUM);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled pick, or one with no data, answers RESULT_CANCELED, so the caller
			// receives no "select_result" list.
			if (resultCode != RESULT_OK || data == null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			ArrayList<String> result = new ArrayList<String>();
			ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
			// In multi-select mode the earlier selection comes first and new pictures are added
			// after it; single mode returns only the new picture.
			if (getIntent().getIntExtra(EXTRA_MODE, 0) == 1 && selected != null) {
				result.addAll(selected);
			}
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// A multiple pick arrives in ClipData, while a single pick may come only through
			// getData, so both are read.
			ClipData clip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? data.getClipData() : null;
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			for (Uri uri : uris) {
				String path = toPath(uri);
				// Uris that can't be turned into a path are skipped, and a path already in the
				// list isn't added again, so picking a chosen picture a second time still leaves
				// one entry.
				if (path != null && !result.contains(path)) {
					result.add(path);
				}
			}
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
			finish();
		}

		/**
		 * 图片的文件路径；内容提供者不给路径时把图片复制到缓存目录
		 */
		private String toPath(Uri uri) {
			// A path from BMUtils is used only when the file can actually be read; otherwise the
			// content is copied from the resolver.
			String path = BMUtils.getImageAbsolutePath(this, uri);
			if (path != null && new File(path).canRead()) {
				return path;
			}
			File dir = new File(getCacheDir(), "album");
			dir.mkdirs();
			// The copy is named from the Uri's hash, so picking the same Uri again overwrites the
			// same cache file instead of adding another.
			File copy = new File(dir, Integer.toHexString(uri.toString().hashCode()) + ".jpg");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = getContentResolver().openInputStream(uri);
				if (in == null) {
					return null;
				}
				out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				return copy.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
