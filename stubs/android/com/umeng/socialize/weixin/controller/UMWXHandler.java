// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
