package com.britevel.cre.crv.wanjiahui;

import static com.britevel.cre.crv.wanjiahui.MainScreenTest.click;
import static com.britevel.cre.crv.wanjiahui.MainScreenTest.text;
import static com.britevel.cre.crv.wanjiahui.MainScreenTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebPageTest extends AppTest {
	private static final String PAGE = "http://127.0.0.1/page/ad?id=1";
	private static final String SET_APP_VALUE = "javascript:setAppValue('weixin_unionid=u1&weixin_openid=o1&nickname=微信小万&avatar=http://127.0.0.1/img/a.png&sex=1')";

	private ActivityWebView open(Intent intent) throws Exception {
		if (CommonField.user == null) {
			login("13800000001", "123456");
		}
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("url", PAGE).putExtra("title", "广告");
		return Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
	}

	private static WebViewClient client(Activity activity) {
		return shadowOf(web(activity, R.id.fragmentWeb)).getWebViewClient();
	}

	@Test
	public void opensTheUrlWithItsTitleAndBackGoesBackOrCloses() throws Exception {
		ActivityWebView activity = open(new Intent());
		WebView web = web(activity, R.id.fragmentWeb);
		assertEquals("广告", text(activity, R.id.tvTitleCenter));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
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
		ActivityWebView activity = open(new Intent());
		WebView web = web(activity, R.id.fragmentWeb);
		String iv = shadowOf(web).getLastAdditionalHttpHeaders().get("iv");
		assertTrue(client(activity).shouldOverrideUrlLoading(web, "http://127.0.0.1/page/special?id=2"));
		assertEquals("http://127.0.0.1/page/special?id=2", shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertFalse(iv.equals(headers.get("iv")));
		assertTrue(ThreeDESUtil.des3DecodeCBC(headers.get("iv"), headers.get("code")).contains("\"nickname\":\"小万\""));
		assertFalse(client(activity).shouldOverrideUrlLoading(web, "http://other.example/x"));
		assertEquals("http://127.0.0.1/page/special?id=2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void returnPageClosesAndRefreshGoodsReloadsMyShop() throws Exception {
		ActivityMain main = startMain();
		ActivityWebView activity = open(new Intent());
		client(activity).shouldOverrideUrlLoading(web(activity, R.id.fragmentWeb), "xycallback://returnpage");
		assertTrue(activity.isFinishing());
		WebView goods = web(main, R.id.fragmentGoodsCenter);
		shadowOf(goods).getWebViewClient().shouldOverrideUrlLoading(goods, "xycallback://refreshgoods");
		assertEquals(1, shadowOf(web(main, R.id.fragmentMyShop)).getReloadInvocations());
	}

	@Test
	public void relateHandsTheWeChatUserFromTheExtraToThePage() throws Exception {
		EntityWeiXinUser user = new EntityWeiXinUser("u1", "o1", "微信小万", "http://127.0.0.1/img/a.png", "1");
		ActivityWebView activity = open(new Intent().putExtra("weixin_user", user));
		client(activity).shouldOverrideUrlLoading(web(activity, R.id.fragmentWeb), "xycallback://relate");
		assertEquals(SET_APP_VALUE, shadowOf(web(activity, R.id.fragmentWeb)).getLastLoadedUrl());
	}

	@Test
	public void relateWithoutTheExtraSignsInToWeChatFirst() throws Exception {
		ActivityWebView activity = open(new Intent());
		WebView web = web(activity, R.id.fragmentWeb);
		client(activity).shouldOverrideUrlLoading(web, "xycallback://relate");
		assertEquals("微信登录失败：not signed in", ShadowToast.getTextOfLatestToast());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		Map<String, Object> account = new HashMap<>();
		account.put("unionid", "u1");
		account.put("openid", "o1");
		account.put("nickname", "微信小万");
		account.put("headimgurl", "http://127.0.0.1/img/a.png");
		account.put("sex", 1);
		UMSocialService.setWeixinAccount(account);
		try {
			client(activity).shouldOverrideUrlLoading(web, "xycallback://relate");
		} finally {
			UMSocialService.setWeixinAccount(null);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(SET_APP_VALUE, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void loadErrorShowsTheErrorImageWhichReloadsOnlyOnline() throws Exception {
		ActivityWebView activity = open(new Intent());
		WebView web = web(activity, R.id.fragmentWeb);
		View error = activity.findViewById(R.id.imgNetworkError);
		client(activity).onReceivedError(web, -2, "offline", PAGE);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		BroadcastRecieverNetState.isNetConnect = false;
		click(activity, R.id.imgNetworkError);
		assertEquals(activity.getString(R.string.netword_error_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(web).getReloadInvocations());
		BroadcastRecieverNetState.isNetConnect = true;
		click(activity, R.id.imgNetworkError);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		client(activity).onPageStarted(web, PAGE, null);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void progressBarFollowsLoadingAndPullingDownReloads() throws Exception {
		ActivityWebView activity = open(new Intent());
		WebView web = web(activity, R.id.fragmentWeb);
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressLoad);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		View refresh = activity.findViewById(R.id.webView);
		pull(refresh, 100, 120);
		assertEquals(0, shadowOf(web).getReloadInvocations());
		pull(refresh, 100, 400);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		pull(refresh, 100, 400);
		assertEquals("no second refresh before the first completes", 1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void pagesFileChooserPicksAnImageFromTheAlbum() throws Exception {
		ActivityWebView activity = open(new Intent());
		WebView web = web(activity, R.id.fragmentWeb);
		final Uri[][] chosen = new Uri[1][];
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(256, album.requestCode);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
		assertArrayEquals(new Uri[] { Uri.fromFile(new File("/sdcard/DCIM/a.jpg")) }, chosen[0]);
	}
}
