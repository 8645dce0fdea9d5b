/*
 * Checks what a tap on a posted notification does once NotifyJumpActivity receives it. With the
 * app alive, it opens the screen the notice carries and finishes. With the app not alive, it hands
 * that intent to InitActivity. For a table-app record, it also sends a read receipt and drops the
 * unread entry. While a lock screen is up it starts nothing, and when signed out it opens the
 * plain launcher. The seed step gives every test the same signed-in user, saved groups, no current
 * activity and no notifications.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;

import com.jalvenix.activity.LockAppActivity;
import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.service.DataService;
import com.jalvenix.service.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NotifyJumpActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        signIn("u1");
        ChatOperateDialogTest.saveGroups();
        // The field is static and outlives a test, so it is reset to keep a screen left by an
        // earlier test from counting as the one in front.
        GroupsBaseActivity.currentActivity = null;
        new NotificationHelper();
        // Notifications from an earlier test would otherwise still be found under the same ids.
        NotificationHelper.getInstance().cancelAllNotifications();
        NotificationHelperTest.runIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }
    
    /** Taps the notification with this id: NotifyJumpActivity gets the intent it was posted with. */
    private static NotifyJumpActivity tap(int id)
    {
        // The shadow gives back the intent wrapped in the notification's PendingIntent, so the
        // activity is built from what a real tap would deliver.
        Intent tap = shadowOf(NotificationHelperTest.notifications().getNotification(id).contentIntent).getSavedIntent();
        NotifyJumpActivity jump = Robolectric.buildActivity(NotifyJumpActivity.class, tap).create().get();
        // Work posted during onCreate only runs once the main looper is idled, and the next
        // started activity is checked after that.
        shadowOf(Looper.getMainLooper()).idle();
        return jump;
    }
    
    @Test
    public void tapClearsItsKindAndOpensTheCarriedScreen() throws Exception
    {
        NotificationHelper helper = NotificationHelper.getInstance();
        helper.dispatchNotification(NotificationHelperTest.notice("flow_notice", "flow_f3", "flow_new", ""));
        AppShortcutHelper.isAppAlive = true;
        NotifyJumpActivity jump = tap(10002);
        assertEquals("f3", shadowOf(jump).getNextStartedActivity().getStringExtra("INTENT_APPLICATION_ID_KEY"));
        // Once it has forwarded the intent, the jump activity finishes itself, so it never stays
        // on the back stack.
        assertTrue(jump.isFinishing());
        // A notice of the same kind posted after the tap shows again under id 10002 with the title
        // below.
        helper.dispatchNotification(NotificationHelperTest.notice("flow_notice", "flow_f4", "flow_new", ""));
        assertEquals("新的申请审批动态", NotificationHelperTest.titleOf(10002));
        
        // 应用没在运行: 由启动页带着它打开
        AppShortcutHelper.isAppAlive = false;
        Intent launch = shadowOf(tap(10002)).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), launch.getComponent().getClassName());
        Intent carried = launch.getParcelableExtra("INTENT_NOTIFY_JUMP_KEY");
        assertEquals("action.notify.huizhengyun.application", carried.getAction());
        // The carried intent still has its own action, and it is marked with the alarm-launch
        // extra for the launcher.
        assertTrue(carried.getBooleanExtra("INTENT_ALARM_LAUNCH_KEY", false));
        
        // 表格应用的新记录: 已读回执, 去掉未读
        DataService.getInstance().getSyncHelper().sync();
        // The sync's results arrive through the main looper, so it is idled before the unread list
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotificationHelperTest.unread().contains("tableappa1_r1"));
        AppShortcutHelper.isAppAlive = true;
        // The table-app notification has no fixed id; it is posted under the hash of its record
        // key "a1".
        assertEquals("action.notify.huizhengyun.excelcreate", shadowOf(tap("a1".hashCode())).getNextStartedActivity().getAction());
        // Server message 104 now lists u1 as a reader, so the tap sent the read receipt.
        assertEquals("[\"u1\"]", server.findBy("messages", "mid", "104").getJSONArray("read_by").toJSONString());
        assertFalse(NotificationHelperTest.unread().contains("tableappa1_r1"));
    }
    
    @Test
    public void signedOutGoesToTheLauncherAndTheLockScreenStopsIt()
    {
        NotificationHelper.getInstance().dispatchNotification(NotificationHelperTest.notice("customer_notice", "customer_c5", "new", ""));
        Robolectric.buildActivity(LockAppActivity.class).setup();
        // With LockAppActivity set up, the tap starts nothing at all.
        assertNull(shadowOf(tap(10006)).getNextStartedActivity());
        
        // Clearing the current activity takes the lock screen out of the picture, so the second
        // tap depends only on the session saved next.
        GroupsBaseActivity.currentActivity = null;
        // Saving a null session leaves the app signed out.
        CompanyInfo.saveUserSession(null, IKanApplication.context);
        Intent launch = shadowOf(tap(10006)).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), launch.getComponent().getClassName());
        // Signed out, the launcher gets no carried intent, so the notice's target screen is
        // dropped.
        assertNull(launch.getParcelableExtra("INTENT_NOTIFY_JUMP_KEY"));
    }
}
