/*
 * Tests the launch path under Robolectric: splash timing, the guide shown on a first launch and
 * the preference that records it, the main screen's menu and icon targets, and the update flow.
 * afterSplash advances the main looper past the splash delay and returns the intent it started.
 * Whether that intent opens GuideActivity or MainActivity depends on the isfirst value in
 * guidepfs, which a test may set first. The update tests either follow a real launch through
 * StubServer's log and UpdateService, or feed UpdateApkHandler a message directly.
 */
package jz.nfej.start;

import static jz.nfej.Screens.idle;
import static jz.nfej.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jz.nfej.StubServer;
import jz.nfej.activity.EnterActivity;
import jz.nfej.activity.Family100Activity;
import jz.nfej.activity.GuideActivity;
import jz.nfej.activity.MainActivity;
import jz.nfej.activity.NewsMainActivity;
import jz.nfej.activity.OrganizationActiveActivity;
import jz.nfej.activity.R;
import jz.nfej.activity.SupplierServerActivity;
import jz.nfej.activity.VipClubMainActivity;
import jz.nfej.activity.BrotherHouseActivity;
import jz.nfej.base.GalobalData;
import jz.nfej.service.UpdateApkHandler;
import jz.nfej.service.UpdateService;

/** The start job: splash, guide on a first launch, the main screen with its side menu and icons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Starts the server before any screen makes requests.
		StubServer.ensureRunning();
		context = RuntimeEnvironment.getApplication();
	}

	/** Runs the splash's 2.5 s and returns the screen it opened. */
	private Intent afterSplash() {
		EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
		// At 2400 ms the splash is still open; another 100 ms (2500 in all) must finish it, so the
		// delay falls between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertFalse(enter.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(enter.isFinishing());
		return shadowOf(enter).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsGuideThenMain() {
		Intent next = afterSplash();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// By the time the splash moves on, it has already marked the first launch as done.
		assertEquals("no", context.getSharedPreferences("guidepfs", 0).getString("isfirst", ""));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidmain_vpg);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last of the three pages without animation; idle() lets the pager create its
		// page views.
		pager.setCurrentItem(2, false);
		idle();
		// only the last page's picture leaves the guide when tapped
		android.view.View lastPage = null;
		// Neighbouring pages are also children, so the page with a click listener on its picture
		// is picked out.
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View image = pager.getChildAt(i).findViewById(R.id.guidvpgchild_img);
			if (image.hasOnClickListeners()) {
				lastPage = image;
			}
		}
		assertTrue(lastPage.performClick());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneDragOnTheLastGuidePageOpensMainOnce() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidmain_vpg);
		pager.setCurrentItem(2, false);
		idle();
		pager.beginFakeDrag();
		// Three 10-pixel drags past the last page must open MainActivity exactly once; a second
		// started intent would make the last check fail.
		for (int i = 0; i < 3; i++) {
			pager.fakeDragBy(-10);
		}
		pager.endFakeDrag();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void laterLaunchGoesToMainAndChecksVersion() throws Exception {
		context.getSharedPreferences("guidepfs", 0).edit().putString("isfirst", "no").commit();
		// Log length is noted first so that only entries from this launch are searched.
		int logged = StubServer.log().length();
		Intent next = afterSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		waitFor(() -> StubServer.log().substring(logged).contains("jpush.asmx Version {sign=YOUR_CLIENT_SIGN, version=1}"));

		// 立即更新: UpdateService downloads the linked package and hands it to the installer
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// The started service is built and run by hand, since Robolectric only records the start.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at a non-empty downloaded file.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void headLeftTogglesSideMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The side menu is reached through the GalobalData singleton, not through the activity.
		assertFalse(GalobalData.getInstance().slid.isMenuShowing());
		main.findViewById(R.id.head_left).performClick();
		assertTrue(GalobalData.getInstance().slid.isMenuShowing());
		main.findViewById(R.id.head_left).performClick();
		assertFalse(GalobalData.getInstance().slid.isMenuShowing());
	}

	@Test
	public void iconsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// icons and screens are parallel arrays: each icon must open the screen at the same index.
		int[] icons = { R.id.icon1, R.id.icon2, R.id.icon4, R.id.icon5, R.id.icon6, R.id.home_jt100_iv };
		Class<?>[] screens = { NewsMainActivity.class, SupplierServerActivity.class, BrotherHouseActivity.class,
				VipClubMainActivity.class, OrganizationActiveActivity.class, Family100Activity.class };
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// icon3 opens no screen; it only shows a toast.
		main.findViewById(R.id.icon3).performClick();
		assertEquals("该功能正在开发中，敬请期待...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forcedUpdateTurnsLaterIntoExit() {
		// Message what 1 carries a version list whose vsIsUpgrade marks the update as forced.
		Message msg = Message.obtain(null, 1,
				"[{\"vsId\":3,\"vsNumber\":3,\"vsDesc\":\"必须更新\",\"vsLlink\":\"http://download.example/app.apk\",\"vsIsUpgrade\":\"是\"}]");
		new UpdateApkHandler(context).handleMessage(msg);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button later = (Button) dialog.findViewById(R.id.Cancel_update);
		assertEquals("稍后再说", later.getText().toString());
		// For a forced update, the first tap on later only relabels the button to exit and leaves
		// the dialog open.
		later.performClick();
		assertEquals("退出程序", later.getText().toString());
		assertTrue(dialog.isShowing());
	}
}
