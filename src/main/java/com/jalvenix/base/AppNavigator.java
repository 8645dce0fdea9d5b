/*
 * Starts the app's screens through implicit intents: each public constant is an action string that
 * a screen declares in its intent filter. Each open or start method builds a fresh Intent with
 * that action, packs the screen's arguments as extras under fixed string keys, and starts it. No
 * state is kept between calls. Screens that hand data back are started with
 * startActivityForResult, so the calling Activity must match the request code in onActivityResult;
 * some codes are shared, such as 36 for the group picker and both user pickers. Several overloads
 * fill in defaults and delegate, for example openCreateTask to openNewTask to startTaskScreen.
 */
package com.jalvenix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvenix.content.CheckinListContent.CheckinItemContent;
import com.jalvenix.content.CustomerListContent;
import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.GroupInfoContent.GroupUser;
import com.jalvenix.content.JobDetailResultContent;
import com.jalvenix.content.OrganizationInfoContent;
import com.jalvenix.content.SaleTargetContent;
import com.jalvenix.content.ShenpiCustomItemContent.ValueRef4Logic;
import com.jalvenix.content.ShenpiCustomValueContent;
import com.jalvenix.content.TuishibenIDContent;

import java.io.File;
import java.util.ArrayList;

/**
 * 界面跳转: 每个界面由其 action 打开(清单中各界面的 intent-filter), 附上它读取的参数
 */
public class AppNavigator
{
    /**
     * Action strings are matched exactly against the manifest's intent filters; if one changes
     * here without its filter, startActivity finds no screen and throws ActivityNotFoundException.
     * Login is reached by three helpers below that differ only in flags and extras.
     */
    public static final String ACTION_LOGIN = "action.notify.huizhengyun.login";
    
    public static final String ACTION_REGISTER = "action.notify.huizhengyun.register";
    
    public static final String ACTION_CREATE_COMPANY = "action.notify.huizhengyun.createcompany";
    
    public static final String ACTION_HOME = "action.notify.huizhengyun.home";
    
    public static final String ACTION_CHAT_LIST = "action.notify.huizhengyun.smartcovertab.chatlist";
    
    public static final String ACTION_MAIN_PAGE = "action.notify.huizhengyun.mainpage";
    
    public static final String ACTION_CREATE_TASK = "action.notify.huizhengyun.createtask";
    
    /**
     * The form, table, detail and setup screens of the table apps all read the app id under
     * INTENT_EXCEL_APP_ID, so that key must stay the same in every helper that puts it.
     */
    public static final String ACTION_EXCEL_FORM = "action.notify.huizhengyun.excelform";
    
    public static final String ACTION_EXCEL_DETAIL = "action.notify.huizhengyun.exceldetail";
    
    public static final String ACTION_TABLE_APP_SETUP = "action.notify.huizhengyun.tableappsetup";
    
    public static void openLogin(Context context)
    {
        // Plain start with no extras and no flags, so the screens below login stay on the back
        // stack; openLoginScreen is the variant that clears them.
        context.startActivity(new Intent(ACTION_LOGIN));
    }
    
    /** 退出登录: 登录界面成为唯一的界面 */
    public static void openLoginScreen(Activity activity)
    {
        Intent intent = new Intent(ACTION_LOGIN);
        // CLEAR_TASK only takes effect together with NEW_TASK; with both, every activity in the
        // task is finished before login starts, so Back from login leaves the app rather than
        // returning to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
    
    public static void openReloginWithAccount(Activity activity, String loginName, String nickName)
    {
        Intent intent = new Intent(ACTION_LOGIN);
        // REGISTER_LOGINNAME_NAME is the same key the register helpers use for the login name, so
        // the login and register screens read the account name from one key; a null name is stored
        // as null and reads back null.
        intent.putExtra("REGISTER_LOGINNAME_NAME", loginName);
        intent.putExtra("REGISTER_PERSON_NICKNAME", nickName);
        activity.startActivity(intent);
    }
    
    public static void openRegister(Activity activity, boolean emailMode, boolean bindMode)
    {
        Intent intent = new Intent(ACTION_REGISTER);
        // Both flags are put as booleans, so the register screen must read them with
        // getBooleanExtra, which returns the reader's default when an extra is absent.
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
        // The pending Intent travels as a Parcelable extra inside this one; passing null stores
        // null, and the home screen then has nothing to open afterwards.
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
    
    // 首页的快捷操作: 各自的界面不在本代码中; fromCover 表示从首页打开
    public static final String ACTION_SIGN_IN = "action.notify.huizhengyun.signin";
    
    public static final String ACTION_SEND_MESSAGE = "action.notify.huizhengyun.sendmessage";
    
    public static final String ACTION_TASK_EDITOR = "action.notify.huizhengyun.taskeditor";
    
    public static final String ACTION_CUSTOMER_EDITOR = "action.notify.huizhengyun.customereditor";
    
    public static final String ACTION_CARD_SCANNER = "action.notify.huizhengyun.cardscanner";
    
    public static final String ACTION_WORK_RECORD_EDITOR = "action.notify.huizhengyun.workrecordeditor";
    
    public static final String ACTION_SALES_CHANCE_EDITOR = "action.notify.huizhengyun.saleschanceeditor";
    
    public static final String ACTION_MORE_APPS = "action.notify.huizhengyun.moreapps";
    
    public static final String ACTION_NEW_NOTICE = "action.notify.huizhengyun.newnotice";
    
    public static final String ACTION_ATTENDANCE = "action.notify.huizhengyun.attendance";
    
    public static void openSignIn(Context context, boolean fromCover)
    {
        // putExtra returns the same Intent, which is why the action and its one extra can be built
        // in a single chained expression; openSendMessage uses the same key for its flag.
        context.startActivity(new Intent(ACTION_SIGN_IN).putExtra("INTENT_FROM_COVER_KEY", fromCover));
    }
    
    public static void openSendMessage(Context context, boolean fromCover)
    {
        context.startActivity(new Intent(ACTION_SEND_MESSAGE).putExtra("INTENT_FROM_COVER_KEY", fromCover));
    }
    
    /**
     * Every id and date is optional: a null argument is stored as a null extra, and the editor
     * reads null for it, the same as if it had never been put. openCreateTask calls this with both
     * dates null.
     */
    public static void openNewTask(Context context, String groupId, String projectId, String customerId, String startDate,
        String endDate, boolean fromCover)
    {
        Intent intent = new Intent(ACTION_TASK_EDITOR);
        intent.putExtra("INTENT_GROUP_ID_KEY", groupId);
        intent.putExtra("INTENT_PROJECT_ID_KEY", projectId);
        intent.putExtra("INTENT_CUSTOMER_ID_KEY", customerId);
        // These date keys belong to the task editor; startCreateTask opens a different action and
        // uses INTENT_START_DATE_KEY and INTENT_END_DATE_KEY, so the two sets of keys are not
        // interchangeable.
        intent.putExtra("INTENT_JOB_START_DATE_KEY", startDate);
        intent.putExtra("INTENT_JOB_END_DATE_KEY", endDate);
        intent.putExtra("INTENT_FROM_COVER_KEY", fromCover);
        // Going through startTaskScreen means an Activity caller gets the editor's result under
        // request code 35, while any other Context gets no result.
        startTaskScreen(context, intent);
    }
    
    /** 以填好的任务打开任务编辑 */
    public static void openTaskEditor(Context context, JobDetailResultContent.JobDetailContent job, boolean fromCover)
    {
        // The job object must be Parcelable or Serializable for this putExtra overload to compile;
        // because the Intent is marshalled when the activity starts, the editor works on its own
        // copy, and the caller's job is not changed by edits made there.
        startTaskScreen(context, new Intent(ACTION_TASK_EDITOR).putExtra("INTENT_JOB_CONTENT_KEY", job).putExtra("INTENT_FROM_COVER_KEY",
            fromCover));
    }
    
    /** 任务编辑与详情: 由界面打开时等其结果(请求码 35; 结果 5、6、3、51 表示任务有变化) */
    private static void startTaskScreen(Context context, Intent intent)
    {
        // Only an Activity can start for a result; a Service or the Application context falls to
        // the plain start below, and then no onActivityResult is ever called for the task screen.
        if (context instanceof Activity)
        {
            ((Activity)context).startActivityForResult(intent, 35);
        }
        else
        {
            context.startActivity(intent);
        }
    }
    
    public static void openNewCustomer(Context context, String groupId)
    {
        // Two overloads share this name and are told apart by the second parameter's type; a bare
        // null literal there matches both and will not compile, so callers must cast it.
        context.startActivity(new Intent(ACTION_CUSTOMER_EDITOR).putExtra("INTENT_GROUP_ID_KEY", groupId));
    }
    
    /** 以填好的客户(如识别出的名片)新建客户 */
    public static void openNewCustomer(Context context, CustomerListContent.CustomerItemContent customer)
    {
        context.startActivity(new Intent(ACTION_CUSTOMER_EDITOR).putExtra("INTENT_CUSTOMER_CONTENT_KEY", customer));
    }
    
    /** 拍名片, 结果(62)带 INTENT_CARD_CAMERA_PATH_KEY */
    public static void openCardScanner(Activity activity)
    {
        // Takes an Activity rather than a Context because the photo path comes back only through
        // onActivityResult.
        activity.startActivityForResult(new Intent(ACTION_CARD_SCANNER), 62);
    }
    
    public static void openNewWorkRecord(Context context, String groupId, String projectId, String customerId,
        String saleChanceId, String content)
    {
        Intent intent = new Intent(ACTION_WORK_RECORD_EDITOR);
        intent.putExtra("INTENT_GROUP_ID_KEY", groupId);
        intent.putExtra("INTENT_PROJECT_ID_KEY", projectId);
        intent.putExtra("INTENT_CUSTOMER_ID_KEY", customerId);
        intent.putExtra("INTENT_SALE_CHANCE_ID_KEY", saleChanceId);
        // content is put as a String next to the ids; any of these may be null and then reads back
        // null in the record editor.
        intent.putExtra("INTENT_WORK_RECORD_CONTENT_KEY", content);
        context.startActivity(intent);
    }
    
    public static void openNewSalesChance(Context context, String customerId)
    {
        context.startActivity(new Intent(ACTION_SALES_CHANCE_EDITOR).putExtra("INTENT_CUSTOMER_ID_KEY", customerId));
    }
    
    public static void openMoreApps(Context context)
    {
        context.startActivity(new Intent(ACTION_MORE_APPS));
    }
    
    public static void openNewNotice(Context context)
    {
        context.startActivity(new Intent(ACTION_NEW_NOTICE));
    }
    
    public static void openAttendance(Context context)
    {
        context.startActivity(new Intent(ACTION_ATTENDANCE));
    }
    
    public static final String ACTION_WEB_APP = "action.notify.huizhengyun.webappdetail";
    
    /** 网页应用(结果 74 带 INTENT_WEB_APP_REFRESH_KEY) */
    public static void openWebApp(Activity activity, String url, String title, String type, String appId, boolean listMode)
    {
        // The six-argument form; the four-argument overload calls it with appId null and listMode
        // false, and openWebView reuses the same action without asking for a result.
        Intent intent = new Intent(ACTION_WEB_APP);
        intent.putExtra("INTENT_WEB_URL_KEY", url);
        intent.putExtra("INTENT_WEB_TITLE_KEY", title);
        intent.putExtra("INTENT_WEB_TYPE_KEY", type);
        intent.putExtra("INTENT_WEB_APPID_KEY", appId);
        intent.putExtra("INTENT_WEB_IS_LIST_KEY", listMode);
        activity.startActivityForResult(intent, 74);
    }
    
    /** 用系统的浏览器打开网址 */
    public static void openUrl(Activity activity, String url, String title)
    {
        // Uri.parse does not validate the string, so a malformed url still builds an Intent; if no
        // installed app handles its scheme, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title));
    }
    
    /** 表格应用的填写表单(请求 83); content 为 null 时新增一条 */
    public static void openExcelForm(Activity activity, String appId, ExcelAppModuleContent content, boolean fromShortcut)
    {
        Intent intent = new Intent(ACTION_EXCEL_FORM);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        // openExcelApp uses the same content key and extra type, so both screens read it the same
        // way; a null content is stored as a null extra.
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
        // Started for a result so that the caller learns of a delete or an edit through
        // onActivityResult under request code 84.
        activity.startActivityForResult(intent, 84);
    }
    
    /** 表格应用的初始设置(请求 85) */
    public static void openTableAppSetup(Activity activity, String appId, String configName)
    {
        Intent intent = new Intent(ACTION_TABLE_APP_SETUP);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_CONFIG_INIT_NAME", configName);
        // Setup is keyed by the same INTENT_EXCEL_APP_ID as the form and the detail, with
        // configName under its own key.
        activity.startActivityForResult(intent, 85);
    }
    
    public static final String ACTION_EXCEL_TABLE = "action.notify.huizhengyun.exceltable";
    
    /** 表格应用的表格 */
    public static void openExcelApp(Activity activity, String appId, ExcelAppModuleContent content, boolean fromShortcut)
    {
        Intent intent = new Intent(ACTION_EXCEL_TABLE);
        intent.putExtra("INTENT_EXCEL_APP_ID", appId);
        intent.putExtra("INTENT_EXCEL_APP_CONTENT", content);
        intent.putExtra("INTENT_EXCEL_FROM_SHORTCUT", fromShortcut);
        // Unlike openExcelForm, which puts the same three extras, the table is started without a
        // result, so the caller is not told when it closes.
        activity.startActivity(intent);
    }
    
    /** 表格模块: 新增一条 */
    public static void openExcelAppModule(Activity activity, String appId, ExcelAppModuleContent content)
    {
        // Always passes fromShortcut as true, so a module opens the form exactly as a shortcut
        // would, and the result returns under request code 83.
        openExcelForm(activity, appId, content, true);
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
        // Started for a result with request code 0; the caller recognises a submitted application
        // by the result code rather than by a distinct request code.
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
        // No extras go in; the chooser gets only its action, and everything it hands back arrives
        // in the result Intent.
        activity.startActivityForResult(new Intent(ACTION_FILE_CHOOSER), 31);
    }
    
    /** 从相册选图: 返回 key_photos 路径列表 */
    public static void openPhotoPicker(Activity activity, boolean singleChoice, int requestCode)
    {
        // The request code belongs to the caller, so an activity with more than one photo field
        // can give each its own code; the two-argument overload fixes it at 11.
        Intent intent = new Intent(ACTION_PHOTO_PICKER);
        intent.putExtra("INTENT_PHOTO_SINGLE_KEY", singleChoice);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /** 为群组、项目或客户新建任务 */
    public static void openCreateTask(Activity activity, String groupId, String projectId, String customerId, boolean fromCover)
    {
        // Adds null start and end dates and relies on openNewTask, so the editor still comes back
        // under request code 35 when called from an Activity.
        openNewTask(activity, groupId, projectId, customerId, null, null, fromCover);
    }
    
    // 网页应用与各详情、选择界面
    public static final String ACTION_SALE_TARGET = "action.notify.huizhengyun.saleTarget";
    
    public static final String ACTION_SALE_TARGET_EDIT = "action.notify.huizhengyun.saleTargetEdit";
    
    public static final String ACTION_SALE_TARGET_RECORDS = "action.notify.huizhengyun.saleTargetRecords";
    
    public static final String ACTION_CUSTOMER_DETAIL = "action.notify.huizhengyun.customerdetail";
    
    public static final String ACTION_SALE_CHANCE = "action.notify.huizhengyun.saleOpportunity";
    
    public static final String ACTION_WORK_RECORD = "action.notify.huizhengyun.workrecord";
    
    public static final String ACTION_TASK_DETAIL = "action.notify.huizhengyun.jobdetail";
    
    public static final String ACTION_PROJECT_DETAIL = "action.notify.huizhengyun.projectDetail";
    
    public static final String ACTION_GROUP_DETAIL = "action.notify.huizhengyun.groupdetail";
    
    public static final String ACTION_LOCATION_VIEW = "action.notify.huizhengyun.locationview";
    
    public static final String ACTION_LOCATION_PICKER = "action.notify.huizhengyun.locationpicker";
    
    public static final String ACTION_GROUP_PICKER = "action.notify.huizhengyun.grouppicker";
    
    /** 网页应用; 关闭时以请求码 74 带回是否要刷新 */
    public static void openWebApp(Activity activity, String url, String title, String type)
    {
        // Both appId and listMode are defaulted to null and false, so the screen reads the same
        // values it would see for missing extras.
        openWebApp(activity, url, title, type, null, false);
    }
    
    /** 只看一个网页 */
    public static void openWebView(Activity activity, String url, String title)
    {
        // Shares ACTION_WEB_APP with openWebApp but puts only url and title and never asks for a
        // result, so no refresh flag can come back to this caller.
        Intent intent = new Intent(ACTION_WEB_APP);
        intent.putExtra("INTENT_WEB_URL_KEY", url);
        intent.putExtra("INTENT_WEB_TITLE_KEY", title);
        activity.startActivity(intent);
    }
    
    public static void openSaleTargetDetail(Activity activity, String id)
    {
        activity.startActivity(new Intent(ACTION_SALE_TARGET).putExtra("INTENT_CRM_SALE_TARGET_ID_KEY", id));
    }
    
    /** 编辑(id 为 "" 时新建)销售目标; 保存后以请求码 73 带回 */
    public static void openSaleTargetEdit(Activity activity, SaleTargetContent target)
    {
        // The target goes in whole under one key; as with any extra, the edit screen gets its own
        // copy, so the caller sees the saved target only through the result.
        activity.startActivityForResult(new Intent(ACTION_SALE_TARGET_EDIT).putExtra("INTENT_CRM_SALE_TARGET_CONTENT_KEY", target), 73);
    }
    
    public static void openSaleTargetRecords(Activity activity, String targetId, int type)
    {
        Intent intent = new Intent(ACTION_SALE_TARGET_RECORDS);
        intent.putExtra("INTENT_CRM_SALE_TARGET_ID_KEY", targetId);
        // type is put as an int, so the records screen must read it with getIntExtra and supply
        // its own default.
        intent.putExtra("INTENT_CRM_SALE_TARGET_RECORD_TYPE_KEY", type);
        activity.startActivity(intent);
    }
    
    public static void openCustomerDetail(Activity activity, String id)
    {
        activity.startActivity(new Intent(ACTION_CUSTOMER_DETAIL).putExtra("INTENT_CUSTOMER_ID_KEY", id));
    }
    
    public static void openSaleChanceDetail(Activity activity, String id)
    {
        activity.startActivity(new Intent(ACTION_SALE_CHANCE).putExtra("INTENT_SALES_OPPORTUNITY_ID_KEY", id));
    }
    
    public static void openWorkRecordDetail(Activity activity, String id)
    {
        activity.startActivity(new Intent(ACTION_WORK_RECORD).putExtra("INTENT_RECORD_ID_KEY", id));
    }
    
    public static void openTaskDetail(Activity activity, String id)
    {
        // The task detail screen takes a list of ids and an index into it; a one-element list with
        // index 0 opens just this task.
        ArrayList<String> jobList = new ArrayList<String>();
        jobList.add(id);
        Intent intent = new Intent(ACTION_TASK_DETAIL);
        intent.putExtra("INTENT_JOB_INDEX_KEY", 0);
        intent.putStringArrayListExtra("INTENT_JOB_LIST_KEY", jobList);
        // Through startTaskScreen it shares request code 35 with the editor, so one handler covers
        // changes made in either screen.
        startTaskScreen(activity, intent);
    }
    
    /** 项目详情; 以请求码 33 带回 INTENT_PROJECT_DETAIL_KEY */
    public static void openProjectDetail(Activity activity, String id)
    {
        activity.startActivityForResult(new Intent(ACTION_PROJECT_DETAIL).putExtra("INTENT_PROJECT_ID_KEY", id), 33);
    }
    
    public static void openGroupDetail(Activity activity, String id)
    {
        activity.startActivity(new Intent(ACTION_GROUP_DETAIL).putExtra("INTENT_GROUP_ID_KEY", id));
    }
    
    /** 在地图上看一个位置(可带一条签到) */
    public static void openLocationView(Activity activity, String title, String lat, String lng, CheckinItemContent checkin)
    {
        Intent intent = new Intent(ACTION_LOCATION_VIEW);
        intent.putExtra("INTENT_LOCATION_TITLE_KEY", title);
        // Latitude and longitude are passed as Strings, so the screen must parse them; checkin may
        // be null when only a place is shown.
        intent.putExtra("INTENT_LOCATION_LAT_KEY", lat);
        intent.putExtra("INTENT_LOCATION_LONG_KEY", lng);
        intent.putExtra("INTENT_CHECKIN_KEY", checkin);
        activity.startActivity(intent);
    }
    
    /** 选位置(lock 时只能用当前位置); 以请求码 53 带回纬度、经度、名称 */
    public static void openLocationPicker(Activity activity, boolean lock)
    {
        activity.startActivityForResult(new Intent(ACTION_LOCATION_PICKER).putExtra("INTENT_LOCATION_LOCK_KEY", lock), 53);
    }
    
    /** 选一个群组; 以请求码 36 带回 INTENT_GROUP_LIST_KEY */
    public static void openGroupPicker(Activity activity, String userId, int maxCount)
    {
        Intent intent = new Intent(ACTION_GROUP_PICKER);
        intent.putExtra("INTENT_USER_ID_KEY", userId);
        // Shares request code 36 with both user pickers; a caller that opens more than one of them
        // can tell the results apart only by the extras returned.
        intent.putExtra("INTENT_MAX_COUNT_KEY", maxCount);
        activity.startActivityForResult(intent, 36);
    }
    
    public static final String ACTION_USER_DETAIL = "action.notify.huizhengyun.userdetail";
    
    public static final String ACTION_USER_PICKER = "action.notify.huizhengyun.userpicker";
    
    public static final String ACTION_OPTION_PICKER = "action.notify.huizhengyun.optionpicker";
    
    public static final String ACTION_LINKED_VALUE_PICKER = "action.notify.huizhengyun.linkedvaluepicker";
    
    public static void openUserDetail(Activity activity, GroupUser user)
    {
        // GroupUser must be Parcelable or Serializable for this overload to compile; the detail
        // screen receives its own copy.
        activity.startActivity(new Intent(ACTION_USER_DETAIL).putExtra("INTENT_USER_KEY", user));
    }
    
    /** 选表单项关联的对象(客户等); 以请求码 61 带回 INTENT_CUSTOMER_ID_KEY */
    public static void openLinkedValuePicker(Activity activity, int mode, String value, String keyword, ValueRef4Logic ref)
    {
        // mode, value, keyword and ref go in under separate INTENT_PICKER_ keys; ref must be
        // Parcelable or Serializable to fit a putExtra overload.
        Intent intent = new Intent(ACTION_LINKED_VALUE_PICKER);
        intent.putExtra("INTENT_PICKER_MODE_KEY", mode);
        intent.putExtra("INTENT_PICKER_VALUE_KEY", value);
        intent.putExtra("INTENT_PICKER_KEYWORD_KEY", keyword);
        intent.putExtra("INTENT_PICKER_REF_KEY", ref);
        activity.startActivityForResult(intent, 61);
    }
    
    /** 从选项中选; 以请求码 79 带回 INTENT_APPLICATION_CHOOSE_DATA_KEY(ShenpiCustomValueContent) */
    public static void openOptionPicker(Activity activity, ShenpiCustomValueContent value, ArrayList<String> options, String title)
    {
        Intent intent = new Intent(ACTION_OPTION_PICKER);
        // The current value goes in under the same key the choice comes back under, so the screen
        // can hand back the same object type it received.
        intent.putExtra("INTENT_APPLICATION_CHOOSE_DATA_KEY", value);
        // options is put with putStringArrayListExtra, so the picker must read it with
        // getStringArrayListExtra; a null list reads back null.
        intent.putStringArrayListExtra("INTENT_PICKER_OPTIONS_KEY", options);
        intent.putExtra("INTENT_PICKER_TITLE_KEY", title);
        activity.startActivityForResult(intent, 79);
    }
    
    /** 在限定的成员中选至多 maxCount 个; 以请求码 36、结果 3 带回 INTENT_JOB_OWNERS_KEY */
    public static void openLimitedUserPicker(Activity activity, int mode, ArrayList<String> userIds, ArrayList<String> selectedIds,
        int maxCount)
    {
        // Same action as openUserPicker but a different set of extras: here the candidates and the
        // preselection are String id lists, whereas there the preselection is a list of GroupUser
        // objects under INTENT_JOB_OWNERS_KEY.
        Intent intent = new Intent(ACTION_USER_PICKER);
        intent.putExtra("INTENT_PICKER_MODE_KEY", mode);
        intent.putStringArrayListExtra("INTENT_PICKER_USER_IDS_KEY", userIds);
        intent.putStringArrayListExtra("INTENT_PICKER_SELECTED_KEY", selectedIds);
        intent.putExtra("INTENT_MAX_COUNT_KEY", maxCount);
        activity.startActivityForResult(intent, 36);
    }
    
    /** 选成员; 以请求码 36、结果 3 带回 INTENT_JOB_OWNERS_KEY */
    public static void openUserPicker(Activity activity, int mode, String title, ArrayList<GroupUser> selected)
    {
        Intent intent = new Intent(ACTION_USER_PICKER);
        intent.putExtra("INTENT_PICKER_MODE_KEY", mode);
        intent.putExtra("INTENT_PICKER_TITLE_KEY", title);
        // ArrayList is Serializable, so this resolves to putExtra(String, Serializable): the
        // picker must read it with getSerializableExtra, and every GroupUser in it must be
        // serializable as well, or writing the extras fails when the activity starts. The same key
        // carries the chosen users back.
        intent.putExtra("INTENT_JOB_OWNERS_KEY", selected);
        activity.startActivityForResult(intent, 36);
    }
    
    public static final String ACTION_REGISTER_EMAIL = "action.notify.huizhengyun.registeremail";
    
    public static final String ACTION_REGISTER_PHONE = "action.notify.huizhengyun.registerphone";
    
    public static final String ACTION_REGISTER_PASSWORD = "action.notify.huizhengyun.registerpassword";
    
    public static final String ACTION_ORGANIZATION_SELECT = "action.notify.huizhengyun.organizationselect";
    
    public static final String ACTION_APPLICATION_TYPE_SETTING = "action.notify.huizhengyun.applicationtypesetting";
    
    public static void openRegisterEmail(Activity activity, String email)
    {
        // Email and phone registration use the same REGISTER_LOGINNAME_NAME key as login, so one
        // value can pass between these screens under a single key.
        activity.startActivity(new Intent(ACTION_REGISTER_EMAIL).putExtra("REGISTER_LOGINNAME_NAME", email));
    }
    
    public static void openRegisterPhone(Activity activity, String phone)
    {
        activity.startActivity(new Intent(ACTION_REGISTER_PHONE).putExtra("REGISTER_LOGINNAME_NAME", phone));
    }
    
    /** 设置密码完成注册; idData 为快速注册取得的慧政云ID, 否则为 null */
    public static void openRegisterPassword(Activity activity, String loginName, String password, TuishibenIDContent.DataWrapper idData)
    {
        Intent intent = new Intent(ACTION_REGISTER_PASSWORD);
        intent.putExtra("REGISTER_LOGINNAME_NAME", loginName);
        // The password is put as a plain String extra next to the login name; idData may be null
        // and then reads back null.
        intent.putExtra("REGISTER_PASSWORD", password);
        intent.putExtra("INTENT_TUISHIBEN_ID_KEY", idData);
        activity.startActivity(intent);
    }
    
    public static void openOrganizationSelect(Activity activity, ArrayList<OrganizationInfoContent> organizations, boolean fromLogin, boolean firstLogin)
    {
        Intent intent = new Intent(ACTION_ORGANIZATION_SELECT);
        // putParcelableArrayListExtra only compiles if OrganizationInfoContent is Parcelable, and
        // the selector must read the list with getParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("INTENT_CHOOSE_ORGANIZATION_LIST_KEY", organizations);
        intent.putExtra("INTENT_FROM_LOGIN_KEY", fromLogin);
        intent.putExtra("INTENT_FIRST_LOGIN_KEY", firstLogin);
        activity.startActivity(intent);
    }
    
    /** 一种申请的流程设置; typeCode 1 请假 2 加班 3 出差 4 外出 5 报销 6 采购 7 自定义 */
    public static void openApplicationTypeSetting(Activity activity, String typeCode)
    {
        // typeCode is a String, not an int, so the settings screen reads it with getStringExtra
        // and codes must be passed as text, such as "1".
        activity.startActivity(new Intent(ACTION_APPLICATION_TYPE_SETTING).putExtra("INTENT_APPLICATION_TYPE_KEY", typeCode));
    }
    
    /** 从相册选图, 结果的请求码为 11 */
    public static void openPhotoPicker(Activity activity, boolean singleChoice)
    {
        openPhotoPicker(activity, singleChoice, 11);
    }
    
    /** 系统裁剪, 裁成正方形写入临时文件 tmpUpload.jpg */
    public static void openCropper(Activity activity, Uri source, int requestCode)
    {
        // Uses a system camera action string rather than one of this app's actions, so whether a
        // cropper answers depends on what is installed; if none does, startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 and 1 ask for a square crop; crop itself is put as the String
        // "true", not as a boolean.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Every call targets the same tmpUpload.jpg path from AppInfo.getTempFilePath, so a caller
        // must read the file when the result arrives, before starting another crop.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppInfo.getTempFilePath("tmpUpload.jpg"))));
        activity.startActivityForResult(intent, requestCode);
    }
    
    /** 切换组织后: 主页成为唯一的界面 */
    public static void restartMain(Activity activity)
    {
        Intent intent = new Intent(ACTION_MAIN_PAGE);
        // Same flags as openLoginScreen: the task is cleared first, so Back from the main page
        // leaves the app instead of returning to screens of the previous organization.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
    
    /** 新建任务, 内容与附件取自一条聊天消息 */
    public static void startCreateTask(Activity activity, int requestCode, String groupId, String projectId, String customerId,
        String p2pId, String mid, String content, String fileUrl, String fileLength, String fileId, String startDate,
        String endDate, String title, ArrayList<String> ownerIds)
    {
        // Opens ACTION_CREATE_TASK, not the editor used by openNewTask, and takes its request code
        // from the caller instead of the fixed 35; its keys, such as INTENT_START_DATE_KEY, differ
        // from the editor's.
        Intent intent = new Intent(ACTION_CREATE_TASK);
        intent.putExtra("INTENT_GROUP_ID_KEY", groupId);
        intent.putExtra("INTENT_PROJECT_ID_KEY", projectId);
        intent.putExtra("INTENT_CUSTOMER_ID_KEY", customerId);
        intent.putExtra("INTENT_P2P_ID_KEY", p2pId);
        intent.putExtra("INTENT_MID_KEY", mid);
        intent.putExtra("INTENT_CONTENT_KEY", content);
        intent.putExtra("INTENT_FILE_URL_KEY", fileUrl);
        // fileLength is a String like the other file fields, so the screen must parse it if it
        // needs a number.
        intent.putExtra("INTENT_FILE_LENGTH_KEY", fileLength);
        intent.putExtra("INTENT_FILE_ID_KEY", fileId);
        intent.putExtra("INTENT_START_DATE_KEY", startDate);
        intent.putExtra("INTENT_END_DATE_KEY", endDate);
        intent.putExtra("INTENT_TITLE_KEY", title);
        // ownerIds is put as a String list; a null list reads back null in the create screen.
        intent.putStringArrayListExtra("INTENT_OWNER_IDS_KEY", ownerIds);
        activity.startActivityForResult(intent, requestCode);
    }
}
