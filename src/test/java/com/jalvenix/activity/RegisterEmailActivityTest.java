/*
 * Drives the email registration password step, which shows the email from the intent and checks
 * two typed passwords before it opens the final password registration screen. A valid pair passes
 * the email and the password on, with no ID extra, and finishes. Empty, malformed or mismatched
 * passwords each get their own toast and start nothing.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvenix.base.AppNavigator;
import com.tornero.gov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterEmailActivityTest extends ServerTestBase
{
    private RegisterEmailActivity activity;
    
    /**
     * Builds a fresh activity on every call and keeps it in activity, so the assertions can read
     * its fields after the returned intent is checked.
     */
    private Intent next(String password1, String password2)
    {
        activity = Robolectric.buildActivity(RegisterEmailActivity.class,
            new Intent(AppNavigator.ACTION_REGISTER_EMAIL).putExtra("REGISTER_LOGINNAME_NAME", "new@example.com")).setup().get();
        type(activity, R.id.groups_register_psw_1_edt, password1);
        type(activity, R.id.groups_register_psw_2_edt, password2);
        tap(activity, R.id.groups_register_email_next);
        return started(activity);
    }
    
    @Test
    public void validPasswordOpensRegisterPasswordWithEmailAndPassword()
    {
        Intent intent = next("abc123", "abc123");
        assertEquals("new@example.com", text(activity, R.id.groups_username));
        assertEquals(AppNavigator.ACTION_REGISTER_PASSWORD, intent.getAction());
        assertEquals("new@example.com", intent.getStringExtra("REGISTER_LOGINNAME_NAME"));
        assertEquals("abc123", intent.getStringExtra("REGISTER_PASSWORD"));
        assertNull(intent.getSerializableExtra("INTENT_TUISHIBEN_ID_KEY"));
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void emptyInvalidAndMismatchedPasswordsEachGetTheirMessage()
    {
        // Two spaces count as an empty password, so the input is trimmed before the emptiness
        // check.
        assertNull(next("  ", ""));
        assertEquals("请输入密码", toast());
        // Five characters, an inner space and an underscore each break the rule of at least six
        // letters or digits.
        for (String bad : new String[] {"abc12", "abc 123", "abc_123"})
        {
            assertNull(next(bad, bad));
            assertEquals("请输入至少6位密码，密码只允许英文，数字，不能有空格。", toast());
        }
        assertNull(next("abc123", "abc124"));
        assertEquals("两次输入的密码不一致，请重新输入。", toast());
        // On a mismatch the first field keeps its text and only the second is cleared.
        assertEquals("abc123", text(activity, R.id.groups_register_psw_1_edt));
        assertEquals("", text(activity, R.id.groups_register_psw_2_edt));
    }
}
