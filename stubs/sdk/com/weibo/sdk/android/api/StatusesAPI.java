/*
 * Stand-in for the Weibo SDK's StatusesAPI (no service is contacted). Posts are kept in the static
 * list posts, where a test reads them; a missing token answers with an error.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {

	public static final List<String> posts = new ArrayList<String>();

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (token == null || token.getToken().isEmpty()) {
					listener.onError(new WeiboException("{\"error\":\"invalid_access_token\"}"));
				} else if (file != null && !new File(file).isFile()) {
					listener.onIOException(new IOException(file));
				} else {
					synchronized (posts) {
						posts.add(content);
					}
					listener.onComplete("{\"id\":" + posts.size() + "}");
				}
			}
		}.start();
	}
}
