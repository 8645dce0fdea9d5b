package com.jalvenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻的提醒服务, 由启动页启动
 */
public class AlarmService extends Service
{
    public static AlarmService instance;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }
    
    @Override
    public void onDestroy()
    {
        instance = null;
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
