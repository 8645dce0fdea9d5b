/*
 * Drives the group project list screen under Robolectric against a test server, checking that its
 * two tab titles, page rows and activity result follow the server's project data. Each activity is
 * built from an intent carrying a group id, two mode flags and preset counts. Those counts show
 * until the load finishes on the main looper, and they stay when the load fails. Project creation
 * starts from a two-item dialog, and results with request codes 34 and 33 make the screen load
 * again.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.ProjectListContent;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class GroupProjectListActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        // Every test in this class runs signed in as u1, and the server data counted below is read
        // in that state.
        signIn("u1");
    }
    
    /**
     * The count extras are strings, "5" for the first tab and "6" for the second, and the tabs
     * show them until server data replaces them.
     */
    private static Intent intent(String groupId, boolean transGroup, boolean favorite)
    {
        return new Intent(IKanApplication.context, GroupProjectListActivity.class).putExtra("INTENT_GROUP_ID_KEY", groupId)
            .putExtra("INTENT_PROJECT_TRANS_GROUP_KEY", transGroup).putExtra("INTENT_PROJECT_FAV_KEY", favorite)
            .putExtra("INTENT_PROJECT_COUNT_KEY", "5").putExtra("INTENT_PROJECT_ARCHIVE_KEY", "6");
    }
    
    /**
     * Reads the title of one child of project_indicate_tab, so index 0 is the first tab and 1 the
     * second.
     */
    private static String tab(Activity activity, int index)
    {
        return ((TextView)((android.view.ViewGroup)activity.findViewById(R.id.project_indicate_tab)).getChildAt(index)).getText().toString();
    }
    
    /**
     * Counts a page's rows through the ListView that the CoverPagerAdapter page holds; the cast
     * throws if a page's view is not a ListView.
     */
    private static int rowCount(Activity activity, int page)
    {
        ViewPager pager = (ViewPager)activity.findViewById(R.id.project_page);
        return ((ListView)((CoverPagerAdapter)pager.getAdapter()).getPage(page).getView()).getAdapter().getCount();
    }
    
    @Test
    public void groupTabsShowCountsCreateProjectsAndReloadOnResults()
    {
        ActivityController<GroupProjectListActivity> controller = Robolectric.buildActivity(GroupProjectListActivity.class, intent("g1", false, false));
        // Only create() has run, so the titles still carry the intent counts 5 and 6 and no result
        // has been set yet.
        GroupProjectListActivity activity = controller.create().get();
        assertEquals("进行中 (5)", tab(activity, 0));
        assertEquals("已归档 (6)", tab(activity, 1));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        controller.start().resume().visible();
        // Idling the main looper lets the load started by the later lifecycle steps deliver its
        // data before the titles are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进行中 (1)", tab(activity, 0));
        assertEquals("已归档 (1)", tab(activity, 1));
        // A successful load sets RESULT_OK and hands the loaded archived count, here "1", back in
        // INTENT_PROJECT_ARCHIVE_KEY.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("INTENT_PROJECT_ARCHIVE_KEY"));
        assertEquals(1, rowCount(activity, 0));
        assertEquals(1, rowCount(activity, 1));
        
        activity.findViewById(R.id.groups_titlebar_right_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        // Dialog item 1 creates inside the group: request code 34, group id g1 and the trans-group
        // flag false.
        assertEquals(AppNavigator.ACTION_CREATE_PROJECT, create.intent.getAction());
        assertEquals(34, create.requestCode);
        assertEquals("g1", create.intent.getStringExtra("INTENT_GROUP_ID_KEY"));
        assertFalse(create.intent.getBooleanExtra("INTENT_PROJECT_TRANS_GROUP_KEY", true));
        activity.findViewById(R.id.groups_titlebar_right_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        create = shadowOf(activity).getNextStartedActivityForResult();
        // Item 0 creates outside the group, with an empty group id and the trans-group flag true.
        assertEquals("", create.intent.getStringExtra("INTENT_GROUP_ID_KEY"));
        assertTrue(create.intent.getBooleanExtra("INTENT_PROJECT_TRANS_GROUP_KEY", false));
        
        // a project made in the group (34), then one archived and its detail back (33)
        server.state.getJSONArray("projects").add(JSONObject.parseObject("{\"id\":\"p5\",\"company_id\":\"c1\",\"group_id\":\"g1\","
            + "\"name\":\"便民热线\",\"owner\":\"u1\",\"archived\":\"0\",\"cross_dep\":\"0\",\"favorite_of\":[]}"));
        activity.onActivityResult(34, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进行中 (2)", tab(activity, 0));
        assertEquals(2, rowCount(activity, 0));
        // Index 4 is p5, the entry just appended after the four seeded projects; archiving it
        // moves it to the second page, so the archived count becomes 2 and the first page drops
        // back to one row.
        server.state.getJSONArray("projects").getJSONObject(4).put("archived", "1");
        activity.onActivityResult(33, Activity.RESULT_OK, new Intent().putExtra("INTENT_PROJECT_DETAIL_KEY", new ProjectListContent.ProjectItemContent()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已归档 (2)", tab(activity, 1));
        assertEquals(1, rowCount(activity, 0));
    }
    
    @Test
    public void countsFollowTheModeAndAFailedLoadKeepsTheIntentCounts()
    {
        // Each row holds the group id, trans-group flag, favorite flag and the expected first and
        // second counts; for example an empty group id with both flags off loads 2 and 1, and the
        // second page must then show exactly 1 row.
        String[][] modes = {{"g1", "0", "1", "2", "0"}, {"g1", "1", "0", "1", "0"}, {"", "0", "0", "2", "1"}};
        for (String[] mode : modes)
        {
            Activity activity = Robolectric.buildActivity(GroupProjectListActivity.class,
                intent(mode[0], mode[1].equals("1"), mode[2].equals("1"))).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("进行中 (" + mode[3] + ")", tab(activity, 0));
            assertEquals("已归档 (" + mode[4] + ")", tab(activity, 1));
            assertEquals(Integer.parseInt(mode[4]), rowCount(activity, 1));
        }
        
        // With the server stopped the load fails, so the first tab keeps the intent's "5" and the
        // result stays RESULT_CANCELED.
        server.stop();
        Activity activity = Robolectric.buildActivity(GroupProjectListActivity.class, intent("g1", false, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进行中 (5)", tab(activity, 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
