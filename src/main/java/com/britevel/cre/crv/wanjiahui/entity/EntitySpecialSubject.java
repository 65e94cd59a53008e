package com.britevel.cre.crv.wanjiahui.entity;

/**
 * 专题
 */
public class EntitySpecialSubject {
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
