package com.britevel.cre.crv.wanjiahui.entity;

/**
 * 网页设置的分享内容
 */
public class JsonShareJson {
	private String title;
	private String icon;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
