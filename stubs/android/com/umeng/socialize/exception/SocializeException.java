// Stand-in for the Umeng social SDK (not served in any registry): a sign-in service, called members only.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String msg) {
		super(msg);
	}
}
