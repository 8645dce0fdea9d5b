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
    public static String feedbackFormUrl = serverUrl + "files/webapp/feedback.html";
    
    /** 拍照的文件名前缀(在图片目录中) */
    public static String photoCachePath = "";
    
    /** 自定义流程消息的类型 */
    public static String iflowNoticePattern = "iflow\\d*?_notice";
    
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
        photoCachePath = imageDirPath + "photo_";
    }
    
    private static String makeDir(File root, String name)
    {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
