/*
 * Application entry point that stores itself in a static context and loads the saved session into
 * CompanyInfo before any activity is created.
 */
package com.tornero.gov;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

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
    
    /** 重新开始会话: 再取保存的会话, 关闭调用的界面; 其它界面不动 */
    public static void restartApp(Activity activity)
    {
        CompanyInfo.initialize(activity);
        activity.finish();
    }
}
