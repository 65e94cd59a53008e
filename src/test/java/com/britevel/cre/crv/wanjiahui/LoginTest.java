/*
 * Drives the login screen and app start-up against the test server. A good login saves the user
 * and starts the main screen, and a saved user skips the form. Empty or rejected input keeps the
 * user on the form. The user center's callback URLs sign out, a connectivity broadcast sets the
 * shared online flag and toasts while the app's task is in front, and the callback activity closes
 * at once. The static CommonField.user and the shared preferences are the state these steps share.
 */
package com.britevel.cre.crv.wanjiahui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.main.ActivityLogin;
import com.britevel.cre.crv.wanjiahui.main.ActivityMain;
import com.britevel.cre.crv.wanjiahui.main.BroadcastRecieverNetState;
import com.britevel.cre.crv.wanjiahui.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class LoginTest extends AppTest {

	@Test
	public void loginSavesTheUserAndOpensTheMainScreen() throws Exception {
		Intent main = login("13800000001", "123456");
		assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
		assertEquals("小万", CommonField.user.getNickname());
		// The user is stored in preferences as JSON under shared_user_info, which is what the next
		// test reads back on a restart.
		assertTrue(prefs().getString("shared_user_info", "").contains("\"mobile\":\"13800000001\""));
	}

	@Test
	public void startWithASavedUserOpensTheMainScreenAtOnce() throws Exception {
		login("13800000001", "123456");
		// Clearing the static user and running the application's onCreate again makes it reload
		// the user from preferences, as a cold start would.
		CommonField.user = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(1, CommonField.user.getUser_id());
		assertEquals("1.0", CommonField.VersionName);
		assertTrue(ImageLoader.getInstance().isInited());
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// With a user loaded, the login activity finishes itself at once and starts the main
		// screen instead of showing the form.
		assertTrue(login.isFinishing());
		assertEquals(ActivityMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPasswordShowsAToastAndStaysOnTheForm() throws Exception {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((TextView) login.findViewById(R.id.etMobile)).setText("13800000001");
		// Only the mobile is filled in, so the check fails before any request is sent, and the
		// server records no method.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		assertNull(server.getLastMethod());
		((TextView) login.findViewById(R.id.etPassword)).setText("000000");
		login.findViewById(R.id.btnLogin).performClick();
		// The wrong password does reach the server, so the error toast comes asynchronously and
		// has to be waited for.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(prefs().getString("shared_user_info", null));
	}

	@Test
	public void signOutEndsOnTheLoginForm() throws Exception {
		// Both callback URLs must act the same: the page's WebViewClient intercepts them, the main
		// screen finishes, and the saved user is removed.
		for (String callback : new String[] { "xycallback://login", "xycallback://signout" }) {
			ActivityMain main = startMain();
			WebView web = MainScreenTest.web(main, R.id.fragmentUserCenter);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
			assertTrue(main.isFinishing());
			assertNull(prefs().getString("shared_user_info", null));
			// The login activity is built from the intent that the main screen started; it must
			// stay open, because no user is saved any more.
			Activity login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(main).getNextStartedActivity()).setup().get();
			assertFalse(callback, login.isFinishing());
			assertTrue(login.findViewById(R.id.btnLogin).isShown());
		}
	}

	@Test
	public void offlineBroadcastShowsAToastWhileTheAppIsInFront() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, ActivityMain.class);
		// A running task whose base is ActivityMain makes the app count as being in front, which
		// is the condition for the offline toast.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		broadcast(NetworkInfo.State.DISCONNECTED);
		assertFalse(BroadcastRecieverNetState.isNetConnect);
		assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
		broadcast(NetworkInfo.State.CONNECTED);
		assertTrue(BroadcastRecieverNetState.isNetConnect);
	}

	private static void broadcast(NetworkInfo.State state) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper lets the receiver handle the broadcast before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void weChatCallbackActivityStartsAndCloses() {
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
