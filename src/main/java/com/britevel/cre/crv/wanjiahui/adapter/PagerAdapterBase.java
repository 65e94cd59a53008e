/*
 * Base ViewPager adapter over a prebuilt array of page views, which subclasses fill in initViews.
 * Each page's key object is the view itself. notifyDataSetChanged rebuilds the array before the
 * pager refreshes.
 */
package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 *         ViewPager的Adapter基类
 */
public abstract class PagerAdapterBase extends PagerAdapter {

	/** Pages shown by the pager */
	protected View[] views;

	protected Context mContext;

	public PagerAdapterBase(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (views != null) {
			// Detaches the view but keeps it in the array for later reuse.
			container.removeView(views[position]);
		}

	}

	protected abstract void initViews();

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds first, so the pager sees the new pages when it queries again.
		initViews();
		super.notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views != null) {
			container.addView(views[position]);
			return views[position];
		}
		return null;
	}

}
