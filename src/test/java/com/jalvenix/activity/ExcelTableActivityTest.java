/*
 * Runs ExcelTableActivity under Robolectric against the server object inherited from
 * ServerTestBase. Each test opens the activity with an app id and an optional filter field and
 * value, then reads the drawn table back through fixed child-index paths under R.id.excel_table.
 * Setup signs in u1 and stores the app config and a group tree, so submitter names and approver
 * rights can be resolved. Loading and drawing are posted to the main looper, so every step that
 * loads rows is followed by an idle; asserting before it would see stale rows.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExcelTableActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        signIn("u1");
        // The config is parsed from the server's own app_config state, so the activity knows the
        // same apps the server will serve rows for.
        DataService.getInstance().saveApplicationConfig(GroupApi.parseJson(server.state.getString("app_config"), ApplicationConfigContent.class));
        // The tree holds only u1 and u2 under c1. A row submitted by anyone else is shown with the
        // row's own nickname and the left-company suffix, as the first test asserts.
        DataService.getInstance().saveGroupsTree(GroupApi.parseJson("{group_id:'c1',users:[{user_id:'u1',nickname:'王晓'},{user_id:'u2',nickname:'李梅'}]}",
            GroupInfoContent.GroupInfo.class));
    }
    
    private JSONObject row(String id)
    {
        // Returns the live object in server state, so editing it changes what the server serves;
        // the paging test clones it before editing.
        return server.findBy("table_rows", "id", id);
    }
    
    private static ExcelTableActivity open(String appId, String filterField, String filterValue)
    {
        // Null filter extras give an unfiltered table; all three extras are read by the activity
        // from this intent.
        Intent intent = new Intent(ExcelTableActivity.ACTION_NOTIFY_EXCEL_TABLE).putExtra("INTENT_EXCEL_APP_ID", appId)
            .putExtra("INTENT_EXCEL_FILTER_FIELD", filterField).putExtra("INTENT_EXCEL_FILTER_VALUE", filterValue);
        // setup() runs create, start and resume; the idle that follows drains the posted load, so
        // rows exist when this returns.
        ExcelTableActivity activity = Robolectric.buildActivity(ExcelTableActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
    
    /** The table's parts: the vertical scroll, and in it the row headers and the body rows. */
    private static ScrollView scroll(Activity activity)
    {
        // Child 0 of the table is the header strip (used by header) and child 1 is the vertical
        // scroll. These indices are tied to the layout, so changing it breaks every lookup here.
        return (ScrollView)((ViewGroup)activity.findViewById(R.id.excel_table)).getChildAt(1);
    }
    
    private static ViewGroup rowHeaders(Activity activity)
    {
        // Under the scroll's content row, child 0 is the row-header column; child 1, used by cell,
        // holds the body, whose first child has one ViewGroup per row.
        return (ViewGroup)((ViewGroup)((ViewGroup)scroll(activity).getChildAt(0)).getChildAt(0)).getChildAt(0);
    }
    
    private static View cell(Activity activity, int row, int column)
    {
        // Row and column are zero-based, and column 0 is the first titled data column.
        ViewGroup body = (ViewGroup)((ViewGroup)((ViewGroup)((ViewGroup)scroll(activity).getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        return ((ViewGroup)body.getChildAt(row)).getChildAt(column);
    }
    
    private static String text(View cell, int id)
    {
        return ((TextView)cell.findViewById(id)).getText().toString();
    }
    
    /** The column's texts, top to bottom. */
    private static List<String> column(Activity activity, int column)
    {
        List<String> texts = new ArrayList<String>();
        for (int r = 0; r < rowHeaders(activity).getChildCount(); r++)
        {
            // A negative column reads the row headers (submitter and date) instead of body cells.
            // The row count always comes from the row headers, so headers and body must have the
            // same number of rows.
            texts.add(column < 0 ? text(rowHeaders(activity).getChildAt(r), R.id.excel_body_content) : text(cell(activity, r, column), R.id.excel_body_content));
        }
        return texts;
    }
    
    /** The header cell whose title is the text (the corner holds the submitter's title). */
    private static View header(Activity activity, String title)
    {
        // Child 0 of the strip is the corner cell and child 1 wraps the scrolling row of column
        // headers.
        ViewGroup top = (ViewGroup)((ViewGroup)activity.findViewById(R.id.excel_table)).getChildAt(0);
        ViewGroup headers = (ViewGroup)((ViewGroup)top.getChildAt(1)).getChildAt(0);
        for (int c = 0; c < headers.getChildCount(); c++)
        {
            if (text(headers.getChildAt(c), R.id.excel_head_title).equals(title))
            {
                return headers.getChildAt(c);
            }
        }
        // Any title that matches no column falls back to the corner, which is how header(activity,
        // "") reaches it.
        return ((ViewGroup)top.getChildAt(0)).getChildAt(0);
    }
    
    @Test
    public void rowsLoadByPagesMarkedFirstAndCellsOpenDetailOrForm()
    {
        // Adds 22 copies of r3 (ids x1 to x22, created on days 01 to 22). With the server's three
        // rows that makes 25: a full first page of 20 and a short second page of 5.
        for (int i = 1; i <= 22; i++)
        {
            JSONObject row = (JSONObject)row("r3").clone();
            row.put("id", "x" + i);
            row.put("created", String.format("2024-06-%02d 08:00:00", i));
            server.state.getJSONArray("table_rows").add(row);
        }
        // The marks set is written to the data_service preferences and committed before open(), so
        // the activity reads r2 as marked when it first loads.
        IKanApplication.context.getSharedPreferences("data_service", 0).edit().putStringSet("excel_marks_s1", new HashSet<String>(Arrays.asList("r2"))).commit();
        ExcelTableActivity activity = open("a1", null, null);
        
        assertEquals("耗材管理", ((TextView)activity.findViewById(R.id.groups_titlebar_left_text)).getText().toString());
        assertEquals(Arrays.asList("物品", "数量", "合计", "审批人", "审批意见"), Arrays.asList(text(header(activity, "物品"), R.id.excel_head_title),
            text(header(activity, "数量"), R.id.excel_head_title), text(header(activity, "合计"), R.id.excel_head_title),
            text(header(activity, "审批人"), R.id.excel_head_title), text(header(activity, "审批意见"), R.id.excel_head_title)));
        List<String> submitters = column(activity, -1);
        assertEquals(20, submitters.size());
        // the marked row first, then the oldest first; a submitter who left keeps the row's nickname
        assertEquals(Arrays.asList("李梅\n05-03", "赵强(已离职)\n04-28", "王晓\n05-02"), submitters.subList(0, 3));
        // Only the marked row's header shows excel_body_img; unmarked rows keep it INVISIBLE, so
        // the layout space stays.
        assertEquals(View.VISIBLE, rowHeaders(activity).getChildAt(0).findViewById(R.id.excel_body_img).getVisibility());
        assertEquals(View.INVISIBLE, rowHeaders(activity).getChildAt(1).findViewById(R.id.excel_body_img).getVisibility());
        // u1 approves r2 and has not written the opinion yet
        assertEquals("请填写", text(cell(activity, 0, 4), R.id.excel_body_content));
        assertEquals("李梅", text(cell(activity, 2, 3), R.id.excel_body_content));
        
        // The header of row 2 (r1) opens the detail screen with that row's id. A body cell of that
        // row also opens detail, while a cell of row 0 (r2, which u1 approves) opens the form
        // carrying the whole row content.
        rowHeaders(activity).getChildAt(2).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_EXCEL_DETAIL, detail.getAction());
        assertEquals("r1", detail.getStringExtra("INTENT_EXCEL_ID"));
        cell(activity, 2, 0).performClick();
        assertEquals(AppNavigator.ACTION_EXCEL_DETAIL, shadowOf(activity).getNextStartedActivity().getAction());
        cell(activity, 0, 0).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_EXCEL_FORM, form.getAction());
        assertEquals("r2", ((ExcelAppModuleContent)form.getSerializableExtra("INTENT_EXCEL_APP_CONTENT")).getId());
        
        // a full page lets the bottom load the next one; the short last page stops it
        scroll(activity).scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, column(activity, -1).size());
        assertEquals("赵强(已离职)\n06-22", column(activity, -1).get(24));
        // Scrolling away and back to the bottom fires the bottom again, but the count stays 25
        // because the 5-row page was short.
        scroll(activity).scrollTo(0, 0);
        scroll(activity).scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, column(activity, -1).size());
    }
    
    @Test
    public void headerTapSortsSecondTapFlipsAndArrowFollows()
    {
        ExcelTableActivity activity = open("a1", null, null);
        // Before any tap only the corner cell shows the arrow, for the default oldest-first order.
        assertEquals(View.VISIBLE, header(activity, "").findViewById(R.id.excel_sort_arrow).getVisibility());
        
        header(activity, "数量").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sort is numeric: a text sort would give "10", "2", "5".
        assertEquals(Arrays.asList("2", "5", "10"), column(activity, 1));
        assertEquals(View.VISIBLE, header(activity, "数量").findViewById(R.id.excel_sort_arrow).getVisibility());
        assertEquals(View.GONE, header(activity, "物品").findViewById(R.id.excel_sort_arrow).getVisibility());
        assertEquals(View.GONE, header(activity, "").findViewById(R.id.excel_sort_arrow).getVisibility());
        
        // A second tap on the same header reverses its order and leaves the arrow on that header.
        header(activity, "数量").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("10", "5", "2"), column(activity, 1));
        assertEquals(View.VISIBLE, header(activity, "数量").findViewById(R.id.excel_sort_arrow).getVisibility());
    }
    
    @Test
    public void filterNarrowsRowsAndUnknownAppToastsAndCloses()
    {
        ExcelTableActivity activity = open("a1", "c_name", "打印纸");
        // Only the two rows whose c_name matches remain, still oldest first.
        assertEquals(Arrays.asList("赵强(已离职)\n04-28", "王晓\n05-02"), column(activity, -1));
        
        // An app id the config does not hold toasts and finishes the activity.
        ExcelTableActivity unknown = open("zz", null, null);
        assertEquals("应用不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }
    
    @Test
    public void resultsRemoveReplaceInPlaceAndReload()
    {
        ExcelTableActivity activity = open("a1", null, null);
        // In default order the quantities are 5, 10, 2 (r3, r1, r2). Result 62 with an id removes
        // r1 on the spot, leaving 5, 2 without a reload.
        activity.onActivityResult(84, 62, new Intent().putExtra("INTENT_EXCEL_ID", "r1"));
        assertEquals(Arrays.asList("5", "2"), column(activity, 1));
        
        // The row is rebuilt from the server's JSON and only this copy gets count 8. Result 63
        // replaces the matching row in place, turning 5 into 8, while the server still holds 5.
        ExcelAppModuleContent changed = GroupApi.parseJson(row("r3").toJSONString(), ExcelAppModuleContent.class);
        changed.getValueInExcelData("c_count", null).getValue().setValue("8");
        activity.onActivityResult(84, 63, new Intent().putExtra("INTENT_EXCEL_APP_CONTENT", changed));
        assertEquals(Arrays.asList("8", "2"), column(activity, 1));
        
        // Request 83 with RESULT_OK reloads from the server after the idle, so r1 returns and r3
        // shows 5 again.
        activity.onActivityResult(83, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("5", "10", "2"), column(activity, 1));
    }
    
    @Test
    public void unchangedConfigInitOpensSetupFirstThenLoadsOrCloses()
    {
        // For a2 the activity first starts the setup screen and loads no rows until it returns; a
        // cancelled result finishes it.
        ExcelTableActivity closed = open("a2", null, null);
        assertEquals(AppNavigator.ACTION_TABLE_APP_SETUP, shadowOf(closed).getNextStartedActivity().getAction());
        assertEquals(0, rowHeaders(closed).getChildCount());
        closed.onActivityResult(85, Activity.RESULT_CANCELED, null);
        assertTrue(closed.isFinishing());
        
        ExcelTableActivity set = open("a2", null, null);
        // An OK result from setup keeps the activity open and loads a2's only row, r4.
        set.onActivityResult(85, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(set.isFinishing());
        assertEquals(Arrays.asList("王晓\n05-06"), column(set, -1));
        // after the setup, results take the table's own branches
        set.onActivityResult(84, 62, new Intent().putExtra("INTENT_EXCEL_ID", "r4"));
        // Removing r4, the only row, leaves the table empty.
        assertEquals(0, rowHeaders(set).getChildCount());
    }
}
