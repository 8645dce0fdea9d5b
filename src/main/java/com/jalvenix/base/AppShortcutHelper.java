/*
 * Static helpers over the application configuration that DataService holds. They cache its
 * shortcut list, send a tapped shortcut by its type code to AppNavigator or to the smart-cover
 * quick actions, pick an icon for it, and look up configured apps by id and type. Lookups read the
 * configuration again on every call. The shortcut list stays cached until refreshShortcuts clears
 * it, so callers must call refreshShortcuts after the configuration changes. The
 * notification-setting readers all read one private preferences file.
 */
package com.jalvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvenix.activity.SmartCoverActivity;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.ApplicationConfigContent.ApplicationConfigItem;
import com.jalvenix.service.DataService;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;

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
    
    /**
     * Only drops the cache; the next getShortcutList call rebuilds the list from whatever
     * configuration DataService holds at that time.
     */
    public static void refreshShortcuts()
    {
        shortcutList = null;
    }
    
    /** 快捷方式, 按应用配置中的顺序 */
    public static List<ApplicationConfigItem> getShortcutList()
    {
        // The cached list is a new ArrayList filled with addAll, so later changes to the
        // configuration's own list are not seen until refreshShortcuts. A missing configuration at
        // any level yields an empty list, which is cached too, never null.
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
    
    /** 打开快捷方式: "3" 表格应用, "6" 表格模块, "7" 网页应用, "1" 网址, 其它为内置的快捷操作(按名称) */
    public static void openShortcut(GroupsBaseActivity activity, ApplicationConfigItem item)
    {
        if ("3".equals(item.getType()))
        {
            AppNavigator.openExcelApp(activity, item.getApp_id(), null, true);
        }
        else if ("6".equals(item.getType()))
        {
            AppNavigator.openExcelAppModule(activity, item.getApp_id(), null);
        }
        else if ("7".equals(item.getType()))
        {
            // Web apps open a server page built from the app id plus the current company and user
            // ids. For example, app 12 for company 5 and user 9 gives serverUrl followed by
            // mobile/createApp/list/12/5/9.
            String url = AppConstants.serverUrl + "mobile/createApp/list/" + item.getApp_id() + "/"
                + CompanyInfo.getCompanyId() + "/" + CompanyInfo.getUserId();
            AppNavigator.openWebApp(activity, url, item.getName(), "7", item.getApp_id(), true);
        }
        else if ("1".equals(item.getType()))
        {
            AppNavigator.openUrl(activity, item.getAppJumpUrl(), item.getName());
        }
        else
        {
            // Any other type, including null, falls through to the built-in quick action, which is
            // matched by the item's display name.
            SmartCoverActivity.handleQuickAction(activity, item.getName());
        }
    }
    
    /** 快捷方式的图标: 内置的按名称, 其它为应用图标 */
    public static int getShortcutIcon(ApplicationConfigItem item)
    {
        // names and icons are parallel arrays: the icon at index i belongs to the name at index i,
        // so both must be edited together and kept the same length.
        String[] names = {"签到", "新工作记录", "新任务", "发消息", "新客户", "扫名片", "新销售机会", "新通知公告", "新申请审批", "打考勤"};
        int[] icons = {R.drawable.smart_cover_register, R.drawable.smart_cover_notes, R.drawable.smart_cover_assignment,
            R.drawable.smart_cover_messages, R.drawable.smart_cover_custom, R.drawable.smart_cover_scan_card,
            R.drawable.smart_cover_create_sale, R.drawable.smart_cover_create_announcement,
            R.drawable.smart_cover_create_application, R.drawable.smart_cover_create_checkin};
        for (int i = 0; i < names.length; i++)
        {
            // A built-in icon applies only when the name matches and app_url is exactly empty. A
            // configured app that shares a built-in name but has a non-empty or null app_url keeps
            // the generic app icon.
            if (names[i].equals(item.getName()) && "".equals(item.getApp_url()))
            {
                return icons[i];
            }
        }
        return R.drawable.smart_cover_app;
    }
    
    /** 应用配置中 app_id 为 appId 的应用, 没有时为 null */
    public static ApplicationConfigItem findAppConfig(String appId)
    {
        ApplicationConfigContent config = DataService.getInstance().getApplicationConfig();
        // A null appId or any missing level of the configuration returns null instead of throwing.
        // If ids repeat, the first app in app_list wins.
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
    
    /**
     * Narrows findAppConfig to one type code; an app found under a different type counts as absent
     * and gives null.
     */
    private static ApplicationConfigItem findAppOfType(String appId, String type)
    {
        ApplicationConfigItem item = findAppConfig(appId);
        return item != null && type.equals(item.getType()) ? item : null;
    }
    
    // 通知用: 应用配置中的网页应用("7")、表格应用("3")
    public static ApplicationConfigItem getSmartAppItem(String appId)
    {
        return findAppOfType(appId, "7");
    }
    
    public static ApplicationConfigItem getIflowAppItem(String appId)
    {
        return findAppOfType(appId, "7");
    }
    
    public static ApplicationConfigItem getTableAppItem(String appId)
    {
        return findAppOfType(appId, "3");
    }
    
    // 通知的提醒设置: 震动, 免打扰(0 为可以响铃), 提示音 {名称, 地址; 地址 "" 为系统默认}
    public static boolean isVibrateEnabled()
    {
        // Missing keys fall back to defaults: vibration on, silent mode 0, and an empty sound name
        // and uri.
        return notifySettings().getBoolean("vibrate", true);
    }
    
    public static long getSilentMode()
    {
        return notifySettings().getLong("silent_mode", 0L);
    }
    
    public static String[] getSoundSetting()
    {
        // Always a two-element array, name first and uri second, each read by its own preferences
        // lookup.
        return new String[] {notifySettings().getString("sound_name", ""), notifySettings().getString("sound_uri", "")};
    }
    
    private static SharedPreferences notifySettings()
    {
        // Uses the application-wide context, so these readers work without an activity.
        return IKanApplication.context.getSharedPreferences("notify_settings", Context.MODE_PRIVATE);
    }
}
