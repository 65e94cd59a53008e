// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
package com.umeng.socialize.bean;

import android.content.Context;
import android.widget.Toast;

public class StatusCode {
	public static void showErrMsg(Context context, int status, String msg) {
		Toast.makeText(context, msg + " (" + status + ")", Toast.LENGTH_SHORT).show();
	}
}
