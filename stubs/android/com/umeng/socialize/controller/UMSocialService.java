// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
// initEntity and deleteOauth answer 200. A WeChat sign-in answers "not signed in" unless a test's own call to
// setWeixinAccount has first said which WeChat account to report; deleteOauth signs that account out.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class UMSocialService {
	private static Map<String, Object> weixinAccount;

	/** For tests only: the WeChat account that the next sign-in reports (null: none). */
	public static void setWeixinAccount(Map<String, Object> account) {
		weixinAccount = account;
	}

	public void initEntity(Context context, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		weixinAccount = null;
		listener.onComplete(200, new SocializeEntity());
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		if (weixinAccount == null) {
			listener.onError(new SocializeException("not signed in"), platform);
		} else {
			Bundle value = new Bundle();
			value.putString("openid", String.valueOf(weixinAccount.get("openid")));
			listener.onComplete(value, platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(weixinAccount == null ? -101 : 200, weixinAccount);
	}
}
