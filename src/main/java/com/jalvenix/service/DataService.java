package com.jalvenix.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornero.gov.IKanApplication;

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
    
    // 未读标记: 有新动态的条目(identify_id 或任务 id), 保存在本机
    public synchronized void addUnread(String id)
    {
        Set<String> unread = new HashSet<String>(unreadPrefs().getStringSet("unread", new HashSet<String>()));
        unread.add(id);
        unreadPrefs().edit().putStringSet("unread", unread).commit();
    }
    
    public synchronized void removeUnread(String id)
    {
        Set<String> unread = new HashSet<String>(unreadPrefs().getStringSet("unread", new HashSet<String>()));
        unread.remove(id);
        unreadPrefs().edit().putStringSet("unread", unread).commit();
    }
    
    /** 动态已读: 去掉它的未读标记 */
    public void removeFeed(String identify)
    {
        removeUnread(identify);
    }
    
    private static SharedPreferences unreadPrefs()
    {
        return IKanApplication.context.getSharedPreferences("data_service", Context.MODE_PRIVATE);
    }
}
