/* Stand-in for the Facebook SDK 3 token cache: keeps the bundle's strings in SharedPreferences. */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SharedPreferencesTokenCachingStrategy extends TokenCachingStrategy {

	private final SharedPreferences prefs;

	public SharedPreferencesTokenCachingStrategy(Context context, String cacheKey) {
		prefs = context.getSharedPreferences("fb_token_cache_" + cacheKey, Context.MODE_PRIVATE);
	}

	@Override
	public Bundle load() {
		Bundle bundle = new Bundle();
		for (String key : prefs.getAll().keySet()) {
			bundle.putString(key, prefs.getString(key, ""));
		}
		return bundle;
	}

	@Override
	public void save(Bundle bundle) {
		// Keeps every value as its string, where the SDK keeps each value's type.
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			editor.putString(key, value == null ? "" : value.toString());
		}
		editor.commit();
	}

	@Override
	public void clear() {
		prefs.edit().clear().commit();
	}
}
