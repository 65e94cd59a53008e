package com.britevel.cre.crv.wanjiahui.view.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Label and icon setters for a loading indicator. The pull, release and refreshing states each
 * take their own label.
 */
public interface ILoadingLayout {
	/**
	 * 设置加载中的状态时显示的文本
	 *
	 * @param refreshingLabel
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * 设置释放松手后显示的文本
	 *
	 * @param releaseLabel
	 */
	void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * 设置最后更新时间的文字
	 *
	 * @param label 文字内容
	 */
	void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * 设置拉动显示的文本
	 *
	 * @param pullLabel
	 */
	void setPullLabel(CharSequence pullLabel);
	
	/**
	 * 设置加载中显示的图片
	 *
	 * @param imageDrawable
	 */
	void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * 设置加载文字的typeface
	 */
	void setTextTypeface(Typeface tf);
}
