package com.britevel.cre.crv.wanjiahui.entity;

import java.util.List;

/**
 * 首页广告列表
 */
public class DataHomeAdver {
	private List<EntityHomeAdver> items;

	public List<EntityHomeAdver> getItems() {
		return items;
	}
}
