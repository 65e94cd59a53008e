// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
// WeChat's callback screen: there is no WeChat here, so it finishes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
