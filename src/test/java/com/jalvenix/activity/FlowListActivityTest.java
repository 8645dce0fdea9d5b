/*
 * Tests FlowListActivity, whose three tabs in an IndicateTabView are bound to a ViewPager of list
 * pages. Page 0 and page 1 are filled from the server's flows for the signed-in user, and the
 * approval tab's title carries a count of waiting flows. Opening also stores approver data read
 * from the server's store into DataService. Activity results and intent extras decide which lists
 * are read again and which tab opens first.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.content.SettingApplicationListContent;
import com.jalvenix.custom.IndicateTabView;
import com.jalvenix.service.DataService;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlowListActivityTest extends ServerTestBase
{
    private FlowListActivity open(String userId, Intent intent)
    {
        // Sign-in happens before the activity is built, because it loads lists for the current
        // user when created; the idle lets those loads finish.
        signIn(userId);
        FlowListActivity activity = Robolectric.buildActivity(FlowListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
    
    private static int rowCount(FlowListActivity activity, int page)
    {
        ViewPager pager = (ViewPager)activity.findViewById(R.id.flow_list_page);
        // Each pager page wraps a ListView, and its adapter's count is the number of rows shown.
        return ((ListView)((CoverPagerAdapter)pager.getAdapter()).getPage(page).getView()).getAdapter().getCount();
    }
    
    @Test
    public void threeTabsFollowThePagerShowTheApprovalCountAndOpenSettingsAndNewApplication()
    {
        FlowListActivity activity = open("u1", null);
        IndicateTabView tabs = (IndicateTabView)activity.findViewById(R.id.flow_list_indicate_tab);
        ViewPager pager = (ViewPager)activity.findViewById(R.id.flow_list_page);
        assertEquals(3, tabs.getChildCount());
        // The binding runs both ways: a tab tap moves the pager, and moving the pager selects the
        // tab.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurSelectTab());
        
        // u1 must approve fl2 (waiting) and fl3 (passed): one waiting, in red brackets
        CharSequence approval = ((TextView)tabs.getChildAt(1)).getText();
        assertEquals("我审批的 (1)", approval.toString());
        ForegroundColorSpan[] colours = ((Spanned)approval).getSpans(0, approval.length(), ForegroundColorSpan.class);
        // The second span colours the bracketed count; masking with 0xFFFFFF drops the alpha byte
        // so only the RGB value is compared.
        assertEquals(0xF24F53, colours[1].getForegroundColor() & 0xFFFFFF);
        assertEquals(1, rowCount(activity, 0));
        assertEquals(2, rowCount(activity, 1));
        
        // Opening the list also copied the approver list and the custom approval id from the
        // server's store into DataService.
        assertEquals("u2", DataService.getInstance().getApproverList().get(0).getUser_id());
        assertEquals("s1", DataService.getInstance().getCustomApprovalId());
        
        activity.findViewById(R.id.groups_titlebar_right_btn).performClick();
        assertEquals(AppNavigator.ACTION_FLOW_LIST_SETTING, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.flow_list_bottom).performClick();
        assertEquals(AppNavigator.ACTION_NEW_APPLICATION, shadowOf(activity).getNextStartedActivity().getAction());
        
        // a new application comes back with 53: the first two pages read their lists again
        JSONObject flow = JSONObject.parseObject("{\"id\":\"fl4\",\"title\":\"用车申请\",\"starter\":\"u1\",\"approvers\":[\"u1\"],\"followers\":[],\"status\":\"0\"}");
        server.state.getJSONArray("flows").add(flow);
        // Request code 0 with result 53 reloads the lists after the idle. fl4 is waiting (status
        // 0) with u1 as approver, so page 0 grows to 2 and the count becomes (2).
        activity.onActivityResult(0, 53, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rowCount(activity, 0));
        assertEquals("我审批的 (2)", ((TextView)tabs.getChildAt(1)).getText().toString());
    }
    
    @Test
    public void extrasOpenTheApprovalTabAndTapTheBottomBar()
    {
        Intent intent = new Intent(IKanApplication.context, FlowListActivity.class);
        // Both extras true: the pager opens on tab 1, and the new-application screen starts after
        // a delay.
        intent.putExtra("INTENT_APPLICATION_TAB_KEY", true).putExtra("INTENT_APPLICATION_SHOW_DIALOG", true);
        FlowListActivity activity = open("u1", intent);
        assertEquals(1, ((ViewPager)activity.findViewById(R.id.flow_list_page)).getCurrentItem());
        assertEquals(1, ((IndicateTabView)activity.findViewById(R.id.flow_list_indicate_tab)).getCurSelectTab());
        // idleFor moves the main looper clock forward by 300 ms, so the delayed start runs; a
        // plain idle only runs tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(AppNavigator.ACTION_NEW_APPLICATION, shadowOf(activity).getNextStartedActivity().getAction());
    }
    
    @Test
    public void settingsOnlyForManagersAndStoredNullContentKeepsApproversButStoresTheId()
    {
        JSONObject store = server.state.getJSONArray("store").getJSONObject(0);
        // The store's content is the text "null" and the local values are cleared first. After
        // opening, the id is stored as s1 but the approver list stays empty.
        store.put("content", "null");
        DataService.getInstance().setApproverList(new ArrayList<SettingApplicationListContent.ApproverListContent>());
        DataService.getInstance().setCustomApprovalId("");
        FlowListActivity activity = open("u2", null);
        // u2 is not a manager, so the settings button is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.groups_titlebar_right_btn).getVisibility());
        assertEquals("s1", DataService.getInstance().getCustomApprovalId());
        assertTrue(DataService.getInstance().getApproverList().isEmpty());
    }
}
