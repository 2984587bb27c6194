/* Stand-in for the Facebook SDK 3 GraphObject: a JSON object (no service is contacted). */
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphObject {

	protected final JSONObject json;

	protected GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Object getProperty(String name) {
		return json.opt(name);
	}

	public static class Factory {
		public static GraphObject create(String text) {
			try {
				return new GraphObject(new JSONObject(text));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
