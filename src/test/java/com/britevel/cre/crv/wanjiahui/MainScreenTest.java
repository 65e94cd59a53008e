/*
 * Exercises ActivityMain after a login. Each radio tab shows exactly its own fragment and sets the
 * title bar. The web tabs load the user's pages with an encrypted query and headers. The left and
 * right parts of the title bar go back, share, or ask to sign out. A page's file chooser hands
 * back the camera image's URI. The static helpers are reused by other tests, which reach a tab's
 * WebView through web.
 */
package com.britevel.cre.crv.wanjiahui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.main.ActivityMain;
import com.britevel.cre.crv.wanjiahui.main.ActivityWebView;
import com.britevel.cre.crv.wanjiahui.main.fragment.FragmentWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Map;

public class MainScreenTest extends AppTest {

	static WebView web(Activity activity, int fragmentId) {
		// Each web tab is a FragmentWebView placed under its own fragment id; getmWebView returns
		// its WebView.
		return ((FragmentWebView) activity.getFragmentManager().findFragmentById(fragmentId)).getmWebView();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted to the main looper before the
		// caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Calls the page's JavaScript interface drp.setInDrpAppShare with these arguments. */
	static void share(WebView web, Object... args) throws Exception {
		// The page's interface object is looked up in the WebView shadow by the name it was
		// registered under.
		Object drp = shadowOf(web).getJavascriptInterface("drp");
		for (Method method : drp.getClass().getMethods()) {
			// Overloads are matched only by name and argument count, so with three arguments the
			// three-parameter method runs; any other overload with the same count would run too.
			if (method.getName().equals("setInDrpAppShare") && method.getParameterTypes().length == args.length) {
				// setAccessible lets the reflective call succeed even when the interface's class
				// itself is not public.
				method.setAccessible(true);
				method.invoke(drp, args);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the page's file chooser and taps one of its items; the array receives the chosen files, none on a cancel. */
	static Uri[][] chooseFile(Activity activity, int fragmentId, int item) {
		Uri[][] chosen = new Uri[1][];
		// The lambda takes the place of the page's ValueCallback. A null result is stored as an
		// empty array, so a cancel differs from no answer yet, which stays null.
		shadowOf(web(activity, fragmentId)).getWebChromeClient().onShowFileChooser(web(activity, fragmentId), value -> chosen[0] = value == null ? new Uri[0] : value, null);
		// The chooser shows as an AlertDialog list; item 0 leads to the camera, as the last test
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return chosen;
	}

	@Test
	public void tabsSwapFragmentsAndTitles() throws Exception {
		ActivityMain main = startMain();
		int[][] tabs = { { R.id.rbNavigationMyShop, R.id.fragmentMyShop }, { R.id.rbNavigationGoodsCenter, R.id.fragmentGoodsCenter },
				{ R.id.rbNavigationUserCenter, R.id.fragmentUserCenter }, { R.id.rbNavigationRecommend, R.id.fragmentRecommend } };
		// Each expected title is the centre text followed by the right text, so only the user
		// center tab has right text, 退出.
		String[] titles = { "我的商铺", "商品中心", "个人中心退出", "万家荟" };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i][0]);
			for (int[] tab : tabs) {
				// Only the clicked tab's fragment is visible; every other tab's fragment is
				// hidden.
				assertEquals(tab == tabs[i], main.getFragmentManager().findFragmentById(tab[1]).isVisible());
			}
			assertEquals(titles[i], text(main, R.id.tvTitleCenter) + text(main, R.id.tvTitleRight));
			// The left back image shows on the three web tabs only, not on the recommend tab,
			// which is the last one.
			assertEquals(i < 3, main.findViewById(R.id.imgTitleLeft).isShown());
		}
	}

	@Test
	public void webTabsLoadTheUsersPagesAndTheCurrentTabLoadsItsHomeAgain() throws Exception {
		ActivityMain main = startMain();
		int[] fragments = { R.id.fragmentMyShop, R.id.fragmentGoodsCenter, R.id.fragmentUserCenter };
		String[] pages = { CommonField.user.getShopIndexUrl(), CommonField.user.getGoodsCenterUrl(), CommonField.user.getMemberCenterUrl() };
		for (int i = 0; i < fragments.length; i++) {
			String url = shadowOf(web(main, fragments[i])).getLastLoadedUrl();
			// Each page URL is the user's configured URL followed by &iv= and the encrypted
			// parameters, so the configured URL must already carry a query.
			assertTrue(url, url.startsWith(pages[i] + "&iv="));
			assertEquals("{\"user_id\":\"1\",\"mobile\":\"13800000001\"}", decode(url));
			Map<String, String> headers = shadowOf(web(main, fragments[i])).getLastAdditionalHttpHeaders();
			// The headers carry a fuller JSON than the query, adding the nickname and the app
			// version as v.
			assertEquals("{\"user_id\":\"1\",\"mobile\":\"13800000001\",\"nickname\":\"小万\",\"v\":\"1.0\"}",
					ThreeDESUtil.des3DecodeCBC(headers.get("iv"), headers.get("code")));
		}
		WebView shop = web(main, R.id.fragmentMyShop);
		String home = shadowOf(shop).getLastLoadedUrl();
		click(main, R.id.rbNavigationMyShop);
		// Loading another page makes the current URL differ from home, so the next click on the
		// same tab has to reload home and clear the history.
		shop.loadUrl("http://127.0.0.1/page/other");
		click(main, R.id.rbNavigationMyShop);
		assertEquals(home, shadowOf(shop).getLastLoadedUrl());
		assertTrue(shadowOf(shop).wasClearHistoryCalled());
	}

	@Test
	public void titleBackGoesBackInTheShownPage() throws Exception {
		ActivityMain main = startMain();
		click(main, R.id.rbNavigationGoodsCenter);
		// Only the shown tab's WebView claims it can go back, so the left button must act on that
		// one and leave the shop page untouched.
		shadowOf(web(main, R.id.fragmentGoodsCenter)).setCanGoBack(true);
		click(main, R.id.linearLayoutLeft);
		assertEquals(1, shadowOf(web(main, R.id.fragmentGoodsCenter)).getGoBackInvocations());
		assertEquals(0, shadowOf(web(main, R.id.fragmentMyShop)).getGoBackInvocations());
	}

	@Test
	public void myShopTitleSharesWhatThePageSet() throws Exception {
		ActivityMain main = startMain();
		click(main, R.id.rbNavigationMyShop);
		// The three arguments are title, page link and image; once they are set, the share icon
		// shows in the title bar.
		share(web(main, R.id.fragmentMyShop), "小万的店", "http://127.0.0.1/page/shop?u=1", "http://127.0.0.1/img/shop.png");
		assertTrue(main.findViewById(R.id.imgTitleRight).isShown());
		click(main, R.id.linearLayoutRight);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, a space, then the link; the image is not part of it.
		assertEquals("小万的店 http://127.0.0.1/page/shop?u=1", send.getStringExtra(Intent.EXTRA_TEXT));
		// A call with an empty image and a trailing 0 hides the share icon again.
		share(web(main, R.id.fragmentMyShop), "小万的店", "http://127.0.0.1/page/shop?u=1", "", 0);
		assertTrue(!main.findViewById(R.id.imgTitleRight).isShown());
	}

	@Test
	public void userCenterExitAsksThenOpensTheSignOutPage() throws Exception {
		ActivityMain main = startMain();
		click(main, R.id.rbNavigationUserCenter);
		click(main, R.id.linearLayoutRight);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", shadowOf(dialog).getTitle());
		// Confirming starts ActivityWebView on the sign-out page and finishes the main screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("http://app.drp.example/account/signout", next.getStringExtra("url"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void pagesFileChooserTakesAPhotoAndGetsItsUri() throws Exception {
		ActivityMain main = startMain();
		click(main, R.id.rbNavigationUserCenter);
		Uri[][] chosen = chooseFile(main, R.id.fragmentUserCenter, 0);
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// The camera is started for a result with request code 257, and its output target is the
		// activity's own image URI.
		assertEquals(257, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(main.getImageUri(), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The result carries RESULT_OK and no data, so the chosen file can only come from
		// getImageUri, which must be what the chooser's callback receives.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertArrayEquals(new Uri[] { main.getImageUri() }, chosen[0]);
	}
}
