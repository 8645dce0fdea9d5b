package com.jalvenix.base;

import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.service.DataService;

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
    
    /** 应用配置中 app_id 为 appId 的应用, 没有时为 null */
    public static ApplicationConfigContent.ApplicationConfigItem findAppConfig(String appId)
    {
        ApplicationConfigContent config = DataService.getInstance().getApplicationConfig();
        if (appId != null && config != null && config.getData() != null && config.getData().getApp_list() != null)
        {
            for (ApplicationConfigContent.ApplicationConfigItem item : config.getData().getApp_list())
            {
                if (appId.equals(item.getApp_id()))
                {
                    return item;
                }
            }
        }
        return null;
    }
}
