/*
 * Static holder, shared across the process, for the application context, the logged-in user, the
 * version name and one Gson instance.
 */
package com.britevel.cre.crv.wanjiahui.common;

import android.content.Context;

import com.britevel.cre.crv.wanjiahui.entity.EntityUser;
import com.google.gson.Gson;

/**
 * 全局共享数据
 */
public class CommonField {

	/**
	 * Application 的Context
	 */
	public static Context mContext;
	/**
	 * 当前登录用户
	 */
	public static EntityUser user = null;
	/**
	 * 当前版本
	 */
	public static String VersionName="";
	/**
	 * One Gson instance shared for JSON conversion.
	 */
	public static final Gson gson = new Gson();
	
	
	/**
	 * The private constructor means the class is only used through its static fields.
	 */
	private CommonField() {
	}

}
