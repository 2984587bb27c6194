/*
 * A progress dialog is shown from onPreExecute until onPostExecute, while doInBackground makes the
 * web-service check. The context must be an Activity, because result 3 calls
 * startActivityForResult on it. Any result other than 1, 2 or 3 shows a dialog with an empty
 * message and only the confirm button.
 */
package com.valderia.nopaper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.valderia.nopaper.EditUserActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.webservice.LotteryWSHelper;

/**
 * Asks whether the user may join the lottery: 1 joins it, 2 says no, 3 offers to complete the
 * profile first (the join follows on the FILL_USER_INFO_REQUESTCODE result).
 */
public class CheckUserLotteryAsyncTask extends AsyncTask<String, Integer, Integer> {

	private final String mUserID;
	private final String mLotteryID;
	private final Context mContext;
	/**
	 * Created in onPreExecute; onPostExecute relies on that having run first.
	 */
	private ProgressDialog progressDialog;

	public CheckUserLotteryAsyncTask(String userID, String lotteryID, Context context) {
		mUserID = userID;
		mLotteryID = lotteryID;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.checkUserCanJoinLottery));
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Only the user ID is sent in this check; the lottery ID and the execute parameters go
		// unused until the join task.
		return new LotteryWSHelper(mContext).checkUserCanJoinLottery(mUserID);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The dialog is closed before the next task or an alert appears, so the two never overlap.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result == 1) {
			// Hands off to the join task with the same IDs and context; the return skips the
			// alert.
			new JoinLotteryAsyncTask(mUserID, mLotteryID, mContext).execute();
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		if (result == 3) {
			ad.setMessage(mContext.getString(R.string.checkUser_3));
			ad.setPositiveButton(mContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, EditUserActivity.class);
					// The request code lets the calling Activity's onActivityResult recognise the
					// profile screen's return and go on to the join.
					intent.putExtra("Type", 1);
					((Activity) mContext).startActivityForResult(intent, SystemMethod.FILL_USER_INFO_REQUESTCODE);
				}
			});
			// Cancel only closes the dialog; no join is attempted.
			ad.setNegativeButton(mContext.getString(R.string.cancel), null);
		} else {
			// For results such as 0 or -1 the message is empty, and only the confirm button is
			// offered.
			ad.setMessage(result == 2 ? mContext.getString(R.string.checkUser_2) : "");
			ad.setPositiveButton(mContext.getString(R.string.sure), null);
		}
		ad.show();
	}
}
