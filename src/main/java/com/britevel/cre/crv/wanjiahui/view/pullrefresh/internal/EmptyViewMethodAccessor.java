/*
 * Lets a wrapper reach the list view's own setEmptyView as well as an overriding one.
 */
package com.britevel.cre.crv.wanjiahui.view.pullrefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	/**
	 * 直接调用AbsListView.setEmptyView
	 */
	public void setEmptyViewInternal(View emptyView);
	
	public void setEmptyView(View emptyView);
}
