package com.tornero.gov;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jalvenix.base.CompanyInfo;

public class IKanApplication extends Application
{
    public static Context context;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        context = this;
        CompanyInfo.initialize(this);
    }
    
    /** 从启动页重新开始 */
    public static void restartApp(Activity activity)
    {
        Intent intent = new Intent(activity, InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
