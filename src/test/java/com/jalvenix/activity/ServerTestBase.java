/*
 * Gives each Robolectric test its own GroupServer, points the app's static server URL at it, marks
 * external storage mounted and swaps the static ExecutorHolder executor for one that runs tasks on
 * the calling thread; stopServer puts the executor back and stops the server. The helpers sign a
 * user in from the server's session, store a user's groups tree, read the stored session back, and
 * drive views and the main looper, so they work only once startServer has run.
 */
package com.jalvenix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jalvenix.base.AppConstants;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.jalvenix.task.ExecutorHolder;
import com.tornero.gov.IKanApplication;
import com.tornero.server.GroupServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Executor;

/** The server stand-in on a free port; background requests run in place, their answers on the next idle(). */
public abstract class ServerTestBase
{
    protected GroupServer server;
    
    /**
     * Holds the executor found before the swap; ExecutorHolder.executor is static, so without
     * restoring it the inline runner would stay in place for later tests.
     */
    private Executor executor;
    
    @Before
    public void startServer() throws Exception
    {
        server = GroupServer.start(0);
        // Static, so every request the app builds during the test goes to this server; it has to
        // be set before any activity is built.
        AppConstants.serverUrl = server.url();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        executor = ExecutorHolder.executor;
        ExecutorHolder.executor = Runnable::run;
    }
    
    @After
    public void stopServer()
    {
        ExecutorHolder.executor = executor;
        server.stop();
    }
    
    protected void signIn(String userId)
    {
        // Parses the server's session JSON for userId and saves it as the app's user session,
        // which makes that user the signed-in one.
        CompanyInfo.saveUserSession(GroupApi.parseJson(server.sessionOf(userId), UserProfile.class), IKanApplication.context);
    }
    
    /** The user's groups tree from the server, kept as the app keeps it. */
    protected void saveGroupsTree(String userId)
    {
        DataService.getInstance().saveGroupsTree(GroupApi.parseJson(server.groupsTreeOf(userId), GroupInfoContent.GroupInfo.class));
    }
    
    /** The session as stored on the device. */
    protected static UserProfile storedSession()
    {
        return GroupApi.parseJson(IKanApplication.context.getSharedPreferences("company_info", 0).getString("user_session", null), UserProfile.class);
    }
    
    protected static void type(Activity activity, int id, String text)
    {
        ((TextView)activity.findViewById(id)).setText(text);
    }
    
    protected static String text(Activity activity, int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }
    
    protected static void tap(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        // idle() runs only what is already due; work posted with a delay needs idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    /** Runs what the main looper has due within the next millis. */
    protected static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
    
    protected static Intent started(Activity activity)
    {
        return shadowOf(activity).getNextStartedActivity();
    }
    
    protected static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }
}
