package com.jalvenix.service;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.OrganizationDetailContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;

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
    
    /** 当前组织的群组树 */
    private JSONObject groupsTree;
    
    public synchronized void saveGroupsTree(JSONObject tree)
    {
        groupsTree = tree;
    }
    
    /** 在后台重新取当前组织的数据 */
    public synchronized void refreshAll()
    {
        final UserProfile user = CompanyInfo.getUserProfile();
        worker.execute(new Runnable() {
            @Override
            public void run()
            {
                OrganizationDetailContent detail = GroupApi.getOrganizationDetail(user.getId(), user.getToken());
                if (AppInfo.checkResult(detail, null, false) && detail.getData() != null)
                {
                    saveGroupsTree(detail.getData().getGroups_tree());
                }
            }
        });
    }
}
