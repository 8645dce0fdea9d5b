/*
 * Collects an account for registration or account binding and asks the server whether it already
 * exists. Two intent extras pick the mode: bind mode accepts a Tuishiben ID, phone number or
 * email, email mode accepts an email, and the default accepts a phone number. validateInput checks
 * the text for the mode and stores it in inputValue. The submit button then starts
 * CheckRegisterTask, at most one at a time. Its reply sends an unregistered email or phone to the
 * matching register screen and a registered account to re-login with its nickname.
 */
package com.jalvenix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.DialogHelper;
import com.jalvenix.content.RegisterUserPullContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ExecutorHolder;
import com.ikan.utility.StringValidator;

public class RegisterActivity extends GroupsBaseActivity
{
    /** Whether this registration is by email. False means by phone number. */
    private boolean isEmailMode = false;

    /** Whether this registration is to bind account. */
    private boolean isBindMode = false;

    /** Input - account or phone */
    private EditText accountInput;

    /** Next button */
    private Button submitButton;

    /** Back button */
    private LinearLayout backButton;

    /**
     * emailLink opens this same screen again in email mode and is hidden in the bind and email
     * layouts.
     */
    private TextView titleView, emailLink;

    /**
     * Last validated account text, or empty after a failed check; read by the submit handler.
     */
    private String inputValue;
    /**
     * The running check, or null. It is cleared in onPostExecute, so taps during a pending request
     * start nothing.
     */
    private CheckRegisterTask checkTask;

    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init
        isEmailMode = getIntent().getBooleanExtra("INTENT_REGISTER_TYPE", false);
        // Both flags are false when their extra is missing, which gives phone mode.
        isBindMode = getIntent().getBooleanExtra("INTENT_REGISTER_WITH_THIRD", false);
        initViews();
    }

    /**
     * Display the corresponding input method, phone number or email address.
     */
    private void initViews()
    {
        emailLink = (TextView) findViewById(R.id.register_mail);
        emailLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens another instance with email mode set and the current bind flag; this
                // screen is not finished and stays below it.
                AppNavigator.openRegister(RegisterActivity.this, true, isBindMode);
            }
        });

        accountInput = (EditText) findViewById(R.id.register_username);

        submitButton = (Button) findViewById(R.id.register_btn);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validateInput())
                {
                    AppInfo.hideKeyboard(RegisterActivity.this, accountInput);

                    // validateInput has just returned true, so inputValue holds the trimmed text.
                    // The null test skips taps while a request is pending.
                    if (checkTask == null && !"".equals(inputValue))
                    {
                        checkTask = new CheckRegisterTask(inputValue);
                        checkTask.executeOnExecutor(ExecutorHolder.executor);
                    }
                }
            }
        });

        backButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        this.titleView = (TextView) findViewById(R.id.groups_titlebar_left_text);
        this.titleView.setText("注册");

        // Bind mode is tested before email mode here, so with both flags set the screen shows the
        // bind title and hint.
        if (this.isBindMode)
        {
            titleView.setText("绑定账号");
            emailLink.setVisibility(View.GONE);
            accountInput.setHint("慧政云ID，手机号或Email");
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        }
        else if (this.isEmailMode)
        {
            emailLink.setVisibility(View.GONE);
            accountInput.setHint("输入邮箱注册");
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        }
        else
        {
            emailLink.setVisibility(View.VISIBLE);
            accountInput.setHint("输入手机号注册");
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }

    /**
     * Check whether user input is valid. Either phone number, email, or
     * Tuishiben ID.
     * 
     * @return whether input is valid.
     */
    private boolean validateInput()
    {
        boolean isInputValid = false;

        String inputStr = accountInput.getText().toString().trim();

        // Email mode is tested first here, so with both flags set only the email rule applies.
        if (isEmailMode)
        {
            // check email
            if (!StringValidator.isEmail(inputStr))
            {
                isInputValid = false;
                // Each failure clears inputValue so an account from an earlier valid entry is not
                // submitted.
                inputValue = "";
                AppInfo.showToast("请输入一个有效的邮箱", 10);
                return isInputValid;
            }
        }
        else if (!isEmailMode && !isBindMode)
        {
            // check phone number
            if (!StringValidator.isPhoneNumber(inputStr))
            {
                isInputValid = false;
                inputValue = "";
                AppInfo.showToast("请输入一个有效的手机号码", 10);
                return isInputValid;
            }
        }
        else if (this.isBindMode)
        {
            // bind
            if (!StringValidator.isTuishibenId(inputStr) && !StringValidator.isEmail(inputStr) && !StringValidator.isPhoneNumber(inputStr))
            {
                // Reached only when the text matches none of the three formats; in bind mode one
                // match is enough.
                isInputValid = false;
                inputValue = "";
                AppInfo.showToast(inputStr + "不是一个有效的慧政云ID或手机号码或者邮箱，请重新输入", 10);
                return isInputValid;
            }
        }

        // Also reached when no branch applies, and in bind mode with any of the three formats.
        isInputValid = true;
        inputValue = inputStr;

        return isInputValid;
    }

    /** Sends check registration request */
    private class CheckRegisterTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog progressDialog;

        private String account;

        private RegisterUserPullContent response;

        public CheckRegisterTask(String account)
        {
            this.account = account;
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // Runs off the UI thread; the reply is read in onPostExecute.
            response = GroupApi.getLoginStep1(account);

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            AppInfo.hideKeyboard(RegisterActivity.this, accountInput);
            // The dialog is created once per task, and each tap that passes the guard uses a new
            // task.
            if (progressDialog == null)
            {
                progressDialog = DialogHelper.createProgressDialog(RegisterActivity.this, "提交中...");
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            super.onPreExecute();
        }

        protected void onPostExecute(Void result)
        {
            // Cleared first so a new check can start whatever the outcome.
            checkTask = null;
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            boolean successful = AppInfo.checkResult(this.response, RegisterActivity.this, false);
            if (successful)
            {

                RegisterUserPullContent.UserData userData = this.response.getData();
                if (userData != null)
                {

                    // 0 leads to registration and 1 to re-login, as the inline comments mark. Any
                    // other value, or null data, only closes the dialog. A Tuishiben ID that is
                    // not registered matches neither email nor phone and opens nothing.
                    if (userData.getIsRegister() == 0)
                    {
                        // not reg

                        if (StringValidator.isEmail(account))
                        {
                            // email
                            AppNavigator.openRegisterEmail(RegisterActivity.this, account);
                        }
                        else if (StringValidator.isPhoneNumber(account))
                        {
                            // phone number
                            AppNavigator.openRegisterPhone(RegisterActivity.this, account);
                        }
                    }
                    else if (userData.getIsRegister() == 1)
                    {
                        // registed
                        String nickName = userData.getNickname();
                        // The account and the server's nickname go to the re-login screen, and the
                        // toast tells the user to log in.
                        AppNavigator.openReloginWithAccount(RegisterActivity.this, account, nickName);
                        AppInfo.showToast("账号已存在,请直接登录", 10);
                    }

                }

            }
            else
            {
                // The field is cleared, but inputValue keeps the old text until the next
                // validateInput.
                AppInfo.showToast("请重新输入", 10);
                accountInput.setText("");
            }

            super.onPostExecute(result);
        }
    }

}
