/*
 * Exercises GroupChooseDialog on a bare activity, with u1 signed in and the group tree stored.
 * pick() builds the dialog for a task owned by u2, taps one row and drains the main looper. The
 * listener collects chosen group ids into picked, and groupOf() reads a task's group_id from the
 * fake server to show whether a move really happened. The tests cover sorting and the owner
 * warning, the subtask question for type "1", plain selection when there is no source id, a failed
 * move, and reading stored groups back.
 */
package com.jalvenix.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.base.AppConstants;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.service.DataService;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupChooseDialogTest extends ServerTestBase
{
    private Activity activity;
    
    /**
     * JUnit makes a new test instance per test, so picked starts empty every time and its indices
     * count listener calls in order.
     */
    private final ArrayList<String> picked = new ArrayList<String>();
    
    @Before
    public void openActivity()
    {
        signIn("u1");
        saveGroupsTree("u1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }
    
    /** Opens the dialog for task t1, whose owner is u2, and taps the row at position. */
    private GroupChooseDialog pick(String sourceId, String type, String groupId, int position)
    {
        // The only owner is u2, so any group without u2 triggers the owner warning.
        GroupInfoContent.GroupUser owner = new GroupInfoContent.GroupUser();
        owner.setUser_id("u2");
        ArrayList<GroupInfoContent.GroupUser> owners = new ArrayList<GroupInfoContent.GroupUser>();
        owners.add(owner);
        // The same groupId fills both group arguments, and picked::add is the selection listener.
        GroupChooseDialog dialog = GroupChooseDialog.newInstance(activity, sourceId, type, groupId, owners, groupId, picked::add);
        dialog.show();
        // The list is the first child of the dialog's content view.
        ListView list = (ListView)((ViewGroup)dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Positions count the two header rows, so the first group is position 2; no row view is
        // needed for the click.
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
    
    private String groupOf(String taskId)
    {
        // A linear scan of the server's tasks; returns null when no task has that id.
        for (Object task : server.state.getJSONArray("tasks"))
        {
            if (((com.alibaba.fastjson.JSONObject)task).getString("id").equals(taskId))
            {
                return ((com.alibaba.fastjson.JSONObject)task).getString("group_id");
            }
        }
        return null;
    }
    
    @Test
    public void listsSortedGroupsWarnsAboutOwnersAndMovesTheTask()
    {
        // rows: two header rows, 办公室 g1, 档案室 g3, 综合科 g2 (the one-to-one chat left out), a last row
        GroupChooseDialog dialog = pick("t1", "0", "g1", 2);
        ListView list = (ListView)((ViewGroup)dialog.findViewById(android.R.id.content)).getChildAt(0);
        // 6 rows: two headers, three groups and one last row.
        assertEquals(6, list.getAdapter().getCount());
        String[] names = {"办公室", "档案室", "综合科"};
        for (int i = 0; i < 3; i++)
        {
            // getItem(i + 2) skips the headers; the groups come sorted by name.
            assertEquals(names[i], ((GroupInfoContent.GroupInfo)list.getAdapter().getItem(i + 2)).getGroup_name());
        }
        // The row's description shows a member's nickname.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("李梅", ((TextView)row.findViewById(R.id.choose_group_desc)).getText().toString());
        // the current group: nothing happens
        assertTrue(picked.isEmpty());
        assertEquals("g1", groupOf("t1"));
        
        // 综合科 lacks the owner u2: the warning shows, and the task still moves
        pick("t1", "0", "g1", 4);
        // Another dialog is shown after the warning, so the warning is taken from the
        // second-to-last shown dialog.
        AlertDialog warning = (AlertDialog)ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("有责任人不属于“综合科", shadowOf(warning).getMessage().toString());
        assertEquals("g2", picked.get(0));
        assertEquals("g2", groupOf("t1"));
        // Type "0" moves only t1; t2 stays in g1.
        assertEquals("g1", groupOf("t2"));
        // A successful move sets the shared needRefresh flag.
        assertTrue(AppConstants.needRefresh);
        
        // type "1" asks first; moving with the subtasks sends type 1
        pick("t1", "1", "g2", 3);
        // With type "1" nothing reaches the listener until the question is answered.
        assertEquals(1, picked.size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("g3", picked.get(1));
        assertEquals("g3", groupOf("t1"));
        // Confirming moves t1 together with its subtask t2 into g3.
        assertEquals("g3", groupOf("t2"));
        
        // no source: the choice goes straight to the listener
        pick("", "0", "g3", 2);
        // With no source id, no server move happens: t1 stays in g3 and the listener just gets g1.
        assertEquals("g1", picked.get(2));
        assertEquals("g3", groupOf("t1"));
    }
    
    @Test
    public void aFailedMoveToastsAndKeepsTheListenerQuiet()
    {
        // The flag is static, so it is reset here in case an earlier test left it set.
        AppConstants.needRefresh = false;
        // t9 is not on the server, so the move fails.
        pick("t9", "0", "g1", 3);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(picked.isEmpty());
        assertFalse(AppConstants.needRefresh);
        // The latest dialog is the progress dialog, which must be dismissed even on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog is closed
    }
    
    @Test
    public void aRestartedAppReadsTheStoredGroupsBack()
    {
        // a new process makes a new DataService
        assertEquals("档案室", new DataService().getGroupInfo("g3").getGroup_name());
    }
}
