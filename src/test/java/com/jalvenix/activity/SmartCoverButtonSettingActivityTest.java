/*
 * Exercises SmartCoverButtonSettingActivity's shortcut list with u1 signed in and an application
 * config seeded from the server's. The rows helper reads row titles through the adapter, and drag
 * feeds the list synthetic touch events on a row's handle. The tests check the order shown with
 * its divider, what pause saves, how a sync merges server shortcuts into the stored order, which
 * intent a row tap starts, and what two activity results do.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.CustomerListContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SmartCoverButtonSettingActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        signIn("u1");
        // the seed's eight quick actions, then a table app, a web app and a link
        ApplicationConfigContent config = GroupApi.parseJson(server.state.getJSONObject("app_config").toJSONString(),
            ApplicationConfigContent.class);
        // The three extra shortcuts go after the seed's eight, so with six rows kept above the
        // divider they all land below it.
        config.getData().getShortcut_list().addAll(GroupApi.parseJson("{\"data\": {\"shortcut_list\": ["
            + "{\"name\": \"耗材管理\", \"type\": \"3\", \"app_id\": \"a1\"}, {\"name\": \"会议室\", \"type\": \"7\", \"app_id\": \"w1\"},"
            + "{\"name\": \"政务网\", \"type\": \"1\", \"app_jump_url\": \"http://127.0.0.1/gov\"}]}}",
            ApplicationConfigContent.class).getData().getShortcut_list());
        DataService.getInstance().saveApplicationConfig(config);
    }
    
    /** the rows' titles, "-" for the divider */
    private static String rows(ListView list)
    {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
        {
            // getView with a null convertView inflates a fresh row; the divider row has no
            // shortcut_title view, which gives null and so the dash.
            TextView title = (TextView)list.getAdapter().getView(i, null, list).findViewById(R.id.shortcut_title);
            titles.append(title == null ? "-" : title.getText()).append(' ');
        }
        return titles.toString().trim();
    }
    
    /** drags the row at from by its handle down by rows rows */
    private static void drag(ListView list, int from, int rows)
    {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.shortcut_move_icon);
        // x is the handle's horizontal centre and y the row's vertical centre, so the down event
        // lands on the handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling after each event lets what the list posts to the main looper run before the next
        // event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i <= rows; i++)
        {
            // Step i goes i row heights plus 2 pixels below the start, just past the next row's
            // boundary; for rows = 2 the moves reach y + h + 2 and y + 2h + 2, and the release
            // comes at the last of them.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() + 2, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + rows * row.getHeight() + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    @Test
    public void shortcutsReorderByDragKeepSixAboveTheDividerAndSaveWithoutIt()
    {
        ActivityController<SmartCoverButtonSettingActivity> controller = Robolectric.buildActivity(SmartCoverButtonSettingActivity.class)
            .setup();
        ListView list = (ListView)controller.get().findViewById(R.id.source_list);
        // Twelve shortcuts: the seed's first six above the divider, its last two and the three
        // added ones below.
        assertEquals("签到 新任务 发消息 新工作记录 扫名片 新客户 - 新通知公告 打考勤 耗材管理 会议室 政务网", rows(list));
        ImageView icon = (ImageView)list.getChildAt(0).findViewById(R.id.shortcut_icon);
        assertEquals(R.drawable.smart_cover_register, shadowOf(icon.getDrawable()).getCreatedFromResId());
        
        drag(list, 0, 1);
        assertEquals("新任务 签到 发消息 新工作记录 扫名片 新客户 - 新通知公告 打考勤 耗材管理 会议室 政务网", rows(list));
        // Row 5 dragged two rows down crosses the divider and lands just below it, while the row
        // that was first below the divider moves up into slot 5, so six still stand above.
        drag(list, 5, 2);
        assertEquals("新任务 签到 发消息 新工作记录 扫名片 新通知公告 - 新客户 打考勤 耗材管理 会议室 政务网", rows(list));
        
        // Pausing is what writes the order into the stored config read back below.
        controller.pause();
        StringBuilder saved = new StringBuilder();
        for (ApplicationConfigContent.ApplicationConfigItem item : DataService.getInstance().getApplicationConfig().getData()
            .getShortcut_list())
        {
            saved.append(item.getName()).append(' ');
        }
        // The saved list keeps the shown order but leaves out the divider.
        assertEquals("新任务 签到 发消息 新工作记录 扫名片 新通知公告 新客户 打考勤 耗材管理 会议室 政务网", saved.toString().trim());
    }
    
    @Test
    public void syncKeepsTheStoredShortcutOrderAndPutsNewOnesAfter()
    {
        ApplicationConfigContent config = DataService.getInstance().getApplicationConfig();
        // The stored order is reversed first, so the result can tell the stored order from the
        // server's.
        Collections.reverse(config.getData().getShortcut_list());
        DataService.getInstance().saveApplicationConfig(config);
        server.state.getJSONObject("app_config").getJSONObject("data").getJSONArray("shortcut_list")
            .add(JSONObject.parseObject("{\"name\": \"新销售机会\", \"type\": \"0\"}"));
        DataService.getInstance().getSyncHelper().sync();
        idle(100);
        ListView list = (ListView)Robolectric.buildActivity(SmartCoverButtonSettingActivity.class).setup().get().findViewById(R.id.source_list);
        // The reversed order stays, the divider still follows six rows, and the shortcut only the
        // server had goes last.
        assertEquals("打考勤 新通知公告 新客户 扫名片 新工作记录 发消息 - 新任务 签到 新销售机会", rows(list));
    }
    
    @Test
    public void aRowTapOpensItsAppByType()
    {
        SmartCoverButtonSettingActivity activity = Robolectric.buildActivity(SmartCoverButtonSettingActivity.class).setup().get();
        ListView list = (ListView)activity.findViewById(R.id.source_list);
        // Each entry: position, expected action (null when nothing starts) and the expected URL or
        // app id, or null to skip that check; position 6 is the divider.
        String[][] taps = {{"2", AppNavigator.ACTION_SEND_MESSAGE, null}, {"6", null, null},
            {"9", AppNavigator.ACTION_EXCEL_TABLE, "a1"}, {"10", AppNavigator.ACTION_WEB_APP, server.url() + "mobile/createApp/list/w1/c1/u1"},
            {"11", Intent.ACTION_VIEW, "http://127.0.0.1/gov"}};
        for (String[] tap : taps)
        {
            int position = Integer.parseInt(tap[0]);
            list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(tap[0], tap[1], intent == null ? null : intent.getAction());
            if (tap[2] != null)
            {
                // A link opens with its URL as the intent's data, a web app carries its URL in
                // INTENT_WEB_URL_KEY and a table app its app id in INTENT_EXCEL_APP_ID.
                String extra = intent.getAction().equals(Intent.ACTION_VIEW) ? intent.getDataString()
                    : intent.getStringExtra(tap[1].equals(AppNavigator.ACTION_WEB_APP) ? "INTENT_WEB_URL_KEY" : "INTENT_EXCEL_APP_ID");
                assertEquals(tap[2], extra);
            }
        }
    }
    
    @Test
    public void aCardResultOpensTheNewCustomerAndAChosenTargetIsKeptForNewTasks() throws Exception
    {
        SmartCoverButtonSettingActivity activity = Robolectric.buildActivity(SmartCoverButtonSettingActivity.class).setup().get();
        File card = new File(activity.getCacheDir(), "card.jpg");
        // An empty image file with a .txt file beside it holding two labelled UTF-8 lines, from
        // which the customer's name and company are read.
        new FileOutputStream(card).close();
        FileOutputStream sidecar = new FileOutputStream(card.getPath() + ".txt");
        sidecar.write("姓名: 赵敏\n组织: 城东物业\n".getBytes("UTF-8"));
        sidecar.close();
        activity.onActivityResult(62, Activity.RESULT_OK, new Intent().putExtra("INTENT_CARD_CAMERA_PATH_KEY", card.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CustomerListContent.CustomerItemContent customer = (CustomerListContent.CustomerItemContent)intent
            .getSerializableExtra("INTENT_CUSTOMER_CONTENT_KEY");
        assertEquals("赵敏 城东物业  " + card.getPath(), customer.getName() + " " + customer.getCompany_name() + " "
            + customer.getFiles().get(0).getFile_path());
        
        // The sync and its idle come before the result, so the server's data is on the device when
        // the result is handled.
        DataService.getInstance().getSyncHelper().sync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Result code 6 with an empty group id sets SmartCoverActivity's static fromGroupId to
        // PRIVATE_JOB_ID and customerId to k1.
        activity.onActivityResult(22, 6, new Intent().putExtra("INTENT_GROUP_ID_KEY", "").putExtra("INTENT_CUSTOMER_ID_KEY", "k1"));
        assertEquals("PRIVATE_JOB_ID k1", SmartCoverActivity.fromGroupId + " " + SmartCoverActivity.customerId);
        assertTrue(activity.getSharedPreferences("data_service", 0).getString("recent_targets", "").contains("城东物业公司"));
        // RESULT_OK with null data on the same request code starts nothing.
        activity.onActivityResult(22, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
