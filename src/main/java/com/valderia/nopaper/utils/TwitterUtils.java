package com.valderia.nopaper.utils;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter settings and posting.
 */
public class TwitterUtils {

	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String CALLBACK_URL = "nopaper://twitter";

	/**
	 * Posts the text, with the picture when picPath is not "". Returns 1 on success, else the
	 * HTTP status that Twitter answered.
	 */
	public static int sendTweet(AccessToken token, String text, String picPath) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		twitter.setOAuthAccessToken(token);
		StatusUpdate status = new StatusUpdate(text);
		if (!picPath.equals("")) {
			status.setMedia(new File(picPath));
		}
		try {
			twitter.updateStatus(status);
			return 1;
		} catch (TwitterException e) {
			e.printStackTrace();
			return e.getStatusCode();
		}
	}
}
