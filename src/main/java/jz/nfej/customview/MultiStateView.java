/*
 * Keeps four optional views as children of one FrameLayout and shows only the one that belongs to
 * mViewState. The loading, empty and error views are inflated from layout attributes and added in
 * the constructor; any other child added afterwards becomes the content view. Every add and every
 * state change ends in setView, which sets each non-null view to VISIBLE or GONE.
 */
package jz.nfej.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jz.nfej.activity.R;

/**
 * 多状态布局：在内容、加载中、空数据、出错四种视图之间切换，每次只显示其中一个。
 * 内容视图是布局里写在它下面的子视图；另外三种由属性 msv_loadingView、msv_emptyView、
 * msv_errorView 指定的布局生成，初始状态由 msv_viewState 指定（默认内容）。
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, ERROR, EMPTY
	}

	private View mContentView;
	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;
	private ViewState mViewState = ViewState.CONTENT;

	public MultiStateView(Context context) {
		this(context, null);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
		// An attribute left unset yields resource id 0, so that state has no view.
		mLoadingView = inflateState(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0));
		mEmptyView = inflateState(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0));
		mErrorView = inflateState(a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0));
		// The attribute value is used as an index into ViewState.values(), so 0 is CONTENT, 1
		// LOADING, 2 ERROR and 3 EMPTY; reordering the enum changes what existing layouts mean.
		mViewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
		a.recycle();
		setView();
	}

	private View inflateState(int layoutId) {
		if (layoutId == 0) {
			return null;
		}
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		// Calls the superclass directly so the overridden addView does not take the state view for
		// the content view.
		super.addView(view, -1, view.getLayoutParams());
		return view;
	}

	/**
	 * 布局里写在本视图下的子视图（状态视图之外的那个）就是内容视图。
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child != mLoadingView && child != mEmptyView && child != mErrorView) {
			// Each new non-state child replaces the previous one, so with several children only
			// the last one added is switched by the state.
			mContentView = child;
		}
		super.addView(child, index, params);
		setView();
	}

	public ViewState getViewState() {
		return mViewState;
	}

	public void setViewState(ViewState state) {
		if (state != mViewState) {
			mViewState = state;
			setView();
		}
	}

	/**
	 * 返回某个状态的视图，没有设置时为 null。
	 */
	public View getView(ViewState state) {
		switch (state) {
		case LOADING:
			return mLoadingView;
		case EMPTY:
			return mEmptyView;
		case ERROR:
			return mErrorView;
		default:
			return mContentView;
		}
	}

	private void setView() {
		for (ViewState state : ViewState.values()) {
			View view = getView(state);
			if (view != null) {
				// If the current state has no view, every view stays hidden.
				view.setVisibility(state == mViewState ? View.VISIBLE : View.GONE);
			}
		}
	}
}
