/*
 * Drives the account entry screen in its three modes, phone, email and bind, chosen by two boolean
 * intent extras. Submitting an account asks the server whether it exists. An unknown account opens
 * phone or email registration, and a known one opens login with its nickname. Accounts of the
 * wrong form are refused with a toast before anything starts, and a server failure clears the
 * field.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.tornero.gov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTestBase
{
    /**
     * emailMode goes into INTENT_REGISTER_TYPE and bindMode into INTENT_REGISTER_WITH_THIRD; no
     * test sets both.
     */
    private static RegisterActivity open(boolean emailMode, boolean bindMode)
    {
        Intent intent = new Intent(AppNavigator.ACTION_REGISTER).putExtra("INTENT_REGISTER_TYPE", emailMode)
            .putExtra("INTENT_REGISTER_WITH_THIRD", bindMode);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }
    
    /**
     * Types the account and taps the button, then returns the next started intent, or null when
     * the input was refused.
     */
    private static Intent submit(RegisterActivity activity, String account)
    {
        type(activity, R.id.register_username, account);
        tap(activity, R.id.register_btn);
        return started(activity);
    }
    
    @Test
    public void eachModeAsksTheServerAndOpensRegistrationOrLogin()
    {
        RegisterActivity phone = open(false, false);
        Intent intent = submit(phone, "13900000009");
        assertEquals(AppNavigator.ACTION_REGISTER_PHONE, intent.getAction());
        assertEquals("13900000009", intent.getStringExtra("REGISTER_LOGINNAME_NAME"));
        // The same activity is reused. 13800000001 is known to the server, so login opens with
        // that account's nickname and a toast.
        intent = submit(phone, "13800000001");
        assertEquals(AppNavigator.ACTION_LOGIN, intent.getAction());
        assertEquals("13800000001", intent.getStringExtra("REGISTER_LOGINNAME_NAME"));
        assertEquals("王晓", intent.getStringExtra("REGISTER_PERSON_NICKNAME"));
        assertEquals("账号已存在,请直接登录", toast());
        
        tap(phone, R.id.register_mail);
        // Tapping register_mail starts ACTION_REGISTER again, and that very intent builds the
        // email-mode activity, so the mode must travel inside the intent.
        intent = started(phone);
        assertEquals(AppNavigator.ACTION_REGISTER, intent.getAction());
        RegisterActivity email = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        intent = submit(email, "new@example.com");
        assertEquals(AppNavigator.ACTION_REGISTER_EMAIL, intent.getAction());
        assertEquals("new@example.com", intent.getStringExtra("REGISTER_LOGINNAME_NAME"));
        assertEquals("赵丽", submit(email, "zhaoli@example.com").getStringExtra("REGISTER_PERSON_NICKNAME"));
        
        RegisterActivity bind = open(false, true);
        assertEquals("赵丽", submit(bind, "100003").getStringExtra("REGISTER_PERSON_NICKNAME"));
        assertEquals(AppNavigator.ACTION_REGISTER_PHONE, submit(bind, "13900000009").getAction());
        assertEquals(AppNavigator.ACTION_REGISTER_EMAIL, submit(bind, "new@example.com").getAction());
    }
    
    @Test
    public void eachModeRefusesAccountsOfAnotherFormAndTakesText()
    {
        // Phone mode refuses an email address, and email mode below refuses a phone number, each
        // with its own toast.
        assertNull(submit(open(false, false), "new@example.com"));
        assertEquals("请输入一个有效的手机号码", toast());
        RegisterActivity email = open(true, false);
        assertNull(submit(email, "13900000009"));
        assertEquals("请输入一个有效的邮箱", toast());
        RegisterActivity bind = open(false, true);
        assertNull(submit(bind, "abc"));
        assertEquals("abc不是一个有效的慧政云ID或手机号码或者邮箱，请重新输入", toast());
        for (RegisterActivity activity : new RegisterActivity[] {email, bind})
        {
            // The class and variation bits of the input type are masked apart, so email and bind
            // modes must both be a text field with the web email variation.
            int inputType = ((EditText)activity.findViewById(R.id.register_username)).getInputType();
            assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
            assertEquals(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, inputType & InputType.TYPE_MASK_VARIATION);
        }
    }
    
    @Test
    public void serverFailureClearsTheInput()
    {
        RegisterActivity activity = open(false, false);
        // The URL changes only after the activity is open, so the failure comes from the check on
        // submit. No screen starts, a toast is shown, and the field is emptied.
        AppConstants.serverUrl = "http://127.0.0.1:1/";
        assertNull(submit(activity, "13800000001"));
        assertEquals("请重新输入", toast());
        assertEquals("", text(activity, R.id.register_username));
    }
}
