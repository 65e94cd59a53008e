package com.britevel.cre.crv.wanjiahui.common;

/**
 * 全局常量
 */
public interface ConstantValue {
	/** 服务器地址的默认值，偏好设置 server_host 可覆盖 */
	String DEFAULT_SERVER_HOST = "http://app.drp.example/api/";
	/** 偏好设置中服务器地址的键 */
	String KEY_SERVER_HOST = "server_host";
	/** 偏好设置文件名 */
	String SHARED_PREFERENCES_NAME = "wanjiahui";
	/** 3DES密钥（24字节，与服务器共用） */
	String DES3_KEY = "WjhDrpShop2016Des3KeyApp";
}
