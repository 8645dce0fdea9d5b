package com.jalvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornero.gov.IKanApplication;

import java.util.List;

/**
 * 应用快捷方式与应用状态
 */
public class AppShortcutHelper
{
    /** 应用是否在运行(启动页置为 true, 退出时置为 false) */
    public static boolean isAppAlive = false;
    
    /** 快捷方式的缓存; 清空后下次取用时按当前的应用配置重建 */
    private static List<?> shortcutList;
    
    public static void refreshShortcuts()
    {
        shortcutList = null;
    }
    
    // 通知的提醒设置: 震动, 免打扰(0 为可以响铃), 提示音 {名称, 地址; 地址 "" 为系统默认}
    public static boolean isVibrateEnabled()
    {
        return notifySettings().getBoolean("vibrate", true);
    }
    
    public static long getSilentMode()
    {
        return notifySettings().getLong("silent_mode", 0L);
    }
    
    public static String[] getSoundSetting()
    {
        return new String[] {notifySettings().getString("sound_name", ""), notifySettings().getString("sound_uri", "")};
    }
    
    private static SharedPreferences notifySettings()
    {
        return IKanApplication.context.getSharedPreferences("notify_settings", Context.MODE_PRIVATE);
    }
}
