// Stand-in for ShareSDK's ShareContentCustomizeCallback: lets the caller change the parameters before a platform shares.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
