/*
 * Turns push-service callbacks into app behaviour: each incoming message becomes a system
 * notification that reopens LoadingActivity when tapped. Registration and unregistration send the
 * device ID to NotifyWSHelper, then broadcast FILTER_ACTION carrying REGISTERED or UNREGISTERED.
 * LoadingActivity listens for that broadcast and starts registration with the same SENDER_ID that
 * this service passes to its superclass.
 */
package com.valderia.nopaper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.valderia.nopaper.webservice.NotifyWSHelper;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
    public static final String FILTER_ACTION = 		"com.valderia.nopaper.DISPLAY_MESSAGE";   
    public static final String EXTRA_MESSAGE = 		"message";
    public static final String REGISTERED =			"Registered";
    public static final String UNREGISTERED =		"Unregistered";
	
	public GCMIntentService() {
		// The base class checks incoming registration and message intents against this sender ID,
		// so it must be the same value that LoadingActivity passes to GCMRegistrar.register.
		super(SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "onError Error message:" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// The "message" key is the same string as EXTRA_MESSAGE. If the payload has no such key, a
		// null message goes into the notification text.
		String message = intent.getStringExtra("message");

		WakeLocker.acquire(getApplicationContext());

		generateNotification(context, message);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.v(TAG, "onRegistered regId:" + regId);
		NotifyWSHelper oNotify = new NotifyWSHelper(context);
		oNotify.RegAndroidDTToDataBase(regId);
		// Broadcasts on FILTER_ACTION only after the registration ID has been handed to
		// NotifyWSHelper.
		NotifyMessage(context,REGISTERED);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.v(TAG, "onUnregistered regId:" + regId);
		NotifyWSHelper oNotify = new NotifyWSHelper(context);
		oNotify.UnRegAndroidDTToDataBase(regId);
		NotifyMessage(context,UNREGISTERED);
	}

	private void NotifyMessage(Context context, String message)
	{
		Intent intent = new Intent(FILTER_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);		
	}

	private void generateNotification(Context context, String message) {
		NotificationManager oNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, LoadingActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and flags 0 make every notification share one PendingIntent, so all of
		// them open LoadingActivity the same way.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		Notification.Builder oBuilder = new Notification.Builder(context);
		oBuilder.setContentTitle(context.getString(R.string.app_name));
		oBuilder.setContentText(message);
		oBuilder.setSmallIcon(R.drawable.ic_stat_gcm);
		oBuilder.setWhen(System.currentTimeMillis());
		oBuilder.setContentIntent(intent);
		
		Uri soundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		oBuilder.setSound(soundUri);

		Notification notification = oBuilder.getNotification();
		
		// With FLAG_AUTO_CANCEL set, tapping the notification removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Each call uses a fresh random ID, so a new message is added beside earlier ones rather
		// than replacing them, unless two IDs happen to match.
		oNotificationManager.notify(new Random().nextInt(), notification);
	}

}
