/*
 * Callback reporting the list position whose reply was clicked.
 */
package jz.nfej.interfaces;

/**
 * 求购写评论时接口
 * CommentReplyClick
 * 
 */
public interface CommentReplyClick {
	void onReplyClick(int position);
}
