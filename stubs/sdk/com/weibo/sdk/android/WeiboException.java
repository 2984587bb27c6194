/* Stand-in for the Weibo SDK's exception; the message is the service's JSON error text. */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
