package com.britevel.cre.crv.wanjiahui.entity;

/**
 * 商品
 */
public class EntityGoods {
	private String goods_id;
	private String sn;
	private String name;
	private String img_url;
	private String link;
	private String share_title;
	private double price;
	private double market_price;
	private double cashback;
	/** 当前用户是否已上架：1已上架，0未上架 */
	private int user_goods_status;

	public String getGoods_id() {
		return goods_id;
	}

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getLink() {
		return link;
	}

	public String getShare_title() {
		return share_title;
	}

	public double getPrice() {
		return price;
	}

	public double getMarket_price() {
		return market_price;
	}

	public double getCashback() {
		return cashback;
	}

	public int getUser_goods_status() {
		return user_goods_status;
	}

	public void setUser_goods_status(int user_goods_status) {
		this.user_goods_status = user_goods_status;
	}
}
