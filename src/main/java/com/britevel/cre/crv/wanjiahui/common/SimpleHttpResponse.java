package com.britevel.cre.crv.wanjiahui.common;

import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;

/**
 * 网络请求的回调，均在主线程执行
 */
public abstract class SimpleHttpResponse {
	/**
	 * 请求成功
	 * 
	 * @param data
	 *            服务器返回的data(JSON)
	 */
	public abstract void onSuccess(String data);

	/**
	 * 请求失败，网络错误时error为-1
	 */
	public abstract void onFailure(JsonEncode json);

	/**
	 * 请求结束(成功或失败之后)
	 */
	public void onFinish() {
	}
}
