// Stand-in for Baidu location's BDLocationListener: told each position a LocationClient gets.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
