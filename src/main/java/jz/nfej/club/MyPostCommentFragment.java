/*
 * Shows the signed-in user's comments in a pull-to-refresh list, 20 per page, for either news or
 * forum posts depending on the host activity's flag. getNewsReplyList sends an asynchronous
 * request whose result comes back to mHandler with msg.what equal to the flag it was given. A
 * pull-down asks again for page 1 and replaces the list. A pull-up asks for the next page and
 * appends it. The number of rows returned sets whether pull-up stays enabled and whether the "no
 * more" footer shows. Tapping an item's original link opens NewDetailActivity with its news id.
 */
package jz.nfej.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.NewDetailActivity;
import jz.nfej.activity.R;
import jz.nfej.adapter.MyCommentAdapter;
import jz.nfej.customview.Head;
import jz.nfej.entity.NewsComment;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.callWebAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * desc:我的评论 (与新闻公用)
 */
public class MyPostCommentFragment extends BaseFragment  {

	/**
	 * 1-based number of the last page requested. A pull-up raises it before sending, a first-page
	 * reply resets it to 1, and a failed pull-up lowers it again.
	 */
	private int currentPage=1;
	private CustomHttpUtils mHttpUtils;
	
	private View mContentView;
	private Head mHeadView;
	
	private ArrayList<NewsComment> mCommentList;
	private MyCommentAdapter mAdapter; 
	
	private PullToRefreshListView mPullToRefreshListView;
	private View footerView; 
	/**
	 * Copied from the host in onAttach. "myNews" requests news comments; any other value, null
	 * included, requests bbs comments.
	 */
	private String activityFlag;
	
	/**
	 * msg.what uses the flag given to getNewsReplyList. 1 means the first page replaces the list,
	 * and 3 means the next page is appended. 1001 is a failed request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1: // 刷新（第一页）的请求
				currentPage=1;
				mCommentList=mHttpUtils.jsonToList(msg.obj.toString(), NewsComment.class);
				
				if(mCommentList!=null&&mCommentList.size()>0){
					mAdapter.replaceAll(mCommentList);
					isAddFooter(mCommentList.size());
					
					// 20 is the page size sent in getNewsReplyList, so a full page may have more
					// after it. For example, 20 rows keep both directions enabled, while 7 rows
					// leave only pull-down, and isAddFooter shows the footer.
					if(mCommentList.size()>=20){
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else{
					showToast("无最新数据");
				}
				
				if(mPullToRefreshListView.isRefreshing()){
					mPullToRefreshListView.onRefreshComplete();
				}
				break;
			case 3: // 加载更多的请求
				mCommentList=mHttpUtils.jsonToList(msg.obj.toString(), NewsComment.class);
				
				if(mCommentList!=null&&mCommentList.size()>0){
					mAdapter.addAll(mCommentList);
					isAddFooter(mCommentList.size());
				}
				
				if(mPullToRefreshListView.isRefreshing()){
					mPullToRefreshListView.onRefreshComplete();
				}
				
				break;
			case 1001: // 网络错误: a failed pull-up gives back its page
				if(mPullToRefreshListView.isRefreshing()
						&& mPullToRefreshListView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){
					// For example, a pull-up raises currentPage from 1 to 2 and sends the request;
					// if that fails it drops back to 1, so the next pull-up asks for page 2 again.
					currentPage--;
				}
				mPullToRefreshListView.onRefreshComplete();
				break;
			}
		};
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityFlag=((MyPostMainActivity)activity).activityFlag;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mContentView =  inflater.inflate(R.layout.fragment_my_comment_, container, false);
		mHeadView=(Head)mContentView.findViewById(R.id.titlebar);
		mHeadView.setVisibility(View.GONE);
		
		mPullToRefreshListView=(PullToRefreshListView)mContentView.findViewById(R.id.my_comment_listview); 
		
		// Inflated once and kept, so isAddFooter can add and remove the same view.
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_nomore_footer, null);
		return mContentView;
	}

	private void initListener(){
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		    @Override
		    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		    	
		    	getNewsReplyList(1, 1);
		    }
		 
		    @Override
		    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		    	// The page number is raised before the request is built, so the request carries
		    	// the new page.
		    	getNewsReplyList(++currentPage, 3);
		    }
 
		});
		
		mAdapter.setOnOriginalClickListener(new MyCommentAdapter.OnOriginalClick() {
			
			@Override
			public void onOriginal(int newId) {
				Bundle b=new Bundle();
				b.putInt("newsId", newId);
				Intent mIntent=new Intent(getActivity(),NewDetailActivity.class);
				mIntent.putExtras(b);
				startActivity(mIntent);
			}
		});
	}
	
	@Override
	public void initData() {
		mHttpUtils=CustomHttpUtils.getInstance();
		mCommentList=new ArrayList<NewsComment>();
		
		mAdapter=new MyCommentAdapter(context, R.layout.listitem_my_news_comment, mCommentList);
		mPullToRefreshListView.setAdapter(mAdapter);
		
		getNewsReplyList(currentPage, 1);
		
		initListener();
	}

	/**
	 * Asks for 20 rows of page mPage for the logged-in user, with the type taken from
	 * activityFlag. useFlag is handed to callWebAsync and returns to mHandler as msg.what.
	 */
	public void getNewsReplyList(int mPage,int useFlag){
		callWebAsync mAsync=new callWebAsync(context, mHandler,useFlag);
		List<NameValuePair> mParamList=new ArrayList<NameValuePair>();
		mParamList.add(new BasicNameValuePair("sign", "YOUR_SIGN"));
		mParamList.add(new BasicNameValuePair("userId", BaseUtils.getLoginUserId()+""));
		mParamList.add(new BasicNameValuePair("page", mPage+"" ));
		mParamList.add(new BasicNameValuePair("size", "20"));
		
		if("myNews".equals(activityFlag)){
			mParamList.add(new BasicNameValuePair("types", "news"));
		}else{
			mParamList.add(new BasicNameValuePair("types", "bbs"));
		}
		
		mAsync.execute("http://news.example:2015/news.asmx", "NewsCommentList", mParamList);
	}
	
	
	/**
	 * A page shorter than 20 rows means the list has ended, so the footer is shown. Removing
	 * before adding keeps the footer attached at most once, even after several short pages.
	 */
	private void isAddFooter(int size){
		if(size<20){
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
			mPullToRefreshListView.getRefreshableView().addFooterView(footerView);
		}else{
			mPullToRefreshListView.getRefreshableView().removeFooterView(footerView);
		}
	}

	
}
