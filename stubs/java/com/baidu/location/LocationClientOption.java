// Stand-in for Baidu location's LocationClientOption: holds the settings a LocationClient is given.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Only one mode here; Baidu's LocationMode also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	private LocationMode locationMode;
	private String coorType;
	private boolean needAddress, openGps, locationNotify, ignoreKillProcess;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}
}
