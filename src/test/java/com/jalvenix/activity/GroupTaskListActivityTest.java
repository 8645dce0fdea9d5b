/*
 * Drives the group task list screen under Robolectric against a test server, opened for a target
 * string that names a group, a project, a customer or a p2p pair. Each activity shows pending and
 * completed counts in two tabs over two pages of rows, and the intent counts 8 and 9 stand until a
 * load replaces them. Refresh buttons, several result codes and the create button are checked for
 * each target. The voice button turns recognised text into a job whose start and end times come
 * from the text.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.JobDetailResultContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.service.DataService;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;
import com.tornero.server.GroupServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import cn.yunzhisheng.b.a_2;

@RunWith(RobolectricTestRunner.class)
public class GroupTaskListActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        AppConstants.init();
        signIn("u1");
    }
    
    /**
     * doneTab goes into INTENT_JOB_TAB_KEY and makes the pager start on the completed page.
     * setup() runs the whole lifecycle, and idle() then lets the load finish before the activity
     * is returned.
     */
    private static GroupTaskListActivity open(String target, boolean doneTab)
    {
        Intent intent = new Intent(IKanApplication.context, GroupTaskListActivity.class).putExtra("INTENT_JOB_TARGET_KEY", target)
            .putExtra("INTENT_GROUP_ID_KEY", "g1").putExtra("INTENT_JOB_TAB_KEY", doneTab)
            .putExtra("INTENT_JOB_COUNT_KEY", "8").putExtra("INTENT_JOB_COMPLETE_KEY", "9");
        GroupTaskListActivity activity = Robolectric.buildActivity(GroupTaskListActivity.class, intent).setup().get();
        idle();
        return activity;
    }
    
    private static void idle()
    {
        idle(100);
    }
    
    /** the two tab titles and the rows of the two pages */
    private static String shown(Activity activity)
    {
        ViewGroup tabs = (ViewGroup)activity.findViewById(R.id.task_indicate_tab);
        CoverPagerAdapter pages = (CoverPagerAdapter)((ViewPager)activity.findViewById(R.id.task_page)).getAdapter();
        // Joins both titles and both page row counts into one string such as "待处理 (1) 已完成 (2) rows
        // 1/2", so a single assertion checks all four.
        return ((TextView)tabs.getChildAt(0)).getText() + " " + ((TextView)tabs.getChildAt(1)).getText() + " rows "
            + ((ListView)pages.getPage(0).getView()).getCount() + "/" + ((ListView)pages.getPage(1).getView()).getCount();
    }
    
    /**
     * Appends a task for the given group and status. The tests add status "1" to raise the
     * completed count and "0" to raise the pending count.
     */
    private static void addTask(GroupServer server, String groupId, String status)
    {
        JSONObject task = JSONObject.parseObject("{\"id\": \"t9\", \"project_id\": \"\", \"customer_id\": \"\", \"title\": \"新任务\","
            + " \"creator\": \"u1\", \"owners\": [\"u1\"], \"end_date\": \"\"}");
        task.put("group_id", groupId);
        task.put("status", status);
        server.state.getJSONArray("tasks").add(task);
    }
    
    @Test
    public void eachKindOfTargetShowsItsTasksAndCountsAndCreatesWithItsIds()
    {
        // p1 is stored through DataService before any screen opens; after the project target has
        // loaded, the stored item carries counts, which the end of the test reads back.
        ProjectListContent.ProjectItemContent cached = new ProjectListContent.ProjectItemContent();
        cached.setId("p1");
        ArrayList<ProjectListContent.ProjectItemContent> items = new ArrayList<ProjectListContent.ProjectItemContent>();
        items.add(cached);
        DataService.getInstance().saveProjectItems(items);
        // Each row is a target, its expected summary, then the group, project and customer ids the
        // create intent must carry. A project target yields group g1 and project p1, a customer
        // target yields only k1, and a p2p target passes the whole string p2p_u2 as the group id.
        String[][] targets = {{"g1", "待处理 (1) 已完成 (2) rows 1/2", "g1", "", ""},
            {"project_p1", "待处理 (1) 已完成 (1) rows 1/1", "g1", "p1", ""},
            {"customer_k1", "待处理 (1) 已完成 (0) rows 1/0", "", "", "k1"},
            {"p2p_u2", "待处理 (1) 已完成 (1) rows 1/1", "p2p_u2", "", ""}};
        for (String[] target : targets)
        {
            GroupTaskListActivity activity = open(target[0], false);
            assertEquals(target[0], target[1], shown(activity));
            activity.findViewById(R.id.bottom_create).performClick();
            Intent create = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppNavigator.ACTION_TASK_EDITOR, create.getAction());
            assertEquals(target[0], target[2] + "," + target[3] + "," + target[4], create.getStringExtra("INTENT_GROUP_ID_KEY") + ","
                + create.getStringExtra("INTENT_PROJECT_ID_KEY") + "," + create.getStringExtra("INTENT_CUSTOMER_ID_KEY"));
            // Only the project target sets a result, code 5; the other targets leave
            // RESULT_CANCELED.
            assertEquals(target[0], target[0].startsWith("project_") ? 5 : Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
        ProjectListContent.ProjectItemContent saved = DataService.getInstance().getProject("p1");
        // The p1 load saw 1 pending and 1 completed task, so the stored item ends with complete
        // count 1 and total 2.
        assertEquals("1 2", saved.getComplete_count() + " " + saved.getTotal_count());
    }
    
    @Test
    public void refreshButtonsAndResultCodesReloadThePagesAndCounts()
    {
        GroupTaskListActivity activity = open("g1", true);
        // Opened with doneTab true, the pager starts on page 1 and the second refresh button,
        // right_btn2, is shown.
        assertEquals(1, ((ViewPager)activity.findViewById(R.id.task_page)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groups_titlebar_right_btn2).getVisibility());
        addTask(server, "g1", "1");
        activity.findViewById(R.id.groups_titlebar_right_btn2).performClick();
        idle();
        // The added completed task raises the second count from 2 to 3 once right_btn2 is tapped.
        assertEquals("待处理 (1) 已完成 (3) rows 1/3", shown(activity));
        
        ((ViewGroup)activity.findViewById(R.id.task_indicate_tab)).getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groups_titlebar_right_btn).getVisibility());
        addTask(server, "g1", "0");
        activity.findViewById(R.id.groups_titlebar_right_btn).performClick();
        idle();
        assertEquals("待处理 (2) 已完成 (3) rows 2/3", shown(activity));
        
        int pending = 2;
        // Result codes 5, 6, 3 and 51 each cause a reload. One pending task is added before each,
        // so the first count climbs from 2 to 6 while the completed count stays at 3.
        for (int resultCode : new int[] {5, 6, 3, 51})
        {
            addTask(server, "g1", "0");
            activity.onActivityResult(0, resultCode, null);
            idle();
            pending++;
            assertEquals("待处理 (" + pending + ") 已完成 (3) rows " + pending + "/3", shown(activity));
        }
        addTask(server, "g1", "0");
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        idle();
        // RESULT_OK does not reload: the task added just before is not counted, and the summary
        // stays at 6 pending.
        assertEquals("待处理 (6) 已完成 (3) rows 6/3", shown(activity));
    }
    
    @Test
    public void aFailedLoadKeepsTheIntentCountsAndShowsTheFailure() throws Exception
    {
        server.stop();
        GroupTaskListActivity activity = open("g1", false);
        // The load fails with the server stopped, so the intent counts 8 and 9 remain, both pages
        // are empty, and both fail images are shown.
        assertEquals("待处理 (8) 已完成 (9) rows 0/0", shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groups_titlebar_right_fail_image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groups_titlebar_right_fail_image2).getVisibility());
        // A new server is assigned to server, so that field refers to a running instance again
        // once this test ends.
        server = GroupServer.start(0);
    }
    
    /** the job the voice text makes, or null when none is started */
    private static JobDetailResultContent.JobDetailContent say(GroupTaskListActivity activity, String text)
    {
        a_2.say(text, null, 30);
        activity.findViewById(R.id.bottom_voice).performClick();
        // Half a second of looper time lets the voice handling run before the next started
        // activity is read. A null intent means nothing was started, and the method then returns
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent job = shadowOf(activity).getNextStartedActivity();
        return job == null ? null : (JobDetailResultContent.JobDetailContent)job.getSerializableExtra("INTENT_JOB_CONTENT_KEY");
    }
    
    @Test
    public void voiceTextBecomesAJobOfAnHourFromTheTimeItNames()
    {
        // A project target, so every job carries group g1 and project p1 along with the spoken
        // text.
        GroupTaskListActivity activity = open("project_p1", false);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        
        JobDetailResultContent.JobDetailContent job = say(activity, "明天下午3点开会");
        assertEquals("明天下午3点开会 g1 p1", job.getContent() + " " + job.getFrom_group_id() + " " + job.getProject_id());
        // The text names tomorrow afternoon at 3, giving a start of 15:00 tomorrow and an end one
        // hour later, at 16:00.
        assertEquals(day.format(tomorrow.getTime()) + " 15:00:00", job.getStart_date());
        assertEquals(day.format(tomorrow.getTime()) + " 16:00:00", job.getEnd_date());
        
        job = say(activity, "今天晚上11点半值班");
        assertEquals(day.format(today.getTime()) + " 23:30:00", job.getStart_date());
        // A start of 23:30 today ends an hour later at 00:30, so the end date rolls over to
        // tomorrow.
        assertEquals(day.format(tomorrow.getTime()) + " 00:30:00", job.getEnd_date());
        
        job = say(activity, "整理档案");
        // Text that names no time still becomes the job content, but with null start and end
        // dates; empty text starts no activity.
        assertEquals("整理档案 null null", job.getContent() + " " + job.getStart_date() + " " + job.getEnd_date());
        assertNull(say(activity, ""));
    }
}
