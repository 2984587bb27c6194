/*
 * Downloads an issue's zip into local storage, resuming from a partial file, then unzips it and
 * shows the result in the same view. StartDownLoad builds the URL and path from the issue ID and
 * starts ResumeDownloader. On success that task switches to the unzip layout and runs UnZipFile;
 * on failure it shows a failure message. UnZipFile marks the issue in IssueDBHelper and deletes
 * the zip. setoPopupWindow must be called before the cancel or exit button is pressed, because
 * both dismiss that window.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.R;
import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.utils.DownLoadHelper;
import com.valderia.nopaper.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class IssueDownloadView extends RelativeLayout {

	/**
	 * Relative to FileUtils.getRootPath(); the zip is saved here and also unzipped into it.
	 */
	private final String ISSUE_FOLDER = "NoPaper/Issue/";
	private PopupWindow moPopupWindow;
	private LinearLayout oDownLayout, oUnzipLayout, oResultLayout;
	private Button btnCancel, btnExit;
	private ProgressBar oProgressBar;
	private ResumeDownloader moResumeDownloader;
	private clsIssue moClsIssue;
	private TextView txtPercent, txtFileSize, txtResult;
	private String strFileSize, mDownLoadURL, mFilePath;
	private Context mContext;
	/**
	 * Total expected bytes: the bytes already on disk plus the response's content length. It is
	 * written by the background thread and read on the UI thread when progress is shown.
	 */
	private int mfilesize;
	private IssueItem mIssueItem ;

	public IssueDownloadView(Context context) {
		super(context);

		mContext = context;

		LayoutInflater.from(mContext).inflate(R.layout.view_download, this);

		// 三個不同的layout
		oDownLayout = (LinearLayout) findViewById(R.id.DownloadLayout);
		oUnzipLayout = (LinearLayout) findViewById(R.id.unZipLayout);
		oResultLayout = (LinearLayout) findViewById(R.id.resultLayout);

		// 按鈕
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnExit = (Button) findViewById(R.id.btnExit);

		// 顯示下載進度
		txtPercent = (TextView) findViewById(R.id.txtPercent);
		// 顯示檔案大小
		txtFileSize = (TextView) findViewById(R.id.txtFileSize);
		// 顯示結果
		txtResult = (TextView) findViewById(R.id.txtResult);
		// 進度
		oProgressBar = (ProgressBar) findViewById(R.id.DownLoadprogress);
		oProgressBar.setMax(100);

		btnExit.setOnClickListener(oExitListener);
		btnCancel.setOnClickListener(oDownLoadCancelListener);
	}

	/**
	 * Only the first call starts a task. While a downloader exists, a later call just overwrites
	 * the issue, URL and path; cancelling clears the downloader so that a new call can start
	 * again.
	 */
	public void StartDownLoad(clsIssue poclsIssue, IssueItem pIssueItem) {
		mIssueItem = pIssueItem;
		moClsIssue = poclsIssue;
		mDownLoadURL = "http://downloads.example/issue/" + moClsIssue.getIssueID() + ".zip";
		mFilePath = FileUtils.getRootPath() + ISSUE_FOLDER + moClsIssue.getIssueID() + ".zip";
		if (moResumeDownloader == null) {
			moResumeDownloader = new ResumeDownloader(mFilePath, mDownLoadURL);
			moResumeDownloader.execute();
		}
	}

	// 呼叫view的這個函式,把popupwindow傳過來以後,這個view透過popupwindow的dismiss來消掉popupwindow
	public void setoPopupWindow(PopupWindow poPopupWindow) {
		moPopupWindow = poPopupWindow;
	}

	private void setDownLoadView(int CurrentPosition) {

		// Example: 3,145,728 of 6,291,456 bytes gives 50, the text "50%", and "3.0M / 6.0M" as the
		// size text.
		int intPercent = Math.round(((float) CurrentPosition / (float) mfilesize) * 100);
		txtPercent.setText(String.valueOf(intPercent) + "%");
		String strDownLoadSize = String.valueOf(roundfloat(((float) CurrentPosition / (float) (1024 * 1024)))) + "M";
		txtFileSize.setText(strDownLoadSize + " / " + strFileSize);
		oProgressBar.setProgress(intPercent);
	}

	private class ResumeDownloader extends AsyncTask<String, Integer, Boolean> {

		protected String mfilePath;
		protected String mURL;

		public ResumeDownloader(String pfilePath, String pURL) {
			mfilePath = pfilePath;
			mURL = pURL;
		}

		/**
		 * Runs on the UI thread; a cancelled AsyncTask gets onCancelled instead, so a cancelled
		 * download never reaches this method.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			oDownLayout.setVisibility(View.GONE);

			if (result) {
				// 下載成功,進入解壓縮
				oUnzipLayout.setVisibility(View.VISIBLE);
				new UnZipFile().execute();
			} else {
				// 下載失敗直接結束
				txtResult.setText(mContext.getString(R.string.download_fail));
				oResultLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			setDownLoadView(values[0]);
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean result = false;

			try {
				if (!isCancelled()) {
					URL url = new URL(mURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");

					// If a partial file exists, its length becomes both the starting count and the
					// Range start. For example, 1,000,000 bytes on disk sends "bytes=1000000-".
					int downloaded = 0;
					if (!FileUtils.isFileExist(mfilePath)) {
						// 檔案不存在,建立檔案
						FileUtils.createFile(mfilePath);
					} else {
						// 檔案存在,取得已下載的容量然後傳到server
						File file = new File(mfilePath);
						downloaded = (int) file.length();
						conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
					}

					if (downloaded > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						// The server ignored the range and sends the whole file: it is written anew.
						downloaded = 0;
					}
					int intFileSize = conn.getContentLength();
					// Example: 1,000,000 bytes on disk plus a content length of 2,000,000 gives a
					// total of 3,000,000.
					mfilesize = intFileSize + downloaded;

					strFileSize = String.valueOf(roundfloat(((float) (mfilesize) / (float) (1024 * 1024)))) + "M";

					if (intFileSize == 0) {
						// 已下載完成
						result = true;
					} else {
						// 顯示已下載的百分比
						publishProgress(downloaded);

						BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
						FileOutputStream fos;
						if (downloaded == 0) {
							// 重新寫入檔案
							fos = new FileOutputStream(mfilePath);
						} else {
							// 繼續下載尚未下載成功
							fos = new FileOutputStream(mfilePath, true);
						}

						BufferedOutputStream bout = new BufferedOutputStream(fos, 1024);

						byte[] data = new byte[1024];
						int x = 0;
						int intCount = 0;

						// Each pass reads up to 1024 bytes. Progress is published once intCount
						// passes 100, which is every 101 reads (about 100 KB), so the UI thread is
						// not flooded.
						while ((x = in.read(data, 0, 1024)) >= 0) {
							// A cancel leaves the partial file on disk, so a later download
							// resumes from its length.
							if (isCancelled()) {
								break;
							}
							bout.write(data, 0, x);
							intCount++;
							downloaded += x;

							if (intCount > 100) {
								// 顯示已下載的百分比
								publishProgress(downloaded);
								intCount = 0;
							}
						}

						// 剛好下載完成
						if (downloaded >= mfilesize) {
							result = true;
						}

						in.close();
						bout.close();
						fos.close();
					}

					conn.disconnect();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A true result still leads onPostExecute into the unzip step with whatever file
				// is on disk.
				result = true;// 404 直接跳過下載
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}

			return result;
		}

	}

	private class UnZipFile extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// Only after a successful unzip is the database updated and the zip deleted. If
			// unzipping fails, the zip stays on disk, and a later download treats it as a partial
			// file.
			Boolean bunzip = DownLoadHelper.unZipFile(mFilePath, ISSUE_FOLDER);

			if (bunzip) {
				// 把資料庫改成已下載
				IssueDBHelper dbHelper = new IssueDBHelper(mContext);
				dbHelper.setGetFileDate(moClsIssue.getIssueID(), false);
				FileUtils.deleteFile(mFilePath);
			}

			return bunzip;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			oUnzipLayout.setVisibility(View.GONE);

			if (result) {
				// 解壓縮成功
				txtResult.setText(mContext.getString(R.string.download_succeed));
			} else {
				// 解壓縮失敗
				txtResult.setText(mContext.getString(R.string.download_fail));
			}

			oResultLayout.setVisibility(View.VISIBLE);
		}
	}

	// 四捨五入到小數第一位
	private float roundfloat(float pinput) {
		// BigDecimal(float) keeps the exact binary value before rounding half-up to one decimal.
		// For example, 1.25 is exact in binary and becomes 1.3.
		return new BigDecimal(pinput).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	OnClickListener oDownLoadCancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 取消下載
			if (moResumeDownloader != null) {
				// cancel(true) may interrupt the worker thread; the read loop also checks
				// isCancelled after each read.
				moResumeDownloader.cancel(true);
				moResumeDownloader = null;
			}
			moPopupWindow.dismiss();
		}
	};

	OnClickListener oExitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 下載完成離開
			moPopupWindow.dismiss();
			// mIssueItem comes from StartDownLoad, so this button only works after a download has
			// been started.
			clsIssue oIssue = mIssueItem.getIssue();
			// A successful unzip has recorded the download; a failed one leaves it unrecorded.
			IssueDBHelper oIssueDBHelper = new IssueDBHelper(mContext);
			oIssue.setGetFileDate(oIssueDBHelper.getGetFileDate(oIssue.getIssueID()));
			mIssueItem.setData();
			// 紀錄廣點
			EasyTracker.getInstance().setContext(mContext);
			// EasyTracker needs its context set before getTracker is used. The event label is the
			// downloaded issue's title.
			EasyTracker.getTracker().sendEvent("NoPaper", "Download", moClsIssue.getTitle(), 0L);
		}
	};
}
