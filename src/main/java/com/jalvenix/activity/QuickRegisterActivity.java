/*
 * Runs the quick registration screen. On creation it starts a background request for a new
 * Tuishiben ID and hides the form behind a loading view until the reply arrives. A successful
 * reply is kept in dataWrapper and shown as a label, and a failed one calls restartApp. The
 * register button then checks the two password fields and passes the first password and
 * dataWrapper to the register-password screen, with an empty account. The back link and the
 * hardware back key both reopen login and close this screen.
 */
package com.jalvenix.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.TuishibenIDContent;
import com.jalvenix.custom.LoadingView;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ExecutorHolder;
import com.ikan.utility.StringValidator;

/**
 * Quick register screen: fetches a Tuishiben ID from the server, then
 * collects and confirms the password.
 */
public class QuickRegisterActivity extends GroupsBaseActivity
{
    /** Tuishiben ID label */
    private TextView tuishibenIdView;

    /** Password inputs */
    private EditText password1Input, password2Input;

    /** Back button */
    private TextView backButton;

    /** Register button */
    private Button registerButton;

    /** Loading view */
    private LoadingView loadingView;

    private RelativeLayout rootLayout;

    /** Minimum password length */
    private final int minPasswordLength = 6;

    /**
     * Set only in onPostExecute after a successful result check. While the fetch runs the form is
     * hidden, and after a failed fetch it stays null.
     */
    private TuishibenIDContent.DataWrapper dataWrapper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_register);
        initViews();
        // Started after initViews because onPreExecute and onPostExecute use loadingView and
        // rootLayout, which initViews looks up.
        new FetchTuishibenIdTask().executeOnExecutor(ExecutorHolder.executor);
    }

    private void initViews()
    {
        tuishibenIdView = (TextView) findViewById(R.id.quick_tuishiben_id);
        tuishibenIdView.setText("");

        password1Input = (EditText) findViewById(R.id.quick_register_psw_1_edt);
        password2Input = (EditText) findViewById(R.id.quick_register_psw_2_edt);

        registerButton = (Button) findViewById(R.id.quick_register_btn);
        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String pw1 = password1Input.getText().toString().trim();
                String pw2 = password2Input.getText().toString().trim();

                // Checks run in order: empty, then isPasswordValid with minPasswordLength, then
                // the match. The first failing check shows a toast and stops the handler, so later
                // checks never run on bad input.
                if ("".equals(pw1))
                {
                    AppInfo.showToast("请输入密码", 10);
                    return;
                }

                if (!StringValidator.isPasswordValid(pw1, minPasswordLength))
                {
                    AppInfo.showToast("请输入至少6位密码，密码只允许英文，数字，不能有空格。", 10);
                    return;
                }

                if (!pw1.equals(pw2))
                {
                    AppInfo.showToast("两次输入的密码不一致，请重新输入。", 10);
                    // On a mismatch only the confirmation box is cleared; the first password stays
                    // for another try.
                    password2Input.setText("");
                    return;
                }

                // Password is valid: move to register password screen
                AppInfo.hideKeyboard(QuickRegisterActivity.this, password2Input);
                QuickRegisterActivity.this.finish();
                // An empty string goes where the email screen passes its address, and the fetched
                // dataWrapper goes along instead of null.
                AppNavigator.openRegisterPassword(QuickRegisterActivity.this, "", pw1, dataWrapper);
            }
        });

        backButton = (TextView) findViewById(R.id.quick_register_back_btn);
        backButton.setText(Html.fromHtml("<u>返回重新输入账号</u>"));
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Go back to login screen
                AppNavigator.openLogin(QuickRegisterActivity.this);
                QuickRegisterActivity.this.finish();
            }
        });

        loadingView = (LoadingView) findViewById(R.id.wait_loading);
        // Starts hidden; onPreExecute of the fetch task shows it and hides rootLayout.
        loadingView.setVisibility(View.INVISIBLE);
        rootLayout = (RelativeLayout) findViewById(R.id.quick_init_root);
    }

    /**
     * Shows the fetched Tuishiben ID.
     */
    private void showTuishibenId()
    {
        // Leaves the label as the empty text initViews set when no data was stored.
        if (dataWrapper != null)
        {
            String tuishibenId = dataWrapper.getTuishiben_id();
            tuishibenIdView.setText("慧政云ID: " + tuishibenId);
        }
    }

    /**
     * Fetches a new Tuishiben ID from the server.
     */
    private class FetchTuishibenIdTask extends AsyncTask<Void, Void, Void>
    {
        private TuishibenIDContent result;

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread; the reply is kept in a field and read by onPostExecute on
            // the UI thread.
            result = GroupApi.getLatestTuishibenId();

            return null;
        }

        protected void onPostExecute(Void response)
        {
            loadingView.setVisibility(View.INVISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            boolean successful = AppInfo.checkResult(result, QuickRegisterActivity.this, false);
            // On failure no ID is stored; the session restarts and this screen closes, back to the
            // one that opened it, instead of a retry here.
            if (!successful)
            {
                AppInfo.showToast("获取信息失败，请重试!", 10);
                IKanApplication.restartApp(QuickRegisterActivity.this);
            }
            else
            {
                // Stored only on success, so showTuishibenId finds a non-null wrapper here.
                dataWrapper = result.getData();
                showTuishibenId();
            }

            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
    }

    /**
     * The back key returns to account input, like the back link.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so the default back handling does not also run;
        // every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AppNavigator.openLogin(this);
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
