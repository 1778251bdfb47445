// Stand-in for Baidu's LocationClient: there is no positioning service, so no position arrives unless a test hands one in.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final List<LocationClient> sStarted = new ArrayList<LocationClient>();

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Stored only: unlike Baidu's client, the option's settings change nothing here.
	 */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * Only marks this client as one deliverLocationForTest reaches; Baidu's start launches the
	 * location service.
	 */
	public synchronized void start() {
		mStarted = true;
		synchronized (sStarted) {
			if (!sStarted.contains(this)) {
				sStarted.add(this);
			}
		}
	}

	public synchronized void stop() {
		mStarted = false;
		synchronized (sStarted) {
			sStarted.remove(this);
		}
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	/** Asks for a position; without a positioning service none comes. */
	public void requestLocation() {
	}

	/** For tests only: hands a position to the listeners of every started client, as a fix would. */
	public static void deliverLocationForTest(BDLocation location) {
		List<LocationClient> clients;
		synchronized (sStarted) {
			clients = new ArrayList<LocationClient>(sStarted);
		}
		for (LocationClient client : clients) {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(client.mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
