package com.britevel.cre.crv.wanjiahui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.common.ConstantValue;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.main.ActivityLogin;
import com.britevel.cre.crv.wanjiahui.main.ActivityMain;
import com.britevel.cre.crv.wanjiahui.server.ShopServer;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs each test against a fresh stand-in shop server that the app's server_host points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
		setServerHost(server.getApiUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(ConstantValue.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	protected static void setServerHost(String host) {
		prefs().edit().putString(ConstantValue.KEY_SERVER_HOST, host).commit();
	}

	/** Idles the main looper until the condition holds, for at most 10 seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login form; returns the intent that it started. */
	protected static Intent login(String mobile, String password) throws Exception {
		final Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((TextView) login.findViewById(R.id.etMobile)).setText(mobile);
		((TextView) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Logs in as user 1 and opens the main screen once its adverts, subjects and goods have come. */
	protected static ActivityMain startMain() throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class, login("13800000001", "123456")).setup().get();
		waitFor(() -> ((GridView) main.findViewById(R.id.gvGoodsList)).getCount() * ((GridView) main.findViewById(R.id.gvSpecialSubject)).getCount()
				* ((ViewPager) main.findViewById(R.id.vpBanner)).getAdapter().getCount() > 0);
		return main;
	}

	/** The JSON that a URL, or a query, with iv and code carries. */
	protected static String decode(String url) {
		Uri uri = Uri.parse(url.contains("://") ? url : "http://x/?" + url);
		return ThreeDESUtil.des3DecodeCBC(uri.getQueryParameter("iv"), uri.getQueryParameter("code"));
	}

	/** Runs the clock a second, scrolls the content to the edge that the pull starts from, then drags a finger over the view from one height to another. */
	protected static void pull(View view, float fromY, float toY) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((PullToRefreshBase<?>) view).getRefreshableView().scrollTo(0, fromY < toY ? 0 : 100000);
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0));
		}
	}
}
