/*
 * Keeps one static list of live activities, shared by every helper instance, so clearAll can
 * finish them all at logout. Each activity's helper must receive its onCreate, onResume and
 * onPause calls. onCreate prunes destroyed entries and adds its activity, onResume adds it back,
 * and onPause drops it once it is finishing.
 */
package com.jalvenix.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪打开的界面, 退出登录时一并关闭
 */
public class ActivityLifecycleHelper
{
    private static final List<Activity> activities = new ArrayList<Activity>();
    
    private final Activity activity;
    
    public ActivityLifecycleHelper(Activity activity, Object listener)
    {
        this.activity = activity;
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        // Walks backwards so that removing an entry does not skip the one after it.
        for (int i = activities.size() - 1; i >= 0; i--)
        {
            if (activities.get(i).isDestroyed())
            {
                activities.remove(i);
            }
        }
        // The contains check keeps an activity from being listed twice.
        if (!activities.contains(activity))
        {
            activities.add(activity);
        }
    }
    
    /** 回到前台: 不在表中时重新记下 */
    public void onResume()
    {
        if (!activities.contains(activity))
        {
            activities.add(activity);
        }
    }
    
    /** 正在关闭的界面不再跟踪 */
    public void onPause()
    {
        if (activity.isFinishing())
        {
            activities.remove(activity);
        }
    }
    
    /** 关闭所有打开的界面 */
    public static void clearAll()
    {
        for (Activity activity : activities)
        {
            activity.finish();
        }
        // Cleared after the loop rather than during it, since removing inside the for-each would
        // throw ConcurrentModificationException.
        activities.clear();
    }
}
