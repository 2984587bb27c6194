/* Stand-in for the Weibo SDK's access token (no service is contacted). */
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String token;
	private final String expiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		this.expiresIn = expiresIn == null ? "" : expiresIn;
	}

	public String getToken() {
		return token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
