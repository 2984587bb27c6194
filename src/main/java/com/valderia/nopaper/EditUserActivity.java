/*
 * Shows a user-profile form in one of two layouts, picked by the intent extra "Type", and saves it
 * to a remote user service. In onCreate the gender, country and industry lists are read from the
 * local InfoDBHelper and bound to spinners. The locally kept user is then fetched again from the
 * service by AsyncGetUser, and fillUserInfo copies the result into the form. On save, the fields
 * are checked one by one, written into mUser and sent by AsyncSetUser. Spinner listeners and the
 * getIndex* lookups set the shared selection ids mGender, mCountry and mIndustry, and both tasks
 * use the one progressDialog.
 */
package com.valderia.nopaper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.dbhelper.InfoDBHelper;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.myclass.clsCountry;
import com.valderia.nopaper.myclass.clsGender;
import com.valderia.nopaper.myclass.clsIndustry;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.webservice.UserWSHelper;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserActivity extends Activity {

	private Button btnBack = null;
	private Button btnSave = null;
	private TextView btnBirthday = null;
	private Spinner spnGender;
	private Spinner spnCountry;
	private Spinner spnIndustry;
	private EditText editEmail;
	private EditText editUserName;
	private EditText editLastName;
	private EditText editFirstName;
	private EditText editPassword;
	private EditText editSetPassword;
	private EditText editProvince;
	private EditText editCity;
	private EditText editAddress;
	private EditText editTel;
	private EditText editDuty;

	private List<clsCountry> listCountry;
	private List<clsIndustry> listIndustry;
	private List<clsGender> listGender;
	private CountryAdapter adapterCountry;
	private IndustryAdapter adapterIndustry;
	private GenderAdapter adapterGender;
	private Context mContext = null;
	private ProgressDialog progressDialog;
	/**
	 * Ids of the chosen gender, country and industry. They stay null until a spinner reports a
	 * selection or a getIndex* lookup finds a match.
	 */
	private String mGender;
	private String mCountry;
	private String mIndustry;
	/**
	 * 1 selects the "complete" layout, the extra province/city/address/tel/duty/country/industry
	 * checks and a RESULT_OK reply after a save; any other value selects the register layout.
	 */
	private int EditType = 0;

	private clsUser mUser = null;
	private UserInfo mUserInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		Intent intent = getIntent();
		if (intent != null) {

			// The layout must be set before the findViewById calls below, since they look views up
			// in whichever layout was chosen here.
			EditType = intent.getIntExtra("Type", 0);
			if (EditType == 1) {

				setContentView(R.layout.activity_complete);
			} else {
				setContentView(R.layout.activity_register);

			}
		}
		btnBack = (Button) findViewById(R.id.btnBack);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnBirthday = (TextView) findViewById(R.id.btnBirthday);
		spnGender = (Spinner) findViewById(R.id.spnGender);
		spnCountry = (Spinner) findViewById(R.id.spnCountry);
		spnIndustry = (Spinner) findViewById(R.id.spnIndustry);
		editEmail = (EditText) findViewById(R.id.editEmail);

		editUserName = (EditText) findViewById(R.id.editUserName);
		editLastName = (EditText) findViewById(R.id.editLastName);
		editFirstName = (EditText) findViewById(R.id.editFirstName);
		editPassword = (EditText) findViewById(R.id.editPassword);
		editSetPassword = (EditText) findViewById(R.id.editSetPassword);
		editProvince = (EditText) findViewById(R.id.editProvince);
		editCity = (EditText) findViewById(R.id.editCity);
		editAddress = (EditText) findViewById(R.id.editAddress);
		editTel = (EditText) findViewById(R.id.editTel);
		editDuty = (EditText) findViewById(R.id.editDuty);
		// One non-cancelable dialog serves both async tasks, so a tap or touch outside cannot
		// close it while a request runs.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		btnBirthday.getLayoutParams().height = SystemMethod.EditHeight;
		spnGender.getLayoutParams().height = SystemMethod.EditHeight;
		spnCountry.getLayoutParams().height = SystemMethod.EditHeight;
		spnIndustry.getLayoutParams().height = SystemMethod.EditHeight;

		InfoDBHelper oInfoDBHelper = new InfoDBHelper(mContext);

		// Each list is loaded before its adapter is created, because the adapters read these
		// fields on every getCount and getView call.
		listGender = oInfoDBHelper.getGenderList();
		// An adapter and listener are attached only when the spinner has none yet.
		if (spnGender.getAdapter() == null) {
			adapterGender = new GenderAdapter();
			spnGender.setAdapter(adapterGender);
			spnGender.setOnItemSelectedListener(mGenderSelected);
		}

		listCountry = oInfoDBHelper.getCountryList();
		if (spnCountry.getAdapter() == null) {
			adapterCountry = new CountryAdapter();
			spnCountry.setAdapter(adapterCountry);
			spnCountry.setOnItemSelectedListener(mCountrySelected);
		}

		listIndustry = oInfoDBHelper.getIndustryList();
		if (spnIndustry.getAdapter() == null) {
			adapterIndustry = new IndustryAdapter();
			spnIndustry.setAdapter(adapterIndustry);
			spnIndustry.setOnItemSelectedListener(mIndustrySelected);
		}
		btnBirthday.setOnClickListener(btnBirthdayListener);
		btnSave.setOnClickListener(btnSaveListener);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditUserActivity.this.finish();

			}
		});
		btnSave.setText(R.string.save);
		// The email field cannot take focus, so the email comes from the loaded user rather than
		// from typing here.
		editEmail.setFocusable(false);
		// If a user is kept locally, a fresh copy is fetched by its user ID; otherwise the form
		// stays empty and the save handler creates a new clsUser.
		mUser = UserKeeper.readUser(mContext);
		if (mUser != null) {
			String email = mUser.getUserID();
			new AsyncGetUser().execute(email);
		}

	}

	/**
	 * Both password fields get the stored password, so an unchanged form passes the confirmation
	 * check. The spinner indexes come from getIndex*, which also set mGender, mCountry and
	 * mIndustry on a match, and the birthday text is replaced only when the stored value is
	 * non-empty.
	 */
	private void fillUserInfo() {
		if (mUser != null) {
			editEmail.setText(mUser.getUserID());
			editUserName.setText(mUser.getUserName());
			editLastName.setText(mUser.getLastName());
			editFirstName.setText(mUser.getFirstName());
			editPassword.setText(mUser.getPassword());
			editSetPassword.setText(mUser.getPassword());
			editProvince.setText(mUser.getProvince());
			editCity.setText(mUser.getCity());
			editAddress.setText(mUser.getAddress());
			editTel.setText(mUser.getTel());
			editDuty.setText(mUser.getDuty());
			spnGender.setSelection(getIndexGender(mUser.getGender()));
			spnCountry.setSelection(getIndexCountry(mUser.getCountry()));
			spnIndustry.setSelection(getIndexIndustry(mUser.getIndustry()));
			if (!mUser.getBirthday().equals(""))
				btnBirthday.setText(mUser.getBirthday());
		}
	}
	

	private OnClickListener btnSaveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The checks run in a fixed order. The first failure shows an alert, focuses the field
			// concerned and returns, so at most one message appears per tap up to the EditType
			// block.
			String strEmail = editEmail.getText().toString();
			String strUserName = editUserName.getText().toString();
			String strFirstName = editFirstName.getText().toString();
			String strLastName = editLastName.getText().toString();
			String strBirthday = btnBirthday.getText().toString();
			String strPassword = editPassword.getText().toString();
			String strSetPassword = editSetPassword.getText().toString();
			if (strEmail.equals("")) {

				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null001), null);
				editEmail.requestFocus();

				return;
			}
			String check = "^[\\w+-]+(\\.[\\w+-]+)*@[\\w-]+(\\.[\\w-]+)+$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(strEmail);
			if (!matcher.matches()) {

				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null007), null);
				editEmail.setText("");
				editEmail.requestFocus();

				return;
			}
			
			if (strUserName.equals("")) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null006), null);
				editUserName.requestFocus();

				return;
			}

			if (strLastName.equals("")) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null002), null);
				editLastName.requestFocus();

				return;
			}

			if (strFirstName.equals("")) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null003), null);
				editFirstName.requestFocus();

				return;
			}

			// The button still shows the no_null012 text until a date is picked, so matching that
			// text means no birthday was chosen.
			if (strBirthday.equals("")
					|| strBirthday.equals(getString(R.string.no_null012))) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null012), null);
				btnBirthday.requestFocus();

				return;
			}

			if (strPassword.equals("")) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null004), null);
				editPassword.requestFocus();

				return;
			}

			// Six characters is the minimum, so "12345" is rejected and the field is cleared.
			if (strPassword.length() < 6) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null008), null);
				editPassword.requestFocus();
				editPassword.setText("");
				return;
			}

			if (strSetPassword.equals("")) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null010), null);
				editSetPassword.requestFocus();

				return;
			}

			// 确认密码
			if (!strSetPassword.equals(strPassword)) {
				// On a mismatch both fields are cleared, so the password must be typed again in
				// both.
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null011), null);
				editPassword.requestFocus();
				editPassword.setText("");
				editSetPassword.setText("");
				return;
			}

			if (mGender.isEmpty()) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null015), null);
				return;
			}

			// 修改或补充个人信息
			if (EditType == 1) {
				// The text checks are chained, so only the first empty field alerts. The country
				// and industry checks run whatever the result, so they can add alerts after a
				// text-field failure.
				boolean checkResult = true;

				if (checkResult)
					checkResult = checkEdit(editProvince, R.string.no_null016);

				if (checkResult)
					checkResult = checkEdit(editCity, R.string.no_null017);

				if (checkResult)
					checkResult = checkEdit(editAddress, R.string.no_null018);

				if (checkResult)
					checkResult = checkEdit(editTel, R.string.no_null019);

				if (checkResult)
					checkResult = checkEdit(editDuty, R.string.no_null020);

				if (mCountry.isEmpty()) {
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null013), null);
					checkResult = false;
				}

				if (mIndustry.isEmpty()) {
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null014), null);
					checkResult = false;
				}

				if (checkResult == false)
					return;
			}

			// A network state of 3 from SystemMethod stops the save with the no-network alert
			// before any request is made.
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_netword), null);
				return;
			}

			// The loaded user object is reused, so values it holds that this form does not set are
			// sent back unchanged.
			if (mUser == null)
				mUser = new clsUser();
			mUser.setUserID(strEmail);
			mUser.setUserName(strUserName);
			mUser.setFirstName(strFirstName);
			mUser.setLastName(strLastName);

			mUser.setGender(mGender);
			mUser.setBirthday(strBirthday);
			mUser.setPassword(strPassword);
			mUser.setCountry(mCountry);
			mUser.setProvince(editProvince.getText().toString());
			mUser.setCity(editCity.getText().toString());
			mUser.setAddress(editAddress.getText().toString());
			mUser.setTel(editTel.getText().toString());
			mUser.setDuty(editDuty.getText().toString());
			mUser.setIndustry(mIndustry);
			if (mUserInfo != null) {
				// The social type picks which account field receives the social ID: "1" Facebook,
				// "2" Weibo, "3" Twitter; any other value sets none.
				String socialType = mUserInfo.getSocialType();
				if (socialType.equals("1"))
					mUser.setFacebook(mUserInfo.getSocialID());
				if (socialType.equals("2"))
					mUser.setWeibo(mUserInfo.getSocialID());
				if (socialType.equals("3"))
					mUser.setTwitter(mUserInfo.getSocialID());
			}

			// 注册
			new AsyncSetUser().execute(mUser);
		}
	};

	/**
	 * Returns false and focuses the field when its text is empty, after showing the alert for the
	 * given string resource; otherwise it returns true.
	 */
	private boolean checkEdit(EditText pEditText, int nullString) {
		String strText = pEditText.getText().toString();
		if (strText.isEmpty()) {
			SystemMethod.showAlertDialog(mContext, getString(nullString), null);

			pEditText.requestFocus();
			return false;
		}
		return true;
	}

	/* 修改用户信息 */
	class AsyncSetUser extends AsyncTask<clsUser, Integer, Integer> {

		/**
		 * The constructor only sets the message; onPreExecute shows the dialog on the UI thread
		 * before the request starts.
		 */
		public AsyncSetUser() {

			progressDialog.setMessage(mContext.getString(R.string.registering));
		}

		@Override
		protected Integer doInBackground(clsUser... params) {
			UserWSHelper oUserWSHelper = new UserWSHelper(mContext);
			// The service returns an integer status, and onPostExecute treats only 1 as success.
			return oUserWSHelper.setUser(params[0]);

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// On success, complete mode hands RESULT_OK and an intent naming NavActivity back to
			// the caller before finishing; register mode just finishes. Any other code keeps the
			// form open with a failure alert.
			switch (result) {
			case 1:
				if (EditType == 1) {
					Intent intent = new Intent(mContext, NavActivity.class);
					setResult(RESULT_OK, intent);
				}

				EditUserActivity.this.finish();
				break;

			default:
				String msg = mContext.getString(R.string.setUser_fail);
				SystemMethod.showAlertDialog(mContext, msg, null);
				editEmail.requestFocus();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

	}

	class AsyncGetUser extends AsyncTask<String, Integer, clsUser> {

		/**
		 * The dialog is shown as soon as the task is constructed, which in onCreate is on the UI
		 * thread.
		 */
		public AsyncGetUser() {

			progressDialog.setMessage(mContext.getString(R.string.geting));
			progressDialog.show();
		}

		@Override
		protected clsUser doInBackground(String... params) {
			return new UserWSHelper(mContext).getUser(params[0]);

		}

		@Override
		protected void onPostExecute(clsUser oUser) {
			super.onPostExecute(oUser);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// The fetched user replaces the locally read one; fillUserInfo leaves the form
			// untouched if the result is null.
			mUser = oUser;
			fillUserInfo();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

	}

	private OnClickListener btnBirthdayListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The picker opens on today's month and day but eighteen years earlier, so a current
			// year Y opens at Y-18.
			Calendar c = Calendar.getInstance();
			// Default to today's date, eighteen years back
			DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
					dateSetListener, c.get(Calendar.YEAR) - 18,
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();

		}
	};

	private OnDateSetListener dateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months count from zero, hence the +1. No zero padding is added, so 5
			// March is written "Y-3-5".
			btnBirthday.setText(new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth));

		}
	};

	AdapterView.OnItemSelectedListener mCountrySelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Turns the spinner position into the country id that the save handler stores on the
			// user.
			mCountry = adapterCountry.getCountryID(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	AdapterView.OnItemSelectedListener mIndustrySelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			mIndustry = adapterIndustry.getIndustryID(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	AdapterView.OnItemSelectedListener mGenderSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			mGender = adapterGender.getGenderID(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * getItem and getItemId both return the position. getView inflates a new black, vertically
	 * centred TextView on every call without reusing convertView, and shows the country's ZH name.
	 */
	private class CountryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listCountry.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Maps a spinner position to its country id; the position must be within listCountry.
		 */
		public String getCountryID(int position) {
			return listCountry.get(position).getCountryID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView mTextView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.view_textvew, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setText(listCountry.get(position).getCountryZHName());

			return mTextView;
		}

	}

	/**
	 * Built like CountryAdapter, but it shows the industry ZH name.
	 */
	private class IndustryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listIndustry.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getIndustryID(int position) {
			return listIndustry.get(position).getIndustryID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView mTextView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.view_textvew, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setText(listIndustry.get(position).getIndustryZHName());

			return mTextView;
		}

	}

	/**
	 * Built like CountryAdapter, but it shows the gender value.
	 */
	private class GenderAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listGender.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getGenderID(int position) {
			return listGender.get(position).getGenderID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView mTextView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.view_textvew, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setText(listGender.get(position).getGenderValue());

			return mTextView;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the visible start and end of this activity to Google Analytics through
		// EasyTracker.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A linear search returning the position of the first country whose id equals ID, and setting
	 * mCountry on a match. With no match it returns 0 and leaves mCountry unchanged. For ids [A,
	 * B, C], "B" gives 1 and "Z" gives 0.
	 */
	int getIndexCountry(String ID) {
		int nIndex = 0;
		int flag = 0;
		for (clsCountry item : listCountry) {

			if (item.getCountryID().equals(ID)) {
				flag = 1;
				mCountry = ID;
				break;
			}
			nIndex++;

		}
		if (flag == 0)
			nIndex = 0;

		return nIndex;
	}

	/**
	 * The same search over industries: it sets mIndustry on a match and falls back to position 0.
	 */
	int getIndexIndustry(String ID) {
		int nIndex = 0;
		int flag = 0;
		for (clsIndustry item : listIndustry) {

			if (item.getIndustryID().equals(ID)) {
				flag = 1;
				mIndustry = ID;
				break;
			}
			nIndex++;

		}
		if (flag == 0)
			nIndex = 0;
		return nIndex;
	}

	/**
	 * The same search over genders: it sets mGender on a match, while a missing or unknown id
	 * selects position 0 and leaves mGender unchanged.
	 */
	int getIndexGender(String ID) {
		int nIndex = 0;
		int flag = 0;
		for (clsGender item : listGender) {

			if (item.getGenderID().equals(ID)) {
				flag = 1;
				mGender = ID;
				break;
			}
			nIndex++;

		}
		if (flag == 0)
			nIndex = 0;
		return nIndex;
	}
}
