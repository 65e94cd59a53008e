package com.britevel.cre.crv.wanjiahui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新控件内部的ScrollView
 */
public class ScrollViewObserver extends ScrollView {

	public ScrollViewObserver(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
