/*
 * Holds mutable state shared across screens in one static instance: the sliding menu, the selected
 * menu, the cart count, the screen size, the chat and second-menu flags, the main activity, the
 * push-subscription result and the current user. Callers such as the push callback write these
 * public fields directly.
 */
package jz.nfej.base;

import android.app.Activity;
import android.app.Application;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import jz.nfej.entity.UserEntity;

public class GalobalData extends Application {
	
	/**
	 * Created eagerly through the private constructor when the class loads, not by the Android
	 * framework, and getInstance always returns this object.
	 */
	private static GalobalData galobal = new GalobalData();
	public SlidingMenu slid;
	/** 保存左侧列表显示状态(默认是首页) **/
	public int menu_which_show = 0;
	/** 采购车商品数量 **/
	public int buyCartNum = 0;
	/** 当前是否处于聊天窗口 **/
	public boolean isChatActivity = false;
	public int screenWidth,screenHeight;
	/** 当前是否显示二级菜单 **/
	public boolean isShowSecondMenu = false;
	public Activity mainActivity;
	public boolean successSubID;//判断用户是否成功订阅
	
	private UserEntity mUserEntity;	
	private GalobalData(){}
	
	public static GalobalData getInstance() {
		return galobal;
	}
	
	public UserEntity getmUserEntity() {
		return mUserEntity;
	}

	public void setmUserEntity(UserEntity mUserEntity) {
		this.mUserEntity = mUserEntity;
	}
}
