/*
 * Adapts a chat conversation list. Messages whose userId equals the logged-in id captured in the
 * constructor use the send layout, and all others use the from layout. getItemViewType keeps the
 * two kinds of recycled view apart so a reused view always has the right layout. getView fills in
 * text or image, timestamp, avatar and a failed-send icon, passes image and resend taps to the
 * onReSendListener, and opens HisInfoActivity with the sender's id on avatar taps. The list is
 * kept by reference, so callers change it themselves and then notify the adapter.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import jz.nfej.activity.HisInfoActivity;
import jz.nfej.activity.R;
import jz.nfej.customview.BubbleImageView;
import jz.nfej.entity.ChatListEntity;
import jz.nfej.interfaces.NoDoubleOnClicklistener;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.ImageLoderUtils;
import jz.nfej.utils.PictureUtil;

/**
 * 功能：好友消息聊天
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Callbacks raised from a row: resend for a tap on the failed-send icon, imageClick for a tap
	 * on a message image; both receive the row's message entity.
	 */
	public interface onReSendListener {// 消息重发回调
		public void resend(ChatListEntity message);

		public void imageClick(ChatListEntity item);
	}

	private Context context;
	/**
	 * Read once in the constructor; a later change of the logged-in user is not seen by this
	 * adapter.
	 */
	private int currentLoginId = 0;
	private List<ChatListEntity> mDatas;
	private LayoutInflater mInflater;
	private onReSendListener mOnReSendListener;

	public ChatMessageAdapter(Context context, List<ChatListEntity> datas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		currentLoginId = BaseUtils.getLoginUserId();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public ChatListEntity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatListEntity msg = mDatas.get(position);
		// Returns 1 for the user's own messages and 0 for others; this must match the layout
		// choice in getView and the type count of 2.
		return (msg.getUserId() == currentLoginId) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatListEntity chatMessage = mDatas.get(position);
		ViewHolder viewHolder = null;

		// A holder is built only when a new view is inflated; recycled views return the holder
		// stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			if (chatMessage.getUserId() != currentLoginId) {
				convertView = mInflater.inflate(R.layout.view_chat_from, parent,
						false);
				viewHolder.createDate = (TextView) convertView
						.findViewById(R.id.chat_from_createDate);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.chat_from_content);
				viewHolder.image = (BubbleImageView) convertView
						.findViewById(R.id.picture_iv);
				viewHolder.mUserIcon = (ImageView) convertView
						.findViewById(R.id.chat_from_icon);
				viewHolder.errorIco = (ImageView) convertView
						.findViewById(R.id.chat_send_error_ico);// 发送失败重发图标
				convertView.setTag(viewHolder);
			} else {
				// The send layout uses the same error-icon id as the from layout, so both holders
				// fill errorIco the same way.
				convertView = mInflater.inflate(R.layout.view_chat_send, null);
				viewHolder.createDate = (TextView) convertView
						.findViewById(R.id.chat_send_createDate);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.chat_send_content);
				viewHolder.image = (BubbleImageView) convertView
						.findViewById(R.id.picture_iv);
				viewHolder.mUserIcon = (ImageView) convertView
						.findViewById(R.id.chat_send_icon);
				viewHolder.errorIco = (ImageView) convertView
						.findViewById(R.id.chat_send_error_ico);// 发送失败重发图标
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Three cases: non-empty detail starting with "http" is a remote image, with backslashes
		// removed and the full-width "：" turned into ":"; other non-empty detail is plain text;
		// empty detail with a local path shows a downscaled bitmap from that file. With empty
		// detail and no local path, neither view is changed here.
		if (!TextUtils.isEmpty(chatMessage.getDetail())) {// 有消息内容
			if (chatMessage.getDetail().startsWith("http")) {// 网络图片链接
				viewHolder.image.setVisibility(View.VISIBLE);
				viewHolder.content.setVisibility(View.GONE);
				ImageLoderUtils.displayImage(chatMessage.getDetail()
						.replace("\\", "").replace("：", ":"), viewHolder.image);
			} else {
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.content.setVisibility(View.VISIBLE);
				viewHolder.content.setText(chatMessage.getDetail());
			}
		} else if (TextUtils.isEmpty(chatMessage.getDetail())
				&& chatMessage.getLocatImagePath() != null) {// 没有内容而且有本地图片地址
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.image.setImageBitmap(PictureUtil
					.getSmallBitmap(chatMessage.getLocatImagePath()));
		}
		// Turns a "yyyy-MM-ddTHH:mm:ss" value into "yyyy-MM-dd HH:mm" by replacing "T" and keeping
		// the first 16 characters; a shorter string throws.
		viewHolder.createDate.setText(chatMessage.getDaytime()
				.replace("T", " ").substring(0, 16));
		// 头像
		ImageLoderUtils.displayImage(chatMessage.getUserImage(),
				viewHolder.mUserIcon);
		// Logs the negated send flag, so "true" means this message failed to send.
		LogUtils.d(!chatMessage.isSendSuccess() + "");
		// 发送失败重新发送
		if (chatMessage.getUserId() == currentLoginId
				&& !chatMessage.isSendSuccess())
			viewHolder.errorIco.setVisibility(View.VISIBLE);
		else
			viewHolder.errorIco.setVisibility(View.GONE);

		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnReSendListener != null) {
					mOnReSendListener.imageClick(chatMessage);
				}

			}
		});

		// The resend tap goes through NoDoubleOnClicklistener and passes the whole message to the
		// listener in onDoubleClick.
		viewHolder.errorIco.setOnClickListener(new NoDoubleOnClicklistener() {
			@Override
			public void onDoubleClick(View view) {
				if (mOnReSendListener != null) {
					mOnReSendListener.resend(chatMessage);
				}
			}
		});

		// Starts HisInfoActivity from the adapter's context with the message sender's id as the
		// "userId" extra.
		viewHolder.mUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", chatMessage.getUserId());
				intent.setClass(context, HisInfoActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 回调设置
	 * 
	 * @param onReSendListener
	 */
	public void setOnReSendListenre(onReSendListener onReSendListener) {
		// Replaces any earlier listener; taps read this field when they happen, so it may be set
		// after rows are bound.
		mOnReSendListener = onReSendListener;
	}

	/**
	 * Caches one row's child views; it is stored as the view's tag so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		public BubbleImageView image; // 聊天图片
		public TextView content; // 聊天内容
		public TextView createDate; // 聊天时间
		private ImageView mUserIcon;
		private ImageView errorIco;
	}

}
