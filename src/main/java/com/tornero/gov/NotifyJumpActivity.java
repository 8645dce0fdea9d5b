/*
 * Receives a notification tap as an intent that wraps the real target under
 * INTENT_NOTIFY_JUMP_KEY, and finishes after one pass through onCreate. It drops the jump when the
 * lock screen activity is current, then clears the stored notification contents that match the
 * target's action. It opens the startup screen when no user profile exists, the target directly
 * when the app is running, and otherwise the startup screen carrying the target, so
 * InitActivity.routeIntent can open it after launch. Finally it submits a feed request when the
 * target carries both an identify id and a feed module.
 */
package com.tornero.gov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.FeedRequest;
import com.jalvenix.activity.ChatActivity;
import com.jalvenix.activity.LockAppActivity;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.service.DataService;
import com.jalvenix.service.NotificationHelper;

public class NotifyJumpActivity extends Activity
{
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent; then nothing is cleared or opened and the activity
        // just finishes.
        Intent intent = getIntent().getParcelableExtra("INTENT_NOTIFY_JUMP_KEY");
        
        if (intent != null)
        {
            // 如果正在锁屏页面,不跳通知
            if (GroupsBaseActivity.currentActivity != null
                && GroupsBaseActivity.currentActivity instanceof LockAppActivity)
            {
                // Returning here also skips the feed submission below.
                finish();
                return;
            }
            // A null action skips the clearing step, but the target is still routed.
            String action = intent.getAction();
            if (action != null)
            {
                Log.v("TAG", action);
                // Each action maps to fixed NotificationHelper clear calls; an action matching
                // none of them clears nothing.
                if (action.equals(ChatActivity.NOTIFY_ACTION)
                    || action.equals("action.notify.huizhengyun.smartcovertab.chatlist"))
                {
                    NotificationHelper.getInstance().clearChatContents();
                }
                else if (action.equals("action.notify.huizhengyun.jobdetail"))
                {
                    NotificationHelper.getInstance().clearTaskContents();
                }
                else if (action.equals("action.notify.huizhengyun.flowlist")
                    || action.equals("action.notify.huizhengyun.application"))
                {
                    NotificationHelper.getInstance().clearApplyContents();
                    NotificationHelper.getInstance().clearApplicationContents();
                }
                else if (action.equals("action.notify.huizhengyun.announcementlist")
                    || action.equals("action.notify.huizhengyun.announcement"))
                {
                    NotificationHelper.getInstance().clearAnnouncementContents();
                }
                else if (action.equals("action.notify.huizhengyun.customerdetail"))
                {
                    NotificationHelper.getInstance().clearCustomerContents();
                }
                else if (action.equals("action.notify.huizhengyun.workrecord"))
                {
                    NotificationHelper.getInstance().clearWorkRecordContents();
                }
                else if (action.equals("action.notify.huizhengyun.userlog")
                    || action.equals("action.notify.huizhengyun.grouplog"))
                {
                    NotificationHelper.getInstance().clearDailyLogContents();
                }
                else if (action.equals("action.notify.huizhengyun.saleOpportunity"))
                {
                    NotificationHelper.getInstance().clearSaleChanceContents();
                }
                else if (action.equals("action.notify.huizhengyun.saleTarget"))
                {
                    NotificationHelper.getInstance().clearSaleTargetContents();
                }
                else if (action.equals("action.notify.huizhengyun.projectDetail"))
                {
                    NotificationHelper.getInstance().clearProjectContents();
                }
                else if (action.equals("action.notify.huizhengyun.exceltable")
                    || action.equals("action.notify.huizhengyun.exceldetail")
                    || action.equals("action.notify.huizhengyun.excelcreate"))
                {
                    // Excel notifications remove only the contents for the app id carried in the
                    // target intent.
                    String appId = intent.getStringExtra("INTENT_EXCEL_APP_ID");
                    NotificationHelper.getInstance().removeTableAppContents(appId);
                }
            }
            
            if (CompanyInfo.getUserProfile() == null)
            {
                // Without a profile the target intent is dropped and the startup screen opens
                // fresh, clearing activities above it.
                Intent loginIntent = new Intent(this, InitActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
            }
            else
            {
                if (AppInfo.isAppRunning(this))
                {
                    startActivity(intent);
                }
                else
                {
                    Intent loginIntent = new Intent(this, InitActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The flag is set on the target before it is wrapped so that it travels with
                    // it; because the notify extra is present, InitActivity skips its company
                    // splash and starts this target from routeIntent.
                    intent.putExtra("INTENT_ALARM_LAUNCH_KEY", true);
                    loginIntent.putExtra("INTENT_NOTIFY_JUMP_KEY", intent);
                    startActivity(loginIntent);
                }
            }
        }
        
        if (intent != null)
        {
            // Both values must be non-empty for a request to be sent.
            String identify = intent.getStringExtra("INTENT_INDETIFY_ID");
            String feedModule = intent.getStringExtra("INTENT_FEED_MODULE_KEY");
            if (!TextUtils.isEmpty(identify) && !TextUtils.isEmpty(feedModule))
            {
                submitFeedback(identify, feedModule);
            }
        }
        // Reached on every path except the lock-screen return, which has already finished.
        finish();
    }
    
    /**
     * Sends a feed request for identify and module; on success the feed with the same identify is
     * removed from DataService, and onResult does nothing.
     */
    private void submitFeedback(final String identify, final String module)
    {
        FeedRequest request = new FeedRequest(identify, "", module);
        request.setCallback(new ContentCallback() {
            
            @Override
            public void onSuccess()
            {
                DataService.getInstance().removeFeed(identify);
            }
            
            @Override
            public void onResult(BaseContent content)
            {
                
            }
        });
        request.execute();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
