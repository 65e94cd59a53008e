package com.britevel.cre.crv.wanjiahui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.common.CommonField;
import com.britevel.cre.crv.wanjiahui.common.CommonMethod;
import com.britevel.cre.crv.wanjiahui.common.ILoginWeiXinSuccess;
import com.britevel.cre.crv.wanjiahui.common.MyLog;
import com.britevel.cre.crv.wanjiahui.common.ThreeDESUtil;
import com.britevel.cre.crv.wanjiahui.entity.EntityWeiXinUser;
import com.britevel.cre.crv.wanjiahui.entity.JsonShareJson;
import com.britevel.cre.crv.wanjiahui.main.ActivityBase;
import com.britevel.cre.crv.wanjiahui.main.ActivityLogin;
import com.britevel.cre.crv.wanjiahui.main.ActivityMain;
import com.britevel.cre.crv.wanjiahui.main.BroadcastRecieverNetState;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshBase;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshWebView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页视图
 * 
 */
public class FragmentWebView extends FragmentBase implements View.OnClickListener {

	// 是否通过网页的Title改变标题
	private boolean changeTitle = false;
	// 主页
	private String homeUrl = null;
	/**
	 * JSON of user id, mobile, nickname and app version, built only in onCreateView; it is null
	 * without a user or after sign-out, and then pages load without the encrypted headers.
	 */
	private String defaultCode = null;
	/**
	 * Reused for every encrypted load; each load overwrites the "iv" and "code" entries with fresh
	 * values.
	 */
	private Map<String, String> defaultHeader = new HashMap<String, String>(2);

	// 分享内容
	private JsonShareJson shareContent = null;

	private WebView mWebView;
	/**
	 * Set by onShowFileChooser and answered, then cleared, in onActivityResult.
	 */
	private ValueCallback<Uri[]> callback; // 等待上传的文件的回调
	private ProgressBar progressLoad;
	private ImageView imgNetworkError;// 页面加载失败显示的界面
	private PullToRefreshWebView refreshContent;

	// 显示分享按钮的消息
	private final int Message_ShowShareImg = 0x00001010;
	// 隐藏标题栏右侧内容的消息
	private final int Message_GoneRightTitle = 0x00001011;

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (CommonField.user != null) {
			// For example, user_id 42 gives {"user_id":"42",...}; the id is formatted with %d but
			// still quoted as a JSON string.
			defaultCode = String.format("{\"user_id\":\"%d\",\"mobile\":\"%s\",\"nickname\":\"%s\",\"v\":\"%s\"}", CommonField.user.getUser_id(),
					CommonField.user.getMobile(), CommonField.user.getNickname(), CommonField.VersionName);
		}
		View rootView = inflater.inflate(R.layout.fragment_webview, null);

		imgNetworkError = (ImageView) rootView.findViewById(R.id.imgNetworkError);
		imgNetworkError.setOnClickListener(this);

		refreshContent = (PullToRefreshWebView) rootView.findViewById(R.id.webView);
		refreshContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Reloads the current page; onProgressChanged ends the pull indicator once
				// progress reaches 100.
				mWebView.reload();
			}
		});

		mWebView = refreshContent.getRefreshableView();
		WebSettings ws = mWebView.getSettings();
		// 支持JavaScript
		ws.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// 注册供网页调用的JS接口
		mWebView.addJavascriptInterface(new JavascriptClass(), "drp");

		progressLoad = (ProgressBar) rootView.findViewById(R.id.progressLoad);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果Activity的结果为成功
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 256:
				if (callback != null) {
					// Request 256 resolves a file path from the returned intent and hands it to
					// the page as a file URI.
					callback.onReceiveValue(new Uri[] { Uri.fromFile(new File(CommonMethod.getFetchImagePath(mContext, data))) });
				}
				break;
			case 257:
				if (callback != null) {
					// Request 257 ignores the intent data and uses the URI kept by the host
					// activity, which must be an ActivityBase.
					callback.onReceiveValue(new Uri[] { ((ActivityBase) getActivity()).getImageUri() });
				}
				break;
			}
		} else if (callback != null) {
			// 取消选择时告知网页，网页才能再次选择文件
			callback.onReceiveValue(null);
		}
		// Cleared on every result, so the next file chooser starts with a new callback.
		callback = null;
	}

	public JsonShareJson getShareContent() {
		return shareContent;
	}

	/**
	 * 加载默认URL
	 */
	public void loadHome() {
		// Clearing the back/forward list first stops back navigation from returning to pages
		// before home; homeUrl is whatever URL was last passed to loadUrl.
		mWebView.clearHistory();
		loadUrl(homeUrl);
	}

	public void loadUrl(String url) {
		MyLog.i("loadUrl2:" + url);
		if (defaultCode != null) {
			// A new IV for each load, so the same defaultCode gives a different encrypted code
			// every time.
			String iv = CommonMethod.getKeyIV();
			String code = ThreeDESUtil.des3EncodeCBC(iv, defaultCode);
			defaultHeader.put("iv", iv);
			defaultHeader.put("code", code);
			mWebView.loadUrl(url, defaultHeader);
		} else {
			mWebView.loadUrl(url);
		}

		// Every loaded URL becomes homeUrl, so isHomeHost compares links against the host of the
		// latest loadUrl call.
		homeUrl = url;
	}

	/**
	 * 设置是否通过网页的Title改变标题
	 * 
	 * @param changeTitle
	 */
	public void setChangeTitle(boolean changeTitle) {
		this.changeTitle = changeTitle;
	}

	public WebView getmWebView() {
		return mWebView;
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();

	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mWebView != null) {
			// Nulling the fields after destroy keeps later calls from reaching a destroyed
			// WebView.
			mWebView.destroy();
			mWebView = null;
			homeUrl = null;
		}
		super.onDestroy();
	}

	/**
	 * 退出
	 */
	private void logoutWX() {
		// Sign-out runs in two stages: initEntity first, then deleteOauth for WEIXIN only after a
		// status 200. Local state is cleared only when the second stage also returns 200.
		final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		controller.initEntity(mContext, new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {
				MyLog.i("init\tstart");
			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if (status == 200) {
					MyLog.i("init success");
					controller.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {

						@Override
						public void onStart() {
							MyLog.i("开始退出微信登录");
						}

						@Override
						public void onComplete(int status, SocializeEntity entity) {
							if (status == 200) {
								MyLog.i("退出微信");
								// Clearing defaultCode stops later loads from sending the
								// encrypted headers.
								defaultCode = null;
								CommonField.user = null;
								// 删除本地用户信息
								getSharedPreferences().edit().remove("shared_user_info").commit();
								// 跳转至登录界面
								startActivity(new Intent(mContext, ActivityLogin.class));
								getActivity().finish();
							} else {
								StatusCode.showErrMsg(mContext, status, "退出失败");
								MyLog.i("退出失败\t" + status);
							}
						}
					});
				} else {
					MyLog.i("init error\t" + status);
				}
			}
		});
	}

	/**
	 * 给网页提供的接口
	 */
	private class JavascriptClass {

		/**
		 * 设置默认分享显示
		 * 
		 * @param title
		 * @param route_url
		 * @param icon
		 */
		@JavascriptInterface
		public void setInDrpAppShare(String title, String route_url, String icon) {
			MyLog.i("默认显示分享");
			// The three-argument form always shows the share button.
			setInDrpAppShare(title, route_url, icon, 1);
		}

		/**
		 * 设置分享内容
		 * 
		 * @param title
		 * @param route_url
		 * @param icon
		 * @param showShareIcon
		 */
		@JavascriptInterface
		public void setInDrpAppShare(String title, String route_url, String icon, int showShareIcon) {
			MyLog.i("设置分享内容:" + title + "\t" + route_url + "\t" + icon);
			// Share content is replaced even when the fragment is hidden, so a later share click
			// uses the newest values. Only 0 and 1 change the title bar; JavaScript-bridge calls
			// reach the UI through mHandler.
			shareContent = new JsonShareJson();
			shareContent.setTitle(title);
			shareContent.setIcon(icon);
			shareContent.setUrl(route_url);
			if (isVisible()) {
				if (0 == showShareIcon) {
					MyLog.i("隐藏分享2");
					mHandler.sendEmptyMessage(Message_GoneRightTitle);
				} else if (1 == showShareIcon) {
					MyLog.i("显示分享2\t" + getActivity().getClass().getSimpleName());
					mHandler.sendEmptyMessage(Message_ShowShareImg);
				}
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new page hides the error image that onReceivedError may have shown.
			mWebView.setVisibility(View.VISIBLE);
			imgNetworkError.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Stays true for every xycallback branch, so the WebView never tries to load those
			// URLs itself.
			boolean result = true;
			MyLog.i("shouldOverrideUrlLoading:" + url);
			// Matching uses contains, so the callback text anywhere in a URL triggers the branch.
			if (url.contains("xycallback://login")) {
				// 删除本地用户信息
				getSharedPreferences().edit().remove("shared_user_info").commit();
				// 跳转至登录界面
				startActivity(new Intent(mContext, ActivityLogin.class));
				getActivity().finish();
			} else if (url.contains("xycallback://relate")) {
				// 关联微信的回调
				EntityWeiXinUser user = getActivity().getIntent().getParcelableExtra("weixin_user");
				if (user == null) {
					CommonMethod.loginWX(getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET", new ILoginWeiXinSuccess() {

						@Override
						public void onSuccess(EntityWeiXinUser user) {
							getActivity().dismissDialog(0x1002);
							uploadWeiXinUserInfo(user);
						}
					});
				} else {
					MyLog.i("user不为空");
					uploadWeiXinUserInfo(user);
				}
			} else if (url.contains("xycallback://returnpage")) {
				// 关闭当前界面的回调
				getActivity().finish();
			} else if (url.contains("xycallback://refreshgoods")) {
				// 刷新商品的回调
				Activity activity = getActivity();
				if (activity instanceof ActivityMain) {
					((ActivityMain) activity).reloadMyShop();
				}
			} else if (url.contains("xycallback://signout")) {
				// 退出登录的回调
				logoutWX();
			} else if (CommonField.user != null && defaultCode != null && isHomeHost(url)) {
				String iv = CommonMethod.getKeyIV();
				String code = ThreeDESUtil.des3EncodeCBC(iv, defaultCode);
				defaultHeader.put("iv", iv);
				defaultHeader.put("code", code);
				mWebView.loadUrl(url, defaultHeader);
			} else {
				result = super.shouldOverrideUrlLoading(webView, url);
			}
			return result;
		}

		/**
		 * 判断URL是否与主页属于同一主机
		 */
		private boolean isHomeHost(String url) {
			// Without a home URL, or for a null URL, no link counts as same-host.
			if (homeUrl == null || url == null) {
				return false;
			}
			String host = Uri.parse(url).getHost();
			String homeHost = Uri.parse(homeUrl).getHost();
			return host != null && homeHost != null && host.equalsIgnoreCase(homeHost);
		}

		/**
		 * 将用户信息传给JS
		 * 
		 * @param wxUser
		 */
		private void uploadWeiXinUserInfo(EntityWeiXinUser wxUser) {
			// Builds a javascript: URL that calls setAppValue with one single-quoted query string;
			// a null field is written as the text null by %s.
			String url = String.format("javascript:setAppValue('weixin_unionid=%s&weixin_openid=%s&nickname=%s&avatar=%s&sex=%s')",
					escapeJs(wxUser.getWeixin_unionid()), escapeJs(wxUser.getWeixin_openid()), escapeJs(wxUser.getNickname()),
					escapeJs(wxUser.getAvatar()), wxUser.getSex());
			MyLog.i("url:" + url);
			mWebView.loadUrl(url);
		}

		/**
		 * 转义后放入JS单引号字符串
		 */
		private String escapeJs(String value) {
			if (value == null) {
				return null;
			}
			// Backslashes are doubled first so the backslashes added for quotes and newlines are
			// not doubled again; a'b becomes a\'b.
			return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the page and shows the error image; tapping the image retries through onClick.
			imgNetworkError.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			MyLog.i("onReceivedError\t" + "errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * 处理文件选择、加载进度和标题
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			MyLog.i("onShowFileChooser()\t");
			// Returning true takes over the request, so the stored callback must later be answered
			// by onActivityResult.
			callback = filePathCallback;
			getActivity().showDialog(4097);
			return true;
		}

		// update the progress of loading web page
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Below 100 the bar tracks progress; at 100 it hides and the pull-to-refresh state is
			// closed.
			if (newProgress < 100) {
				progressLoad.setVisibility(View.VISIBLE);
				progressLoad.setProgress(newProgress);
			} else {
				progressLoad.setVisibility(View.GONE);
				refreshContent.onRefreshComplete();
			}
		}

		// update the title
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title is applied only after setChangeTitle(true).
			if (changeTitle) {
				((ActivityBase) getActivity()).setTitleCenterText(title);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgNetworkError:
			// Retries only while the network flag reports a connection; otherwise it shows a
			// toast.
			if (BroadcastRecieverNetState.isNetConnect) {
				mWebView.reload();
			} else {
				CommonMethod.showToast(mContext, getString(R.string.netword_error_msg));
			}
			break;
		}
	}

	/**
	 * Runs the title-bar changes requested by JavascriptClass on this Handler's looper thread
	 * rather than on the JavaScript bridge thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Message_GoneRightTitle:
				((ActivityBase) getActivity()).setTitleRightText("", null);
				break;
			case Message_ShowShareImg:
				((ActivityBase) getActivity()).setTitleRightImage(R.drawable.subject_share, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads shareContent at click time, so the newest content set by the page
						// is shared.
						CommonMethod.share(getActivity(), shareContent.getUrl(), shareContent.getTitle(), shareContent.getIcon());
					}
				});
				break;
			}
		}
	};
}
