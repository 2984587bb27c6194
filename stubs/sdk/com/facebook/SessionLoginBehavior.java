/* Stand-in for the Facebook SDK 3 login behaviours (no service is contacted). */
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SUPPRESS_SSO
}
