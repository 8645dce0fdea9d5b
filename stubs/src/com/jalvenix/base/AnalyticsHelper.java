package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics SDK wrapper: logs each event instead of sending it.
 */
public class AnalyticsHelper
{
    private static final String TAG = "AnalyticsHelper";
    
    public static void onEvent(Context context, String eventId)
    {
        Log.i(TAG, "event " + eventId + " in " + context.getClass().getSimpleName());
    }
    
    /** 界面打开: 记下它 */
    public static void attach(Activity activity, Object options)
    {
        Log.i(TAG, "page " + activity.getClass().getSimpleName());
    }
}
