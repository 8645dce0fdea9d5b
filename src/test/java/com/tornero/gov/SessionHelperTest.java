/*
 * Checks the three ways SessionHelper leaves the app. Logout starts the login action on a cleared
 * task, finishes every open screen and clears isAppAlive. exitApp kills the app's own process and
 * clears the same flag. onBackExit only sends the user to the home screen and leaves the activity
 * running.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppShortcutHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest
{
    @Before
    public void mountStorage()
    {
        // Every test runs with external storage reported as mounted before any activity is set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
    
    @Test
    public void logoutOpensLoginScreenAndClosesEveryScreen()
    {
        InitActivity first = Robolectric.buildActivity(InitActivity.class).setup().get();
        InitActivity second = Robolectric.buildActivity(InitActivity.class).setup().get();
        AppShortcutHelper.isAppAlive = true;
        
        // Only the second screen is passed in, yet the first one must finish too, so logout
        // reaches screens other than its argument.
        SessionHelper.logout(second);
        
        Intent login = shadowOf(second).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_LOGIN, login.getAction());
        // The flag is tested with a mask because the login intent may carry other flags as well.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(AppShortcutHelper.isAppAlive);
    }
    
    @Test
    public void exitAppKillsTheProcess()
    {
        AppShortcutHelper.isAppAlive = true;
        SessionHelper.exitApp();
        // ShadowProcess records the kill instead of ending the JVM, so the test can check it was
        // asked for its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(AppShortcutHelper.isAppAlive);
    }
    
    @Test
    public void backExitGoesHomeKeepingTheScreens()
    {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        SessionHelper.onBackExit(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }
}
