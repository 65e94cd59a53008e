package com.britevel.cre.crv.wanjiahui.entity;

/**
 * 登录用户
 */
public class EntityUser {
	private int user_id;
	private String mobile;
	private String nickname;
	private String shopIndexUrl;
	private String goodsCenterUrl;
	private String memberCenterUrl;
	private String starGoodsUrl;
	private String starShopsUrl;
	private String goodsJumpUrl;

	public int getUser_id() {
		return user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getShopIndexUrl() {
		return shopIndexUrl;
	}

	public String getGoodsCenterUrl() {
		return goodsCenterUrl;
	}

	public String getMemberCenterUrl() {
		return memberCenterUrl;
	}

	public String getStarGoodsUrl() {
		return starGoodsUrl;
	}

	public String getStarShopsUrl() {
		return starShopsUrl;
	}

	public String getGoodsJumpUrl() {
		return goodsJumpUrl;
	}
}
