/*
 * Gathers the app's exit paths. logout stops all DataService tasks, marks the app not alive, opens
 * the login screen, cancels toasts and clears the tracked activities. logoutKeepService does the
 * same but leaves DataService tasks running, and exitApp stops the tasks and kills its own
 * process.
 */
package com.tornero.gov;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.jalvenix.base.ActivityLifecycleHelper;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.custom.SuperToast;
import com.jalvenix.service.DataService;

/**
 * 部分退出操作集中在这里
 *
 */
public class SessionHelper
{
    
    public static void logout(Activity activity)
    {
        DataService.getInstance().stopAllTasks();
        
        AppShortcutHelper.isAppAlive = false;
        AppNavigator.openLoginScreen(activity);
        SuperToast.cancelAll();
        ActivityLifecycleHelper.clearAll();
    }
    
    
    public static void exitApp()
    {
        AppShortcutHelper.isAppAlive = false;
        DataService.getInstance().stopAllTasks();
        
        // The flag and tasks are handled first because nothing in this process runs after the
        // kill.
        Process.killProcess(Process.myPid());
        
    }

    public static void logoutKeepService(Activity activity)
    {
        AppShortcutHelper.isAppAlive = false;
        AppNavigator.openLoginScreen(activity);
        SuperToast.cancelAll();
        ActivityLifecycleHelper.clearAll();
    }

    /** 首页无可关闭时按返回: 回到桌面, 保留登录 */
    public static void onBackExit(Activity activity)
    {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK starts the launcher in its own task rather than on top of the caller's.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

}
