/*
 * Drives the smart cover screen against the test server as user u1. It covers the status and
 * running work timer, the pull-down panel, the order in which back closes things, shake-to-record,
 * the quick actions and the results they return, reading a business card, the separate app cover
 * screen, and the cases with no crm module or no session. The seed resets static flags that would
 * otherwise leak between tests, signs in and registers an accelerometer. The openCover, pull and
 * back helpers each idle the looper after acting, so animations and posted work finish before
 * anything is asserted. The panel is looked up as a fragment, and null means it is closed.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.activity.SmartCoverActivity;
import com.jalvenix.activity.SmartCoverAppActivity;
import com.jalvenix.activity.fragment.CoverSlidePanel;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.CustomerListContent;
import com.jalvenix.content.ShenpiCustomValueContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.custom.VoiceRecordDialog;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SmartCoverActivityTest extends ServerTestBase
{
    @Before
    public void seed()
    {
        // These are static fields and survive from one test to the next in the same JVM, so each
        // test starts with no sub-page and no cover shown.
        AppConstants.needRefresh = true;
        SmartCoverActivity.isSubPageOpen = false;
        SmartCoverActivity.isCoverShown = false;
        AppShortcutHelper.refreshShortcuts();
        signIn("u1");
        SensorManager sensors = (SensorManager)IKanApplication.context.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no sensors until they are added, so without this the
        // shake test's getDefaultSensor lookup would find none.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }
    
    private static SmartCoverActivity openCover()
    {
        SmartCoverActivity activity = Robolectric.buildActivity(SmartCoverActivity.class).setup().get();
        // 600 ms of looper time lets the cover's startup work run before callers read its views.
        idle(600);
        return activity;
    }
    
    /** Down at y 100, then moves/up to each y (in dp below the start). */
    private static void pull(Activity activity, int action, float dy)
    {
        long now = SystemClock.uptimeMillis();
        // x stays at 200 and y is 100 px plus dy converted from dp. So pull(ACTION_MOVE, 60) puts
        // the finger 60 dp below a down made with dy 0.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 200, 100 + AppInfo.dpToPx(dy), 0);
        activity.dispatchTouchEvent(ev);
        // dispatchTouchEvent handles the event synchronously, so the event can go back to the pool
        // right away.
        ev.recycle();
        idle(150);
    }
    
    private static CoverSlidePanel panel(Activity activity)
    {
        // This returns null when no panel fragment is attached, which the tests read as closed.
        return (CoverSlidePanel)activity.getFragmentManager().findFragmentById(R.id.smart_cover);
    }
    
    private static void back(Activity activity)
    {
        // onKeyDown is called directly, so only the activity's own back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(150);
    }
    
    @Test
    public void coverShowsStatusAndTickingWorkPullsThePanelBacksOutAndShakeOpensVoice() throws Exception
    {
        SmartCoverActivity activity = openCover();
        assertEquals("在岗", text(activity, R.id.cover_status));
        assertEquals("受理窗口值班", text(activity, R.id.cover_work_title));
        String before = text(activity, R.id.cover_work_timer);
        // A fresh work period shows as 00:00:ss.
        assertTrue(before.matches("00:00:\\d\\d"));
        // The real 1.1 s sleep moves the wall clock, and the idle runs the looper's ticks for the
        // same span; after both, the timer text must have changed.
        Thread.sleep(1100);
        idle(1100);
        assertNotEquals(before, text(activity, R.id.cover_work_timer));
        
        pull(activity, MotionEvent.ACTION_DOWN, 0);
        pull(activity, MotionEvent.ACTION_MOVE, 60);
        // A 60 dp pull shows the cover but leaves the panel collapsed.
        assertTrue(SmartCoverActivity.isCoverShown);
        assertFalse(panel(activity).isExpanded());
        // Moving back up to 20 dp, without lifting, hides the cover and removes the panel.
        pull(activity, MotionEvent.ACTION_MOVE, 20);
        assertFalse(SmartCoverActivity.isCoverShown);
        assertNull(panel(activity));
        // In the same gesture, going down to 60 and then 210 dp reopens the panel and expands it.
        pull(activity, MotionEvent.ACTION_MOVE, 60);
        pull(activity, MotionEvent.ACTION_MOVE, 210);
        assertTrue(panel(activity).isExpanded());
        back(activity);
        assertNull(panel(activity));
        // Here the gesture is released at 150 dp instead of moved further, and the panel still
        // ends up expanded.
        pull(activity, MotionEvent.ACTION_DOWN, 0);
        pull(activity, MotionEvent.ACTION_MOVE, 60);
        pull(activity, MotionEvent.ACTION_UP, 150);
        assertTrue(panel(activity).isExpanded());
        
        activity.findViewById(R.id.cover_work).performClick();
        assertTrue(SmartCoverActivity.isSubPageOpen);
        // Back closes things in order: first the sub-page, then the cover. Only when neither is
        // open does it start the home screen.
        back(activity);
        assertFalse(SmartCoverActivity.isSubPageOpen);
        assertTrue(SmartCoverActivity.isCoverShown);
        back(activity);
        assertFalse(SmartCoverActivity.isCoverShown);
        assertNull(shadowOf(activity).getNextStartedActivity());
        back(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        
        SensorManager sensors = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A 30 reading on x, with about one gravity on z, counts as a shake and opens the voice
        // recording dialog.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f}).build());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceRecordDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
    
    @Test
    public void aRecreatedCoverTakesUpItsPanel()
    {
        ActivityController<SmartCoverActivity> cover = Robolectric.buildActivity(SmartCoverActivity.class).setup();
        idle(600);
        pull(cover.get(), MotionEvent.ACTION_DOWN, 0);
        pull(cover.get(), MotionEvent.ACTION_MOVE, 60);
        // recreate builds a new activity instance; the pull afterwards must still expand the panel
        // the first instance had begun.
        cover.recreate();
        idle(600);
        pull(cover.get(), MotionEvent.ACTION_DOWN, 0);
        pull(cover.get(), MotionEvent.ACTION_MOVE, 210);
        assertTrue(panel(cover.get()).isExpanded());
    }
    
    @Test
    public void quickActionsStartTheirScreensAndResultsStoreTargetAndStartAWork()
    {
        SmartCoverActivity activity = openCover();
        String[][] actions = {{"签到", AppNavigator.ACTION_SIGN_IN}, {"发消息", AppNavigator.ACTION_SEND_MESSAGE},
            {"新客户", AppNavigator.ACTION_CUSTOMER_EDITOR}, {"扫名片", AppNavigator.ACTION_CARD_SCANNER},
            {"新工作记录", AppNavigator.ACTION_WORK_RECORD_EDITOR}, {"新销售机会", AppNavigator.ACTION_SALES_CHANCE_EDITOR},
            {"新邮件", Intent.ACTION_SENDTO}, {"更多应用", AppNavigator.ACTION_MORE_APPS},
            {"新通知公告", AppNavigator.ACTION_NEW_NOTICE}, {"新申请审批", AppNavigator.ACTION_NEW_APPLICATION},
            {"打考勤", AppNavigator.ACTION_ATTENDANCE}};
        for (String[] action : actions)
        {
            // Each label is passed the way a tapped shortcut passes it.
            SmartCoverActivity.handleQuickAction(activity, action[0]);
            // The label is the assertion message, so a failure names the action that started the
            // wrong screen.
            assertEquals(action[0], action[1], shadowOf(activity).getNextStartedActivity().getAction());
        }
        
        // Storing a result with customer k1 and an empty group id adds that customer's server name
        // to recent_targets in the data_service preferences.
        activity.onActivityResult(22, 6, new Intent().putExtra("INTENT_GROUP_ID_KEY", "").putExtra("INTENT_CUSTOMER_ID_KEY", "k1"));
        assertTrue(activity.getSharedPreferences("data_service", 0).getString("recent_targets", "").contains("城东物业公司"));
        ((android.view.ViewGroup)activity.findViewById(R.id.cover_shortcuts)).getChildAt(1).performClick();
        Intent task = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_TASK_EDITOR, task.getAction());
        assertEquals("PRIVATE_JOB_ID", task.getStringExtra("INTENT_GROUP_ID_KEY"));
        assertEquals("k1", task.getStringExtra("INTENT_CUSTOMER_ID_KEY"));
        
        ShenpiCustomValueContent value = new ShenpiCustomValueContent();
        value.setValue("p2");
        value.setValue_name("窗口咨询");
        // Picking value p2 starts a new work period. The server's work_id for the user becomes w2
        // and the title shows the picked name.
        activity.onActivityResult(79, Activity.RESULT_OK, new Intent().putExtra("INTENT_APPLICATION_CHOOSE_DATA_KEY", value));
        idle(100);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("w2", server.state.getJSONArray("users").getJSONObject(0).getString("work_id"));
        assertEquals("窗口咨询", text(activity, R.id.cover_work_title));
        // The timer restarts, and the pattern allows one second of drift, 00:00:00 or 00:00:01.
        assertTrue(text(activity, R.id.cover_work_timer).matches("00:00:0[01]"));
    }
    
    @Test
    public void businessCardFillsANewCustomerOrToastsAFailure() throws Exception
    {
        SmartCoverActivity activity = openCover();
        File card = new File(activity.getCacheDir(), "card.jpg");
        // The image itself is empty; the fields come from the .txt file with the same path plus
        // ".txt", one "label: value" per line.
        new FileOutputStream(card).close();
        FileOutputStream sidecar = new FileOutputStream(card.getPath() + ".txt");
        sidecar.write("姓名: 赵敏\n手机: 13900000000\n电话: 010-6000\n邮件: zm@example.com\n组织: 城东物业\n职称: 经理\n".getBytes("UTF-8"));
        sidecar.close();
        activity.onActivityResult(62, Activity.RESULT_OK, new Intent().putExtra("INTENT_CARD_CAMERA_PATH_KEY", card.getPath()));
        idle(100);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_CUSTOMER_EDITOR, intent.getAction());
        CustomerListContent.CustomerItemContent customer = (CustomerListContent.CustomerItemContent)intent
            .getSerializableExtra("INTENT_CUSTOMER_CONTENT_KEY");
        assertEquals("赵敏", customer.getName());
        // The mobile number comes first, then the desk phone; both land in one phones list.
        assertEquals("[13900000000, 010-6000]", customer.getPhones().toString());
        assertEquals("[zm@example.com]", customer.getEmails().toString());
        // The company and position values keep a trailing space, and the asserts expect it.
        assertEquals("城东物业 ", customer.getCompany_name());
        assertEquals("经理 ", customer.getPosition());
        assertEquals(card.getPath(), customer.getFiles().get(0).getFile_path());
        assertEquals("1", customer.getFiles().get(0).getType());
        assertEquals("2", customer.getSource_type());
        
        // blank.jpg is never written and has no .txt beside it, so reading fails with a toast and
        // nothing is started.
        activity.onActivityResult(62, Activity.RESULT_OK, new Intent().putExtra("INTENT_CARD_CAMERA_PATH_KEY",
            new File(activity.getCacheDir(), "blank.jpg").getPath()));
        idle(100);
        assertEquals("名片识别失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
    
    @Test
    public void appCoverTakesTouchesAndBackFirstThenLeaves()
    {
        // The app list is filled from synced data, so the sync runs before the screen is built.
        DataService.getInstance().getSyncHelper().sync();
        SmartCoverAppActivity activity = Robolectric.buildActivity(SmartCoverAppActivity.class).setup().get();
        idle(100);
        android.view.ViewGroup list = (android.view.ViewGroup)activity.findViewById(R.id.app_cover_list);
        list.getChildAt(0).performClick();
        assertEquals("签到", text(activity, R.id.app_cover_detail_name));
        // Back first closes the open detail, and nothing is started.
        back(activity);
        assertFalse(activity.findViewById(R.id.app_cover_detail).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        
        list.getChildAt(1).performClick();
        long now = SystemClock.uptimeMillis();
        // A touch at 5,5 while the detail is open is consumed, and it closes the detail.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(activity.findViewById(R.id.app_cover_detail).isShown());
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.app_cover_open).performClick();
        assertEquals(AppNavigator.ACTION_TASK_EDITOR, shadowOf(activity).getNextStartedActivity().getAction());
        
        // With no detail open, back leaves for the home screen.
        back(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
    
    @Test
    public void withoutTheModuleTheQuickActionOnlyToastsAFailedWorkStartKeepsTheWorkAndSignedOutTheCoverCloses()
    {
        JSONObject company = server.state.getJSONArray("companies").getJSONObject(0);
        // The session is saved again from the server after crm is removed, so the stored profile
        // lacks the module before the cover opens.
        company.getJSONArray("modules").remove("crm");
        CompanyInfo.saveUserSession(GroupApi.parseJson(server.sessionOf("u1"), UserProfile.class), IKanApplication.context);
        SmartCoverActivity activity = openCover();
        for (String action : new String[] {"新客户", "扫名片", "新销售机会"})
        {
            SmartCoverActivity.handleQuickAction(activity, action);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // None of the three crm actions starts a screen; each only toasts.
        assertEquals("您的组织未开通此功能", ShadowToast.getTextOfLatestToast());
        
        ShenpiCustomValueContent value = new ShenpiCustomValueContent();
        value.setValue("p2");
        // With the server's token changed, starting the work fails. The title and the server's
        // work_id stay at the old work, and the latest dialog is no longer showing.
        server.state.getJSONArray("users").getJSONObject(0).put("token", "expired");
        activity.onActivityResult(79, Activity.RESULT_OK, new Intent().putExtra("INTENT_APPLICATION_CHOOSE_DATA_KEY", value));
        idle(100);
        assertEquals("受理窗口值班", text(activity, R.id.cover_work_title));
        assertEquals("w1", server.state.getJSONArray("users").getJSONObject(0).getString("work_id"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        
        CompanyInfo.setProfile(null, false);
        CompanyInfo.clearSession(IKanApplication.context);
        // With no profile and no session, a new cover finishes during create.
        assertTrue(Robolectric.buildActivity(SmartCoverActivity.class).create().get().isFinishing());
    }
}
