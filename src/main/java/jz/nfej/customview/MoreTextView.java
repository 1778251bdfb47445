/*
 * Stacks a text view limited to FOLD_LINES lines above a toggle label. setText and the toggle both
 * go through setFolded, which sets the line limit and the label text. onMeasure alone decides
 * whether the toggle is shown, based on the laid-out line count.
 */
package jz.nfej.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本：默认只显示前几行，文本更长时下面出现“展开”，点击展开全文，再点“收起”。
 */
public class MoreTextView extends LinearLayout implements View.OnClickListener {

	private static final int FOLD_LINES = 3;

	private TextView mTextView;
	private TextView mMoreView;
	/**
	 * True while the line limit is in force; always set through setFolded.
	 */
	private boolean isFolded = true;

	public MoreTextView(Context context) {
		this(context, null);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mTextView = new TextView(context);
		mTextView.setMaxLines(FOLD_LINES);
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mMoreView = new TextView(context);
		mMoreView.setText("展开");
		mMoreView.setTextColor(Color.parseColor("#dd6940"));
		mMoreView.setVisibility(View.GONE);
		mMoreView.setOnClickListener(this);
		addView(mMoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getTextView() {
		return mTextView;
	}

	/**
	 * 换新文本时回到折叠状态。
	 */
	public void setText(CharSequence text) {
		mTextView.setText(text);
		setFolded(true);
	}

	/**
	 * 文本排出来超过折叠行数才显示“展开/收起”。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The line count is only known after the measure pass above; a text of 5 lines shows the
		// toggle, and one of 3 or fewer lines hides it.
		int visibility = mTextView.getLineCount() > FOLD_LINES ? View.VISIBLE : View.GONE;
		if (mMoreView.getVisibility() != visibility) {
			mMoreView.setVisibility(visibility);
			// Measures again only when the visibility changed, so the toggle's height is added or
			// removed in this same pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onClick(View v) {
		setFolded(!isFolded);
	}

	private void setFolded(boolean folded) {
		isFolded = folded;
		// Integer.MAX_VALUE lifts the limit so the whole text shows.
		mTextView.setMaxLines(folded ? FOLD_LINES : Integer.MAX_VALUE);
		mMoreView.setText(folded ? "展开" : "收起");
	}
}
