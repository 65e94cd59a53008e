package com.britevel.cre.crv.wanjiahui.main.fragment;

/**
 * 指定分组的商品列表，分组由参数 type_id 给出
 */
public class FragmentGoodsListOfType extends FragmentBase {
}
