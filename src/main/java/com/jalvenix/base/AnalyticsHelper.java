package com.jalvenix.base;

import android.app.Activity;
import android.util.Log;

/**
 * 统计: 记下打开的界面
 */
public class AnalyticsHelper
{
    public static void attach(Activity activity, Object options)
    {
        Log.i("AnalyticsHelper", "page " + activity.getClass().getSimpleName());
    }
}
