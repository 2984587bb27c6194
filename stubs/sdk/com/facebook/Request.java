/*
 * Stand-in for the Facebook SDK 3 Graph requests (no service is contacted). "me" answers with the
 * signed-in stand-in account; a post is kept in the static list posts, where a test reads it.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public static final List<Bundle> posts = new ArrayList<Bundle>();

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		RequestAsyncTask task = new RequestAsyncTask(new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(session.user, response);
			}
		}));
		task.execute();
		return task;
	}

	/**
	 * Contacts no server, unlike the SDK: a request with parameters is stored in posts and
	 * answered with an id equal to the list's size, whatever the method.
	 */
	Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, "session not open");
		}
		if (parameters != null) {
			Bundle post = new Bundle(parameters);
			post.putString("graphPath", graphPath);
			posts.add(post);
			return new Response(GraphObject.Factory.create("{\"id\":\"" + posts.size() + "\"}"), null);
		}
		return new Response(session.user, null);
	}

	void complete(Response response) {
		if (callback != null) {
			callback.onCompleted(response);
		}
	}
}
