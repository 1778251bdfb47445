package jz.nfej.interfaces;

/**
 * 对话框按钮回调
 * 
 */
public interface DialogButtonListener {
	/**
	 * 点击确认
	 */
	void sureBtn();
	/**
	 * 点击取消
	 */
	void cancelBtn();
}
