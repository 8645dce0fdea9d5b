package com.jalvenix.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import com.jalvenix.content.BaseContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.custom.SuperToast;
import com.tornero.gov.IKanApplication;

import hirondelle.date4j.DateTime;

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
    
    // ---- 操作许可、登录检查、上传文件的地址 ----
    
    /** 本机文件路径 -> 上传后的地址: 共享的与自己的 */
    private static final HashMap<String, String> sharedFileUrls = new HashMap<String, String>();
    
    private static final HashMap<String, String> fileUrls = new HashMap<String, String>();
    
    /** 已加入组织才可操作, 否则提示 message */
    public static boolean isAllowed(Activity activity, String message)
    {
        UserProfile user = CompanyInfo.getUserProfile();
        if (user != null && user.getCom_info() != null)
        {
            return true;
        }
        showToast(message, 10);
        return false;
    }
    
    /** 已登录返回 true; 否则提示 message(可为 null)并打开登录界面 */
    public static boolean checkLogin(Activity activity, String message)
    {
        if (CompanyInfo.getUserProfile() != null)
        {
            return true;
        }
        if (message != null)
        {
            showToast(message, 10);
        }
        AppNavigator.openLogin(activity);
        return false;
    }
    
    public static void addSharedFileUrl(String localPath, String url)
    {
        sharedFileUrls.put(localPath, url);
    }
    
    public static void addFileUrl(String localPath, String url)
    {
        fileUrls.put(localPath, url);
    }
    
    /** 服务器给的文件地址(完整地址或服务器上的路径)转为完整地址 */
    public static String toFileUrl(String url)
    {
        return url.startsWith("http") ? url : AppConstants.serverUrl + url;
    }
    
    public static String toPicUrl(String url)
    {
        return toFileUrl(url);
    }
    
    /** 拍照后的图片路径; 相机没有写出图片时为 "" */
    public static String getCapturedImagePath(String picturePath)
    {
        return new File(picturePath).length() > 0 ? picturePath : "";
    }
    
    public static boolean isImageFile(String path)
    {
        return path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
    }
    
    // 建任务; 应用在前台与否; 提示音; 动态的 identify_id("模块_条目 id", 模块为 类别 + 应用 id 或如 "task"; 日志为 "dailylog_日期_user|group_id"); 时间
    /** 建任务与其它操作一样, 需已加入组织 */
    public static boolean canCreateTask(Activity activity, String tip)
    {
        return isAllowed(activity, tip);
    }
    
    /** 新建了任务: 任务列表回到前台时重新读取 */
    public static void onJobCreated(String jobId)
    {
        AppConstants.needRefreshTask = true;
        showToast("任务已创建", 10);
    }
    
    /** 应用已从启动页启动, 还未退出 */
    public static boolean isAppRunning(Context context)
    {
        return AppShortcutHelper.isAppAlive;
    }
    
    /** 本应用的进程不在前台(没有界面显示着) */
    public static boolean isAppInBackground(Context context)
    {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null)
        {
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                if (process.processName.equals(context.getPackageName()))
                {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
    
    /** 提示音的地址能否打开 */
    public static boolean isSoundAvailable(String soundUri)
    {
        try
        {
            IKanApplication.context.getContentResolver().openAssetFileDescriptor(Uri.parse(soundUri), "r").close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    public static boolean matchesPattern(String regex, String input)
    {
        return input != null && Pattern.matches(regex, input);
    }
    
    /** 条目的 id: 最后一段 */
    public static String parseItemId(String identifyId)
    {
        return identifyId.substring(identifyId.lastIndexOf('_') + 1);
    }
    
    public static String parseSmartAppItemId(String identifyId)
    {
        return parseItemId(identifyId);
    }
    
    /** 表格应用的 id: "tableapp12_5" → "12"; 不是时为 "" */
    public static String parseTableAppId(String identifyId)
    {
        return parseAppId(identifyId, "tableapp");
    }
    
    /** 自定义流程的 id: "iflow7_33" → "7" */
    public static String parseIflowAppId(String identifyId)
    {
        return parseAppId(identifyId, "iflow");
    }
    
    public static String parseIflow2AppId(String identifyId)
    {
        return parseAppId(identifyId, "iflow");
    }
    
    private static String parseAppId(String identifyId, String kind)
    {
        String module = identifyId.split("_")[0];
        return module.startsWith(kind) ? module.substring(kind.length()) : "";
    }
    
    public static DateTime parseLogDate(String identifyId)
    {
        return new DateTime(identifyId.split("_")[1]);
    }
    
    /** "user" 或 "group" */
    public static String parseLogType(String identifyId)
    {
        return identifyId.split("_")[2];
    }
    
    /** 毫秒时间 → "yyyy-MM-dd HH:mm:ss" */
    public static String formatTime(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }
    
    /** 从现在到 time("yyyy-MM-dd HH:mm:ss")的分钟数, 已过时为负 */
    public static int minutesUntil(String time)
    {
        try
        {
            return (int)((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() - System.currentTimeMillis()) / 60000);
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
