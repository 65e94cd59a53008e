/*
 * Supplies a WebView as the content that PullToRefreshBase wraps, so a web page can be pulled down
 * to refresh; only the inflation constructor is offered.
 */
package com.britevel.cre.crv.wanjiahui.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}
}
