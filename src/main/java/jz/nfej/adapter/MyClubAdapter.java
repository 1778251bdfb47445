/*
 * Supplies swipeable VIP club rows to a list through the swipe library's BaseSwipeAdapter, which
 * inflates a row with generateView and fills it for a position with fillValues. generateView
 * attaches the menu's tap listener once per inflated view, and fillValues stores the current
 * position in that menu's tag, so the single listener reports the right row after the view is
 * reused. Menu taps go to a DeleteClickButton the caller registers. Each row also has a button
 * that opens a map through a geo intent.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.ImageLoderUtils;

/**
 * vip俱乐部
 */
public class MyClubAdapter extends BaseSwipeAdapter {

	/**
	 * The caller's list is kept as is; getCount and fillValues read it directly, so they reflect
	 * whatever it holds when the list redraws.
	 */
	private List<VipClubEntity> mList;
	private Context context;
	
	public MyClubAdapter(Context context,List<VipClubEntity> data){
		this.context = context;
		this.mList = data;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void fillValues(int position, View convertView) {
		VipClubEntity mEntity = mList.get(position);
		// The tag is set here, not in generateView, because one inflated view is filled for
		// different positions over time; the menu listener reads it back at tap time.
		convertView.findViewById(R.id.ll_menu).setTag(position);
		
		TextView vip_club_name = (TextView) convertView.findViewById(R.id.vip_club_name);
		TextView vip_club_address = (TextView) convertView.findViewById(R.id.vip_club_address);
		TextView vip_club_intro = (TextView) convertView.findViewById(R.id.vip_club_intro);
		TextView vip_club_type = (TextView) convertView.findViewById(R.id.vip_club_type);
		TextView vip_club_pernum = (TextView) convertView.findViewById(R.id.vip_club_pernum);
		TextView vip_club_maxnum = (TextView) convertView.findViewById(R.id.vip_club_maxnum);
		ImageView vip_club_pic = (ImageView) convertView.findViewById(R.id.vip_club_pic);
		
		vip_club_name.setText(mEntity.getClubName());
		vip_club_address.setText(mEntity.getClubAddress());
		vip_club_intro.setText(mEntity.getClubDesc());
		vip_club_type.setText(mEntity.getClubType());
		vip_club_pernum.setText(mEntity.getClubNumber()+"");
		// The maximum is fixed text; only the current member count comes from the entity.
		vip_club_maxnum.setText("/1000");
		ImageLoderUtils.displayImage(mEntity.getClubImg(), vip_club_pic);

		// A new listener is set on every fill, replacing the one left on the reused view.
		convertView.findViewById(R.id.club_open_maps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				Uri uri = Uri.parse("geo:22.53705,114.08248"); //latitude：纬度； longitude：经度
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				
				context.startActivity(it); 
				} catch (Exception e) {
					// startActivity throws when no installed app handles the geo URI; the catch
					// turns that into a toast asking the user to install a map app.
					Toast.makeText(context, "请先安装一款地图", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		final View v = LayoutInflater.from(context).inflate(R.layout.vip_club_item, parent, false);
		// The SwipeLayout is looked up through getSwipeLayoutResourceId so the tap handler can
		// close this row after the callback.
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		
		// The position is read from the tag set in fillValues. Without a listener, tapping the
		// menu does nothing and the row stays open.
		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mDeleteClickButton!=null){
					// The tag is the list position, unboxed from Integer, not an entity id; the
					// receiver must map it into its own data.
					mDeleteClickButton.deleteActive((Integer) arg0.getTag());
					swipeLayout.close();
				}
			}
		});
		
		return v;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int arg0) {
		return R.id.swipe;
	}
	
	public interface DeleteClickButton{
		void deleteActive(int postion);
	}
	
	/**
	 * Rows read the field at tap time, so a listener set later also applies to rows already on
	 * screen.
	 */
	public void setOnDeleteClickButtonListener(DeleteClickButton mDeleteClickButton){
		this.mDeleteClickButton = mDeleteClickButton;
	}
	
	private DeleteClickButton mDeleteClickButton;
}
