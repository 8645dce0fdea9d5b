/*
 * A sticky background service that keeps a static reference to its running instance. It also
 * offers a static way to cancel the tomato-clock alarm without the service running.
 */
package com.jalvenix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornero.gov.IKanApplication;

/**
 * 常驻的提醒服务, 由启动页启动
 */
public class AlarmService extends Service
{
    /**
     * Set in onCreate and cleared in onDestroy, so null means no instance is currently alive.
     */
    public static AlarmService instance;
    
    /** 番茄钟到点时由 AlarmManager 唤起本服务的 action */
    public static final String ACTION_TOMATO_CLOCK = "action.notify.huizhengyun.tomatoclock";
    
    /** 取消番茄钟的提醒 */
    public static void cancelTomatoClock()
    {
        Context context = IKanApplication.context;
        AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches only a PendingIntent built the same way: request code 0 and an intent
        // with this action aimed at AlarmService. Extras do not take part in PendingIntent
        // matching.
        alarms.cancel(PendingIntent.getService(context, 0, new Intent(ACTION_TOMATO_CLOCK, null, context, AlarmService.class), 0));
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to restart the service after it is killed; the intent
        // itself is ignored.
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
