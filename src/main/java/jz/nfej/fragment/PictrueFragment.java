/*
 * Shows one product image in a zoomable view inside a pager and reacts to two app-wide broadcasts.
 * One rotates the image a further 90 degrees; the other saves it rotated by the total angle and
 * asks the media scanner to index the file. The image address is kept in the arguments, so the
 * no-argument constructor can rebuild the page. onCreateView reads the address back, inflates the
 * view once and registers the receiver, and onDestroyView unregisters it. Only the page marked
 * visible through setUserVisibleHint acts on a broadcast, so neighbouring pages kept alive by the
 * pager ignore it.
 */
package jz.nfej.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

import jz.nfej.activity.R;
import jz.nfej.utils.FileUtil;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.ImageRotateUtil;

import uk.co.senab.photoview.ScaleView;

//商品详情图片展示fragment
@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment {

	private View scaleView;

	private ScaleView imageView;
	private String imageUrl;

	/**
	 * Set by setUserVisibleHint; the receiver acts only while this is true.
	 */
	private boolean isVisible = false;

    /**
     * Total rotation in degrees. It grows by 90 per rotation broadcast and never wraps, so four
     * rotations give 360.
     */
    private int ration ;//图片旋转角度

	// 初始化得到商品的图片地址
	public PictrueFragment(String imageUrl) {
		this.imageUrl = imageUrl;
		Bundle args = new Bundle();
		args.putString("imageUrl", imageUrl);
		setArguments(args);
	}

	/** Used when the system restores the pager, for example after a rotation; the arguments keep the address. */
	public PictrueFragment() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// 相当于Fragment的onResume
			isVisible = true;
		} else {
			// 相当于Fragment的onPause
			isVisible = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the receiver registered only once per instance; later calls
		// return the cached view.
		if (scaleView == null) {
			imageUrl = getArguments().getString("imageUrl");
			scaleView = LayoutInflater.from(getActivity()).inflate(
					R.layout.scale_pic_item, null);

			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("jz.nfej.img.rotation");
			myIntentFilter.addAction("jz.nfej.img.down");
			// 注册广播
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
			initView(scaleView);
		}
		return scaleView;
	}

	private void initView(View view) {
		imageView = (ScaleView) view.findViewById(R.id.scale_pic_item);
		ImageLoderUtils.displayImage(imageUrl, imageView);
	}

	public void rotation(int r) {
		// Sets an absolute angle on the view, which is why the caller passes the running total
		// rather than 90.
		imageView.setRotation(r);
	}

	public void downloadImg(int r) {
		// If the bitmap cannot be loaded, nothing is saved and no toast is shown.
		Bitmap bm = ImageLoderUtils.loadImage(imageUrl);
		if (bm != null) {
			// Writes a rotated copy, so the saved file matches what the user sees. A null file
			// leads to the failure toast.
			File imaFile = FileUtil.writeSDcard(imageUrl,
					ImageRotateUtil.rotateBitmapByDegree(bm, r));
			if (imaFile != null) {
				// Asks the media scanner to index the new file so it appears in gallery apps.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(imaFile);
				intent.setData(uri);
				getActivity().sendBroadcast(intent);
				Toast.makeText(getActivity(), "下载成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 定义广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("jz.nfej.img.rotation")) {
				if (isVisible) {
					ration += 90;
					System.out.println("旋转的角度----->" + ration);
					rotation(ration);
				}
			} else if (action.equals("jz.nfej.img.down")) {
				if (isVisible) {
					System.out.println("下载的角度----->" + ration);
					downloadImg(ration);
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver registered in onCreateView, so a destroyed view no longer gets
		// broadcasts.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
