/*
 * Inherits all WeChat callback handling from the Umeng social library unchanged.
 */
package com.britevel.cre.crv.wanjiahui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
