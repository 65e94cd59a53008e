package com.britevel.cre.crv.wanjiahui.common;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLog {
	private static final String TAG = "wanjiahui";

	private MyLog() {
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, e.getMessage(), e);
	}
}
