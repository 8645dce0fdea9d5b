/*
 * Drives a table app's initial-setup screen. loadFromCache opens it through AppNavigator when the
 * cached configuration names the expected setup. The host activity must forward onActivityResult
 * to handleActivityResult, which reacts only to request code 85 and calls onRetry or onClose.
 * release drops the activity and listener.
 */
package com.jalvenix.base;

import android.app.Activity;
import android.content.Intent;

import com.jalvenix.content.ApplicationConfigContent;

/**
 * 还未做初始设置(config_init 未改过)的表格应用: 先打开它的初始设置, 设置好后 onRetry
 * 重新载入, 未设置就离开时 onClose
 */
public class ConfigInitManager
{
    public interface Listener
    {
        void onClose();
        
        void onRetry();
    }
    
    private Activity activity;
    
    private final String appId;
    
    private final String configInitName;
    
    private Listener listener;
    
    public ConfigInitManager(Activity activity, String appId, String configInitName, Listener listener)
    {
        this.activity = activity;
        this.appId = appId;
        this.configInitName = configInitName;
        this.listener = listener;
    }
    
    /** 按本机的应用配置打开初始设置; 配置中没有这一项时返回 false */
    public boolean loadFromCache()
    {
        ApplicationConfigContent.ApplicationConfigItem app = AppShortcutHelper.findAppConfig(appId);
        // The setup name must match exactly. An unknown app, a missing config_init or a different
        // name returns false without opening anything.
        if (app == null || app.getConfig_init() == null || !app.getConfig_init().getName().equals(configInitName))
        {
            return false;
        }
        AppNavigator.openTableAppSetup(activity, appId, configInitName);
        return true;
    }
    
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // After release the listener is null, so late results are ignored. Any result other than
        // RESULT_OK, including cancel, leads to onClose.
        if (requestCode != 85 || listener == null)
        {
            return;
        }
        if (resultCode == Activity.RESULT_OK)
        {
            listener.onRetry();
        }
        else
        {
            listener.onClose();
        }
    }
    
    public void release()
    {
        activity = null;
        listener = null;
    }
}
