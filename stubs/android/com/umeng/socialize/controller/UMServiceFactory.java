// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
