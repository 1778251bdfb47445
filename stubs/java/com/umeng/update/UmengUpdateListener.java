// Stand-in for UMeng's UmengUpdateListener: told the status of an update check (1 means no update).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
