package com.valderia.nopaper;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device while a pushed message is shown. The lock releases itself after a while.
 */
public abstract class WakeLocker {

	private static final long WAKE_TIME = 10000;

	public static void acquire(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "NoPaper:WakeLock");
		wakeLock.acquire(WAKE_TIME);
	}
}
