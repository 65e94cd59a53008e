package com.britevel.cre.crv.wanjiahui.entity;

import com.google.gson.JsonElement;

/**
 * 服务器返回的结果：error为0时成功，网络错误时为-1
 */
public class JsonEncode {
	private int error;
	private String msg;
	private JsonElement data;

	public JsonEncode(int error, String msg) {
		this.error = error;
		this.msg = msg;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public JsonElement getData() {
		return data;
	}
}
