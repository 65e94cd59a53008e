/*
 * Base for list adapters that stores the Context and a LayoutInflater built from it, which
 * subclasses use to inflate their rows.
 */
package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 *         所有adapter的公共父类
 */
public abstract class AdapterMyBase extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;

	/**
	 * Initialize an adapter
	 */
	public AdapterMyBase(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

}
