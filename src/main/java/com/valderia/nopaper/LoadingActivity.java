/*
 * Startup screen: it computes screen scaling and measures a hidden EditText into SystemMethod,
 * then does first-run setup in a background task before opening NavActivity. The task is posted to
 * the layout so it starts after the view is attached. In the background it creates the app's
 * media-excluded folder, opens and closes the database, and queries issues unless the network
 * state is 3. The activity also registers for GCMIntentService's broadcast and starts push
 * registration when no registration ID is stored and the "NotifySetting" preference is "1".
 */
package com.valderia.nopaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.valderia.nopaper.dbhelper.DBManager;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.SystemMethod;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoadingActivity extends Activity {

	private LinearLayout mainLayout;
	private Context mContext;
	private static String TAG = "LoadingActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
        // Scaling has to be computed before any layout or later screen sizes views through
        // SystemMethod.
        SystemMethod.calculateScaling(mContext); //计算当前屏幕的缩放比例
		setContentView(R.layout.activity_loading);

		mainLayout = (LinearLayout) findViewById(R.id.main);

		mainLayout.post(new Runnable() {

			@Override
			public void run() {
				new Loading().execute("");
			}

		});

		long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		Log.d("", "maxMemory:" + maxMemory + " M");

		SystemMethod.setSharedPreferences(mContext, "curLanguage", "1");
		SystemMethod.addShortcut(mContext);

		final EditText editHide = (EditText) findViewById(R.id.editHide);
		// Posted so the text size and height are read after layout, when getHeight returns the
		// measured value rather than 0.
		editHide.post(new Runnable() {

			@Override
			public void run() {
				SystemMethod.EditTextSize = editHide.getTextSize();
				SystemMethod.EditHeight = editHide.getHeight();
			}
		});

		// The receiver is unregistered in onDestroy. Its onReceive is empty, so the Registered and
		// Unregistered broadcasts from GCMIntentService arrive here without effect.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				GCMIntentService.FILTER_ACTION));

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Registers only when no ID is stored and notifications are enabled. Otherwise the
		// existing ID, possibly empty, is just logged.
		if (regId.equals("")
				&& SystemMethod.getSharedPreferences(mContext, "NotifySetting")
						.equals("1")) {
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		} else {
			Log.v(TAG, "regId:" + regId);
		}
	}

	public void getFacebookHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.facebook.samples.hellofacebook",
					PackageManager.GET_SIGNATURES);
			// For each signing certificate of the named package, logs the Base64 form of its SHA
			// digest. If the package is missing, or the algorithm is unavailable, nothing is
			// logged.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	class Loading extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... arg0) {

			String rootdir = FileUtils.getRootPath() + "NoPaper/";
			String nomedia = rootdir + ".nomedia";// 防止图片被加入到android媒体库
			try {
				File dir = new File(rootdir);
				// The .nomedia file is created only when the NoPaper folder does not yet exist as
				// a directory. Any failure is printed and setup continues.
				if (!dir.isDirectory()) {
					FileUtils.createFile(nomedia);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 创建数据库实例，结束后关闭数据库
			DBManager oDBManager = new DBManager(mContext);
			oDBManager.openDatabase();
			oDBManager.closeDatabase();

			// Issue发布情况查询
			if (SystemMethod.getNetWorkState(mContext) != 3)
				SystemMethod.getIssue(mContext);
			return 1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread after setup. CLEAR_TOP together with finish() means Back from
			// NavActivity does not come back to this screen.
			Intent intent = new Intent(mContext, NavActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onDestroy() {
		// Clears the background resource so its drawable is not held after the screen closes.
		mainLayout.setBackgroundResource(0);
		try {
			// If unregisterReceiver throws IllegalArgumentException, GCMRegistrar.onDestroy is
			// skipped, because both calls share one try block.
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (IllegalArgumentException e) {
			// do nothing
		}

		super.onDestroy();
	}

}
