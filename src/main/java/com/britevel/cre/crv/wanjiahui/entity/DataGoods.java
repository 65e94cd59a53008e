package com.britevel.cre.crv.wanjiahui.entity;

import java.util.List;

/**
 * 商品列表的一页
 */
public class DataGoods {
	private int page;
	private int pageCount;
	private List<EntityGoods> items;

	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<EntityGoods> getItems() {
		return items;
	}
}
