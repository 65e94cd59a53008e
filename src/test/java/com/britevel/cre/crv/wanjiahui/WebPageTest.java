package com.britevel.cre.crv.wanjiahui;

import static com.britevel.cre.crv.wanjiahui.MainScreenTest.click;
import static com.britevel.cre.crv.wanjiahui.MainScreenTest.text;
import static com.britevel.cre.crv.wanjiahui.MainScreenTest.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.entity.EntityWeiXinUser;
import com.britevel.cre.crv.wanjiahui.main.ActivityMain;
import com.britevel.cre.crv.wanjiahui.main.ActivityWebView;
import com.britevel.cre.crv.wanjiahui.main.BroadcastRecieverNetState;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class WebPageTest extends AppTest {
	private static final String PAGE = "http://127.0.0.1/page/ad?id=1";
	/**
	 * The WeChat fields appear in the order unionid, openid, nickname, avatar, sex, which matches
	 * the constructor arguments used at 95 and the account map at 107.
	 */
	private static final String SET_APP_VALUE = "javascript:setAppValue('weixin_unionid=u1&weixin_openid=o1&nickname=微信小万&avatar=a.png&sex=1')";

	/**
	 * Null until open() runs, so client() and every shadow assertion depend on open() being called
	 * first.
	 */
	private WebView web;

	/**
	 * Logs in only while CommonField.user is null; the header test at 77 needs that user's
	 * nickname. Any extras the caller put on the intent, such as weixin_user, are kept, and url
	 * and title are added to them.
	 */
	private ActivityWebView open(Intent intent) throws Exception {
		if (CommonField.user == null) {
			login("13800000001", "123456");
		}
		intent.putExtra("url", PAGE).putExtra("title", "广告");
		ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
		web = web(activity, R.id.fragmentWeb);
		return activity;
	}

	/**
	 * The tests call this client's callbacks themselves, so no real page load or network request
	 * takes place.
	 */
	private WebViewClient client() {
		return shadowOf(web).getWebViewClient();
	}

	@Test
	public void opensTheUrlWithItsTitleAndBackGoesBackOrCloses() throws Exception {
		ActivityWebView activity = open(new Intent());
		assertEquals("广告", text(activity, R.id.tvTitleCenter));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Back calls goBack only while the WebView can go back; otherwise the activity finishes.
		shadowOf(web).setCanGoBack(true);
		click(activity, R.id.linearLayoutLeft);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(web).setCanGoBack(false);
		click(activity, R.id.linearLayoutLeft);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksOnTheHomeHostLoadWithFreshIvAndCode() throws Exception {
		open(new Intent());
		// Saves the iv header from the first load in open(), so the test can show that the next
		// load sends a different one.
		String iv = shadowOf(web).getLastAdditionalHttpHeaders().get("iv"), link = "http://127.0.0.1/page/special?id=2";
		// A true return means the app handled the link itself by loading it with new headers.
		assertTrue(client().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertFalse(iv.equals(headers.get("iv")));
		// Decoding code with its iv gives JSON that carries the logged-in user's nickname, 小万 for
		// 13800000001.
		assertTrue(ThreeDESUtil.des3DecodeCBC(headers.get("iv"), headers.get("code")).contains("\"nickname\":\"小万\""));
		// For a foreign host the client returns false and loads nothing, so the last loaded URL is
		// still the home link.
		assertFalse(client().shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void returnPageClosesAndRefreshGoodsReloadsMyShop() throws Exception {
		// Starts the main screen before the web page, because refreshgoods must find its my-shop
		// WebView to reload.
		ActivityMain main = startMain();
		ActivityWebView activity = open(new Intent());
		client().shouldOverrideUrlLoading(web, "xycallback://returnpage");
		assertTrue(activity.isFinishing());
		WebView goods = web(main, R.id.fragmentGoodsCenter);
		// The command is sent to the goods-center WebView, yet the reload is expected on the
		// my-shop WebView, exactly once.
		shadowOf(goods).getWebViewClient().shouldOverrideUrlLoading(goods, "xycallback://refreshgoods");
		assertEquals(1, shadowOf(web(main, R.id.fragmentMyShop)).getReloadInvocations());
	}

	@Test
	public void relateHandsTheWeChatUserFromTheExtraToThePage() throws Exception {
		EntityWeiXinUser user = new EntityWeiXinUser("u1", "o1", "微信小万", "a.png", "1");
		// With the user in the extra, relate loads setAppValue at once and no WeChat sign-in is
		// needed.
		open(new Intent().putExtra("weixin_user", user));
		client().shouldOverrideUrlLoading(web, "xycallback://relate");
		assertEquals(SET_APP_VALUE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void relateWithoutTheExtraSignsInToWeChatFirst() throws Exception {
		open(new Intent());
		client().shouldOverrideUrlLoading(web, "xycallback://relate");
		// With no account set, the sign-in fails: the toast carries the exception text and the
		// page stays where it was.
		assertEquals("微信登录失败：not signed in", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// sex is quoted so that Gson keeps it as the string "1"; an unquoted number would come
		// into the Map as a Double.
		UMSocialService.setWeixinAccount(CommonField.gson.fromJson("{unionid:u1,openid:o1,nickname:微信小万,headimgurl:a.png,sex:'1'}", Map.class));
		try {
			client().shouldOverrideUrlLoading(web, "xycallback://relate");
		} finally {
			// Clears the static account even if the call throws, so later tests start signed out.
			UMSocialService.setWeixinAccount(null);
		}
		// getLatestDialog() must return a dialog here, or the test fails with a
		// NullPointerException; that dialog must be closed once sign-in completes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(SET_APP_VALUE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void loadErrorShowsTheErrorImageWhichReloadsOnlyOnline() throws Exception {
		ActivityWebView activity = open(new Intent());
		View error = activity.findViewById(R.id.imgNetworkError);
		// The error hides the WebView and shows the error image in its place.
		client().onReceivedError(web, -2, "offline", PAGE);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		// This static flag is set directly and left at true when the test ends.
		BroadcastRecieverNetState.isNetConnect = false;
		click(activity, R.id.imgNetworkError);
		assertEquals(activity.getString(R.string.netword_error_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(web).getReloadInvocations());
		BroadcastRecieverNetState.isNetConnect = true;
		click(activity, R.id.imgNetworkError);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// A new page start brings the WebView back and hides the error image again.
		client().onPageStarted(web, PAGE, null);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void progressBarFollowsLoadingAndPullingDownReloads() throws Exception {
		ActivityWebView activity = open(new Intent());
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressLoad);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		// R.id.webView is the pull container, not the WebView held in `web`.
		View refresh = activity.findViewById(R.id.webView);
		// A pull of 120 reloads nothing, while one of 400 reloads once; the second pull of 400
		// must leave the count at 1.
		pull(refresh, 100, 120);
		assertEquals(0, shadowOf(web).getReloadInvocations());
		pull(refresh, 100, 400);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		pull(refresh, 100, 400);
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void pagesFileChooserAnswersACancelThenPicksAnImageFromTheAlbum() throws Exception {
		ActivityWebView activity = open(new Intent());
		// chooseFile returns a holder whose first slot gets the chosen Uris; a cancel gives an
		// empty array, not null.
		Uri[][] chosen = MainScreenTest.chooseFile(activity, R.id.fragmentWeb, 1);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, chosen[0].length);
		// Each chooser call returns a new holder, so `chosen` has to be taken again.
		chosen = MainScreenTest.chooseFile(activity, R.id.fragmentWeb, 1);
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(256, album.requestCode);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
		assertArrayEquals(new Uri[] { Uri.fromFile(new File("/sdcard/DCIM/a.jpg")) }, chosen[0]);
	}
}
