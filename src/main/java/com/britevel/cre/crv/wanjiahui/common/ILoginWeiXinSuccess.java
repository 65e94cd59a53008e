package com.britevel.cre.crv.wanjiahui.common;

import com.britevel.cre.crv.wanjiahui.entity.EntityWeiXinUser;

/**
 * 微信登录成功的回调
 */
public interface ILoginWeiXinSuccess {
	void onSuccess(EntityWeiXinUser user);
}
