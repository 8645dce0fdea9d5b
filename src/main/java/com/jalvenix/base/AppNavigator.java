package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvenix.content.ExcelAppModuleContent;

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
    
    public static final String ACTION_WEB_APP = "action.notify.huizhengyun.webappdetail";
    
    /** 网页应用; isList 为应用的列表页 */
    public static void openWebApp(Activity activity, String url, String title, String type, String appId, boolean isList)
    {
        Intent intent = new Intent(ACTION_WEB_APP);
        intent.putExtra("INTENT_WEB_URL_KEY", url);
        intent.putExtra("INTENT_WEB_TITLE_KEY", title);
        intent.putExtra("INTENT_WEB_TYPE_KEY", type);
        intent.putExtra("INTENT_WEB_APPID_KEY", appId);
        intent.putExtra("INTENT_WEB_IS_LIST_KEY", isList);
        activity.startActivity(intent);
    }
    
    public static final String ACTION_EXCEL_TABLE = "action.notify.huizhengyun.exceltable";
    
    public static final String ACTION_EXCEL_MODULE = "action.notify.huizhengyun.excelmodule";
    
    /** 表格应用的数据表 */
    public static void openExcelApp(Activity activity, String appId, ExcelAppModuleContent content, boolean fromShortcut)
    {
        Intent intent = new Intent(ACTION_EXCEL_TABLE);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_EXCEL_APP_CONTENT", content);
        intent.putExtra("INTENT_EXCEL_FROM_SHORTCUT", fromShortcut);
        activity.startActivity(intent);
    }
    
    /** 表格模块 */
    public static void openExcelAppModule(Activity activity, String appId, ExcelAppModuleContent content)
    {
        Intent intent = new Intent(ACTION_EXCEL_MODULE);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_EXCEL_APP_CONTENT", content);
        activity.startActivity(intent);
    }
    
    /** 在网页界面打开链接 */
    public static void openUrl(Activity activity, String url, String title)
    {
        Intent intent = new Intent(ACTION_WEB_APP);
        intent.putExtra("INTENT_WEB_URL_KEY", url);
        intent.putExtra("INTENT_WEB_TITLE_KEY", title);
        activity.startActivity(intent);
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
}
