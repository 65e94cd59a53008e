/*
 * Supplies a ScrollView as the content that PullToRefreshBase wraps, so the scroll content can be
 * pulled down or up to refresh; each constructor only forwards to the matching base constructor.
 */
package com.britevel.cre.crv.wanjiahui.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉(上拉)刷新的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attribute set is passed on, so XML attributes given for this view also
		// reach the inner ScrollView.
		return new ScrollView(context, attrs);
	}
}
