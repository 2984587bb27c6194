/* Stand-in for the Facebook SDK 3 RequestAsyncTask: runs stand-in requests off the UI thread. */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response[]> {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	/**
	 * Runs each request on its own, one after another, and returns an array, whereas the Facebook
	 * SDK's task sends them together as one batch and returns a List of responses.
	 */
	@Override
	protected Response[] doInBackground(Void... params) {
		Response[] responses = new Response[requests.length];
		for (int i = 0; i < requests.length; i++) {
			responses[i] = requests[i].execute();
		}
		return responses;
	}

	@Override
	protected void onPostExecute(Response[] responses) {
		for (int i = 0; i < requests.length; i++) {
			requests[i].complete(responses[i]);
		}
	}
}
