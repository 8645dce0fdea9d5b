/*
 * Robolectric tests drive the sale-target detail screen against the fake server that
 * ServerTestBase provides. Each test signs a user in, stores that user's group tree, launches the
 * activity with a target id, and waits for background loads before it reads views or the server's
 * sale_targets records. Money figures, the progress bars and the feed count are checked first.
 * Access rules, follow and unfollow, copy, edit and delete come next, and the comment panel,
 * including voice comments and pushed comment messages, comes last. Menu entries after the first
 * cannot be picked by title, so call() runs those methods by reflection.
 */
package com.jalvenix.activity.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.SaleTargetContent;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.R;

import cn.yunzhisheng.b.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CrmSaleTargetDetailActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        // Runs before every test, so each test starts from the state AppConstants.init() sets up.
        AppConstants.init();
    }
    
    private CrmSaleTargetDetailActivity open(String user, String targetId)
    {
        // Signing in and saving the group tree come before the activity is built, so its setup
        // already finds a current user and stored groups.
        signIn(user);
        saveGroupsTree(user);
        // The target id travels under the extra key the activity reads, with the sale-target
        // action.
        Intent intent = new Intent(AppNavigator.ACTION_SALE_TARGET).putExtra("INTENT_CRM_SALE_TARGET_ID_KEY", targetId);
        CrmSaleTargetDetailActivity activity = Robolectric.buildActivity(CrmSaleTargetDetailActivity.class, intent).setup().get();
        // setup() only starts the loads; idle() lets them finish so the views hold server data
        // when the caller asserts.
        idle();
        return activity;
    }
    
    private static void idle()
    {
        // Every wait in this class goes through the base class's idle with the same 3000 argument.
        idle(3000);
    }
    
    private JSONObject target(String id)
    {
        // Reads the raw record from the fake server's state, so assertions check what was stored
        // rather than what the screen shows.
        return server.findBy("sale_targets", "id", id);
    }
    
    /** The menu's titles are hidden (""), so only its first entry can be picked; the others are run directly. */
    private static void call(Activity activity, String method, Object... args) throws Exception
    {
        // Only methods declared on the activity's own class are searched, and every overload with
        // a matching name is invoked with the same arguments; a mismatched signature throws from
        // invoke.
        for (Method m : activity.getClass().getDeclaredMethods())
        {
            if (m.getName().equals(method))
            {
                // Lets private methods run.
                m.setAccessible(true);
                m.invoke(activity, args);
            }
        }
        // Waits so that any server call the invoked method starts has finished before the caller
        // asserts.
        idle();
    }
    
    @Test
    public void showsTargetPeopleMoneyInTenThousandsAndTimeBars()
    {
        CrmSaleTargetDetailActivity activity = open("u1", "st1");
        assertEquals("一月销售目标", text(activity, R.id.target_title));
        assertEquals("李梅", text(activity, R.id.target_follower_text));
        assertEquals("办公室", text(activity, R.id.target_owner_text));
        assertEquals("王晓", text(activity, R.id.target_creator_text));
        // st1's amounts are shown in tens of thousands with two decimals: the unfinished 15.00 is
        // 25.00 − 10.00, and the ratio 40% is 10.00 / 25.00.
        assertEquals("25.00", text(activity, R.id.target_estimate_money));
        assertEquals("10.00", text(activity, R.id.target_money_finish_text));
        assertEquals("15.00", text(activity, R.id.target_money_unfinish_text));
        assertEquals("40%", text(activity, R.id.target_money_ratio_text));
        // The finished part of the money bar is 40% of a 50 dp bar, using integer arithmetic:
        // dpToPx(50) * 40 / 100.
        assertEquals(AppInfo.dpToPx(50) * 40 / 100, activity.findViewById(R.id.target_money_finish_root).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.target_money_unfinish_text).getVisibility());
        assertEquals("2020.01.01~2020.01.10", text(activity, R.id.target_estimate_time));
        assertEquals("10", text(activity, R.id.target_time_finish_text));
        // All 10 of the time span are used, so 0 remain and the ratio is 100%.
        assertEquals("0", text(activity, R.id.target_time_unfinish_text));
        assertEquals("100%", text(activity, R.id.target_time_ratio_text));
        // A zero remainder hides its label, while money's nonzero 15.00 remainder stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.target_time_unfinish_text).getVisibility());
        // The feed count starts at the one comment already seeded on st1.
        assertEquals("1", text(activity, R.id.job_detail_bottom_feed_num));
        
        // Tapping the money block opens the records list with record type 2.
        activity.findViewById(R.id.target_money_root).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_SALE_TARGET_RECORDS, records.getAction());
        assertEquals(2, records.getIntExtra("INTENT_CRM_SALE_TARGET_RECORD_TYPE_KEY", 0));
    }
    
    @Test
    public void amountsBelow100000StayInUnitsAndOwnerIsAUser()
    {
        CrmSaleTargetDetailActivity activity = open("u1", "st2");
        // st2's amounts are below 100000, so they stay in plain units with two decimals: 80000.00
        // − 20000.00 = 60000.00.
        assertEquals("80000.00", text(activity, R.id.target_estimate_money));
        assertEquals("20000.00", text(activity, R.id.target_money_finish_text));
        assertEquals("60000.00", text(activity, R.id.target_money_unfinish_text));
        // Here the owner is a user, so the owner label shows a nickname instead of a group name,
        // and the follower label is gone.
        assertEquals("王晓", text(activity, R.id.target_owner_text));
        assertEquals(View.GONE, activity.findViewById(R.id.target_follower_text).getVisibility());
    }
    
    @Test
    public void noAuthorityOrDeletedTargetCloses()
    {
        // u2 cannot see st2, and st3 is marked deleted, so both screens finish during setup; u2
        // can still open st1.
        assertTrue(open("u2", "st2").isFinishing());
        assertTrue(open("u1", "st3").isFinishing());
        assertFalse(open("u2", "st1").isFinishing());
    }
    
    @Test
    public void unfollowFromTheMenuUpdatesTheServerAndClosesFollowStays() throws Exception
    {
        CrmSaleTargetDetailActivity follower = open("u2", "st1");
        // The title bar's right button opens a popup whose ListView is the menu; for a follower,
        // row 0 is unfollow.
        follower.findViewById(R.id.groups_titlebar_right_btn).performClick();
        ListView menu = (ListView)shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle();
        // The server's follower list loses u2, a toast confirms it, and the screen closes.
        assertFalse(target("st1").getJSONArray("follower_uids").contains("u2"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follower.isFinishing());
        
        CrmSaleTargetDetailActivity creator = open("u1", "st1");
        // Following runs through call() because that entry cannot be picked from the menu; it adds
        // u1 and sets RESULT_OK for the caller while the screen stays open.
        call(creator, "updateFollow", true);
        assertTrue(target("st1").getJSONArray("follower_uids").contains("u1"));
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        assertFalse(creator.isFinishing());
    }
    
    @Test
    public void creatorCopiesEditsAndDeletesAfterConfirming() throws Exception
    {
        CrmSaleTargetDetailActivity activity = open("u1", "st1");
        // Copying opens the edit screen with a new content: the id is empty, the title is kept,
        // and owners, groups and comments are null.
        call(activity, "copyTarget");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_SALE_TARGET_EDIT, edit.getAction());
        SaleTargetContent copy = (SaleTargetContent)edit.getSerializableExtra("INTENT_CRM_SALE_TARGET_CONTENT_KEY");
        assertEquals("", copy.getId());
        assertEquals("一月销售目标", copy.getTitle());
        assertNull(copy.getOwner_uids());
        assertNull(copy.getGroup_ids());
        assertNull(copy.getComments());
        
        SaleTargetContent edited = GroupApi.getSaleTarget("u1", "t-u1", "st1").getData();
        edited.setTitle("一月销售目标(调整)");
        edited.setComments(null);
        // Request code 73 hands the edited target back; the title refreshes, and the feed count
        // keeps 1 although the returned content's comments are null.
        activity.onActivityResult(73, Activity.RESULT_OK, new Intent().putExtra("INTENT_CRM_SALE_TARGET_CONTENT_KEY", edited));
        assertEquals("一月销售目标(调整)", text(activity, R.id.target_title));
        assertEquals("1", text(activity, R.id.job_detail_bottom_feed_num));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        
        // Deleting needs the confirm dialog's positive button; the server then flags the record
        // deleted rather than removing it, and the screen finishes.
        activity.confirmDelete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(target("st1").getBooleanValue("deleted"));
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void commentPanelPostsTextAndVoiceCommentsAndIncomingCommentsAddToTheCount()
    {
        CrmSaleTargetDetailActivity activity = open("u1", "st1");
        // The bottom bar opens the comment panel.
        activity.findViewById(R.id.job_detail_bottom).performClick();
        ((EditText)activity.findViewById(R.id.comment_input)).setText("已签两单");
        activity.findViewById(R.id.comment_send_btn).performClick();
        idle();
        // The new text comment is appended after the seeded one, at index 1.
        assertEquals(2, target("st1").getJSONArray("comments").size());
        assertEquals("已签两单", target("st1").getJSONArray("comments").getJSONObject(1).getString("content"));
        
        // The voice button opens a VoiceRecordDialog; while it is open the content shrinks to 0.95
        // scale, and it returns to 1 after confirming.
        activity.findViewById(R.id.comment_voice_btn).performClick();
        VoiceRecordDialog dialog = (VoiceRecordDialog)ShadowDialog.getLatestDialog();
        idle();
        assertEquals(0.95f, activity.findViewById(R.id.target_detail_content).getScaleX(), 0.001);
        // The text passed to a_2.say is the content the saved voice comment ends up with, and its
        // file is uploaded under the server's files/up/ path.
        a_2.say("又签一单", Arrays.asList(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}), 30);
        dialog.findViewById(R.id.dialog_quick_create_confirm).performClick();
        idle();
        assertEquals(1f, activity.findViewById(R.id.target_detail_content).getScaleX(), 0.001);
        JSONObject voice = target("st1").getJSONArray("comments").getJSONObject(2);
        assertEquals("又签一单", voice.getString("content"));
        assertTrue(voice.getString("voice_url").startsWith(server.url() + "files/up/"));
        // Back closes the panel and drops the comment list; the count is 3, the seeded comment
        // plus the two just posted.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(activity.findViewById(R.id.comment_list));
        assertEquals("3", text(activity, R.id.job_detail_bottom_feed_num));
        
        // A pushed salestarget_comment message whose identify_id names st1 reaches handleData and
        // raises the count to 4.
        GroupChatContent message = GroupApi.parseJson("{\"mid\":\"m9\",\"type\":\"salestarget_notice\",\"content\":\"李梅评论了目标\","
            + "\"params\":{\"identify_id\":\"salestarget_st1\",\"msg_type\":\"salestarget_comment\",\"msg_data\":\"好\",\"msg_from_user\":\"u2\"}}",
            GroupChatContent.class);
        activity.handleData(message);
        assertEquals("4", text(activity, R.id.job_detail_bottom_feed_num));
    }
}
