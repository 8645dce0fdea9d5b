/*
 * Lets a user set the password for an email registration. The email arrives as an intent extra and
 * is shown as the username. Next checks that the first password is non-empty, valid for
 * minPasswordLength and equal to the confirmation. When all checks pass it hides the keyboard,
 * finishes and opens the register-password screen with the email, the password and no ID data,
 * while back only finishes.
 */
package com.jalvenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.ikan.utility.StringValidator;

/**
 * Sets the password for an account registered by email.
 * 
 */
public class RegisterEmailActivity extends GroupsBaseActivity
{
    /** Shows email address from previous activity */
    private TextView usernameView;

    /** Password inputs */
    private EditText password1Input, password2Input;

    /** Next button */
    private Button nextButton;

    /** Back button */
    private LinearLayout backButton;

    private TextView titleView;

    /** Email address */
    private String email;

    /** Minimum password length */
    private final int minPasswordLength = 6;

    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before initViews, which shows it; a missing extra gives null.
        this.email = getIntent().getStringExtra("REGISTER_LOGINNAME_NAME");
        setContentView(R.layout.groups_register_email);
        initViews();
    }

    /**
     * Sets up the password inputs and buttons.
     */
    private void initViews()
    {
        usernameView = (TextView) findViewById(R.id.groups_username);
        usernameView.setText(email);

        password1Input = (EditText) findViewById(R.id.groups_register_psw_1_edt);
        password2Input = (EditText) findViewById(R.id.groups_register_psw_2_edt);

        nextButton = (Button) findViewById(R.id.groups_register_email_next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String password1 = password1Input.getText().toString().trim();
                String password2 = password2Input.getText().toString().trim();

                // Checked after trimming, so spaces alone count as empty. The checks stop at the
                // first failure with a toast.
                if ("".equals(password1))
                {
                    AppInfo.showToast("请输入密码", 10);
                    return;
                }

                if (!StringValidator.isPasswordValid(password1, minPasswordLength))
                {
                    AppInfo.showToast("请输入至少6位密码，密码只允许英文，数字，不能有空格。", 10);
                    return;
                }

                if (!password1.equals(password2))
                {
                    AppInfo.showToast("两次输入的密码不一致，请重新输入。", 10);
                    // On a mismatch only the confirmation box is cleared, keeping the first
                    // password.
                    password2Input.setText("");
                    return;
                }

                AppInfo.hideKeyboard(RegisterEmailActivity.this, password2Input);
                RegisterEmailActivity.this.finish();

                // Null goes in the last argument, where the quick flow passes its fetched ID data.
                AppNavigator.openRegisterPassword(RegisterEmailActivity.this, email, password1, null);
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
        this.titleView.setText("设置密码");
    }

}
