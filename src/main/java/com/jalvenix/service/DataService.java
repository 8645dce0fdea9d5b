package com.jalvenix.service;

import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.SettingApplicationListContent;

import java.util.ArrayList;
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
    
    // ---- 群组树、自定义审批 ----
    
    /** 组织的群组树: 根为组织, 子群组为各群组与单聊 */
    private GroupInfoContent.GroupInfo rootGroup = new GroupInfoContent.GroupInfo();
    
    private ArrayList<SettingApplicationListContent.ApproverListContent> approverList = new ArrayList<SettingApplicationListContent.ApproverListContent>();
    
    private String customApprovalId = "";
    
    public void saveGroupsTree(GroupInfoContent.GroupInfo root)
    {
        rootGroup = root;
    }
    
    public GroupInfoContent.GroupInfo getRootGroup()
    {
        return rootGroup;
    }
    
    /** 群组树中的群组, 没有时为 null */
    public GroupInfoContent.GroupInfo getGroupInfo(String groupId)
    {
        return findGroup(rootGroup, groupId);
    }
    
    private static GroupInfoContent.GroupInfo findGroup(GroupInfoContent.GroupInfo group, String groupId)
    {
        if (groupId != null && groupId.equals(group.getGroup_id()))
        {
            return group;
        }
        for (GroupInfoContent.GroupInfo child : group.getChildGroups())
        {
            GroupInfoContent.GroupInfo found = findGroup(child, groupId);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
    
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
}
