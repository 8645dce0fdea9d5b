package com.jalvenix.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.IKanApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本机数据与后台同步
 */
public class DataService
{
    private static DataService instance;
    
    /** 后台同步任务在此执行 */
    private ExecutorService worker = Executors.newSingleThreadExecutor();
    
    public static synchronized DataService getInstance()
    {
        if (instance == null)
        {
            instance = new DataService();
        }
        return instance;
    }
    
    /** 停止所有后台任务(退出登录、退出应用时) */
    public synchronized void stopAllTasks()
    {
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
    }
    
    private static final String KEY_APPLICATION_CONFIG = "application_config";
    
    /** 本机保存的应用配置, 没有时为 null */
    public ApplicationConfigContent getApplicationConfig()
    {
        return GroupApi.parseJson(prefs().getString(KEY_APPLICATION_CONFIG, null), ApplicationConfigContent.class);
    }
    
    /** 保存应用配置; 快捷方式随之重建 */
    public void saveApplicationConfig(ApplicationConfigContent config)
    {
        prefs().edit().putString(KEY_APPLICATION_CONFIG, JSON.toJSONString(config)).commit();
        AppShortcutHelper.refreshShortcuts();
    }
    
    /** 组织的群组树 */
    private GroupInfoContent.GroupInfo groupsTree;
    
    public void saveGroupsTree(GroupInfoContent.GroupInfo tree)
    {
        groupsTree = tree;
    }
    
    /** 群组树中 userId 的成员; 不在组织中(已离职)为 null */
    public GroupInfoContent.GroupUser getGroupUser(String userId)
    {
        ArrayList<GroupInfoContent.GroupInfo> groups = new ArrayList<GroupInfoContent.GroupInfo>();
        if (groupsTree != null)
        {
            groups.add(groupsTree);
        }
        for (int i = 0; i < groups.size(); i++)
        {
            GroupInfoContent.GroupUser user = groups.get(i).getUser(userId);
            if (user != null)
            {
                return user;
            }
            if (groups.get(i).getChildGroups() != null)
            {
                groups.addAll(groups.get(i).getChildGroups());
            }
        }
        return null;
    }
    
    /** 表格应用(showId)中被标记的数据, 本机保存于 excel_marks_showId */
    public boolean isExcelMarked(String showId, String contentId)
    {
        return prefs().getStringSet("excel_marks_" + showId, new HashSet<String>()).contains(contentId);
    }
    
    private static SharedPreferences prefs()
    {
        return IKanApplication.context.getSharedPreferences("data_service", Context.MODE_PRIVATE);
    }
}
