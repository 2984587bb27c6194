/*
 * Shows a sign-up form, checks its fields in a fixed order and sends the resulting clsUser to
 * UserWSHelper.register on a background task. The gender, country and industry spinners are filled
 * from InfoDBHelper lists through three small adapters, and their listeners write the chosen IDs
 * into mGender, mCountry and mIndustry for the save handler to read. When started with extra
 * "Type" 1 and a "User" parcelable, the form is prefilled from that social-login UserInfo and its
 * social ID is attached to the request. On a result code of 1 the activity returns RESULT_OK to
 * its caller; other codes show an alert and leave the form open.
 */
package com.valderia.nopaper;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.valderia.nopaper.webservice.UserWSHelper;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册界面
 */
public class RegisterActivity extends Activity {

	/**
	 * Read from the "Type" intent extra, defaulting to 0; only the value 1 triggers prefilling
	 * from the "User" extra.
	 */
	private int EditType = 0;
	/**
	 * Created on the first save that passes validation and reused on later taps, with every field
	 * overwritten each time.
	 */
	private clsUser mUser = null;
	/**
	 * Non-null only when the activity was opened with Type 1 and a "User" parcelable; it supplies
	 * the social ID and is passed back on success.
	 */
	private UserInfo mUserInfo = null;

	private TextView btnBirthday;
	private Button btnSave, btnBack;
	private EditText editEmail, editUserName, editLastName, editFirstName,
			editPassword, editSetPassword, editProvince, editCity, editAddress,
			editTel, editDuty;

	private Spinner spnGender, spnCountry, spnIndustry;

	private Context mContext;
	private List<clsCountry> listCountry;
	private List<clsIndustry> listIndustry;
	private List<clsGender> listGender;
	/**
	 * Hold the IDs of the chosen items, not their display text, and are written only by the
	 * spinner listeners below or the getIndex helpers.
	 */
	private String mGender, mCountry, mIndustry;
	private CountryAdapter adapterCountry;
	private IndustryAdapter adapterIndustry;
	private GenderAdapter adapterGender;

	private ProgressDialog progressDialog;

	/**
	 * 保存按钮事件监听
	 */
	private OnClickListener btnSaveListener = new OnClickListener() {
		// Checks run in a fixed order and only the first failure is reported, each with its own
		// alert and focus change; the request is sent only when every check passes.
		public void onClick(View v) {
			String email = editEmail.getText().toString();
			String userName = editUserName.getText().toString();
			String firstName = editFirstName.getText().toString();
			String lastName = editLastName.getText().toString();
			String birthday = btnBirthday.getText().toString();
			String password = editPassword.getText().toString();
			String setPassword = editSetPassword.getText().toString();

			if (email.equals("")) {
				// 输入电子邮箱
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_null001), null);
				editEmail.requestFocus();
			} else {
				// 电子邮箱格式验证
				String check = "^[\\w+-]+(\\.[\\w+-]+)*@[\\w-]+(\\.[\\w-]+)+$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(email);
				if (!matcher.matches()) {
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null007), null);
					editEmail.setText("");
					editEmail.requestFocus();
				} else if (userName.equals("")) {
					// 输入您的用户名
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null006), null);
					editUserName.requestFocus();
				} else if (lastName.equals("")) {
					// 输入您的姓氏
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null002), null);
					editLastName.requestFocus();
				} else if (firstName.equals("")) {
					// 输入您的名字
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null003), null);
					editFirstName.requestFocus();
				} else if (birthday.equals("")
						|| birthday.equals(getString(R.string.no_null012))) {
					// 输入您的生日
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null012), null);
					btnBirthday.requestFocus();
				} else if (password.equals("")) {
					// 请设置登录密码
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null004), null);
					editPassword.requestFocus();
				} else if (password.length() < 6) {
					// 设置登录密码不能少于6位字符
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null008), null);
					editPassword.requestFocus();
					editPassword.setText("");
				} else if (setPassword.equals("")) {
					// 请确定密码
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null010), null);
					editSetPassword.requestFocus();
				} else if (!setPassword.equals(password)) {
					// 您两次输入的密码不一致
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null011), null);
					editPassword.requestFocus();
					editPassword.setText("");
					editSetPassword.setText("");
				} else if (mGender.isEmpty()) {
					// 请选择性别
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_null015), null);
				} else if (SystemMethod.getNetWorkState(mContext) == 3) {
					// 无网络连接
					SystemMethod.showAlertDialog(mContext,
							getString(R.string.no_netword), null);
				} else {
					// The optional fields (province, city, address, tel, duty) are copied as
					// typed, including empty strings.
					if (mUser == null)
						mUser = new clsUser();

					mUser.setUserID(email);
					mUser.setUserName(userName);
					mUser.setFirstName(firstName);
					mUser.setLastName(lastName);
					mUser.setGender(mGender);
					mUser.setBirthday(birthday);
					mUser.setPassword(password);
					mUser.setCountry(mCountry);
					mUser.setProvince(editProvince.getText().toString());
					mUser.setCity(editCity.getText().toString());
					mUser.setAddress(editAddress.getText().toString());
					mUser.setTel(editTel.getText().toString());
					mUser.setDuty(editDuty.getText().toString());
					mUser.setIndustry(mIndustry);

					// 获取社交信息
					if (mUserInfo != null) {
						String type = mUserInfo.getSocialType();
						if (type.equals("1")) {
							// facebook
							mUser.setFacebook(mUserInfo.getSocialID());
						}
						if (type.equals("2")) {
							// weibo
							mUser.setWeibo(mUserInfo.getSocialID());
						}
						if (type.equals("3")) {
							// twitter
							mUser.setTwitter(mUserInfo.getSocialID());
						}
					}
					// WebService请求用户注册
					new AsyncRegister().execute(mUser);
				}
			}
		}
	};

	/**
	 * 生日输入按钮点击监听
	 */
	private OnClickListener btnBirthdayListener = new OnClickListener() {
		// DatePicker months are zero-based, so one is added: picking day 5 of the third month of
		// 1990 gives monthOfYear 2 and the text "1990-3-5", with no zero padding.
		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				btnBirthday.setText(new StringBuilder().append(year)
						.append("-").append((monthOfYear + 1)).append("-")
						.append(dayOfMonth));
			}
		};

		public void onClick(View v) {
			Calendar c = Calendar.getInstance();
			// The picker opens on today's month and day eighteen years back, not on any previously
			// chosen birthday.
			DatePickerDialog dialog = new DatePickerDialog(mContext,
					dateSetListener, (c.get(Calendar.YEAR) - 18),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	AdapterView.OnItemSelectedListener mCountrySelected = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Converts the spinner position into an ID through the adapter, which indexes the same
			// listCountry the spinner displays.
			mCountry = adapterCountry.getCountryID(position);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener mIndustrySelected = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			mIndustry = adapterIndustry.getIndustryID(position);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener mGenderSelected = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			mGender = adapterGender.getGenderID(position);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// 获取上级页面所传的参数
		Intent intent = getIntent();
		if (intent != null) {
			// Set only when an intent is present, and the layout is inflated inside the same
			// branch, so the findViewById calls below depend on it.
			EditType = intent.getIntExtra("Type", 0);

			// 设置布局XML
			setContentView(R.layout.activity_register);
		}

		// 页面控件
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

		// Not cancelable by back press or outside touch, so the form cannot be used while a
		// registration request is running.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		// 修整控件高度 易用性
		btnBirthday.getLayoutParams().height = SystemMethod.EditHeight;
		spnGender.getLayoutParams().height = SystemMethod.EditHeight;
		spnCountry.getLayoutParams().height = SystemMethod.EditHeight;
		spnIndustry.getLayoutParams().height = SystemMethod.EditHeight;

		// Each list field must be assigned before its adapter is attached, because the adapters
		// read the list fields on every call; the getAdapter null checks keep an adapter from
		// being attached twice.
		InfoDBHelper oInfoDBHelper = new InfoDBHelper(mContext);
		// 填充Gender列表
		listGender = oInfoDBHelper.getGenderList();
		if (spnGender.getAdapter() == null) {
			adapterGender = new GenderAdapter();
			spnGender.setAdapter(adapterGender);
			spnGender.setOnItemSelectedListener(mGenderSelected);
		}
		// 填充Country列表
		listCountry = oInfoDBHelper.getCountryList();
		if (spnCountry.getAdapter() == null) {
			adapterCountry = new CountryAdapter();
			spnCountry.setAdapter(adapterCountry);
			spnCountry.setOnItemSelectedListener(mCountrySelected);
		}
		// 填充Industry列表
		listIndustry = oInfoDBHelper.getIndustryList();
		if (spnIndustry.getAdapter() == null) {
			adapterIndustry = new IndustryAdapter();
			spnIndustry.setAdapter(adapterIndustry);
			spnIndustry.setOnItemSelectedListener(mIndustrySelected);
		}

		// 生日按钮监听设置
		btnBirthday.setOnClickListener(btnBirthdayListener);
		// 保存按钮事件监听设置
		btnSave.setOnClickListener(btnSaveListener);
		// 返回按钮
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NavActivity.class);
				// A back press reports RESULT_CANCELED with USER_REGISTER_REQUESTCODE, so the caller
				// can tell it apart from the success result 91.
				intent.putExtra("requestCode", SystemMethod.USER_REGISTER_REQUESTCODE);
				// The result must be set before finish() for the caller to receive this intent.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		// The outer test also admits 0, but only Type 1 reads the "User" extra and prefills the
		// form.
		if (EditType == 1 || EditType == 0) {
			if (EditType == 1) {
				mUserInfo = intent.getParcelableExtra("User");
				if (mUserInfo != null) {
					// 第三方登录
					fillUserInfo(mUserInfo);
				}
			}
		}
	}

	/**
	 * 第三方登录 填充用户信息
	 * 
	 * @param Info
	 *            共享的用户信息类
	 */
	private void fillUserInfo(UserInfo Info) {
		// Only email, user name and last and first names are prefilled; birthday, gender and the
		// passwords still have to be entered before saving.
		editEmail.setText(Info.getEmail());
		editUserName.setText(Info.getScreenName());
		editLastName.setText(Info.getLastName());
		editFirstName.setText(Info.getFirstName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees matching start and stop events for
		// this screen.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Adds no behavior; every key, including back, goes to the default Activity handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取国家的ID在列表中的索引
	 * 
	 * @param CountryID
	 *            国家ID
	 * @return 国家ID在列表中的索引
	 */
	int getIndexCountry(String CountryID) {
		// Linear search returning the first matching position and storing the ID in mCountry only
		// on a match: with IDs ["CN","US"], "US" returns 1, while "XX" returns 0 and leaves
		// mCountry unchanged, the same index as a match on the first entry.
		int intIndex = 0;
		for (clsCountry mData : listCountry) {
			if (mData.getCountryID().equals(CountryID)) {
				mCountry = CountryID;
				return intIndex;
			}
			intIndex++;
		}
		return 0;
	}

	/**
	 * 获取行业的ID在列表中的索引
	 * 
	 * @param IndustryID
	 *            行业ID
	 * @return 行业ID在列表中的索引
	 */
	int getIndexIndustry(String IndustryID) {
		// Same search as getIndexCountry over listIndustry, setting mIndustry only when a match is
		// found; an unknown ID returns 0.
		int intIndex = 0;
		for (clsIndustry mData : listIndustry) {
			if (mData.getIndustryID().equals(IndustryID)) {
				mIndustry = IndustryID;
				return intIndex;
			}
			intIndex++;
		}
		return 0;
	}

	/**
	 * 获取性别的ID在列表中的索引
	 * 
	 * @param GenderID
	 *            性别ID
	 * @return 性别ID在列表中的索引
	 */
	int getIndexGender(String GenderID) {
		// Same search over listGender, setting mGender only on a match; an unknown ID returns 0
		// like a match on the first entry.
		int intIndex = 0;
		for (clsGender mData : listGender) {
			if (mData.getGenderID().equals(GenderID)) {
				mGender = GenderID;
				return intIndex;
			}
			intIndex++;
		}
		return 0;
	}

	/**
	 * 用户注册异步操作
	 */
	class AsyncRegister extends AsyncTask<clsUser, Integer, Integer> {

		/**
		 * The constructor runs on the thread that creates the task, here the click handler, so
		 * setting the dialog message is done on the UI thread.
		 */
		public AsyncRegister() {
			// 正在注册
			progressDialog.setMessage(mContext.getString(R.string.registering));
		}

		@Override
		protected Integer doInBackground(clsUser... args) {
			// 调用后台WebService进行用户注册
			return new UserWSHelper(mContext).register(args[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Intent resultIntent = null;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String message = "";
			// Code 1 finishes the activity and returns; codes 2, 3 and 4 each have their own
			// message, and any other code gets the generic failure text.
			switch (result) {
			case 1:
				// 注册成功
				resultIntent = new Intent(mContext, NavActivity.class);
				// The caller distinguishes this success result by requestCode 91 together with
				// RESULT_OK; the UserInfo extra is null when the form was not opened from a social
				// login.
				resultIntent.putExtra("requestCode", 91);
				resultIntent.putExtra("UserInfo", mUserInfo);
				setResult(RESULT_OK, resultIntent);
				finish();
				return;
			case 2:
				message = mContext.getString(R.string.register_fail2);
				break;
			case 3:
				message = mContext.getString(R.string.register_fail3);
				break;
			case 4:
				message = mContext.getString(R.string.register_fail4);
				break;
			default:
				// 注册失败
				message = mContext.getString(R.string.register_fail);
				break;
			}
			SystemMethod.showAlertDialog(mContext, message, null);
			// After a failure the form stays filled, and focus returns to the email field.
			editEmail.requestFocus();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
			// request and is dismissed in onPostExecute.
			progressDialog.show();
		}
	}

	/**
	 * 行业列表数据适配
	 * 
	 */
	private class IndustryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads listIndustry on every call, so the spinner reflects whatever list the field
			// holds at that moment.
			return listIndustry.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the clsIndustry object; callers get the ID through
			// getIndustryID instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getIndustryID(int position) {
			// Position must be within 0 to getCount()-1, as List.get throws otherwise.
			return listIndustry.get(position).getIndustryID();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh TextView on each call without using convertView, and shows the
			// Chinese industry name as black, vertically centered text.
			TextView mTextView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.view_textvew, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			mTextView.setText(listIndustry.get(position).getIndustryZHName());
			return mTextView;
		}
	}

	/**
	 * 性别列表数据适配
	 * 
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
			// Maps a spinner position to the gender ID that mGenderSelected stores in mGender.
			return listGender.get(position).getGenderID();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTextView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.view_textvew, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			// Shows the gender's display value while the spinner listener stores the matching ID.
			mTextView.setText(listGender.get(position).getGenderValue());
			return mTextView;
		}
	}

	/**
	 * 国家列表数据适配
	 * 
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

		public String getCountryID(int position) {
			// Maps a spinner position to the country ID that mCountrySelected stores in mCountry.
			return listCountry.get(position).getCountryID();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTextView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.view_textvew, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			// Shows the Chinese country name; the same view is used for both the closed spinner
			// and its dropdown rows.
			mTextView.setText(listCountry.get(position).getCountryZHName());
			return mTextView;
		}
	}
}
