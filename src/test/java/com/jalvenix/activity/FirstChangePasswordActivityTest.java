/*
 * Tests FirstChangePasswordActivity for u2, launched with old password abc123 and a one-item
 * organization list taken from the signed-in profile. The change helper types both new passwords,
 * taps go_next and returns the next started intent, which is null whenever a check fails.
 * Assertions read the server's users array, where index 1 is u2, and the stored session, to show
 * what a successful change writes and what the other exits leave alone.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.OrganizationInfoContent;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FirstChangePasswordActivityTest extends ServerTestBase
{
    private FirstChangePasswordActivity activity;
    
    @Before
    public void openAsNewUser()
    {
        signIn("u2");
        ArrayList<OrganizationInfoContent> organizations = new ArrayList<OrganizationInfoContent>();
        organizations.add(CompanyInfo.getUserProfile().getCom_info());
        // The old password must match the u2 record on the server for the change to succeed; the
        // failure test breaks that by changing the server's copy.
        Intent intent = new Intent().putExtra("INTENT_OLD_PASSWORD_KEY", "abc123")
            .putParcelableArrayListExtra("INTENT_CHOOSE_ORGANIZATION_LIST_KEY", organizations);
        activity = Robolectric.buildActivity(FirstChangePasswordActivity.class, intent).setup().get();
    }
    
    private Intent change(String password1, String password2)
    {
        type(activity, R.id.editText1, password1);
        type(activity, R.id.editText2, password2);
        tap(activity, R.id.go_next);
        return started(activity);
    }
    
    @Test
    public void changeStoresNewTokenThenOpensOrganizationPickerAndRestarts()
    {
        assertEquals("0", CompanyInfo.getUserProfile().getIs_new_user());
        // No session is stored before the change; a successful change is what writes it.
        assertNull(storedSession());
        
        Intent picker = change("newpass1", "newpass1");
        assertEquals("newpass1", server.state.getJSONArray("users").getJSONObject(1).getString("password"));
        String token = server.state.getJSONArray("users").getJSONObject(1).getString("token");
        // The server issues a new token. The stored jwt is that token with its t- prefix swapped
        // for jwt-, and the session no longer has the new-user flag set.
        assertNotEquals("t-u2", token);
        assertEquals(token, storedSession().getToken());
        assertEquals(token.replace("t-", "jwt-"), storedSession().getJwt());
        assertEquals("0", storedSession().getIs_new_user());
        assertEquals("修改密码成功", toast());
        assertEquals(AppNavigator.ACTION_ORGANIZATION_SELECT, picker.getAction());
        assertEquals("c1", ((OrganizationInfoContent)picker.getParcelableArrayListExtra("INTENT_CHOOSE_ORGANIZATION_LIST_KEY").get(0)).getId());
    }
    
    @Test
    public void restartTakesUpTheStoredSessionAndClosesOnlyTheCaller()
    {
        // A session for u1 is put in the company_info preferences before the restart. restartApp
        // takes that session up as the profile, starts nothing from this activity, and finishes
        // only this activity.
        IKanApplication.context.getSharedPreferences("company_info", 0).edit().putString("user_session", server.sessionOf("u1")).commit();
        IKanApplication.restartApp(activity);
        assertNull(started(activity));
        assertTrue(activity.isFinishing());
        assertEquals("u1", CompanyInfo.getUserProfile().getId());
    }
    
    @Test
    public void checksRunInOrderAndAWrongOldPasswordFails()
    {
        // The checks run in order, and each failure starts nothing. An empty first password fails
        // first, "abc" fails the six-character rule, and newpass1 against newpass2 fails the
        // match.
        assertNull(change("", "x"));
        assertEquals("请输入新密码", toast());
        assertNull(change("abc", "x"));
        assertEquals("请输入至少6位密码，密码只允许英文，数字，不能有空格。", toast());
        assertNull(change("newpass1", "newpass2"));
        assertEquals("两次输入的密码不一致，请重新输入。", toast());
        
        // Changing the server's u2 password makes abc123 wrong. The change then fails and the
        // profile keeps its t-u2 token.
        server.state.getJSONArray("users").getJSONObject(1).put("password", "other1");
        assertNull(change("newpass1", "newpass1"));
        assertEquals("修改密码失败", toast());
        assertEquals("t-u2", CompanyInfo.getUserProfile().getToken());
    }
    
    @Test
    public void skipSwitchAccountAndBackLeaveWithoutAChange()
    {
        // Skip goes straight to the organization picker and finishes without a change.
        tap(activity, R.id.pass);
        assertEquals(AppNavigator.ACTION_ORGANIZATION_SELECT, started(activity).getAction());
        assertTrue(activity.isFinishing());
        
        // A fresh activity is opened because the previous one is already finishing.
        openAsNewUser();
        // Back is consumed (true) and starts login with FLAG_ACTIVITY_CLEAR_TASK, so the task's
        // other activities go too.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent login = started(activity);
        assertEquals(AppNavigator.ACTION_LOGIN, login.getAction());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        
        openAsNewUser();
        // Switching account clears both the profile and the stored session before starting login.
        tap(activity, R.id.change_account);
        assertNull(CompanyInfo.getUserProfile());
        assertNull(storedSession());
        assertEquals(AppNavigator.ACTION_LOGIN, started(activity).getAction());
        assertTrue(activity.isFinishing());
    }
}
