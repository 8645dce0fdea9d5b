package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.jalvenix.activity.SmartCoverTabActivity;

import java.io.File;
import java.util.HashMap;

import com.jalvenix.content.BaseContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.custom.SuperToast;
import com.tornero.gov.IKanApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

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
    
    /** 屏幕高度(px), 取不到时为 defaultHeight */
    public static int getScreenHeight(Context context, int defaultHeight)
    {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return height > 0 ? height : defaultHeight;
    }
    
    /** 屏幕宽度两边各留 marginDp 后的宽度 */
    public static int getScaledSize(Context context, int marginDp)
    {
        return getScreenWidth(context, 0) - 2 * dpToPx(marginDp);
    }
    
    public static long parseLong(String text, long defaultValue)
    {
        try
        {
            return Long.parseLong(text.trim());
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }
    
    /** 作为请求参数: null 为 "" */
    public static String toParam(String text)
    {
        return text == null ? "" : text.trim();
    }
    
    /** 新任务默认的开始时间: 现在 */
    public static String getDefaultStartDate()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date());
    }
    
    /** 新任务默认的结束时间: 一小时后 */
    public static String getDefaultEndDate()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(System.currentTimeMillis() + 3600 * 1000));
    }
    
    /** 组织开通了办公(签到、工作记录); 没有时提示 tip("" 或 null 用默认的提示) */
    public static boolean hasOfficeAccess(Activity activity, String tip)
    {
        return hasModule("office", tip);
    }
    
    public static boolean hasTaskAccess(Activity activity, String tip)
    {
        return hasModule("task", tip);
    }
    
    public static boolean hasCrmAccess(Activity activity, String tip)
    {
        return hasModule("crm", tip);
    }
    
    private static boolean hasModule(String module, String tip)
    {
        UserProfile user = CompanyInfo.getUserProfile();
        if (user != null && user.getCom_info() != null && user.getCom_info().getModules() != null
            && user.getCom_info().getModules().contains(module))
        {
            return true;
        }
        showToast(tip == null || tip.equals("") ? "您的组织未开通此功能" : tip, 10);
        return false;
    }
    
    /**
     * 标签页与封面之间的切换动画: direction > 0 时 coverView 由 ratio 放大回原大小, alphaView 淡入,
     * 结束后 showPanel 则显示封盖面板, expand 则再展开; 否则缩回 ratio 并淡出
     */
    public static void animateViews(int direction, View alphaView, View coverView, float ratio, final boolean showPanel,
        final boolean expand, Activity activity, final SmartCoverTabActivity.TabSwitchCallback callback)
    {
        final boolean toCover = direction > 0;
        coverView.setScaleX(toCover ? ratio : 1.0f);
        coverView.setScaleY(toCover ? ratio : 1.0f);
        alphaView.setAlpha(toCover ? 0.0f : 1.0f);
        alphaView.animate().alpha(toCover ? 1.0f : 0.0f).setDuration(300);
        coverView.animate().scaleX(toCover ? 1.0f : ratio).scaleY(toCover ? 1.0f : ratio).setDuration(300).withEndAction(
            new Runnable() {
                @Override
                public void run()
                {
                    if (toCover && showPanel)
                    {
                        callback.onShowPanel();
                        if (expand)
                        {
                            callback.onExpandPanel();
                        }
                    }
                }
            });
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

}
