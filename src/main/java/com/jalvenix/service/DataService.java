package com.jalvenix.service;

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
}
