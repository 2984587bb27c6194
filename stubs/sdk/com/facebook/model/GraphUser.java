/* Stand-in for the Facebook SDK 3 GraphUser: the stand-in account's fields (no service is contacted). */
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphUser extends GraphObject {

	private GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getFirstName() {
		return json.optString("first_name");
	}

	public String getLastName() {
		return json.optString("last_name");
	}

	public String getUsername() {
		return json.optString("username");
	}

	public String getBirthday() {
		return json.optString("birthday");
	}

	public static class Factory {
		/** A user with the given id and name; the email is name@facebook.example. */
		public static GraphUser create(String id, String name) {
			try {
				JSONObject json = new JSONObject();
				json.put("id", id);
				json.put("name", name);
				json.put("first_name", name);
				json.put("last_name", "");
				json.put("username", name);
				json.put("birthday", "");
				json.put("email", name + "@facebook.example");
				return new GraphUser(json);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
