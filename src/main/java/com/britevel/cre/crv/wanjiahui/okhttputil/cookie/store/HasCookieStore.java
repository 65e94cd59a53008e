/*
 * Gives callers access to the CookieStore of whatever implements it.
 */
package com.britevel.cre.crv.wanjiahui.okhttputil.cookie.store;

/**
 * 提供获取CookieStore的方法
 */
public interface HasCookieStore {
	public CookieStore getCookieStore();
}
