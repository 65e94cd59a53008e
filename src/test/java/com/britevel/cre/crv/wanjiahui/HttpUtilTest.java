/*
 * Checks the HTTP helpers against the per-test server. HttpUtil.get must deliver the parsed data
 * to onSuccess and then call onFinish, both on the main thread, and must send the JSON encrypted
 * in the query of a GET. HeadBuilder must send a HEAD request carrying its encoded params and its
 * headers.
 */
package com.britevel.cre.crv.wanjiahui;

import static org.junit.Assert.*;

import android.os.Looper;

import com.britevel.cre.crv.wanjiahui.common.HttpUtil;
import com.britevel.cre.crv.wanjiahui.common.SimpleHttpResponse;
import com.britevel.cre.crv.wanjiahui.entity.JsonEncode;
import com.britevel.cre.crv.wanjiahui.okhttputil.builder.HeadBuilder;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpUtilTest extends AppTest {
	/**
	 * Holds one entry per callback in the order they arrive; JUnit makes a new instance for each
	 * test, so the list starts empty every time.
	 */
	private final List<String> calls = new ArrayList<>();

	/** Sends the request; returns what reached the callbacks, marked when off the main thread. */
	private List<String> get(String action, String json) throws Exception {
		HttpUtil.get(action, json, new SimpleHttpResponse() {
			public void onSuccess(String data) {
				calls.add("success " + data + thread());
			}

			public void onFailure(JsonEncode json) {
				calls.add("failure " + json.getError() + " " + json.getMsg() + thread());
			}

			public void onFinish() {
				calls.add("finish" + thread());
			}
		});
		// Two entries means one of success or failure plus finish; waitFor idles the main looper
		// meanwhile, so callbacks posted to it can run.
		waitFor(() -> calls.size() == 2);
		return calls;
	}

	private static String thread() {
		// An empty suffix on the main thread lets the assertions compare plain strings such as
		// "finish".
		return Looper.myLooper() == Looper.getMainLooper() ? "" : " off main";
	}

	@Test
	public void dataReachesOnSuccessThenOnFinish() throws Exception {
		get("user/login", "{\"mobile\":\"13800000002\",\"password\":\"654321\"}");
		assertTrue(calls.get(0), calls.get(0).matches("success \\{\"user_id\":2,.*\"nickname\":\"小惠\".*}"));
		assertEquals("finish", calls.get(1));
		assertEquals("GET", server.getLastMethod());
		// Decoding the iv and code query parameters must give back the JSON that was passed to
		// get.
		assertTrue(decode(server.getLastQuery("user/login")).contains("\"password\":\"654321\""));
	}

	@Test
	public void headBuilderSendsHeadWithItsParamsAndHeaders() throws Exception {
		final int[] status = new int[1];
		new HeadBuilder().url(server.getApiUrl() + "ping").addParams("a", "1 2").addHeader("X-Test", "yes").build()
				.execute(new Callback() {
					public void onFailure(Call call, IOException e) {
						status[0] = -1;
					}

					public void onResponse(Call call, Response response) {
						status[0] = response.code();
					}
				});
		waitFor(() -> status[0] != 0);
		assertEquals(200, status[0]);
		assertEquals("HEAD", server.getLastMethod());
		// The space in "1 2" reaches the server percent-encoded as %20.
		assertEquals("a=1%202", server.getLastQuery("ping"));
		assertEquals("yes", server.getLastHeader("X-Test"));
	}
}
