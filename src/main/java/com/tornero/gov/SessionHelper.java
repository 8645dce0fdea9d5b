package com.tornero.gov;

import android.app.Activity;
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
        
        Process.killProcess(Process.myPid());
        
    }

    public static void logoutKeepService(Activity activity)
    {
        AppShortcutHelper.isAppAlive = false;
        AppNavigator.openLoginScreen(activity);
        SuperToast.cancelAll();
        ActivityLifecycleHelper.clearAll();
    }

}
