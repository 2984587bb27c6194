/* Stand-in for the Facebook SDK 3 request methods (no service is contacted). */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
