package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jalvenix.content.BaseContent;
import com.jalvenix.custom.SuperToast;
import com.tornero.gov.IKanApplication;

/**
 * 常用的静态工具
 */
public class AppInfo
{
    /** 服务器应答是否成功; 失败且 showError 时提示 */
    public static boolean checkResult(BaseContent content, Activity activity, boolean showError)
    {
        if (content != null && "TRUE".equals(content.getResult()))
        {
            return true;
        }
        if (showError)
        {
            showToast(content == null ? "网络连接错误,请检查网络" : "操作失败(" + content.getErrorcode() + ")", 10);
        }
        return false;
    }
    
    /** 提示文字, yOffset 为距底部的偏移(dp) */
    public static void showToast(String text, int yOffset)
    {
        SuperToast.show(IKanApplication.context, text, yOffset);
    }
    
    public static boolean isSdCardReady()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    
    public static int dpToPx(float dp)
    {
        return (int)(dp * IKanApplication.context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /** 屏幕宽度(px), 取不到时为 defaultWidth */
    public static int getScreenWidth(Context context, int defaultWidth)
    {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width > 0 ? width : defaultWidth;
    }
}
