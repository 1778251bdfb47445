/*
 * Holds the app's JPush message permission name as a constant.
 */
package jz.nfej.activity;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String JPUSH_MESSAGE = "jz.nfej.activity.permission.JPUSH_MESSAGE";
	}
}
