/*
 * Shows the activity_enter layout, using JPush's InstrumentedActivity as the base class instead of
 * a plain Activity.
 */
package jz.nfej.activity;

import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

public class PicRoatiActivity extends InstrumentedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter);
	}

}
