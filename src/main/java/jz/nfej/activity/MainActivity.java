/*
 * Sets up the home screen as a left sliding menu over the main content. Both panes are filled with
 * fragments on first creation only. The menu and this activity are then published through the
 * GalobalData singleton so other code can reach them.
 */
package jz.nfej.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import jz.nfej.base.GalobalData;
import jz.nfej.fragment.HomeFragment;
import jz.nfej.fragment.MenueFragment;

/**
 * 主界面：显示首页（HomeFragment），左侧是侧滑菜单（MenueFragment）。
 * 侧滑菜单存进 GalobalData.slid，首页标题栏左边的按钮用它打开和关闭菜单
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);

		// 侧滑菜单放在内容左边，打开时内容留出 main_menu_behind_offset 宽
		SlidingMenu menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_MARGIN the menu can be dragged open only from the edge of the content,
		// not from anywhere on the screen.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setBehindOffsetRes(R.dimen.main_menu_behind_offset);
		menu.setMenu(R.layout.main_menu_frame);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// 重建时 FragmentManager 自己恢复两个 Fragment
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_content_frame, new HomeFragment())
					.replace(R.id.main_menu_frame, new MenueFragment()).commit();
		}

		// This runs on every creation, restores included, so the shared fields always point at the
		// live activity and its menu.
		GalobalData.getInstance().slid = menu;
		GalobalData.getInstance().mainActivity = this;
	}
}
