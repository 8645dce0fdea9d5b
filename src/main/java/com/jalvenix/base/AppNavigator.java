package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvenix.content.ExcelAppModuleContent;

import java.util.ArrayList;

/**
 * 界面跳转: 每个界面由其 action 打开(清单中各界面的 intent-filter), 附上它读取的参数
 */
public class AppNavigator
{
    public static final String ACTION_LOGIN = "action.notify.huizhengyun.login";
    
    public static final String ACTION_REGISTER = "action.notify.huizhengyun.register";
    
    public static final String ACTION_CREATE_COMPANY = "action.notify.huizhengyun.createcompany";
    
    public static final String ACTION_HOME = "action.notify.huizhengyun.home";
    
    public static final String ACTION_CHAT_LIST = "action.notify.huizhengyun.smartcovertab.chatlist";
    
    public static final String ACTION_MAIN_PAGE = "action.notify.huizhengyun.mainpage";
    
    public static final String ACTION_CREATE_TASK = "action.notify.huizhengyun.createtask";
    
    public static final String ACTION_EXCEL_FORM = "action.notify.huizhengyun.excelform";
    
    public static final String ACTION_EXCEL_DETAIL = "action.notify.huizhengyun.exceldetail";
    
    public static final String ACTION_TABLE_APP_SETUP = "action.notify.huizhengyun.tableappsetup";
    
    public static void openLogin(Context context)
    {
        context.startActivity(new Intent(ACTION_LOGIN));
    }
    
    /** 退出登录: 登录界面成为唯一的界面 */
    public static void openLoginScreen(Activity activity)
    {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
    
    public static void openReloginWithAccount(Activity activity, String loginName, String nickName)
    {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("REGISTER_LOGINNAME_NAME", loginName);
        intent.putExtra("REGISTER_PERSON_NICKNAME", nickName);
        activity.startActivity(intent);
    }
    
    public static void openRegister(Activity activity, boolean emailMode, boolean bindMode)
    {
        Intent intent = new Intent(ACTION_REGISTER);
        intent.putExtra("INTENT_REGISTER_TYPE", emailMode);
        intent.putExtra("INTENT_REGISTER_WITH_THIRD", bindMode);
        activity.startActivity(intent);
    }
    
    public static void openCreateCompany(Activity activity)
    {
        activity.startActivity(new Intent(ACTION_CREATE_COMPANY));
    }
    
    /** 没有组织时的首页; jump 为之后要打开的界面 */
    public static void openHome(Activity activity, Intent jump, boolean fromInit, boolean fromRegister)
    {
        Intent intent = new Intent(ACTION_HOME);
        intent.putExtra("INTENT_NOTIFY_JUMP_KEY", jump);
        intent.putExtra("INTENT_FROM_INIT_KEY", fromInit);
        intent.putExtra("INTENT_REGISTER_KEY", fromRegister);
        activity.startActivity(intent);
    }
    
    public static void openChatList(Activity activity, boolean fromWidget)
    {
        Intent intent = new Intent(ACTION_CHAT_LIST);
        intent.putExtra("INTENT_WIDGET_JUMP_CHAT", fromWidget);
        activity.startActivity(intent);
    }
    
    public static void openMainPage(Activity activity)
    {
        activity.startActivity(new Intent(ACTION_MAIN_PAGE));
    }
    
    /** 表格应用的填写表单(请求 83); content 为 null 时新增一条 */
    public static void openExcelForm(Activity activity, String appId, ExcelAppModuleContent content, boolean fromShortcut)
    {
        Intent intent = new Intent(ACTION_EXCEL_FORM);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_EXCEL_APP_CONTENT", content);
        intent.putExtra("INTENT_EXCEL_FROM_SHORTCUT", fromShortcut);
        activity.startActivityForResult(intent, 83);
    }
    
    /** 表格应用一条数据的详情(请求 84; 删除时结果 62, 修改时结果 63) */
    public static void openExcelDetail(Activity activity, String appId, String contentId)
    {
        Intent intent = new Intent(ACTION_EXCEL_DETAIL);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_EXCEL_ID", contentId);
        activity.startActivityForResult(intent, 84);
    }
    
    /** 表格应用的初始设置(请求 85) */
    public static void openTableAppSetup(Activity activity, String appId, String configName)
    {
        Intent intent = new Intent(ACTION_TABLE_APP_SETUP);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_CONFIG_INIT_NAME", configName);
        activity.startActivityForResult(intent, 85);
    }
    
    // ---- 流程、项目、文件 ----
    public static final String ACTION_FLOW_LIST_SETTING = "action.notify.huizhengyun.flowlistsetting";
    
    public static final String ACTION_NEW_APPLICATION = "action.notify.huizhengyun.newapplication";
    
    public static final String ACTION_CREATE_PROJECT = "action.notify.huizhengyun.createproject";
    
    public static final String ACTION_FILE_CHOOSER = "action.notify.huizhengyun.filechooser";
    
    public static final String ACTION_PHOTO_PICKER = "action.notify.huizhengyun.photopicker";
    
    public static void openFlowListSetting(Activity activity)
    {
        activity.startActivity(new Intent(ACTION_FLOW_LIST_SETTING));
    }
    
    /** 发起申请; 提交后以结果 53 返回 */
    public static void openNewApplication(Activity activity)
    {
        activity.startActivityForResult(new Intent(ACTION_NEW_APPLICATION), 0);
    }
    
    /** 新建项目(结果请求码 34); 跨部门项目的 groupId 为 "" */
    public static void openCreateProject(Activity activity, String groupId, boolean crossDept)
    {
        Intent intent = new Intent(ACTION_CREATE_PROJECT);
        intent.putExtra("INTENT_GROUP_ID_KEY", groupId);
        intent.putExtra("INTENT_PROJECT_TRANS_GROUP_KEY", crossDept);
        activity.startActivityForResult(intent, 34);
    }
    
    /** 选择附件(结果请求码 31): 返回 INTENT_CHOOSE_FILE_KEY 路径与 INTENT_CHOOSE_FILE_NAME_KEY 文件名 */
    public static void openFileChooser(Activity activity)
    {
        activity.startActivityForResult(new Intent(ACTION_FILE_CHOOSER), 31);
    }
    
    /** 从相册选图: 返回 key_photos 路径列表 */
    public static void openPhotoPicker(Activity activity, boolean singleChoice, int requestCode)
    {
        Intent intent = new Intent(ACTION_PHOTO_PICKER);
        intent.putExtra("INTENT_PHOTO_SINGLE_KEY", singleChoice);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /** 切换组织后: 主页成为唯一的界面 */
    public static void restartMain(Activity activity)
    {
        Intent intent = new Intent(ACTION_MAIN_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
    
    /** 新建任务, 内容与附件取自一条聊天消息 */
    public static void startCreateTask(Activity activity, int requestCode, String groupId, String projectId, String customerId,
        String p2pId, String mid, String content, String fileUrl, String fileLength, String fileId, String startDate,
        String endDate, String title, ArrayList<String> ownerIds)
    {
        Intent intent = new Intent(ACTION_CREATE_TASK);
        intent.putExtra("INTENT_GROUP_ID_KEY", groupId);
        intent.putExtra("INTENT_PROJECT_ID_KEY", projectId);
        intent.putExtra("INTENT_CUSTOMER_ID_KEY", customerId);
        intent.putExtra("INTENT_P2P_ID_KEY", p2pId);
        intent.putExtra("INTENT_MID_KEY", mid);
        intent.putExtra("INTENT_CONTENT_KEY", content);
        intent.putExtra("INTENT_FILE_URL_KEY", fileUrl);
        intent.putExtra("INTENT_FILE_LENGTH_KEY", fileLength);
        intent.putExtra("INTENT_FILE_ID_KEY", fileId);
        intent.putExtra("INTENT_START_DATE_KEY", startDate);
        intent.putExtra("INTENT_END_DATE_KEY", endDate);
        intent.putExtra("INTENT_TITLE_KEY", title);
        intent.putStringArrayListExtra("INTENT_OWNER_IDS_KEY", ownerIds);
        activity.startActivityForResult(intent, requestCode);
    }
}
