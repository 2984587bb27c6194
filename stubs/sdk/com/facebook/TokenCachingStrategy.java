/* Stand-in for the Facebook SDK 3 token cache type (no service is contacted). */
package com.facebook;

import android.os.Bundle;

public abstract class TokenCachingStrategy {
	public abstract Bundle load();

	public abstract void save(Bundle bundle);

	public abstract void clear();
}
