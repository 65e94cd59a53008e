// The app's start under Robolectric (the host here): starts the stand-in shop server, points the app's server_host
// setting at it, launches the launcher activity as Android would, logs in and prints what the screens show.
// Run: mvn -q test -Dtest=AppStart (see README.md).
package com.britevel.cre.crv.wanjiahui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.common.ConstantValue;
import com.britevel.cre.crv.wanjiahui.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs as one JUnit test under Robolectric, so the app's activities, looper and preferences work
 * on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Can be set with -Dmobile and -Dpassword; the defaults match the first account ShopServer
	 * accepts.
	 */
	private static final String MOBILE = System.getProperty("mobile", "13800000001");
	private static final String PASSWORD = System.getProperty("password", "123456");

	@Test
	public void start() throws Exception {
		// start() binds port 0, so the system picks a free port; the finally block stops the
		// server on failure and on the early return too.
		ShopServer server = ShopServer.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			// commit() writes synchronously, so the host is stored before the launcher activity
			// reads it.
			app.getSharedPreferences(ConstantValue.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putString(ConstantValue.KEY_SERVER_HOST, server.getApiUrl()).commit();
			System.out.println("shop server (stand-in): " + server.getApiUrl());

			Activity login = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			((TextView) login.findViewById(R.id.etMobile)).setText(MOBILE);
			((TextView) login.findViewById(R.id.etPassword)).setText(PASSWORD);
			print(login, "login screen");
			login.findViewById(R.id.btnLogin).performClick();
			Intent next = null;
			// Login answers from another thread, so this polls up to 100 times (about 5 s) until
			// the login screen has started its next activity.
			for (int i = 0; i < 100 && next == null; i++) {
				idle();
				next = shadowOf(login).getNextStartedActivity();
			}
			if (next == null) {
				// No activity was started, so the latest toast is printed as the reason.
				System.out.println("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
				return;
			}
			Activity main = launch(next);
			AdapterView<?> goods = (AdapterView<?>) main.findViewById(R.id.gvGoodsList);
			// Waits the same way until the goods grid's adapter has items; the extra idle lets the
			// UI work that is already posted run before printing.
			for (int i = 0; i < 100 && goods.getAdapter().getCount() == 0; i++) {
				idle();
			}
			idle();
			print(main, "main screen");
		} finally {
			server.stop();
		}
	}

	/**
	 * The intent must name an explicit component, or getComponent() is null; asSubclass throws if
	 * the class is not an Activity.
	 */
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs every queued main-looper message, then sleeps so background threads can post more.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}

	/** Prints the texts that the screen shows, in layout order; a list prints each of its items. */
	private static void print(Activity activity, String name) {
		System.out.println("==== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * isShown() is false when the view or any ancestor is hidden, so whole hidden branches are
	 * skipped. AdapterView is tested before ViewGroup because it is also a ViewGroup; its items
	 * are built fresh with getView(i, null, list). Each level of depth adds one space of indent.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			System.out.println(indent + "[list: " + list.getAdapter().getCount() + " items]");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				StringBuilder line = new StringBuilder();
				texts(list.getAdapter().getView(i, null, list), line);
				System.out.println(indent + "  - " + line.toString().trim());
			}
		} else if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (view instanceof RadioButton) {
				text = (((RadioButton) view).isChecked() ? "(*) " : "( ) ") + text;
			}
			if (!text.isEmpty()) {
				System.out.println(indent + text);
			}
		} else if (view instanceof ViewGroup) {
			// A pager prints its page count and then its children are still walked.
			if (view instanceof android.support.v4.view.ViewPager) {
				System.out.println(indent + "[pager: " + ((android.support.v4.view.ViewPager) view).getAdapter().getCount()
						+ " pages]");
			}
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}

	/**
	 * Checks getVisibility() rather than isShown(), because the item views from getView are not
	 * attached, so isShown() would be false. Texts are joined with two spaces, and the caller
	 * trims the trailing ones.
	 */
	private static void texts(View view, StringBuilder line) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			line.append(((TextView) view).getText()).append("  ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), line);
			}
		}
	}
}
