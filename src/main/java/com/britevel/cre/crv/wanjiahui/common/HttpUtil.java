package com.britevel.cre.crv.wanjiahui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;
import com.britevel.cre.crv.wanjiahui.okhttputil.builder.GetBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 与服务器通讯：参数以3DES加密后作为iv和code发送
 */
public class HttpUtil implements ConstantValue {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpUtil() {
	}

	/**
	 * @param action
	 *            接口名，如 goods/list
	 * @param json
	 *            请求参数(JSON)
	 */
	public static void get(String action, String json, final SimpleHttpResponse response) {
		String host = CommonField.mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(KEY_SERVER_HOST, DEFAULT_SERVER_HOST);
		String iv = CommonMethod.getKeyIV();
		new GetBuilder().url(host + action).addParams("iv", iv).addParams("code", ThreeDESUtil.des3EncodeCBC(iv, json))
				.build().execute(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						MyLog.e(e);
						finish(response, null, new JsonEncode(-1, "网络连接失败"));
					}

					@Override
					public void onResponse(Call call, Response resp) throws IOException {
						JsonEncode json = null;
						try {
							json = CommonField.gson.fromJson(resp.body().string(), JsonEncode.class);
						} catch (RuntimeException e) {
							MyLog.e(e);
						} finally {
							resp.close();
						}
						if (json == null) {
							finish(response, null, new JsonEncode(-1, "网络连接失败"));
						} else if (json.getError() == 0) {
							finish(response, String.valueOf(json.getData()), null);
						} else {
							finish(response, null, json);
						}
					}
				});
	}

	/**
	 * 在主线程回调结果
	 */
	private static void finish(final SimpleHttpResponse response, final String data, final JsonEncode failure) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (failure == null) {
					response.onSuccess(data);
				} else {
					response.onFailure(failure);
				}
				response.onFinish();
			}
		});
	}
}
