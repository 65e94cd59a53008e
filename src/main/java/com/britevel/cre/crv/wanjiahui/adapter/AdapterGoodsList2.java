package com.britevel.cre.crv.wanjiahui.adapter;

import android.content.Context;

import com.britevel.cre.crv.wanjiahui.entity.EntityGoods;

import java.util.List;

/**
 * 推荐页的商品列表
 */
public class AdapterGoodsList2 extends AdapterGoodsList {

	public AdapterGoodsList2(Context mContext, List<EntityGoods> goodses) {
		super(mContext, goodses);
	}
}
