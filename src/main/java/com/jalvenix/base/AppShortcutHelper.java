package com.jalvenix.base;

import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.ApplicationConfigContent.ApplicationConfigItem;
import com.jalvenix.service.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用快捷方式与应用状态
 */
public class AppShortcutHelper
{
    /** 应用是否在运行(启动页置为 true, 退出时置为 false) */
    public static boolean isAppAlive = false;
    
    /** 快捷方式的缓存; 清空后下次取用时按当前的应用配置重建 */
    private static List<ApplicationConfigItem> shortcutList;
    
    public static void refreshShortcuts()
    {
        shortcutList = null;
    }
    
    /** 快捷方式, 按应用配置中的顺序 */
    public static List<ApplicationConfigItem> getShortcutList()
    {
        if (shortcutList == null)
        {
            List<ApplicationConfigItem> list = new ArrayList<ApplicationConfigItem>();
            ApplicationConfigContent config = DataService.getInstance().getApplicationConfig();
            if (config != null && config.getData() != null && config.getData().getShortcut_list() != null)
            {
                list.addAll(config.getData().getShortcut_list());
            }
            shortcutList = list;
        }
        return shortcutList;
    }
    
    /** 应用配置中 app_id 为 appId 的应用, 没有时为 null */
    public static ApplicationConfigItem findAppConfig(String appId)
    {
        ApplicationConfigContent config = DataService.getInstance().getApplicationConfig();
        if (appId != null && config != null && config.getData() != null && config.getData().getApp_list() != null)
        {
            for (ApplicationConfigItem item : config.getData().getApp_list())
            {
                if (appId.equals(item.getApp_id()))
                {
                    return item;
                }
            }
        }
        return null;
    }
    
    /** 表格应用 appId 的配置(图标等), 没有时为 null */
    public static ApplicationConfigItem findExcelAppItem(String appId)
    {
        return findAppOfType(appId, "3");
    }
    
    /** 表格模块 appId 的配置, 没有时为 null */
    public static ApplicationConfigItem findExcelModuleItem(String appId)
    {
        return findAppOfType(appId, "6");
    }
    
    private static ApplicationConfigItem findAppOfType(String appId, String type)
    {
        ApplicationConfigItem item = findAppConfig(appId);
        return item != null && type.equals(item.getType()) ? item : null;
    }
}
