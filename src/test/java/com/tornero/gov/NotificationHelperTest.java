/*
 * Tests NotificationHelper against Robolectric's shadow notification and activity managers. seed()
 * signs u1 in, stores an app config with two shortcuts (app ids 12 and 7), saves the groups,
 * clears the current activity and the task-refresh flag, clears old notifications and marks the
 * process as cached, meaning in the background. notice() builds incoming messages; jumpOf()
 * unwraps the intent a tapped notification carries to NotifyJumpActivity; unread() reads
 * DataService's private marks by reflection. Each notice type posts under a fixed id, and per-app
 * notices post under the app id's hashCode.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.jalvenix.activity.ChatActivity;
import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.activity.WebAppActivity;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.custom.AnnouncementDetailDialog;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.AlarmService;
import com.jalvenix.service.DataService;
import com.jalvenix.service.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest extends ServerTestBase
{
    private NotificationHelper helper;
    
    @Before
    public void seed()
    {
        signIn("u1");
        DataService.getInstance().saveApplicationConfig(GroupApi.parseJson("{\"data\":{\"shortcut_list\":["
            + "{\"type\":\"3\",\"app_id\":\"12\",\"name\":\"来访登记\"},{\"type\":\"7\",\"app_id\":\"7\",\"name\":\"用车申请\"}]}}",
            ApplicationConfigContent.class));
        ChatOperateDialogTest.saveGroups();
        GroupsBaseActivity.currentActivity = null;
        AppConstants.needRefreshTask = false;
        new NotificationHelper();
        helper = NotificationHelper.getInstance();
        // Clears what earlier tests posted, so sizes count only this test's notifications.
        helper.cancelAllNotifications();
        // Robolectric's process is in the foreground by default; cached marks it as background,
        // where chat messages are notified.
        runIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }
    
    static GroupChatContent notice(String type, String identifyId, String msgType, String more)
    {
        // Every notice is mid 201 from u2 in g1 about task t9; more is raw JSON placed inside
        // params, so it must start with a comma or be empty.
        return GroupApi.parseJson("{\"mid\":\"201\",\"type\":\"" + type + "\",\"from\":\"u2\",\"rid\":\"g1\",\"task_id\":\"t9\","
            + "\"content\":\"有新动态\",\"params\":{\"identify_id\":\"" + identifyId + "\",\"msg_type\":\"" + msgType + "\"" + more + "}}",
            GroupChatContent.class);
    }
    
    static ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager)IKanApplication.context.getSystemService(Context.NOTIFICATION_SERVICE));
    }
    
    /** The intent the posted notification's tap carries to NotifyJumpActivity. */
    static Intent jumpOf(int id)
    {
        // The tap goes to NotifyJumpActivity, and the real destination travels in its
        // INTENT_NOTIFY_JUMP_KEY extra.
        Intent tap = shadowOf(notifications().getNotification(id).contentIntent).getSavedIntent();
        assertEquals(NotifyJumpActivity.class.getName(), tap.getComponent().getClassName());
        return tap.getParcelableExtra("INTENT_NOTIFY_JUMP_KEY");
    }
    
    static String titleOf(int id)
    {
        // String.valueOf turns a missing title into "null" rather than throwing.
        return String.valueOf(notifications().getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE));
    }
    
    /** DataService's unread marks. */
    @SuppressWarnings("unchecked")
    static Set<String> unread() throws Exception
    {
        // Reads the private field named unread; renaming that field breaks these tests.
        Field field = DataService.class.getDeclaredField("unread");
        field.setAccessible(true);
        return (Set<String>)field.get(DataService.getInstance());
    }
    
    /** The app's process in front (Robolectric's default) or behind other apps. */
    static void runIn(int importance)
    {
        // Replaces the process list with a single entry for this package and pid, carrying the
        // given importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(IKanApplication.context.getPackageName(),
            Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager)IKanApplication.context.getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(process));
    }
    
    @Test
    public void eachNoticeTypePostsItsNotificationOpeningItsScreen() throws Exception
    {
        // Columns: type, identify_id, msg_type, notification id, action suffix, an extra and its
        // value, and the expected unread mark.
        String[][] cases = {
            // type, identify_id, msg_type, notification id, action, an extra and its value, the unread mark
            {"task_notice", "task_t9", "add_owner", "10003", "jobdetail", "INTENT_GROUP_NAME_KEY", "办公室", "t9"},
            {"flow_notice", "flow_f3", "flow_new", "10002", "application", "INTENT_APPLICATION_ID_KEY", "f3", "flow_f3"},
            {"customer_notice", "customer_c5", "customer_update", "10006", "customerdetail", "INTENT_CUSTOMER_ID_KEY", "c5", "customer_c5"},
            {"workrecord_notice", "workrecord_w2", "workrecord_new", "10007", "workrecord", "INTENT_RECORD_ID_KEY", "w2", "workrecord_w2"},
            {"dailylog_notice", "dailylog_2026-12-15_user_u2", "dailylog_new", "10008", "userlog", "INTENT_ANOTHER_USER_ID_KEY", "u2",
                "dailylog_2026-12-15_user_u2"},
            {"salechance_notice", "salechance_s1", "salechance_new", "10009", "saleOpportunity", "INTENT_SALES_OPPORTUNITY_ID_KEY", "s1",
                "salechance_s1"},
            {"salestarget_notice", "salestarget_st1", "salestarget_new", "10010", "saleTarget", "INTENT_CRM_SALE_TARGET_ID_KEY", "st1",
                "salestarget_st1"},
            {"project_notice", "project_p1", "project_new", "10011", "projectDetail", "INTENT_PROJECT_ID_KEY", "p1", "project_p1"},
            {"tableapp_notice", "tableapp12_r5", "tableapp12_update", "" + "12".hashCode(), "exceldetail", "INTENT_EXCEL_ID", "r5",
                "tableapp12_r5"},
            {"iflow_notice", "iflow7_33", "iflow7_new", "" + "7".hashCode(), "customflowdetail", "INTENT_EXCEL_APP_ID", "7", "iflow7_33"},
        };
        for (String[] c : cases)
        {
            helper.dispatchNotification(notice(c[0], c[1], c[2], ""));
            Intent jump = jumpOf(Integer.parseInt(c[3]));
            // The type is the assertion message, so a failure names its case.
            assertEquals(c[0], "action.notify.huizhengyun." + c[4], jump.getAction());
            // String.valueOf lets non-string extras compare as text.
            assertEquals(c[0], c[6], String.valueOf(jump.getExtras().get(c[5])));
            // Task notices mark the bare task id, while the others mark the full identify_id.
            assertTrue(c[0], unread().contains(c[7]));
        }
        // Ten different ids, so ten notifications remain posted.
        assertEquals(10, notifications().size());
        // Set by the task notice in the first case.
        assertTrue(AppConstants.needRefreshTask);
        
        // 自定义流程(网页应用)删除: 打开它的列表页
        helper.dispatchNotification(notice("iflow_notice", "iflow7_34", "iflow7_delete", ",\"smartapp_id\":\"7\""));
        Intent web = jumpOf("7".hashCode());
        assertEquals(WebAppActivity.notifyAction, web.getAction());
        assertEquals(server.url() + "mobile/createApp/list/7/u1/t-u1", web.getStringExtra("INTENT_WEB_URL_KEY"));
        
        // 在后台时的聊天消息
        GroupChatContent chat = notice("chat", "", "text", "");
        // A chat in the background posts under 10001, titled with the sender's nickname from the
        // stored groups.
        helper.dispatchNotification(chat);
        assertEquals(ChatActivity.NOTIFY_ACTION, jumpOf(10001).getAction());
        assertEquals("g1", jumpOf(10001).getStringExtra("INTENT_GROUP_ID_KEY"));
        assertEquals("李梅", titleOf(10001));
    }
    
    @Test
    public void repeatedNoticesShowTheirCountUntilCleared() throws Exception
    {
        helper.dispatchNotification(notice("flow_notice", "flow_f3", "flow_new", ""));
        // A second notice for the same item does not count as new; a third for another item makes
        // the title end in "(2)".
        helper.dispatchNotification(notice("flow_notice", "flow_f3", "flow_comment", ""));
        assertEquals("新的申请审批动态", titleOf(10002));
        helper.dispatchNotification(notice("flow_notice", "flow_f4", "flow_new", ""));
        assertEquals("新的申请审批动态 (2)", titleOf(10002));
        // With several items, the tap opens the flow feed instead of one item.
        assertEquals("flow", jumpOf(10002).getStringExtra("INTENT_FEED_MODULE_KEY"));
        
        // clearApplyContents resets the flow count; cancelAllNotifications resets the customer
        // count as well, so c6 shows no count.
        helper.clearApplyContents();
        helper.dispatchNotification(notice("flow_notice", "flow_f5", "flow_new", ""));
        assertEquals("新的申请审批动态", titleOf(10002));
        helper.dispatchNotification(notice("customer_notice", "customer_c5", "customer_new", ""));
        helper.cancelAllNotifications();
        assertEquals(0, notifications().size());
        helper.dispatchNotification(notice("customer_notice", "customer_c6", "customer_new", ""));
        assertEquals("新的客户动态", titleOf(10006));
    }
    
    @Test
    public void repeatedAppChangesWithoutTheAppConfigOpenTheirHistory() throws Exception
    {
        // With no app config, two changes to the same app open its history, whose feed module is
        // the identify_id prefix, whether or not smartapp_id is given.
        DataService.getInstance().saveApplicationConfig(null);
        String[][] cases = {{"tableapp_notice", "tableapp12", "12", ""}, {"iflow_notice", "iflow7", "7", ""},
            {"iflow_notice", "iflow7", "7", ",\"smartapp_id\":\"7\""}};
        for (String[] c : cases)
        {
            helper.dispatchNotification(notice(c[0], c[1] + "_1", c[1] + "_update", c[3]));
            helper.dispatchNotification(notice(c[0], c[1] + "_2", c[1] + "_update", c[3]));
            assertEquals(c[1], jumpOf(c[2].hashCode()).getStringExtra("INTENT_FEED_MODULE_KEY"));
        }
    }
    
    @Test
    public void chatInTheForegroundIsNotifiedOnlyFromAnotherChat() throws Exception
    {
        // In the foreground, a chat is notified only when the open chat screen is showing another
        // group.
        runIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Intent inG2 = new Intent(ChatActivity.NOTIFY_ACTION).putExtra("INTENT_GROUP_ID_KEY", "g2");
        Robolectric.buildActivity(ChatActivity.class, inG2).setup();
        helper.dispatchNotification(notice("chat", "", "text", "").deepCopy());
        assertEquals("g1", jumpOf(10001).getStringExtra("INTENT_GROUP_ID_KEY"));
        
        helper.cancelAllNotifications();
        // With the g1 chat open, a g1 message posts nothing.
        Robolectric.buildActivity(ChatActivity.class, inG2.putExtra("INTENT_GROUP_ID_KEY", "g1")).setup();
        helper.dispatchNotification(notice("chat", "", "text", ""));
        assertEquals(0, notifications().size());
    }
    
    @Test
    public void syncPostsTheNotificationsOfTheMessagesItFetches() throws Exception
    {
        // A sync fetches the server's messages and posts a task notice, with its text, and a chat
        // notice, and marks t0 unread.
        DataService.getInstance().getSyncHelper().sync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李梅 把任务“整理会议纪要”指派给了你", String.valueOf(notifications().getNotification(10003).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("g1", jumpOf(10001).getStringExtra("INTENT_GROUP_ID_KEY"));
        assertTrue(unread().contains("t0"));
        
        helper.cancelAllNotifications();
        // After a new comment, a second sync posts only that comment; what was fetched before is
        // not posted again.
        GroupApi.addChatComment("u2", "t-u2", "下午的材料放在桌上了", "", "101", "g1", "");
        DataService.getInstance().getSyncHelper().sync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals("下午的材料放在桌上了", String.valueOf(notifications().getNotification(10001).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
    
    @Test
    public void urgentAnnouncementPopsItsDetailOthersAreNotified() throws Exception
    {
        // The detail screen is started from this service, so it must exist first.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        DataService.getInstance().addUnread("a1");
        // An urgent announcement opens its detail screen instead of a notification, and opening it
        // clears the a1 unread mark.
        helper.showAnnouncementNotification(notice("announcement_notice", "announcement_a1", "new", ",\"is_urgent\":\"1\""));
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(service).getNextStartedActivity();
        assertEquals(AnnouncementDetailDialog.class.getName(), detail.getComponent().getClassName());
        AnnouncementDetailDialog dialog = Robolectric.buildActivity(AnnouncementDetailDialog.class, detail).setup().get();
        assertEquals("关于元旦放假的通知", ((android.widget.TextView)dialog.findViewById(R.id.announcement_title)).getText().toString());
        assertFalse(unread().contains("a1"));
        
        // A non-urgent one posts under 10005, carrying the announcement id.
        helper.showAnnouncementNotification(notice("announcement_notice", "announcement_a1", "new", ",\"is_urgent\":\"0\""));
        assertEquals("a1", jumpOf(10005).getStringExtra("INTENT_ANNOUNCEMENT_KEY"));
    }
    
    @Test
    public void companyInvitationOffersToSwitchInTheForegroundAndIsNotifiedInTheBackground() throws Exception
    {
        GroupChatContent invite = notice("global", "", "be_invited", ",\"from_company_id\":\"c2\",\"from_company_name\":\"西城区政务服务中心\"");
        // In the background, the invitation becomes a notification.
        helper.dispatchNotification(invite);
        assertEquals(1, notifications().size());
        
        // In the foreground, with an activity open, it offers to switch instead; accepting makes
        // c2 the current company, stores its name, opens the main page and clears the app config.
        runIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ChatActivity front = Robolectric.buildActivity(ChatActivity.class).setup().get();
        helper.dispatchNotification(invite);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c2", CompanyInfo.getCompanyId());
        CompanyInfo.initialize(IKanApplication.context);
        assertEquals("西城区政务服务中心", CompanyInfo.getUserProfile().getCom_info().getCompany_name());
        assertEquals(AppNavigator.ACTION_MAIN_PAGE, shadowOf(front).getNextStartedActivity().getAction());
        assertNull(DataService.getInstance().getApplicationConfig());
    }
    
    @Test
    public void oneToOneChatIsFoundByThePeer() throws Exception
    {
        // The stored tree lets a one-to-one message find the peer u2 and use the peer's nickname
        // as the title.
        saveGroupsTree("u1");
        GroupChatContent chat = notice("chat", "", "text", "");
        chat.setIsSendByP2P("true");
        helper.dispatchNotification(chat);
        assertEquals("李梅", titleOf(10001));
    }
    
    @Test
    public void refusedUrgentAnnouncementPostsNothing() throws Exception
    {
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // For a9, nothing is posted, and the detail screen finishes at once.
        helper.showAnnouncementNotification(notice("announcement_notice", "announcement_a9", "new", ",\"is_urgent\":\"1\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications().size());
        Intent detail = shadowOf(service).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(AnnouncementDetailDialog.class, detail).setup().get().isFinishing());
    }
}
