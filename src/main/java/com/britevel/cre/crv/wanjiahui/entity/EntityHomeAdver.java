package com.britevel.cre.crv.wanjiahui.entity;

/**
 * 首页广告
 */
public class EntityHomeAdver {
	private String title;
	private String url;
	private String image_url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImage_url() {
		return image_url;
	}
}
