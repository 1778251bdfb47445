// Stand-in for JPush's InstrumentedActivity: a plain Activity, as the push stand-in counts nothing.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
