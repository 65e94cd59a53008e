package com.britevel.cre.crv.wanjiahui.entity;

import java.util.List;

/**
 * 专题列表
 */
public class DataSpecialSubject {
	private List<EntitySpecialSubject> items;

	public List<EntitySpecialSubject> getItems() {
		return items;
	}
}
