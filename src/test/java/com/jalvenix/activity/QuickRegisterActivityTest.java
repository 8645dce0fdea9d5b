/*
 * Drives the quick registration screen, which fetches a new ID from the test server when it opens
 * and then hands that ID and a typed password on to the password registration step. Back
 * navigation, by button or by key, returns to login and finishes. A failed fetch shows a toast and
 * finishes without starting anything.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.TuishibenIDContent;
import com.tornero.gov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterActivityTest extends ServerTestBase
{
    private static QuickRegisterActivity open()
    {
        // Idling the main looper lets the ID fetch complete, so the ID text and loading views are
        // in their final state when the test reads them.
        QuickRegisterActivity activity = Robolectric.buildActivity(QuickRegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
    
    @Test
    public void fetchedIdIsShownAndHandedOnWithThePassword()
    {
        QuickRegisterActivity activity = open();
        assertEquals("慧政云ID: 100004", text(activity, R.id.quick_tuishiben_id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_init_root).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wait_loading).getVisibility());
        type(activity, R.id.quick_register_psw_1_edt, "abc123");
        type(activity, R.id.quick_register_psw_2_edt, "abc123");
        tap(activity, R.id.quick_register_btn);
        Intent intent = started(activity);
        assertEquals(AppNavigator.ACTION_REGISTER_PASSWORD, intent.getAction());
        assertEquals("", intent.getStringExtra("REGISTER_LOGINNAME_NAME"));
        assertEquals("abc123", intent.getStringExtra("REGISTER_PASSWORD"));
        // The fetched ID travels as a TuishibenIDContent.DataWrapper, while the login name extra
        // stays empty because the user has typed none.
        assertEquals("100004", ((TuishibenIDContent.DataWrapper)intent.getSerializableExtra("INTENT_TUISHIBEN_ID_KEY")).getTuishiben_id());
        
        activity = open();
        // Each open fetches a new ID, so the second screen shows 100005, one more than the first.
        assertEquals("慧政云ID: 100005", text(activity, R.id.quick_tuishiben_id));
        tap(activity, R.id.quick_register_back_btn);
        assertEquals(AppNavigator.ACTION_LOGIN, started(activity).getAction());
        assertTrue(activity.isFinishing());
        activity = open();
        // onKeyDown returns true for the back key, so the screen handles it itself: it opens login
        // and finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(AppNavigator.ACTION_LOGIN, started(activity).getAction());
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void failedFetchToastsAndRestarts()
    {
        // Points the server URL at port 1 on the local host, so the fetch made on open fails.
        AppConstants.serverUrl = "http://127.0.0.1:1/";
        QuickRegisterActivity activity = open();
        assertEquals("获取信息失败，请重试!", toast());
        assertNull(started(activity));
        assertTrue(activity.isFinishing());
    }
}
