package com.jalvenix.base;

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
}
