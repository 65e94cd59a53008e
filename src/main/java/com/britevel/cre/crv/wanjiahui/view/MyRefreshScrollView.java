/*
 * Pull-to-refresh scroll container whose inner refreshable view is a ScrollViewObserver rather
 * than a plain ScrollView; the base class obtains it through createRefreshableView.
 */
package com.britevel.cre.crv.wanjiahui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.britevel.cre.crv.wanjiahui.R;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshBase;
import com.britevel.cre.crv.wanjiahui.view.pullrefresh.PullToRefreshScrollView;

public class MyRefreshScrollView extends PullToRefreshScrollView {
	public MyRefreshScrollView(Context context) {
		super(context);
	}

	public MyRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRefreshScrollView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	@Override
	protected ScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		ScrollView scrollView = new ScrollViewObserver(context, attrs);
		// A fixed resource id lets the inner view be found by id, and Android only saves a view's
		// scroll state when it has one.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}
}
