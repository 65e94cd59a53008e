// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
