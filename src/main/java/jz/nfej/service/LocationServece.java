/*
 * Empty Android service; onBind returns null, so binding gives no interface.
 */
package jz.nfej.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocationServece extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
