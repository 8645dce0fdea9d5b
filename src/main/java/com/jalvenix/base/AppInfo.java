package com.jalvenix.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.jalvenix.activity.SmartCoverTabActivity;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.GroupInfoContent.GroupUser;
import com.jalvenix.content.UserProfile;
import com.jalvenix.custom.SuperToast;
import com.jalvenix.service.DataService;
import com.tornero.gov.IKanApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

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
    
    /** 网页应用的 WebView 设置: 脚本、本地存储、按屏宽显示 */
    public static void setupWebView(WebView webView)
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
    
    /** 复制文字到剪贴板, notice 不为空时提示 */
    public static void copyToClipboard(Context context, String text, String notice)
    {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        if (notice != null && !notice.equals(""))
        {
            showToast(notice, 10);
        }
    }
    
    /** 把拍的照片缩到长边不过 1280 存为 JPEG, 返回新文件; 读不出图片时返回 "" */
    public static String compressPhoto(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
        {
            return "";
        }
        String outPath = AppConstants.imageDirPath + System.currentTimeMillis() + ".jpg";
        try
        {
            FileOutputStream out = new FileOutputStream(outPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return outPath;
        }
        catch (IOException e)
        {
            return "";
        }
    }
    
    /** 可在线预览的文档(办公文档、pdf、文本) */
    public static boolean canPreviewOnline(String url)
    {
        return url != null && url.toLowerCase().matches(".*\\.(docx?|xlsx?|pptx?|pdf|txt)");
    }
    
    /** 列表页: 其打开的页面要求刷新时, 它关闭时也要通知上一页刷新 */
    public static boolean isRefreshableUrl(String url)
    {
        return url != null && (url.contains("/list/") || url.contains("/detailsList/"));
    }
    
    public static int getStatusBarHeight(Activity activity)
    {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
    
    /** 吃掉点击, 不让它落到下面的视图 */
    public static class NoOpClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        }
    }
    
    /** 数字保留 scale 位小数(四舍五入); 不是数字时原样返回 */
    public static String formatDecimal(String number, int scale)
    {
        try
        {
            return new BigDecimal(number).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        }
        catch (NumberFormatException e)
        {
            return number;
        }
    }
    
    /** "yyyy-MM-dd..." 显示为 "yyyy.MM.dd" */
    public static String formatDate(String date)
    {
        return date != null && date.length() >= 10 ? date.substring(0, 10).replace('-', '.') : date;
    }
    
    public static double parseDouble(String text, double defaultValue)
    {
        try
        {
            return Double.parseDouble(text);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }
    
    public static int parseInt(String text, int defaultValue)
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }
    
    /** 消息 identify_id("模块_id")中对象的 id */
    public static String parseItemId(String identifyId)
    {
        if (identifyId == null)
        {
            return "";
        }
        return identifyId.substring(identifyId.indexOf('_') + 1);
    }
    
    /** 成员的昵称, 以逗号分开 */
    public static String joinNicknames(ArrayList<GroupUser> users)
    {
        StringBuilder names = new StringBuilder();
        for (GroupUser user : users)
        {
            names.append(names.length() > 0 ? "," : "").append(user.getNickname());
        }
        return names.toString();
    }
    
    /** 组织中这些成员的昵称, 以逗号分开(已不在组织中的略去) */
    public static String getUserNames(ArrayList<String> userIds)
    {
        ArrayList<GroupUser> users = new ArrayList<GroupUser>();
        for (String userId : userIds)
        {
            GroupUser user = DataService.getInstance().getGroupUser(userId);
            if (user != null)
            {
                users.add(user);
            }
        }
        return joinNicknames(users);
    }
    
    /** input 整个符合正则 pattern */
    public static boolean matchesPattern(String pattern, String input)
    {
        return pattern != null && input != null && input.matches(pattern);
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
    
    public static void hideKeyboard(Activity activity, View view)
    {
        InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /** 组织名称: 去掉首尾空格后 1 到 30 个字; 不合格时提示 */
    public static boolean isValidCompanyName(String name)
    {
        int length = name.trim().length();
        if (length == 0 || length > 30)
        {
            showToast("组织名称应为1到30个字", 10);
            return false;
        }
        return true;
    }
    
    /** 把内容对象写成 JSON 交给服务器或网页时, 去掉应答才有的 result/errorcode/server_time */
    public static class JsonFilter implements PropertyFilter
    {
        @Override
        public boolean apply(Object object, String name, Object value)
        {
            return !(object instanceof BaseContent
                && ("result".equals(name) || "errorcode".equals(name) || "server_time".equals(name)));
        }
    }
    
    /** 读出全部文字(UTF-8)并关闭 */
    public static String readStream(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
    
    /** 临时文件(拍照、裁剪)的路径 */
    public static String getTempFilePath(String fileName)
    {
        return new File(IKanApplication.context.getExternalCacheDir(), fileName).getAbsolutePath();
    }
    
    public static Bitmap loadBitmap(String path)
    {
        return ImageFileUtils.decodeFile(path);
    }
    
    /** 照片 EXIF 里的旋转角度 */
    public static int readImageRotation(String path)
    {
        try
        {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
        catch (IOException e)
        {
            return 0;
        }
    }
    
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    
    public static boolean saveBitmap(String path, Bitmap bitmap)
    {
        try
        {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    /** 让相册看到这个文件 */
    public static void scanFile(Context context, String path)
    {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
