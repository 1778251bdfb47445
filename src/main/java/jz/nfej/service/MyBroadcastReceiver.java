/*
 * Listens for app-defined broadcast actions and refreshes the locally cached contacts and joined
 * clubs. onReceive asks DiyListData for data, passing this receiver's handler and a message code
 * (1 for contacts, 6 for joined clubs). The handler later gets that code with a JSON string in
 * msg.obj, parses it and rewrites the matching database table.
 */
package jz.nfej.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import jz.nfej.data.DiyListData;
import jz.nfej.entity.BrotherHousEntity;
import jz.nfej.entity.VipClubEntity;
import jz.nfej.utils.CustomHttpUtils;
import jz.nfej.utils.DBUtils;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// jz.nfej.all triggers both requests; their results arrive separately, each tagged with
		// its own code.
		if("jz.nfej.all".equals(action)){
			DiyListData.getInstance().getContactList(context, mHandler, 1);
			DiyListData.getInstance().joinClubAsyncTask(context, mHandler, 6);
		}
		else if("jz.nfej.contact".equals(action)){
			DiyListData.getInstance().getContactList(context, mHandler, 1);
		}
		else if("jz.nfej.club".equals(action)){
			DiyListData.getInstance().joinClubAsyncTask(context, mHandler, 6);
		}
		else if("jz.nfej.free".equals(action)){
			
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://获得联系人列表
				ArrayList<BrotherHousEntity> mBroHouLilsts = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), BrotherHousEntity.class);
				if (mBroHouLilsts != null && mBroHouLilsts.size()>0) {
					// The table is cleared and refilled only when parsing yields at least one
					// entity, so an empty or unparsable response keeps the old cache.
					DBUtils.getInstance().deleteAll(BrotherHousEntity.class);
					DBUtils.getInstance().insertAll(mBroHouLilsts);
					LogUtils.d("联系人已成功存入数据库");
				}
				break;
			case 6://获取我加入的俱乐部
				ArrayList<VipClubEntity> mJoinClub = CustomHttpUtils.getInstance().jsonToList(msg.obj.toString(), VipClubEntity.class);
				if (mJoinClub != null && mJoinClub.size()>0) {
					DBUtils.getInstance().deleteAll(VipClubEntity.class);
					DBUtils.getInstance().insertAll(mJoinClub);
					LogUtils.d("我加入的俱乐部已成功存入数据库");
				}
				break;
			}
		}
	};
}
