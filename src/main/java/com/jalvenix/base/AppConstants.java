/*
 * Holds app-wide settings and mutable state as static fields that many screens read and write.
 * init must run once before the image and audio paths are used. It makes image and audio folders
 * under the external files directory, or under the internal one when the external one is
 * unavailable, and derives the photo prefix from the image folder.
 */
package com.jalvenix.base;

import com.tornero.gov.IKanApplication;

import java.io.File;

/**
 * 全局常量与设置
 */
public class AppConstants
{
    /** 服务器地址(设置项): 系统属性 server.url, 默认本机 */
    public static String serverUrl = System.getProperty("server.url", "http://127.0.0.1:8089/");
    
    /** 拍照、下载的图片目录 */
    public static String imageDirPath = "";
    
    /** 录音目录 */
    public static String audioDirPath = "";
    
    /** 意见反馈表单的网页 */
    public static String feedbackFormUrl()
    {
        // serverUrl must end in a slash, since this path is appended to it directly.
        return serverUrl + "files/webapp/feedback.html";
    }
    
    /** 拍照的文件名前缀(在图片目录中) */
    public static String photoCachePath = "";
    
    /** 自定义流程消息的类型 */
    public static String iflowNoticePattern = "iflow\\d*?_notice";
    
    /** 为 true 时首页回到前台即与服务器同步(启动后第一次也同步) */
    public static boolean needRefresh = true;
    
    /** 快速新建任务时最近选择的群组、项目、客户 */
    public static String selectedGroupId = "";
    
    public static String selectedProjectId = "";
    
    public static String selectedCustomerId = "";
    
    // 文件夹的种类(folder_special)与登记文件时文件夹 id 所用的键
    public static final String privateTag = "private";
    
    public static final String folderTag = "folder";
    
    public static final String projectModuleTag = "project";
    
    public static final String tempTag = "temp";
    
    public static final String folderIdKey = "folder_id";
    
    public static final String projectIdKey = "project_id";
    
    public static final String fromGroupIdKey = "from_group_id";
    
    /** 打开文件界面时所传文件夹(Parcelable)的键 */
    public static final String intentFileData = "INTENT_FILE_DATA_KEY";
    
    /** 文件界面返回: 文件有变化 */
    public static final int fileChangedResultCode = 40;
    
    /** 分页中的页面打开其它界面时的请求码 */
    public static final int pageRequestCode = 41;
    
    /** 任务有了变化, 任务列表回到前台时重新读取 */
    public static boolean needRefreshTask = false;
    
    /** 建立应用的存储目录 */
    public static void init()
    {
        File root = IKanApplication.context.getExternalFilesDir(null);
        if (root == null)
        {
            root = IKanApplication.context.getFilesDir();
        }
        imageDirPath = makeDir(root, "image");
        audioDirPath = makeDir(root, "audio");
        // A file name is appended to this prefix, so photos land in the image folder with names
        // starting with photo_.
        photoCachePath = imageDirPath + "photo_";
    }
    
    private static String makeDir(File root, String name)
    {
        File dir = new File(root, name);
        dir.mkdirs();
        // Ends with a separator so callers can append a file name directly, as the photo prefix
        // does.
        return dir.getAbsolutePath() + File.separator;
    }
}
