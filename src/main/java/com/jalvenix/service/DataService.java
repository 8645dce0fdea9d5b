package com.jalvenix.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.SettingApplicationListContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.IKanApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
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
    
    /** 有新动态未看的对象, 以消息的 identify_id("模块_id")记 */
    private final Set<String> unread = new HashSet<String>();
    
    public void addUnread(String identifyId)
    {
        synchronized (unread)
        {
            unread.add(identifyId);
        }
    }
    
    /** 看过了: 去掉对象的未读标记 */
    public void clearNotice(String identifyId)
    {
        synchronized (unread)
        {
            unread.remove(identifyId);
        }
    }
    
    /** 网页里处理完一个待办(typeVal 为其种类): 去掉它的未读标记 */
    public void removePendingItem(String identifyId, String typeVal)
    {
        clearNotice(identifyId);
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
    
    /** 群组树的根(组织), 子群组为各群组与单聊 */
    public GroupInfoContent.GroupInfo getRootGroup()
    {
        return groupsTree;
    }
    
    /** 组织的临时群组 */
    public ArrayList<GroupInfoContent.GroupInfo> getTempGroups()
    {
        ArrayList<GroupInfoContent.GroupInfo> tempGroups = new ArrayList<GroupInfoContent.GroupInfo>();
        if (groupsTree != null && groupsTree.getChildGroups() != null)
        {
            for (GroupInfoContent.GroupInfo group : groupsTree.getChildGroups())
            {
                if (group.getIs_temp().equals("1"))
                {
                    tempGroups.add(group);
                }
            }
        }
        return tempGroups;
    }
    
    /** 群组树中的群组, 没有时为 null */
    public GroupInfoContent.GroupInfo getGroupInfo(String groupId)
    {
        ArrayList<GroupInfoContent.GroupInfo> groups = new ArrayList<GroupInfoContent.GroupInfo>();
        if (groupsTree != null)
        {
            groups.add(groupsTree);
        }
        for (int i = 0; i < groups.size(); i++)
        {
            if (groups.get(i).getGroup_id().equals(groupId))
            {
                return groups.get(i);
            }
            if (groups.get(i).getChildGroups() != null)
            {
                groups.addAll(groups.get(i).getChildGroups());
            }
        }
        return null;
    }
    
    // 自定义审批的审批人与 id
    private ArrayList<SettingApplicationListContent.ApproverListContent> approverList = new ArrayList<SettingApplicationListContent.ApproverListContent>();
    
    private String customApprovalId = "";
    
    public void setApproverList(ArrayList<SettingApplicationListContent.ApproverListContent> approvers)
    {
        approverList = approvers;
    }
    
    public ArrayList<SettingApplicationListContent.ApproverListContent> getApproverList()
    {
        return approverList;
    }
    
    public void setCustomApprovalId(String id)
    {
        customApprovalId = id;
    }
    
    public String getCustomApprovalId()
    {
        return customApprovalId;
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
