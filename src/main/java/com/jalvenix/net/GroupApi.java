/*
 * Maps each server endpoint to a static method that synchronously posts form fields to
 * AppConstants.serverUrl plus a path and parses the JSON reply into the requested content class.
 * Nearly every method goes through post, which pairs its varargs into an ordered map, hands it to
 * HttpHelper.post and then passes the reply to parseJson; uploadFile uses HttpHelper.upload
 * instead. HttpHelper returns null on any network failure, and parseJson returns null for null or
 * unparseable text. As a result, every method here returns null on failure, and callers must
 * check. Most calls take the user's uid and token, but a few read them from CompanyInfo
 * themselves.
 */
package com.jalvenix.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.AppConstants;
import com.jalvenix.content.CreateProjectContent;
import com.jalvenix.content.JobListContent;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.AnnouncementDetailContent;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ChatCommentResult;
import com.jalvenix.content.ChatOperateContent;
import com.jalvenix.content.CommentAddResultContent;
import com.jalvenix.content.CustomerListContent;
import com.jalvenix.content.ExcelAppModuleListContent;
import com.jalvenix.content.ExcelDetailContent;
import com.jalvenix.content.FlowListContent;
import com.jalvenix.content.GroupChatListContent;
import com.jalvenix.content.GroupFileListContent;
import com.jalvenix.content.GroupProjectAndTaskCountContent;
import com.jalvenix.content.JobListContent;
import com.jalvenix.content.OrganizationDetailContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.content.RegisterUserPullContent;
import com.jalvenix.content.SaleTargetDetailContent;
import com.jalvenix.content.SettingApplicationListContent;
import com.jalvenix.content.TuishibenIDContent;
import com.jalvenix.content.UploadFileContent;
import com.jalvenix.content.UploadFileResultContent;
import com.jalvenix.content.UserLoginContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.content.WorkBoardMyNowContent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器接口: 每个方法同步地把参数以表单 POST 到 服务器地址 + 路径, 应答 JSON 解析为调用者要的 *Content
 * (在 doInBackground 或请求的工作线程中调用)
 */
public class GroupApi
{
    private static final String TAG = "GroupApi";
    
    /**
     * Returns null both for missing input and for JSON that fastjson cannot map onto type, logging
     * only the latter; a parse error never reaches the caller.
     */
    public static <T> T parseJson(String json, Class<T> type)
    {
        if (json == null)
        {
            return null;
        }
        try
        {
            return JSON.parseObject(json, type);
        }
        catch (Exception e)
        {
            Log.w(TAG, "bad json for " + type.getSimpleName(), e);
            return null;
        }
    }
    
    /** 上传文件; fileName 为 null 时用文件本身的名字 */
    public static UploadFileResultContent uploadFile(String type, String filePath, String fileName)
    {
        // If the file is missing or unreadable, HttpHelper.upload catches the failure and this
        // method returns null.
        File file = new File(filePath);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        // Only the type field is sent alongside the file; no uid or token is added here.
        fields.put("type", type);
        return parseJson(HttpHelper.upload(AppConstants.serverUrl + "file/upload", fields, file,
            fileName == null ? file.getName() : fileName), UploadFileResultContent.class);
    }
    
    /** 项目; withCount 时带上它的任务数 */
    public static CreateProjectContent getProjectDetail(String uid, String token, String projectId, boolean withCount)
    {
        // Booleans are sent as the strings "1" and "0", as in most methods here.
        return post("project/detail", CreateProjectContent.class, "uid", uid, "token", token, "project_id", projectId,
            "with_count", withCount ? "1" : "0");
    }
    
    /** 对象(群组 id, 或 "project_" "customer_" "p2p_" 加 id)的任务; status "0" 待处理, "1" 已完成 */
    public static JobListContent getTaskList(String uid, String token, String target, String status)
    {
        return post("task/list", JobListContent.class, "uid", uid, "token", token, "target", target, "status", status);
    }
    
    /** 与 p2pUid 单聊中的任务数 */
    public static GroupProjectAndTaskCountContent getTaskCountByP2PUid(String uid, String token, String p2pUid)
    {
        return post("task/p2p/count", GroupProjectAndTaskCountContent.class, "uid", uid, "token", token, "p2p_uid", p2pUid);
    }
    
    /** 销售目标详情 */
    public static SaleTargetDetailContent getSaleTarget(String uid, String token, String id)
    {
        return post("crm/saletarget/get", SaleTargetDetailContent.class, "uid", uid, "token", token, "id", id);
    }
    
    /** 保存销售目标(关注人等), target 为其 JSON */
    public static BaseContent updateSaleTarget(String uid, String token, String id, String target)
    {
        return post("crm/saletarget/update", BaseContent.class, "uid", uid, "token", token, "id", id, "target", target);
    }
    
    public static BaseContent deleteSaleTarget(String uid, String token, String id)
    {
        return post("crm/saletarget/delete", BaseContent.class, "uid", uid, "token", token, "id", id);
    }
    
    /** 评论一个对象(module 为 salestarget 或 iflow); 语音评论带 voice_url 与秒数 */
    public static CommentAddResultContent addComment(String uid, String token, String module, String id, String content,
        String voiceUrl, String voiceLength)
    {
        // For a text comment, voiceUrl and voiceLength may be null; HttpHelper sends null values
        // as empty strings.
        return post("comment/add", CommentAddResultContent.class, "uid", uid, "token", token, "module", module, "id", id,
            "content", content, "voice_url", voiceUrl, "voice_length", voiceLength);
    }
    
    /** 组织的应用配置(快捷方式等) */
    public static ApplicationConfigContent getApplicationConfig(String uid, String token)
    {
        return post("app/config", ApplicationConfigContent.class, "uid", uid, "token", token);
    }
    
    /** 我的当前工作与状态 */
    public static WorkBoardMyNowContent getCurrentWork(String uid, String token)
    {
        return post("work/now", WorkBoardMyNowContent.class, "uid", uid, "token", token);
    }
    
    /** 以选择的数据开始一项工作, 应答为这项工作 */
    public static WorkBoardMyNowContent chooseData(String uid, String token, String value, String valueName)
    {
        return post("work/choose", WorkBoardMyNowContent.class, "uid", uid, "token", token, "value", value, "value_name", valueName);
    }
    
    public static CustomerListContent getCustomerList(String uid, String token)
    {
        return post("customer/list", CustomerListContent.class, "uid", uid, "token", token);
    }
    
    public static BaseContent logout(String uid, String token, String clientId)
    {
        return post("logout", BaseContent.class, "uid", uid, "token", token, "client_id", clientId);
    }
    
    // ---- 流程、项目、群文件、修改所属群组 ----
    
    /** 组织存储的数据(key 如 "shenpi_custom") */
    public static SettingApplicationListContent getStoreDataDetail(String uid, String token, String companyId, String key, String targetId)
    {
        return post("store/detail", SettingApplicationListContent.class, "uid", uid, "token", token, "company_id", companyId, "key", key, "target_id", targetId);
    }
    
    /** kind: initiated 我发起的, approval 我审批的, followed 我关注的 */
    public static FlowListContent getFlowList(String uid, String token, String kind)
    {
        return post("flow/list", FlowListContent.class, "uid", uid, "token", token, "kind", kind);
    }
    
    public static GroupProjectAndTaskCountContent getFavProjectCount()
    {
        UserProfile user = CompanyInfo.getUserProfile();
        // Reads uid and token from CompanyInfo, so a signed-in profile must exist. The four
        // project/count calls differ only in which filter field they add.
        return post("project/count", GroupProjectAndTaskCountContent.class, "uid", user.getId(), "token", user.getToken(), "favorite", "1");
    }
    
    public static GroupProjectAndTaskCountContent getCrossDepProjectAndTaskCount(String uid, String token)
    {
        return post("project/count", GroupProjectAndTaskCountContent.class, "uid", uid, "token", token, "trans_group", "1");
    }
    
    public static GroupProjectAndTaskCountContent getProjectAndTaskCount4OwnerOnly(String uid, String token)
    {
        // An empty group_id is what selects the projects the user owns rather than a group's
        // projects.
        return post("project/count", GroupProjectAndTaskCountContent.class, "uid", uid, "token", token, "group_id", "");
    }
    
    public static GroupProjectAndTaskCountContent getGroupProjectAndTaskCount(String uid, String token, String groupId)
    {
        return post("project/count", GroupProjectAndTaskCountContent.class, "uid", uid, "token", token, "group_id", groupId);
    }
    
    /** 收藏的 / 跨部门的 / groupId 为 "" 时自己负责的 / 群组的项目; archived 为 "1" 时列已归档的 */
    public static ProjectListContent getProjectList(String uid, String token, String groupId, boolean transGroup, boolean favorite, String archived)
    {
        // All three filters and archived are always sent, with transGroup and favorite as "1"/"0";
        // archived is passed through exactly as given.
        return post("project/list", ProjectListContent.class, "uid", uid, "token", token, "group_id", groupId,
            "trans_group", transGroup ? "1" : "0", "favorite", favorite ? "1" : "0", "archived", archived);
    }
    
    /** 登记上传的文件: 群组的(isGroup), 单聊对方的(targetId), 或自己的(targetId 为 "") */
    public static UploadFileContent addFileToGroupOrP2P(String uid, String token, String url, String width, String height, String size,
        boolean isGroup, String targetId, boolean fromChat, String type, String title)
    {
        // Both file/add variants post to the same path. This one identifies the owner through
        // is_group and target_id; the next one uses tag_key and tag_id.
        return post("file/add", UploadFileContent.class, "uid", uid, "token", token, "url", url, "width", width, "height", height, "size", size,
            "is_group", isGroup ? "1" : "0", "target_id", targetId, "from_chat", fromChat ? "1" : "0", "type", type, "title", title);
    }
    
    /** 登记上传到文件夹的文件: folderKey 为文件夹 id 的键(AppConstants.folderIdKey 等) */
    public static UploadFileContent addFileWithTagToGroupOrP2P(String uid, String token, String url, String width, String height, String size,
        String folderKey, String folderId, boolean fromChat, String type, String title)
    {
        return post("file/add", UploadFileContent.class, "uid", uid, "token", token, "url", url, "width", width, "height", height, "size", size,
            "tag_key", folderKey, "tag_id", folderId, "from_chat", fromChat ? "1" : "0", "type", type, "title", title);
    }
    
    /** key 为 group_id、p2p、private 或文件夹 id 的键; type 为 files 或 pic */
    public static GroupFileListContent getGroupFileList(String uid, String token, String key, String targetId, String type)
    {
        return post("file/list", GroupFileListContent.class, "uid", uid, "token", token, "key", key, "target_id", targetId, "type", type);
    }
    
    /** 把任务移到另一群组(groupId 为 "" 时不属于群组); type 为 "1" 时连同子任务 */
    public static BaseContent changeTaskFromGroup(String uid, String token, String sourceId, String groupId, String type)
    {
        return post("task/change_group", BaseContent.class, "uid", uid, "token", token, "source_id", sourceId, "group_id", groupId, "type", type);
    }
    
    /** 账号(手机号、邮箱或慧政云ID)是否已注册 */
    public static RegisterUserPullContent getLoginStep1(String account)
    {
        // Sent without uid or token, because it is used to check an account before signing in.
        return post("user/login_step1", RegisterUserPullContent.class, "account", account);
    }
    
    /** 下一个可用的慧政云ID */
    public static TuishibenIDContent getLatestTuishibenId()
    {
        // No fields at all: post with no varargs sends an empty form body.
        return post("user/new_id", TuishibenIDContent.class);
    }
    
    /** 修改密码; 应答带新的 token 与 jwt */
    public static UserLoginContent editPassword(String uid, String token, String oldPassword, String newPassword)
    {
        // The reply is parsed as UserLoginContent, so the caller gets the new credentials from it,
        // not from its own arguments.
        return post("user/edit_password", UserLoginContent.class, "uid", uid, "token", token, "old_password", oldPassword, "new_password", newPassword);
    }
    
    /** 当前用户新建组织并成为其管理员 */
    public static OrganizationDetailContent createCompany(String name, String configJson, String logoUrl)
    {
        UserProfile user = CompanyInfo.getUserProfile();
        // Like getFavProjectCount, this uses the current profile's credentials, so a profile must
        // be present.
        return post("company/create", OrganizationDetailContent.class, "uid", user.getId(), "token", user.getToken(), "name", name,
            "init_config", configJson, "logo", logoUrl);
    }
    
    // 聊天消息的赞与回复, 由消息建任务, 公告详情, 动态已读
    public static ChatOperateContent fetchMsgVoteInfo(String uid, String token, String groupId, String mid, boolean fromGroup)
    {
        // Unlike the other flags, fromGroup is sent as "true" or "false" through string
        // concatenation, not as "1"/"0".
        return post("chat/votes", ChatOperateContent.class, "uid", uid, "token", token, "group_id", groupId, "mid", mid, "from_group", fromGroup + "");
    }
    
    public static BaseContent voteUp(String uid, String token, String groupId, String mid, boolean fromGroup)
    {
        // Uses the same "true"/"false" encoding for from_group as fetchMsgVoteInfo.
        return post("chat/vote", BaseContent.class, "uid", uid, "token", token, "group_id", groupId, "mid", mid, "from_group", fromGroup + "");
    }
    
    public static ChatCommentResult addChatComment(String uid, String token, String content, String atUids, String mid, String groupId, String p2pId)
    {
        return post("chat/comment", ChatCommentResult.class, "uid", uid, "token", token, "content", content, "at_uids", atUids, "mid", mid, "group_id", groupId, "p2p_id", p2pId);
    }
    
    public static JobListContent saveTask(String uid, String token, String taskId, String fromType, String groupId, String mid, String content,
        String endTime, String fileUrl, String fileLength, String fileId, String owners, String followers, String projectId)
    {
        // The fields go into the body in argument order, because post keeps them in a
        // LinkedHashMap.
        return post("task/save", JobListContent.class, "uid", uid, "token", token, "task_id", taskId, "from_type", fromType, "group_id", groupId,
            "mid", mid, "content", content, "end_time", endTime, "file_url", fileUrl, "file_length", fileLength, "file_id", fileId,
            "owners", owners, "followers", followers, "project_id", projectId);
    }
    
    public static AnnouncementDetailContent getAnnouncementDetail(String uid, String token, String companyId, String announcementId)
    {
        return post("announcement/detail", AnnouncementDetailContent.class, "uid", uid, "token", token, "company_id", companyId, "id", announcementId);
    }
    
    /** 上次同步到的消息(mid)之后的新消息 */
    public static GroupChatListContent getNewMessages(String uid, String token, String lastMid)
    {
        // lastMid is the id of the last message already synced; DataService passes "0" when none
        // has been stored.
        return post("chat/sync", GroupChatListContent.class, "uid", uid, "token", token, "last_mid", lastMid);
    }
    
    public static BaseContent readFeed(String uid, String token, String identify, String feedId, String module)
    {
        return post("feed/read", BaseContent.class, "uid", uid, "token", token, "identify_id", identify, "feed_id", feedId, "module", module);
    }
    
    /** keyValues: 字段名, 值, 字段名, 值 ... */
    static <T> T post(String path, Class<T> type, String... keyValues)
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
        {
            fields.put(keyValues[i], keyValues[i + 1]);
        }
        // A null reply from HttpHelper becomes a null result here through parseJson.
        return parseJson(HttpHelper.post(AppConstants.serverUrl + path, fields), type);
    }
    
    /** 表格应用的第 page 页(每页 20 条), 按 sortField 排序(""为提交时间), filterField 的值为 filterValue 的数据 */
    public static ExcelAppModuleListContent getTableDatas(String uid, String token, String appId, String page, String sortField,
        boolean sortDescending, String filterField, String filterValue)
    {
        // page is sent as the given string. sortDescending becomes "1"/"0", and empty sort or
        // filter strings are still sent as empty fields.
        return post("excel/list", ExcelAppModuleListContent.class, "uid", uid, "token", token, "app_id", appId, "page", page,
            "sort_field", sortField, "sort_desc", sortDescending ? "1" : "0", "filter_field", filterField, "filter_value", filterValue);
    }
    
    /** 修改一条数据中各块的项; updates 为 ExcelUpdateContent 列表的 JSON */
    public static ExcelDetailContent updateExcelData(String uid, String token, String id, String updates, String extra)
    {
        // updates must already be JSON text; ExcelUpdateRequest produces it with
        // JSON.toJSONString.
        return post("excel/update", ExcelDetailContent.class, "uid", uid, "token", token, "id", id, "updates", updates, "extra", extra);
    }
}
