/*
 * Holds app-wide data as a lazily created singleton. Small state is kept in memory: unread marks,
 * the group tree, the current work and approvers. Larger lists are persisted as JSON strings in
 * the "data_service" SharedPreferences. SyncHelper fetches the application config, customers,
 * current work and new messages on a background executor, then applies them on the main thread
 * through the same save methods the rest of the app uses. Customer and project lookups parse the
 * stored JSON on every call. Switching company wipes the preferences and the unread marks.
 */
package com.jalvenix.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.CustomerListContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupChatListContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.content.SettingApplicationListContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.content.WorkBoardMyNowContent;
import com.jalvenix.content.WorksInOneDayContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ExecutorHolder;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.IKanApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本机数据与后台同步
 */
public class DataService
{
    private static DataService instance;
    
    /** 后台同步任务在此执行 */
    private ExecutorService worker = Executors.newSingleThreadExecutor();
    
    /**
     * Synchronized so that two threads cannot create two instances. The constructor reads
     * preferences, so IKanApplication.context must be set before the first call.
     */
    public static synchronized DataService getInstance()
    {
        if (instance == null)
        {
            instance = new DataService();
        }
        return instance;
    }
    
    /** 停止所有后台任务(退出登录、退出应用时) */
    public synchronized void stopAllTasks()
    {
        // shutdownNow interrupts running tasks and drops queued ones. A fresh executor replaces it
        // because a shut-down executor rejects new work.
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
    }
    
    /** 有新动态未看的对象, 以消息的 identify_id("模块_id")记 */
    private final Set<String> unread = new HashSet<String>();
    
    public void addUnread(String identifyId)
    {
        // Every access locks the set itself, so these methods can be called from any thread.
        synchronized (unread)
        {
            unread.add(identifyId);
        }
    }
    
    /** 看过了: 去掉对象的未读标记 */
    public void clearNotice(String identifyId)
    {
        synchronized (unread)
        {
            unread.remove(identifyId);
        }
    }
    
    /** 网页里处理完一个待办(typeVal 为其种类): 去掉它的未读标记 */
    public void removePendingItem(String identifyId, String typeVal)
    {
        clearNotice(identifyId);
    }
    
    private static final String KEY_APPLICATION_CONFIG = "application_config";
    
    /** 本机保存的应用配置, 没有时为 null */
    public ApplicationConfigContent getApplicationConfig()
    {
        // A missing value and a corrupt stored value both come back as null through parseJson.
        return GroupApi.parseJson(prefs().getString(KEY_APPLICATION_CONFIG, null), ApplicationConfigContent.class);
    }
    
    /** 保存应用配置; 快捷方式随之重建 */
    public void saveApplicationConfig(ApplicationConfigContent config)
    {
        // commit writes synchronously, so the new value is stored before refreshShortcuts is
        // called.
        prefs().edit().putString(KEY_APPLICATION_CONFIG, JSON.toJSONString(config)).commit();
        AppShortcutHelper.refreshShortcuts();
    }
    
    /** 组织的群组树 */
    private GroupInfoContent.GroupInfo groupsTree = GroupApi.parseJson(prefs().getString("groups_tree", null), GroupInfoContent.GroupInfo.class);
    
    public void saveGroupsTree(GroupInfoContent.GroupInfo tree)
    {
        groupsTree = tree;
        // SerializeConfig(true) makes fastjson serialise by fields rather than through getters.
        prefs().edit().putString("groups_tree", JSON.toJSONString(tree, new SerializeConfig(true))).commit();
    }
    
    /** 群组树中 userId 的成员; 不在组织中(已离职)为 null */
    public GroupInfoContent.GroupUser getGroupUser(String userId)
    {
        // A breadth-first walk: children are appended to the same list the index runs over. For a
        // root with groups A and B, the order is root, A, B, then A's children. It returns at the
        // first group that has the user.
        ArrayList<GroupInfoContent.GroupInfo> groups = new ArrayList<GroupInfoContent.GroupInfo>();
        if (groupsTree != null)
        {
            groups.add(groupsTree);
        }
        for (int i = 0; i < groups.size(); i++)
        {
            GroupInfoContent.GroupUser user = groups.get(i).getUser(userId);
            if (user != null)
            {
                return user;
            }
            if (groups.get(i).getChildGroups() != null)
            {
                groups.addAll(groups.get(i).getChildGroups());
            }
        }
        return null;
    }
    
    /** 群组树的根(组织), 子群组为各群组与单聊 */
    public GroupInfoContent.GroupInfo getRootGroup()
    {
        return groupsTree;
    }
    
    /** 组织的临时群组 */
    public ArrayList<GroupInfoContent.GroupInfo> getTempGroups()
    {
        ArrayList<GroupInfoContent.GroupInfo> tempGroups = new ArrayList<GroupInfoContent.GroupInfo>();
        if (groupsTree != null && groupsTree.getChildGroups() != null)
        {
            for (GroupInfoContent.GroupInfo group : groupsTree.getChildGroups())
            {
                // Only the root's direct children are considered, and is_temp "1" marks a
                // temporary group.
                if (group.getIs_temp().equals("1"))
                {
                    tempGroups.add(group);
                }
            }
        }
        return tempGroups;
    }
    
    /** 群组树中的群组, 没有时为 null */
    public GroupInfoContent.GroupInfo getGroupInfo(String groupId)
    {
        ArrayList<GroupInfoContent.GroupInfo> groups = new ArrayList<GroupInfoContent.GroupInfo>();
        if (groupsTree != null)
        {
            groups.add(groupsTree);
        }
        for (int i = 0; i < groups.size(); i++)
        {
            // A node matches either by group_id or, for a one-to-one chat node, by the other
            // user's id, so passing a user id finds that user's chat.
            if (groups.get(i).getGroup_id().equals(groupId) || groups.get(i).getP2puser() != null && groups.get(i).getP2puser().getUser_id().equals(groupId))
            {
                return groups.get(i);
            }
            if (groups.get(i).getChildGroups() != null)
            {
                groups.addAll(groups.get(i).getChildGroups());
            }
        }
        return null;
    }
    
    // 自定义审批的审批人与 id
    private ArrayList<SettingApplicationListContent.ApproverListContent> approverList = new ArrayList<SettingApplicationListContent.ApproverListContent>();
    
    private String customApprovalId = "";
    
    public void setApproverList(ArrayList<SettingApplicationListContent.ApproverListContent> approvers)
    {
        // Keeps the list by reference, so later changes the caller makes to it show up here.
        approverList = approvers;
    }
    
    public ArrayList<SettingApplicationListContent.ApproverListContent> getApproverList()
    {
        return approverList;
    }
    
    public void setCustomApprovalId(String id)
    {
        customApprovalId = id;
    }
    
    public String getCustomApprovalId()
    {
        return customApprovalId;
    }
    
    /** 表格应用(showId)中被标记的数据, 本机保存于 excel_marks_showId */
    public boolean isExcelMarked(String showId, String contentId)
    {
        // Marks are stored as a string set per show id; when none are saved, the empty default
        // makes the answer false.
        return prefs().getStringSet("excel_marks_" + showId, new HashSet<String>()).contains(contentId);
    }
    
    /** 任务删了、紧急公告看过了: 去掉未读标记 */
    public void removeUnread(String id)
    {
        clearNotice(id);
    }
    
    /** 动态已读: 去掉它的未读标记 */
    public void removeFeed(String identify)
    {
        clearNotice(identify);
    }
    
    /** 群 rid 中 userId 的成员, 没有时为 null */
    public GroupInfoContent.GroupUser getGroupUser(String rid, String userId)
    {
        GroupInfoContent.GroupInfo info = getGroupInfo(rid);
        return info == null ? null : info.getUser(userId);
    }
    
    /** 切换到另一个组织: 停下后台任务, 清掉本机存的上一个组织的数据 */
    public void switchCompany(String companyId)
    {
        stopAllTasks();
        // Clears every key in data_service, including the stored config, projects, customers and
        // last_mid, so the next message sync starts again from "0".
        prefs().edit().clear().commit();
        synchronized (unread)
        {
            unread.clear();
        }
        AppShortcutHelper.refreshShortcuts();
    }
    
    private static SharedPreferences prefs()
    {
        // Android returns the same SharedPreferences object for a given name, so every call sees
        // earlier commits.
        return IKanApplication.context.getSharedPreferences("data_service", Context.MODE_PRIVATE);
    }
    
    /** 首页显示的状态 */
    public static String statusText = "";
    
    /** 当前工作; id 为 "" 表示没有 */
    private WorksInOneDayContent currentWork = new WorksInOneDayContent();
    
    private final SyncHelper syncHelper = new SyncHelper();
    
    public WorksInOneDayContent getCurrentWork()
    {
        return currentWork;
    }
    
    public void setCurrentWork(WorksInOneDayContent work)
    {
        // A null work becomes an empty WorksInOneDayContent, so getCurrentWork never returns null.
        currentWork = work == null ? new WorksInOneDayContent() : work;
    }
    
    /** 服务器应答的当前工作与状态: 开始时间按服务器时间校正 */
    public void setWorkBoard(WorkBoardMyNowContent content)
    {
        // content itself must be non-null. Only its data may be missing, and in that case the
        // current work is reset to empty.
        if (content.getData() != null)
        {
            content.getData().refreshStartTime(content.getServer_time());
        }
        setCurrentWork(content.getData());
        statusText = content.getStatus() == null ? "" : content.getStatus();
    }
    
    public SyncHelper getSyncHelper()
    {
        return syncHelper;
    }
    
    public CustomerListContent.CustomerItemContent getCustomer(String id)
    {
        // Parses the whole stored customer list on every lookup; returns null when nothing is
        // saved or no id matches.
        CustomerListContent list = GroupApi.parseJson(prefs().getString("customers", null), CustomerListContent.class);
        if (list != null && list.getData() != null)
        {
            for (CustomerListContent.CustomerItemContent customer : list.getData())
            {
                if (customer.getId().equals(id))
                {
                    return customer;
                }
            }
        }
        return null;
    }
    
    /** 本机保存的项目中 id 的项目, 没有时为 null */
    public ProjectListContent.ProjectItemContent getProject(String id)
    {
        ProjectListContent list = GroupApi.parseJson(prefs().getString("projects", null), ProjectListContent.class);
        if (list != null && list.getData() != null)
        {
            for (ProjectListContent.ProjectItemContent project : list.getData())
            {
                if (project.getId().equals(id))
                {
                    return project;
                }
            }
        }
        return null;
    }
    
    /** 把项目存入本机保存的项目中, 已有的(按 id)换成新的 */
    public void saveProjectItems(ArrayList<ProjectListContent.ProjectItemContent> items)
    {
        // Merges by id: any stored project with an item's id is removed and the item is appended.
        // Saved [1,2,3] plus items [2,4] becomes [1,3,2] and then [1,3,2,4].
        ProjectListContent list = GroupApi.parseJson(prefs().getString("projects", null), ProjectListContent.class);
        ArrayList<ProjectListContent.ProjectItemContent> saved = new ArrayList<ProjectListContent.ProjectItemContent>();
        if (list != null && list.getData() != null)
        {
            saved.addAll(list.getData());
        }
        for (ProjectListContent.ProjectItemContent item : items)
        {
            // Counts down so that removing an entry does not shift entries still to be checked.
            for (int i = saved.size() - 1; i >= 0; i--)
            {
                if (saved.get(i).getId().equals(item.getId()))
                {
                    saved.remove(i);
                }
            }
            saved.add(item);
        }
        ProjectListContent content = new ProjectListContent();
        content.setData(saved);
        prefs().edit().putString("projects", JSON.toJSONString(content)).commit();
    }
    
    /** 记下最近用过的对象(1 项目, 2 群组, 3 客户), 最近的在前, 最多 10 个 */
    public void saveRecentTarget(Object target, int kind)
    {
        JSONObject entry = new JSONObject();
        entry.put("kind", kind);
        entry.put("target", JSON.toJSON(target));
        JSONArray recent = JSON.parseArray(prefs().getString("recent_targets", "[]"));
        // remove relies on JSONObject equality, so an entry with the same kind and target is taken
        // out and re-added at the front instead of being listed twice.
        recent.remove(entry);
        recent.add(0, entry);
        // With 10 already saved, the new entry at index 0 makes 11, and index 10, the oldest, is
        // dropped.
        while (recent.size() > 10)
        {
            recent.remove(10);
        }
        prefs().edit().putString("recent_targets", recent.toJSONString()).commit();
    }
    
    /** 记下应用的使用: 按名称计次 */
    public void recordApplicationUse(Context context, ApplicationConfigContent.ApplicationConfigItem item)
    {
        JSONObject uses = JSON.parseObject(prefs().getString("application_use", "{}"));
        // getIntValue gives 0 for a name not seen before, so the first use stores 1.
        uses.put(item.getName(), uses.getIntValue(item.getName()) + 1);
        prefs().edit().putString("application_use", uses.toJSONString()).commit();
    }
    
    /** 同步来的应用配置保留用户排好的快捷方式顺序: 本机列表中有的按其顺序, 其余按服务器的顺序排在其后 */
    private void keepShortcutOrder(ApplicationConfigContent config)
    {
        // Nothing is reordered when either the stored list or the new list is missing, for example
        // when no config has been saved yet.
        ApplicationConfigContent stored = getApplicationConfig();
        if (stored == null || stored.getData() == null || stored.getData().getShortcut_list() == null || config.getData() == null
            || config.getData().getShortcut_list() == null)
        {
            return;
        }
        ArrayList<ApplicationConfigContent.ApplicationConfigItem> ordered = new ArrayList<ApplicationConfigContent.ApplicationConfigItem>();
        // For each stored shortcut in order, the new item with the same key is taken. Stored [B,
        // A] with server [A, B, C] gives [B, A], and the second loop then appends C.
        for (ApplicationConfigContent.ApplicationConfigItem mine : stored.getData().getShortcut_list())
        {
            for (ApplicationConfigContent.ApplicationConfigItem item : config.getData().getShortcut_list())
            {
                // The contains check stops an item from being placed twice when two stored
                // shortcuts share a key.
                if (!ordered.contains(item) && shortcutKey(item).equals(shortcutKey(mine)))
                {
                    ordered.add(item);
                }
            }
        }
        for (ApplicationConfigContent.ApplicationConfigItem item : config.getData().getShortcut_list())
        {
            if (!ordered.contains(item))
            {
                ordered.add(item);
            }
        }
        config.getData().setShortcut_list(ordered);
    }
    
    /** 快捷方式按种类与应用 id(内置的与网址按名称)认出 */
    private static String shortcutKey(ApplicationConfigContent.ApplicationConfigItem item)
    {
        // Items without app_id fall back to their name, so type t and name n give "t/n".
        return item.getType() + "/" + (item.getApp_id() == null ? item.getName() : item.getApp_id());
    }
    
    /** 与服务器同步: 应用配置、客户、当前工作与状态, 上次之后到达的消息; 结果在主线程写入, 消息逐条交给通知与前台的界面 */
    public class SyncHelper
    {
        public void sync()
        {
            // With no profile, the sync is skipped entirely. The profile captured here is used for
            // all four requests, even if it changes while they run.
            final UserProfile user = CompanyInfo.getUserProfile();
            if (user == null)
            {
                return;
            }
            ExecutorHolder.executor.execute(new Runnable() {
                @Override
                public void run()
                {
                    // The four requests run one after another on the background thread. Each
                    // result is checked separately below, so one failed request does not block
                    // applying the others.
                    final ApplicationConfigContent config = GroupApi.getApplicationConfig(user.getId(), user.getToken());
                    final CustomerListContent customers = GroupApi.getCustomerList(user.getId(), user.getToken());
                    final WorkBoardMyNowContent work = GroupApi.getCurrentWork(user.getId(), user.getToken());
                    final GroupChatListContent messages = GroupApi.getNewMessages(user.getId(), user.getToken(), prefs().getString("last_mid", "0"));
                    // Results are applied on the main looper, so the preference writes, the work
                    // board update and the activity callbacks all happen on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (AppInfo.checkResult(config, null, false))
                            {
                                // The user's shortcut order must be applied before saving, because
                                // keepShortcutOrder reads the stored config, which
                                // saveApplicationConfig then replaces.
                                keepShortcutOrder(config);
                                saveApplicationConfig(config);
                            }
                            if (AppInfo.checkResult(customers, null, false))
                            {
                                prefs().edit().putString("customers", JSON.toJSONString(customers)).commit();
                            }
                            if (AppInfo.checkResult(work, null, false))
                            {
                                setWorkBoard(work);
                            }
                                    if (AppInfo.checkResult(messages, null, false))
                            {
                                for (GroupChatContent message : messages.getData())
                                {
                                    // last_mid is committed before each message is dispatched, so
                                    // if the loop stops partway, the next sync resumes after the
                                    // last id that was saved.
                                    prefs().edit().putString("last_mid", message.getMid()).commit();
                                    NotificationHelper.getInstance().dispatchNotification(message);
                                    if (GroupsBaseActivity.currentActivity != null)
                                    {
                                        // Besides the notification, only the activity currently in
                                        // front receives the message.
                                        GroupsBaseActivity.currentActivity.handleData(message);
                                    }
                                }
                            }
                                }
                    });
                }
            });
        }
    }
}
