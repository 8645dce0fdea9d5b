package com.jalvenix.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.IKanApplication;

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
    
    private static SharedPreferences prefs()
    {
        return IKanApplication.context.getSharedPreferences("data_service", Context.MODE_PRIVATE);
    }
}
