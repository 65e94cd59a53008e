/*
 * Receives network-change broadcasts and stores the latest connectivity in a static flag that
 * other code can read. When the connection is lost, it shows a toast only if this app's task is on
 * top.
 */
package com.britevel.cre.crv.wanjiahui.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.MyLog;

/**
 * 网络状态广播接收器
 */
public class BroadcastRecieverNetState extends BroadcastReceiver {
	/**
	 * False until the first broadcast arrives.
	 */
	public static boolean isNetConnect = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		isNetConnect = CommonMethod.isNetworkConnections(context);
		MyLog.i("网络连接："+isNetConnect);
		if (!isNetConnect) {
			MyLog.d("网络连接不可用");
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns only the top task; comparing its base activity's package
			// with this app's keeps the toast from showing over other apps.
			ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).baseActivity;
			String currentPackage = componentName.getPackageName();
			if (currentPackage.equals(context.getPackageName())) {
				CommonMethod.showToast(context, "网络连接不可用");
			}
		}
	}
}
