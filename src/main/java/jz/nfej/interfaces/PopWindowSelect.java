/*
 * Callback for a popup that chooses between the camera and the album.
 */
package jz.nfej.interfaces;

/**
 * 弹窗选择拍照或相册
 * PopWindowSelect
 * 
 */
public interface PopWindowSelect {
	void popCamera();
	void popAlbum();
}
