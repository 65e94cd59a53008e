package com.britevel.cre.crv.wanjiahui.okhttputil.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 提供用于存储cookie的方法
 */
public interface CookieStore {

	/**
	 * 将cookie添加到与 {@code uri}相关联的现有cookie中.<br>
	 * 应该忽略{@code uri}的某些部分，例如端口号、scheme和方案，并始终假定为指定范围。
	 * 尽可能施加策略。例如，如果策略拒绝cookie，则应丢弃cookie，而不是存储起来。
	 */
	void add(HttpUrl uri, List<Cookie> cookies);

	/**
	 * 获取与{@code uri}相关联的所有非过期cookie<br>
	 * 应该忽略{@code uri}的某些部分，例如端口号、scheme和方案，并始终假定为指定范围。
	 * 只返回仍然应该发送的cookie。在返回之前，管理员应该删除所有过期的cookie。
	 */
	List<Cookie> get(HttpUrl uri);

	/**
	 * 获取所有非过期的cookie
	 */
	List<Cookie> getCookies();

	/**
	 * 删除与{@code uri}相关联的{@code cookie}<br>
	 */
	boolean remove(HttpUrl uri, Cookie cookie);

	/**
	 * 删除所有cookie
	 */
	boolean removeAll();
}
