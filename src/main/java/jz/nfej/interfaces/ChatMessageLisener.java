/*
 * Callback invoked when a message arrives, giving its path, name and type.
 */
package jz.nfej.interfaces;

/**
 *有消息过来时使用
 * ChatMessageLisener
 * 
 */
public interface ChatMessageLisener {
	void getMessage(String path,String name,int type);

}
