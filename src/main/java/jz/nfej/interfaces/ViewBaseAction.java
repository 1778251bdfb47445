/*
 * Two-method contract that lets a view be shown or hidden.
 */
package jz.nfej.interfaces;

/**
 * 显示与隐藏
 * ViewBaseAction
 * 
 */
public interface ViewBaseAction {
	public void show();

	public void hide();
}
