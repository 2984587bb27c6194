/*
 * Stand-in for Twitter's sign-in and the calls twitter4j makes (a sign-in service, not rebuilt):
 * OAuth 1.0a request token, authentication page, access token, the user lookups and status
 * updates, for one stand-in account. Signatures are not checked.
 */
package com.valderia.nopaper.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterStandIn {

	public static final String BASE = "http://twitter.example/";
	public static final long ACCOUNT_ID = 777;
	public static final String SCREEN_NAME = "nopaper_reader";

	/** Status texts posted, with " +media" when a picture came along. */
	public final List<String> statuses = new ArrayList<String>();
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final List<String> accessTokens = new ArrayList<String>();
	private int next = 1;

	/** Points twitter4j at this stand-in. */
	static void configure() {
		System.setProperty("twitter4j.oauth.requestTokenURL", BASE + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", BASE + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", BASE + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", BASE + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", BASE + "1.1/");
	}

	synchronized void handle(HttpExchange exchange, String path) throws IOException {
		Map<String, String> oauth = oauthParameters(exchange.getRequestHeaders().getFirst("Authorization"));
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (path.startsWith("/oauth/")) {
			oauth.putAll(form(body));
		}
		if (path.equals("/oauth/request_token")) {
			String token = "request-" + next++;
			callbacks.put(token, oauth.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=secret-" + token
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authenticate")) {
			String token = query(exchange).get("oauth_token");
			if (!callbacks.containsKey(token)) {
				send(exchange, 404, "unknown request token");
				return;
			}
			// Unlike Twitter, which shows the user a sign-in page, this stub issues a verifier and
			// redirects to the callback at once.
			String verifier = "verifier-" + next++;
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location",
					callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		} else if (path.equals("/oauth/access_token")) {
			String token = oauth.get("oauth_token");
			if (token == null || !oauth.get("oauth_verifier").equals(verifiers.get(token))) {
				send(exchange, 401, "invalid verifier");
				return;
			}
			String access = "access-" + next++;
			accessTokens.add(access);
			send(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=secret-" + access + "&user_id="
					+ ACCOUNT_ID + "&screen_name=" + SCREEN_NAME);
		} else if (!accessTokens.contains(oauth.get("oauth_token"))) {
			send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (path.equals("/1.1/account/verify_credentials.json") || path.equals("/1.1/users/show.json")) {
			send(exchange, 200, userJson());
		} else if (path.startsWith("/1.1/statuses/update")) {
			Matcher text = Pattern.compile("name=\"status\"\\r\\n(?:[^\\r\\n]*\\r\\n)*?\\r\\n(.*?)\\r\\n--", Pattern.DOTALL)
					.matcher(body);
			String status = path.endsWith("with_media.json") ? (text.find() ? text.group(1) : "") : form(body).get("status");
			// An empty status also gets the over-length error here, unlike Twitter, which reports
			// a missing status differently.
			if (status.isEmpty() || status.codePointCount(0, status.length()) > 140) {
				send(exchange, 403, "{\"errors\":[{\"code\":186,\"message\":\"Status is over 140 characters.\"}]}");
				return;
			}
			statuses.add(status + (path.endsWith("with_media.json") ? " +media" : ""));
			// The status id is just the count of statuses posted and created_at is fixed, where
			// Twitter gives large unique ids and the real posting time.
			send(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
					+ "\",\"created_at\":\"Wed Dec 16 18:00:00 +0000 2026\",\"user\":" + userJson() + "}");
		} else {
			send(exchange, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		}
	}

	private static String userJson() {
		return "{\"id\":" + ACCOUNT_ID + ",\"name\":\"NoPaper Reader\",\"screen_name\":\"" + SCREEN_NAME
				+ "\",\"profile_image_url\":\"" + BASE + "images/" + SCREEN_NAME + ".png\","
				+ "\"created_at\":\"Wed Dec 16 18:00:00 +0000 2026\"}";
	}

	private static Map<String, String> oauthParameters(String header) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (header != null) {
			Matcher pair = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (pair.find()) {
				parameters.put(pair.group(1), URLDecoder.decode(pair.group(2), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		return form(query == null ? "" : query);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				parameters.put(pair.substring(0, equals),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		MemoPadServer.send(exchange, status, "text/plain", body.getBytes(StandardCharsets.UTF_8));
	}
}
