/*
 * Shows the screen for setting a new password, given the old password and an organization list
 * through the intent. onCreate clears the user's new-user flag and the stored session. The Next
 * button checks the input and runs ChangePasswordTask. On success the task stores the new token
 * and JWT, opens the organization picker and restarts the app. The links either switch to the
 * login screen or go straight to the picker. Back logs out instead of navigating back.
 */
package com.jalvenix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;
import com.tornero.gov.SessionHelper;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.DialogHelper;
import com.jalvenix.content.OrganizationInfoContent;
import com.jalvenix.content.UserLoginContent;
import com.jalvenix.net.GroupApi;
import com.ikan.utility.StringValidator;

import java.util.ArrayList;

public class FirstChangePasswordActivity extends GroupsBaseActivity {

	private Button nextButton;

	private TextView changeAccountLink, skipLink;

	private EditText newPasswordInput, confirmPasswordInput;

	private String oldPassword = "";

	private ArrayList<OrganizationInfoContent> organizations = null;

	/**
	 * Passed to the validator and also shown in the error message.
	 */
	private final int minPasswordLength = 6;

	@Override
	public void onActivityResume(boolean fromSwitchingCompany) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_change_password);

		// Sent with the new password in the change request.
		oldPassword = getIntent().getStringExtra("INTENT_OLD_PASSWORD_KEY");
		organizations = getIntent().getParcelableArrayListExtra("INTENT_CHOOSE_ORGANIZATION_LIST_KEY");
		initViews();
		// 去除第一次登录标志.
		currentUser.setIs_new_user("0");
		// Runs on every onCreate, before the user has changed anything.
		CompanyInfo.clearSession(this);
	}

	public void initViews() {
		nextButton = (Button) findViewById(R.id.go_next);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPassword = newPasswordInput.getText().toString().trim();
				String confirmPassword = confirmPasswordInput.getText().toString().trim();

				// Both inputs are trimmed, then checked in order: empty, then format, then match.
				// Only the first failing check shows a toast.
				if ("".equals(newPassword)) {
					AppInfo.showToast("请输入新密码", 10);
				} else if (StringValidator.isPasswordValid(newPassword, minPasswordLength) == false) {
					AppInfo.showToast("请输入至少" + minPasswordLength + "位密码，密码只允许英文，数字，不能有空格。", 10);
				} else if (newPassword.equals(confirmPassword) == false) {
					AppInfo.showToast("两次输入的密码不一致，请重新输入。", 10);
				} else {
					// 提交修改.
					AppInfo.hideKeyboard(FirstChangePasswordActivity.this, newPasswordInput);
					// Runs on ExecutorHolder's shared executor rather than AsyncTask's default
					// one.
					new ChangePasswordTask(oldPassword, newPassword).executeOnExecutor(ExecutorHolder.executor);
				}
			}
		});

		changeAccountLink = (TextView) findViewById(R.id.change_account);
		changeAccountLink.setText(Html.fromHtml("<u>切换登录账号</u>"));
		changeAccountLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the profile and session before opening the login screen and closing this
				// one.
				CompanyInfo.setProfile(null, false);
				CompanyInfo.clearSession(FirstChangePasswordActivity.this);
				AppNavigator.openLogin(FirstChangePasswordActivity.this);
				FirstChangePasswordActivity.this.finish();
			}
		});

		newPasswordInput = (EditText) findViewById(R.id.editText1);
		confirmPasswordInput = (EditText) findViewById(R.id.editText2);

		skipLink = (TextView) findViewById(R.id.pass);
		skipLink.setText(Html.fromHtml("<u>跳过此步骤</u>"));
		skipLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to the picker without changing the password.
				openOrganizationPicker();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it logs out through SessionHelper and never returns to an earlier
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SessionHelper.logoutKeepService(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void openOrganizationPicker() {
		AppNavigator.openOrganizationSelect(this, organizations, true, true);
	}

	/**
	 * Shows a blocking progress dialog, calls the API off the main thread, then handles the result
	 * on the main thread.
	 */
	private class ChangePasswordTask extends AsyncTask<Void, Void, Void> {

		private String oldPassword, newPassword;

		public ChangePasswordTask(String oldPassword, String newPassword) {
			super();
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		private ProgressDialog progressDialog;

		private UserLoginContent loginResult;

		@Override
		protected void onPreExecute() {
			// Not cancellable, so the dialog stays up until onPostExecute dismisses it.
			if (progressDialog == null) {
				progressDialog = DialogHelper.createProgressDialog(FirstChangePasswordActivity.this, "提交中...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sent with the user's current token.
			loginResult = GroupApi.editPassword(currentUser.getId(), currentUser.getToken(), oldPassword, newPassword);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (AppInfo.checkResult(loginResult, FirstChangePasswordActivity.this, false)) {
				// 修改成功后要使用最新的token.
				if (loginResult.getData() != null) {
					currentUser.setToken(loginResult.getData().getToken());
					currentUser.setJwt(loginResult.getData().getJwt());
					// Persists the new token before the session restarts below.
					CompanyInfo.saveUserSession(currentUser, FirstChangePasswordActivity.this);
				}
				AppInfo.showToast("修改密码成功", 10);
				openOrganizationPicker();
				// Takes up the stored (new) session and closes this screen; the picker stays in front.
				IKanApplication.restartApp(FirstChangePasswordActivity.this);
			} else {
				// Password change failed.
				AppInfo.showToast("修改密码失败", 10);
			}

			super.onPostExecute(result);
		}

	}
}
