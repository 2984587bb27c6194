/*
 * Runs the join-lottery web service call on a background thread while a progress dialog shows,
 * then turns the returned code into one of five messages in an alert. onPreExecute creates the
 * dialog that onPostExecute later dismisses, so both steps depend on the task being started
 * through execute.
 */
package com.valderia.nopaper.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valderia.nopaper.R;
import com.valderia.nopaper.webservice.LotteryWSHelper;

/**
 * Joins the lottery and shows the service's answer (1 to 5).
 */
public class JoinLotteryAsyncTask extends AsyncTask<Void, Integer, Integer> {

	/**
	 * Indexed by the result minus one, so code 1 reads joinLottery_1 and code 5 reads
	 * joinLottery_5.
	 */
	private static final int[] RESULT_MESSAGES = { R.string.joinLottery_1, R.string.joinLottery_2,
			R.string.joinLottery_3, R.string.joinLottery_4, R.string.joinLottery_5 };

	private final String mUserID;
	private final String mLotteryID;
	private final Context mContext;
	private ProgressDialog progressDialog;

	public JoinLotteryAsyncTask(String userID, String lotteryID, Context context) {
		mUserID = userID;
		mLotteryID = lotteryID;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.joinLottery));
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return new LotteryWSHelper(mContext).joinLottery(mUserID, mLotteryID);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String resultMsg = "";
		// A code outside 1 to RESULT_MESSAGES.length, such as 0 or 6, leaves the message empty;
		// code 3 reads RESULT_MESSAGES[2].
		if (result >= 1 && result <= RESULT_MESSAGES.length) {
			resultMsg = mContext.getString(RESULT_MESSAGES[result - 1]);
		}
		SystemMethod.showAlertDialog(mContext, resultMsg, null);
	}
}
