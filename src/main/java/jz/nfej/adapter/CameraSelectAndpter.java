/*
 * Grid adapter with one cell per image path plus a trailing add cell. Image cells are loaded
 * through ImageLoderUtils and show a delete button. A delete tap reports the cell's position
 * through ImageRemoveListener; the adapter never changes mPaths itself.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.utils.ImageLoderUtils;

/**
 * 发布时选择图片的网格：前面是已选的图片（本地路径或网络地址），每张带删除按钮；
 * 最后一格是添加图片的按钮（位置等于图片数）
 */
public class CameraSelectAndpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mPaths;
	private ImageRemoveListener mRemoveListener;

	/**
	 * 删除图片的回调，position 为图片在列表中的位置
	 */
	public interface ImageRemoveListener {
		void remove(int position);
	}

	public CameraSelectAndpter(Context context, List<String> paths) {
		mInflater = LayoutInflater.from(context);
		mPaths = paths;
	}

	public void setOnImageRemoveLisener(ImageRemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public int getCount() {
		// The extra 1 is the add cell. For example, 3 paths give 4 cells with the add cell at
		// position 3; a null list gives a single add cell.
		return (mPaths == null ? 0 : mPaths.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// For the add cell this returns null, so callers must check before using the item as a
		// path.
		return position < getCount() - 1 ? mPaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_published_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			holder.imgDel = (ImageView) convertView.findViewById(R.id.item_grida_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may have been either kind of cell before, so both branches set the image
		// and the delete button's visibility every time.
		if (position == getCount() - 1) {
			// 添加图片的格子
			holder.image.setImageResource(R.drawable.on_img);
			holder.imgDel.setVisibility(View.GONE);
		} else {
			ImageLoderUtils.displayImage(mPaths.get(position), holder.image);
			holder.imgDel.setVisibility(View.VISIBLE);
		}
		// The listener is set again on every bind so the captured position matches the row now
		// shown; on the add cell the button is hidden, so it cannot fire there.
		holder.imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRemoveListener != null) {
					mRemoveListener.remove(position);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView image, imgDel;
	}
}
