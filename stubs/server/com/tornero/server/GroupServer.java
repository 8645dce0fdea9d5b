package com.tornero.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which cannot be had: a plain HTTP server on loopback whose
 * in-memory state is loaded from seed.json beside this folder (users with tokens, companies,
 * groups and members, the application config with its table apps, the table apps' rows). Each endpoint is a form POST answered with JSON
 * {result, errorcode, server_time, data}, worked out from that state. Files under files/ are
 * served as they are; a web app address mobile/createApp/list/... or detailsList/... gets its page
 * under files/webapp/. "${server}" in the seed stands for this server's own URL, "${now}" for its
 * start time in seconds.
 *
 * Run alone: GroupServer.main (port 8089, the app's default server URL); tests and the start
 * class call start(0) and point AppConstants.serverUrl at url().
 */
public class GroupServer
{
    /** One endpoint: the form fields in, the answer out (see ok / fail). */
    interface Endpoint
    {
        JSONObject answer(Map<String, String> form) throws Exception;
    }
    
    public final JSONObject state;
    
    private final HttpServer http;
    
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    
    /** Uploaded files by their path under files/. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    
    private GroupServer(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String seed = new String(read(resource("seed.json")), StandardCharsets.UTF_8);
        state = JSON.parseObject(seed.replace("${server}", url()).replace("${now}", String.valueOf(System.currentTimeMillis() / 1000)));
        http.createContext("/", this::handle);
        addSaleTargetEndpoints();
        tableEndpoints();
        workListEndpoints();
        endpoints.put("chat/votes", this::chatVotes);
        endpoints.put("chat/vote", this::chatVote);
        endpoints.put("chat/comment", this::chatComment);
        endpoints.put("chat/sync", this::chatSync);
        endpoints.put("task/save", this::taskSave);
        endpoints.put("announcement/detail", this::announcementDetail);
        endpoints.put("feed/read", this::feedRead);
        coverEndpoints();
        taskEndpoints();
        signUpEndpoints();
    }
    
    /** The home screen: application config, current work and status, starting a work, customers, logout. */
    private void coverEndpoints()
    {
        endpoints.put("app/config", form -> user(form) == null ? fail("token") : ok(state.getJSONObject("app_config").getJSONObject("data")));
        endpoints.put("work/now", form -> user(form) == null ? fail("token") : workOf(user(form)));
        endpoints.put("work/choose", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("token");
            }
            JSONObject work = new JSONObject();
            work.put("id", "w" + (state.getJSONArray("works").size() + 1));
            work.put("title", form.get("value_name"));
            work.put("data_id", form.get("value"));
            work.put("start_time", String.valueOf(System.currentTimeMillis() / 1000));
            work.put("end_time", "");
            state.getJSONArray("works").add(work);
            user.put("work_id", work.getString("id"));
            return workOf(user);
        });
        endpoints.put("customer/list", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("token");
            }
            JSONArray customers = new JSONArray();
            for (Object customer : state.getJSONArray("customers"))
            {
                if (((JSONObject)customer).getString("company_id").equals(user.getString("company_id")))
                {
                    customers.add(customer);
                }
            }
            return ok(customers);
        });
        endpoints.put("logout", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("token");
            }
            user.put("token", "t-" + java.util.UUID.randomUUID());
            return ok(null);
        });
    }
    
    /** The user's current work ({"id": ""} for none) with the user's status. */
    private JSONObject workOf(JSONObject user)
    {
        JSONObject work = user.containsKey("work_id") ? find("works", user.getString("work_id")) : null;
        JSONObject answer = ok(work != null ? work : new JSONObject(java.util.Collections.singletonMap("id", (Object)"")));
        answer.put("status", user.getString("status"));
        return answer;
    }
    
    public static GroupServer start(int port) throws IOException
    {
        GroupServer server = new GroupServer(port);
        server.http.start();
        return server;
    }
    
    public static void main(String[] args) throws IOException
    {
        GroupServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("server stand-in at " + server.url());
    }
    
    public String url()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }
    
    public void stop()
    {
        http.stop(0);
    }
    
    /** The session the app keeps for a seed user: the user with its company as com_info. */
    public String sessionOf(String userId)
    {
        JSONObject user = (JSONObject)find("users", userId).clone();
        user.put("com_info", find("companies", user.getString("company_id")));
        return user.toJSONString();
    }
    
    JSONObject find(String table, String id)
    {
        for (Object row : state.getJSONArray(table))
        {
            if (((JSONObject)row).getString("id").equals(id))
            {
                return (JSONObject)row;
            }
        }
        return null;
    }
    
    /** The signed-in user named by the form's uid and token, or null. */
    JSONObject user(Map<String, String> form)
    {
        JSONObject user = find("users", form.get("uid"));
        return user != null && user.getString("token").equals(form.get("token")) ? user : null;
    }
    
    static JSONObject ok(Object data)
    {
        JSONObject answer = new JSONObject();
        answer.put("result", "TRUE");
        answer.put("errorcode", "");
        answer.put("server_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.put("data", data);
        return answer;
    }
    
    static JSONObject fail(String errorcode)
    {
        JSONObject answer = ok(null);
        answer.put("result", "FALSE");
        answer.put("errorcode", errorcode);
        return answer;
    }
    
    /** Sales targets: detail, followers update, delete by the creator, and comments on a target or a flow. */
    private void addSaleTargetEndpoints()
    {
        endpoints.put("crm/saletarget/get", form -> {
            JSONObject user = user(form);
            String error = saleTargetError(user, form.get("id"));
            if (error != null)
            {
                return fail(error);
            }
            JSONObject target = (JSONObject)find("sale_targets", form.get("id")).clone();
            target.remove("deleted");
            return ok(target);
        });
        endpoints.put("crm/saletarget/update", form -> {
            String error = saleTargetError(user(form), form.get("id"));
            if (error != null)
            {
                return fail(error);
            }
            JSONObject sent = JSON.parseObject(form.get("target"));
            JSONArray followers = sent.getJSONArray("follower_uids");
            find("sale_targets", form.get("id")).put("follower_uids", followers == null ? new JSONArray() : followers);
            return ok(null);
        });
        endpoints.put("crm/saletarget/delete", form -> {
            JSONObject user = user(form);
            String error = saleTargetError(user, form.get("id"));
            if (error != null)
            {
                return fail(error);
            }
            JSONObject target = find("sale_targets", form.get("id"));
            if (!target.getString("creator_uid").equals(user.getString("id")))
            {
                return fail("ERROR_NO_AUTHORITY");
            }
            target.put("deleted", true);
            return ok(null);
        });
        endpoints.put("comment/add", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("ERROR_TOKEN");
            }
            JSONArray comments;
            if (form.get("module").equals("salestarget"))
            {
                String error = saleTargetError(user, form.get("id"));
                if (error != null)
                {
                    return fail(error);
                }
                comments = find("sale_targets", form.get("id")).getJSONArray("comments");
            }
            else
            {
                JSONObject flows = state.getJSONObject("flow_comments");
                if (flows == null)
                {
                    flows = new JSONObject();
                    state.put("flow_comments", flows);
                }
                comments = flows.getJSONArray(form.get("id"));
                if (comments == null)
                {
                    comments = new JSONArray();
                    flows.put(form.get("id"), comments);
                }
            }
            JSONObject comment = new JSONObject();
            comment.put("id", form.get("module") + "-" + form.get("id") + "-" + (comments.size() + 1));
            comment.put("uid", user.getString("id"));
            comment.put("nickname", user.getString("nickname"));
            comment.put("content", form.get("content"));
            comment.put("voice_url", form.get("voice_url"));
            comment.put("voice_length", form.get("voice_length"));
            comment.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comments.add(comment);
            return ok(comment);
        });
    }
    
    /** Why the user may not see the target: a bad session, deleted, or not its creator, owner, follower or group member. */
    private String saleTargetError(JSONObject user, String id)
    {
        if (user == null)
        {
            return "ERROR_TOKEN";
        }
        JSONObject target = find("sale_targets", id);
        if (target == null || target.getBooleanValue("deleted"))
        {
            return "ERROR_BE_DELETED";
        }
        String uid = user.getString("id");
        if (uid.equals(target.getString("creator_uid")) || target.getJSONArray("owner_uids").contains(uid)
            || target.getJSONArray("follower_uids").contains(uid))
        {
            return null;
        }
        for (Object groupId : target.getJSONArray("group_ids"))
        {
            JSONObject group = find("groups", (String)groupId);
            if (group != null && group.getJSONArray("members").contains(uid))
            {
                return null;
            }
        }
        return "ERROR_NO_AUTHORITY";
    }
    
    // ---- Flows, projects, group files, moving a task ----
    
    /** The groups tree the app keeps for a seed user: its company as root, the company's groups and one-to-one chats it is in as children. */
    public String groupsTreeOf(String userId)
    {
        JSONObject company = find("companies", find("users", userId).getString("company_id"));
        JSONObject root = new JSONObject();
        root.put("group_id", company.getString("id"));
        root.put("group_name", company.getString("company_name"));
        JSONArray children = new JSONArray();
        for (Object row : state.getJSONArray("groups"))
        {
            JSONObject group = (JSONObject)row;
            JSONArray members = group.getJSONArray("members");
            if (!group.getString("company_id").equals(company.getString("id")) || !members.contains(userId))
            {
                continue;
            }
            JSONObject child = new JSONObject();
            JSONArray users = new JSONArray();
            for (Object member : members)
            {
                users.add(groupUser((String)member));
            }
            child.put("users", users);
            if ("1".equals(group.getString("p2p")))
            {
                // a one-to-one chat is named after the other member and known as p2p_<other id>
                String other = (String)(members.get(0).equals(userId) ? members.get(1) : members.get(0));
                child.put("group_id", "p2p_" + other);
                child.put("group_name", find("users", other).getString("nickname"));
                child.put("p2puser", groupUser(other));
            }
            else
            {
                child.put("group_id", group.getString("id"));
                child.put("group_name", group.getString("name"));
                child.put("is_temp", group.getString("is_temp"));
                child.put("creator_nickname", find("users", group.getString("creator")).getString("nickname"));
            }
            children.add(child);
        }
        root.put("child_groups", children);
        return root.toJSONString();
    }
    
    private JSONObject groupUser(String userId)
    {
        JSONObject user = new JSONObject();
        user.put("user_id", userId);
        user.put("nickname", find("users", userId).getString("nickname"));
        return user;
    }
    
    /** The company's projects a project form asks for: favourite, else cross-department, else the owner's when group_id is "", else the group's. */
    private List<JSONObject> projects(JSONObject user, Map<String, String> form)
    {
        String uid = user.getString("id");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object row : state.getJSONArray("projects"))
        {
            JSONObject project = (JSONObject)row;
            boolean match = "1".equals(form.get("favorite")) ? project.getJSONArray("favorite_of").contains(uid)
                : "1".equals(form.get("trans_group")) ? project.getString("cross_dep").equals("1")
                : "".equals(form.get("group_id")) ? project.getString("owner").equals(uid)
                : project.getString("group_id").equals(form.get("group_id"));
            if (match && project.getString("company_id").equals(user.getString("company_id")))
            {
                found.add(project);
            }
        }
        return found;
    }
    
    private int count(String table, String field, String value)
    {
        int n = 0;
        for (Object row : state.getJSONArray(table))
        {
            n += value.equals(((JSONObject)row).getString(field)) ? 1 : 0;
        }
        return n;
    }
    
    private void workListEndpoints()
    {
        endpoints.put("store/detail", form -> {
            if (user(form) == null)
            {
                return fail("bad_token");
            }
            JSONArray items = new JSONArray();
            for (Object row : state.getJSONArray("store"))
            {
                JSONObject store = (JSONObject)row;
                if (store.getString("company_id").equals(form.get("company_id")) && store.getString("key").equals(form.get("key"))
                    && store.getString("target_id").equals(form.get("target_id")))
                {
                    JSONObject item = new JSONObject();
                    item.put("id", store.getString("id"));
                    item.put("content", store.getString("content"));
                    item.put("data", JSON.parse(store.getString("content")));
                    items.add(item);
                }
            }
            return ok(items);
        });
        endpoints.put("flow/list", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("bad_token");
            }
            String uid = user.getString("id");
            String kind = form.get("kind");
            JSONArray items = new JSONArray();
            for (Object row : state.getJSONArray("flows"))
            {
                JSONObject flow = (JSONObject)row;
                if (kind.equals("initiated") ? flow.getString("starter").equals(uid)
                    : flow.getJSONArray(kind.equals("approval") ? "approvers" : "followers").contains(uid))
                {
                    JSONObject item = new JSONObject();
                    item.put("id", flow.getString("id"));
                    item.put("title", flow.getString("title"));
                    item.put("starter_name", find("users", flow.getString("starter")).getString("nickname"));
                    item.put("status", flow.getString("status"));
                    items.add(item);
                }
            }
            return ok(items);
        });
        endpoints.put("project/count", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("bad_token");
            }
            int archived = 0;
            List<JSONObject> projects = projects(user, form);
            for (JSONObject project : projects)
            {
                archived += project.getString("archived").equals("1") ? 1 : 0;
            }
            JSONObject counts = new JSONObject();
            counts.put("project_count", String.valueOf(projects.size() - archived));
            counts.put("archive_count", String.valueOf(archived));
            if (form.get("group_id") != null && !form.get("group_id").isEmpty())
            {
                counts.putAll(taskCounts(form.get("group_id"), user.getString("id")));
            }
            return ok(counts);
        });
        endpoints.put("project/list", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("bad_token");
            }
            JSONArray items = new JSONArray();
            for (JSONObject project : projects(user, form))
            {
                if (project.getString("archived").equals(form.get("archived")))
                {
                    JSONObject item = new JSONObject();
                    item.put("id", project.getString("id"));
                    item.put("name", project.getString("name"));
                    item.put("task_count", String.valueOf(count("tasks", "project_id", project.getString("id"))));
                    items.add(item);
                }
            }
            return ok(items);
        });
        endpoints.put("file/add", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("bad_token");
            }
            JSONObject file = new JSONObject();
            String target = form.get("target_id");
            if (form.containsKey("tag_key"))
            {
                file.put("key", form.get("tag_key"));
                target = form.get("tag_id");
            }
            else
            {
                // a group's file, a one-to-one chat's (target: the other user) or the user's own
                file.put("key", "1".equals(form.get("is_group")) ? "group_id" : target.isEmpty() ? "private" : "p2p");
                target = target.isEmpty() ? user.getString("id") : target;
            }
            JSONArray files = state.getJSONArray("files");
            file.put("id", "f" + (files.size() + 1));
            file.put("target_id", target);
            file.put("user_id", user.getString("id"));
            for (String field : new String[] {"url", "width", "height", "size", "type", "title"})
            {
                file.put(field, form.get(field));
            }
            files.add(file);
            JSONObject id = new JSONObject();
            id.put("id", file.getString("id"));
            return ok(id);
        });
        endpoints.put("file/list", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("bad_token");
            }
            String uid = user.getString("id");
            String key = form.get("key");
            String target = key.equals("private") ? uid : form.get("target_id");
            JSONArray items = new JSONArray();
            for (Object row : state.getJSONArray("files"))
            {
                JSONObject file = (JSONObject)row;
                boolean match = key.equals("p2p") ? file.getString("key").equals(key)
                    && (file.getString("user_id").equals(uid) && file.getString("target_id").equals(target)
                        || file.getString("user_id").equals(target) && file.getString("target_id").equals(uid))
                    : file.getString("key").equals(key) && file.getString("target_id").equals(target);
                if (match && file.getString("type").equals(form.get("type")))
                {
                    JSONObject uploader = find("users", file.getString("user_id"));
                    JSONObject item = new JSONObject();
                    item.put("id", file.getString("id"));
                    item.put("user_id", uploader.getString("id"));
                    item.put("nickname", uploader.getString("nickname"));
                    item.put("avatar", uploader.getString("avatar"));
                    item.put("file_url", file.getString("url"));
                    item.put("type", file.getString("type"));
                    item.put("title", file.getString("title"));
                    items.add(0, item); // newest first
                }
            }
            return ok(items);
        });
        endpoints.put("task/change_group", form -> {
            if (user(form) == null)
            {
                return fail("bad_token");
            }
            String sourceId = form.get("source_id");
            if (find("tasks", sourceId) == null)
            {
                return fail("no_task");
            }
            // type "1": the task's subtasks move with it
            for (Object row : state.getJSONArray("tasks"))
            {
                JSONObject task = (JSONObject)row;
                if (task.getString("id").equals(sourceId) || "1".equals(form.get("type")) && sourceId.equals(task.getString("parent_id")))
                {
                    task.put("group_id", form.get("group_id"));
                }
            }
            return ok(null);
        });
    }
    
    /** Table apps: a page of 20 rows sorted by a field (default: created) and filtered by a field's value; updating a row. */
    private void tableEndpoints()
    {
        endpoints.put("excel/list", form -> {
            String appId = form.get("app_id"), sort = form.get("sort_field"), filter = form.get("filter_field");
            if (user(form) == null)
            {
                return fail("ERROR_TOKEN");
            }
            if (tableApp(appId) == null)
            {
                return fail("ERROR_APP_NOT_EXIST");
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Object one : state.getJSONArray("table_rows"))
            {
                JSONObject row = (JSONObject)one;
                if (row.getString("app_id").equals(appId) && (filter.isEmpty() || valueOf(row, filter).equals(form.get("filter_value"))))
                {
                    rows.add(row);
                }
            }
            Comparator<JSONObject> order = Comparator.comparing(row -> sort.isEmpty() ? row.getString("created") : valueOf(row, sort),
                GroupServer::compareValues);
            rows.sort("1".equals(form.get("sort_desc")) ? order.reversed() : order);
            int page = Integer.parseInt(form.get("page"));
            return ok(new JSONArray(new ArrayList<Object>(rows.subList(Math.min(rows.size(), (page - 1) * 20), Math.min(rows.size(), page * 20)))));
        });
        endpoints.put("excel/update", form -> {
            JSONObject row = find("table_rows", form.get("id"));
            if (user(form) == null || row == null)
            {
                return fail(row == null ? "ERROR_BE_DELETED" : "ERROR_TOKEN");
            }
            for (Object update : JSON.parseArray(form.get("updates")))
            {
                JSONObject block = find(row.getJSONArray("excel_data"), "excel_key", ((JSONObject)update).getString("excel_key"));
                for (Object value : ((JSONObject)update).getJSONArray("excel_content_list"))
                {
                    JSONObject item = block == null ? null : find(block.getJSONArray("excel_content_list"), "key", ((JSONObject)value).getString("key"));
                    if (item != null)
                    {
                        item.put("value", ((JSONObject)value).get("value"));
                    }
                }
            }
            return ok(row);
        });
    }
    
    JSONObject tableApp(String appId)
    {
        return find(state.getJSONObject("app_config").getJSONObject("data").getJSONArray("app_list"), "app_id", appId);
    }
    
    static JSONObject find(JSONArray rows, String field, String value)
    {
        for (Object row : rows)
        {
            if (((JSONObject)row).getString(field).equals(value))
            {
                return (JSONObject)row;
            }
        }
        return null;
    }
    
    /** A row's value for a key: an item's shown value, or a block's (approver's) nickname. */
    static String valueOf(JSONObject row, String key)
    {
        for (Object one : row.getJSONArray("excel_data"))
        {
            JSONObject block = (JSONObject)one;
            JSONObject item = find(block.getJSONArray("excel_content_list"), "key", key);
            if (block.getString("excel_key").equals(key))
            {
                return block.getString("excel_user_nickname");
            }
            if (item != null)
            {
                JSONObject value = item.getJSONObject("value");
                String name = value.getString("value_name");
                return name != null && !name.isEmpty() ? name : value.getString("value") == null ? "" : value.getString("value");
            }
        }
        return "";
    }
    
    /** Numbers by value, other text as text. */
    static int compareValues(String a, String b)
    {
        try
        {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
        catch (NumberFormatException e)
        {
            return a.compareTo(b);
        }
    }
    
    // ---- chat messages (votes, replies, sync), tasks made from them, announcements, feed read receipts ----
    
    /** The message mid in the chat the user sees as group_id (a group, or the peer of a one-to-one chat). */
    private JSONObject message(Map<String, String> form, String uid)
    {
        JSONObject msg = findBy("messages", "mid", form.get("mid"));
        if (msg == null)
        {
            return null;
        }
        String chat = form.get("group_id");
        if (Boolean.parseBoolean(form.get("from_group")))
        {
            return chat.equals(msg.getString("rid")) && members(chat).contains(uid) ? msg : null;
        }
        boolean mine = msg.getString("from").equals(uid) && chat.equals(msg.getString("to"));
        return mine || msg.getString("from").equals(chat) && uid.equals(msg.getString("to")) ? msg : null;
    }
    
    public JSONObject findBy(String table, String key, String value)
    {
        for (Object row : state.getJSONArray(table))
        {
            if (value != null && value.equals(((JSONObject)row).getString(key)))
            {
                return (JSONObject)row;
            }
        }
        return null;
    }
    
    private JSONArray members(String groupId)
    {
        JSONObject group = findBy("groups", "id", groupId);
        return group == null ? new JSONArray() : group.getJSONArray("members");
    }
    
    private JSONObject chatVotes(Map<String, String> form)
    {
        JSONObject user = user(form);
        JSONObject msg = user == null ? null : message(form, user.getString("id"));
        if (msg == null)
        {
            return fail(user == null ? "token" : "no_message");
        }
        StringBuilder names = new StringBuilder();
        for (Object voter : msg.getJSONArray("voters"))
        {
            names.append(names.length() > 0 ? "、" : "").append(find("users", (String)voter).getString("nickname"));
        }
        JSONObject data = new JSONObject();
        data.put("voters_msg", names.toString());
        data.put("voter", msg.getJSONArray("voters").contains(user.getString("id")));
        data.put("owner", msg.getJSONArray("owners").contains(user.getString("id")));
        return ok(data);
    }
    
    private JSONObject chatVote(Map<String, String> form)
    {
        JSONObject user = user(form);
        JSONObject msg = user == null ? null : message(form, user.getString("id"));
        if (msg == null)
        {
            return fail(user == null ? "token" : "no_message");
        }
        if (!msg.getJSONArray("voters").contains(user.getString("id")))
        {
            msg.getJSONArray("voters").add(user.getString("id"));
        }
        return ok(null);
    }
    
    /** A reply to a message: a new text message in the group (group_id) or to the peer (p2p_id). */
    private JSONObject chatComment(Map<String, String> form)
    {
        JSONObject user = user(form);
        if (user == null)
        {
            return fail("token");
        }
        boolean inGroup = !form.get("group_id").isEmpty();
        Map<String, String> chat = new HashMap<String, String>(form);
        chat.put("group_id", inGroup ? form.get("group_id") : form.get("p2p_id"));
        chat.put("from_group", String.valueOf(inGroup));
        if (message(chat, user.getString("id")) == null || form.get("content").trim().isEmpty())
        {
            return fail("no_message");
        }
        JSONObject params = new JSONObject();
        params.put("msg_type", "text");
        params.put("reply_mid", form.get("mid"));
        JSONObject reply = newMessage(user.getString("id"), inGroup ? form.get("group_id") : "", inGroup ? null : form.get("p2p_id"), form.get("content"), params);
        JSONObject data = new JSONObject();
        data.put("mid", reply.getString("mid"));
        return ok(data);
    }
    
    JSONObject newMessage(String from, String rid, String to, String content, JSONObject params)
    {
        JSONArray messages = state.getJSONArray("messages");
        long mid = 100;
        for (Object row : messages)
        {
            mid = Math.max(mid, ((JSONObject)row).getLongValue("mid"));
        }
        JSONObject msg = new JSONObject();
        msg.put("mid", String.valueOf(mid + 1));
        msg.put("type", "chat");
        msg.put("from", from);
        msg.put("rid", rid);
        msg.put("to", to);
        msg.put("ssl", "false");
        msg.put("isSendByP2P", String.valueOf(to != null));
        msg.put("content", content);
        msg.put("params", params);
        msg.put("voters", new JSONArray());
        msg.put("owners", new JSONArray());
        messages.add(msg);
        return msg;
    }
    
    /** The messages after last_mid that reach the user: in its groups, or addressed to it; oldest first. */
    private JSONObject chatSync(Map<String, String> form)
    {
        JSONObject user = user(form);
        if (user == null)
        {
            return fail("token");
        }
        String uid = user.getString("id");
        long last = Long.parseLong(form.get("last_mid"));
        JSONArray found = new JSONArray();
        for (Object row : state.getJSONArray("messages"))
        {
            JSONObject msg = (JSONObject)row;
            String to = msg.getString("to");
            boolean reaches = to != null ? to.equals(uid) : members(msg.getString("rid")).contains(uid);
            if (msg.getLongValue("mid") > last && reaches && !msg.getString("from").equals(uid))
            {
                found.add(msg);
            }
        }
        found.sort((a, b) -> Long.compare(((JSONObject)a).getLongValue("mid"), ((JSONObject)b).getLongValue("mid")));
        return ok(found);
    }
    
    /** Creates (task_id "") or changes a task; without owners its creator owns it; the message it came from records the owners. */
    private JSONObject taskSave(Map<String, String> form)
    {
        JSONObject user = user(form);
        if (user == null)
        {
            return fail("token");
        }
        JSONArray tasks = state.getJSONArray("tasks");
        JSONObject task = form.get("task_id").isEmpty() ? new JSONObject() : findBy("tasks", "id", form.get("task_id"));
        if (task == null)
        {
            return fail("no_task");
        }
        if (!task.containsKey("id"))
        {
            int n = tasks.size() + 1;
            while (findBy("tasks", "id", "t" + n) != null)
            {
                n++;
            }
            task.put("id", "t" + n);
            task.put("creator", user.getString("id"));
            tasks.add(task);
        }
        task.put("title", form.get("content"));
        for (String key : new String[] {"end_time", "group_id", "from_type", "mid", "project_id"})
        {
            task.put(key, form.get(key));
        }
        String owners = form.get("owners").isEmpty() ? user.getString("id") : form.get("owners");
        task.put("owners", JSONArray.parseArray(JSON.toJSONString(owners.split(","))));
        task.put("followers", JSONArray.parseArray(JSON.toJSONString(form.get("followers").isEmpty() ? new String[0] : form.get("followers").split(","))));
        JSONArray files = new JSONArray();
        if (!form.get("file_url").isEmpty())
        {
            JSONObject file = new JSONObject();
            file.put("url", form.get("file_url"));
            file.put("length", form.get("file_length"));
            file.put("file_id", form.get("file_id"));
            files.add(file);
        }
        task.put("files", files);
        JSONObject msg = findBy("messages", "mid", form.get("mid"));
        if (msg != null)
        {
            for (Object owner : task.getJSONArray("owners"))
            {
                if (!msg.getJSONArray("owners").contains(owner))
                {
                    msg.getJSONArray("owners").add(owner);
                }
            }
        }
        JSONArray data = new JSONArray();
        data.add(task);
        return ok(data);
    }
    
    private JSONObject announcementDetail(Map<String, String> form)
    {
        JSONObject user = user(form);
        if (user == null)
        {
            return fail("token");
        }
        JSONObject notice = findBy("announcements", "id", form.get("id"));
        if (notice == null || !notice.getString("company_id").equals(user.getString("company_id")))
        {
            return fail("no_announcement");
        }
        JSONObject data = new JSONObject();
        data.put("id", notice.getString("id"));
        data.put("title", notice.getString("title"));
        data.put("content", notice.getString("content"));
        data.put("publisher", find("users", notice.getString("author")).getString("nickname"));
        data.put("time", notice.getString("time"));
        JSONObject answer = ok(data);
        answer.put("save", "1");
        return answer;
    }
    
    /** Read receipt: the user has read the notices about identify_id of that module. */
    private JSONObject feedRead(Map<String, String> form)
    {
        JSONObject user = user(form);
        if (user == null)
        {
            return fail("token");
        }
        int read = 0;
        for (Object row : state.getJSONArray("messages"))
        {
            JSONObject params = ((JSONObject)row).getJSONObject("params");
            if (form.get("identify_id").equals(params.getString("identify_id")) && form.get("identify_id").startsWith(form.get("module")))
            {
                JSONArray readers = ((JSONObject)row).getJSONArray("read_by");
                if (readers == null)
                {
                    ((JSONObject)row).put("read_by", readers = new JSONArray());
                }
                if (!readers.contains(user.getString("id")))
                {
                    readers.add(user.getString("id"));
                }
                read++;
            }
        }
        return read > 0 ? ok(null) : fail("no_feed");
    }
    
    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            String type = "application/json; charset=UTF-8";
            if (path.matches("mobile/createApp/(list|detailsList)/[^/]+/[^/]+/[^/]+"))
            {
                path = "files/webapp/" + path.split("/")[2] + "/index.html";
            }
            if (path.startsWith("files/"))
            {
                synchronized (uploads)
                {
                    body = uploads.get(path);
                }
                InputStream file = resource(path);
                if (body == null && file == null)
                {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                body = body != null ? body : read(file);
                type = path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
            }
            else if (path.equals("file/upload"))
            {
                body = upload(exchange.getRequestHeaders().getFirst("Content-Type"), read(exchange.getRequestBody())).toJSONString()
                    .getBytes(StandardCharsets.UTF_8);
            }
            else
            {
                Endpoint endpoint = endpoints.get(path);
                if (endpoint == null)
                {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                JSONObject answer;
                synchronized (state)
                {
                    answer = endpoint.answer(form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                }
                body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            reply(exchange, 200, type, body);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
    
    /** Stores the file part of a multipart form under files/up/N.ext; answers its URL and size. */
    private JSONObject upload(String contentType, byte[] body) throws IOException
    {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=\"");
        if (part < 0)
        {
            return fail("no_file");
        }
        String name = new String(text.substring(part + 10, text.indexOf('"', part + 10)).getBytes(StandardCharsets.ISO_8859_1),
            StandardCharsets.UTF_8);
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        byte[] data = java.util.Arrays.copyOfRange(body, start, end);
        String path;
        synchronized (uploads)
        {
            path = "files/up/" + (uploads.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            uploads.put(path, data);
        }
        JSONObject file = new JSONObject();
        file.put("url", url() + path);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        file.put("width", image == null ? "0" : String.valueOf(image.getWidth()));
        file.put("height", image == null ? "0" : String.valueOf(image.getHeight()));
        file.put("size", String.valueOf(data.length));
        return ok(file);
    }
    
    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
    
    static Map<String, String> form(String body) throws IOException
    {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
    
    private static InputStream resource(String name)
    {
        return GroupServer.class.getClassLoader().getResourceAsStream(name);
    }
    
    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
    
    /** Tasks of a group, a project, a customer or a one-to-one chat, pending or done; their counts. */
    private void taskEndpoints()
    {
        endpoints.put("task/list", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("bad_token");
            }
            JSONArray list = new JSONArray();
            for (Object row : state.getJSONArray("tasks"))
            {
                JSONObject task = (JSONObject)row;
                if (taskOf(task, form.get("target"), user.getString("id")) && task.getString("status").equals(form.get("status")))
                {
                    JSONObject item = new JSONObject();
                    item.put("id", task.getString("id"));
                    item.put("content", task.getString("title"));
                    item.put("from_group_id", task.getString("group_id"));
                    item.put("project_id", task.getString("project_id"));
                    item.put("customer_id", task.getString("customer_id"));
                    item.put("end_date", task.getString("end_date"));
                    list.add(item);
                }
            }
            return ok(list);
        });
        endpoints.put("task/p2p/count", form -> {
            JSONObject user = user(form);
            return user == null ? fail("bad_token") : ok(taskCounts("p2p_" + form.get("p2p_uid"), user.getString("id")));
        });
        endpoints.put("project/detail", form -> {
            JSONObject user = user(form);
            JSONObject project = find("projects", form.get("project_id"));
            if (user == null || project == null)
            {
                return fail(user == null ? "bad_token" : "no_project");
            }
            JSONObject data = (JSONObject)project.clone();
            if ("1".equals(form.get("with_count")))
            {
                JSONObject counts = taskCounts("project_" + project.getString("id"), user.getString("id"));
                data.put("doing_count", counts.getString("task_count"));
                data.put("complete_count", counts.getString("complete_count"));
                data.put("total_count", String.valueOf(counts.getIntValue("task_count") + counts.getIntValue("complete_count")));
            }
            return ok(data);
        });
    }
    
    /** Whether a task belongs to the target: "project_", "customer_" or "p2p_" and an id, else a group id. */
    static boolean taskOf(JSONObject task, String target, String uid)
    {
        if (target.startsWith("project_"))
        {
            return task.getString("project_id").equals(target.substring(8));
        }
        if (target.startsWith("customer_"))
        {
            return task.getString("customer_id").equals(target.substring(9));
        }
        if (target.startsWith("p2p_"))
        {
            // a one-to-one task is outside any group, between the user and the other one
            return task.getString("group_id").isEmpty() && involves(task, uid) && involves(task, target.substring(4));
        }
        return task.getString("group_id").equals(target);
    }
    
    static boolean involves(JSONObject task, String uid)
    {
        return task.getString("creator").equals(uid) || task.getJSONArray("owners").contains(uid);
    }
    
    /** The target's pending (task_count) and done (complete_count) tasks. */
    JSONObject taskCounts(String target, String uid)
    {
        int doing = 0;
        int done = 0;
        for (Object task : state.getJSONArray("tasks"))
        {
            if (taskOf((JSONObject)task, target, uid))
            {
                if (((JSONObject)task).getString("status").equals("1"))
                {
                    done++;
                }
                else
                {
                    doing++;
                }
            }
        }
        JSONObject counts = new JSONObject();
        counts.put("task_count", String.valueOf(doing));
        counts.put("complete_count", String.valueOf(done));
        return counts;
    }
    
    /** Sign-up, password change and new organisations. */
    private void signUpEndpoints()
    {
        // whether an account (phone, email or ID) is registered, and its nickname
        endpoints.put("user/login_step1", form -> {
            JSONObject data = new JSONObject();
            data.put("isRegister", 0);
            for (Object row : state.getJSONArray("users"))
            {
                JSONObject user = (JSONObject)row;
                if (form.get("account").equals(user.getString("account")) || form.get("account").equals(user.getString("tuishiben_id")))
                {
                    data.put("isRegister", 1);
                    data.put("nickname", user.getString("nickname"));
                }
            }
            return ok(data);
        });
        // the next ID that no user holds and none was handed out before
        endpoints.put("user/new_id", form -> {
            long last = 100000;
            JSONArray issued = state.containsKey("issued_ids") ? state.getJSONArray("issued_ids") : new JSONArray();
            for (Object row : state.getJSONArray("users"))
            {
                String id = ((JSONObject)row).getString("tuishiben_id");
                last = Math.max(last, id == null ? 0 : Long.parseLong(id));
            }
            for (Object id : issued)
            {
                last = Math.max(last, Long.parseLong((String)id));
            }
            issued.add(String.valueOf(last + 1));
            state.put("issued_ids", issued);
            JSONObject data = new JSONObject();
            data.put("tuishiben_id", String.valueOf(last + 1));
            return ok(data);
        });
        endpoints.put("user/edit_password", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("ERROR_TOKEN");
            }
            if (!user.getString("password").equals(form.get("old_password")))
            {
                return fail("ERROR_PASSWORD");
            }
            String stamp = Long.toString(System.nanoTime(), 36);
            user.put("password", form.get("new_password"));
            user.put("token", "t-" + user.getString("id") + "-" + stamp);
            user.put("jwt", "jwt-" + user.getString("id") + "-" + stamp);
            JSONObject data = new JSONObject();
            data.put("id", user.getString("id"));
            data.put("token", user.getString("token"));
            data.put("jwt", user.getString("jwt"));
            return ok(data);
        });
        // the user makes a new organisation and becomes its manager
        endpoints.put("company/create", form -> {
            JSONObject user = user(form);
            if (user == null)
            {
                return fail("ERROR_TOKEN");
            }
            JSONArray companies = state.getJSONArray("companies");
            JSONObject company = new JSONObject();
            company.put("id", "c" + (companies.size() + 1));
            company.put("company_name", form.get("name"));
            company.put("company_logo", form.get("logo"));
            company.put("ext_config", JSON.parseObject("{\"deviceSplash\": \"\"}"));
            company.put("init_config", JSON.parseObject(form.get("init_config")));
            company.put("manager", user.getString("id"));
            companies.add(company);
            user.put("company_id", company.getString("id"));
            user.put("organizationManager", true);
            return ok(organization(company));
        });
    }
    
    /** The company with its groups tree: the company at the root (its manager a member), its groups below. */
    private JSONObject organization(JSONObject company)
    {
        JSONArray managers = new JSONArray();
        if (company.containsKey("manager"))
        {
            managers.add(company.get("manager"));
        }
        JSONObject tree = group(company.getString("id"), company.getString("company_name"), managers);
        JSONArray groups = new JSONArray();
        for (Object row : state.getJSONArray("groups"))
        {
            JSONObject one = (JSONObject)row;
            if (company.getString("id").equals(one.getString("company_id")))
            {
                groups.add(group(one.getString("id"), one.getString("name"), one.getJSONArray("members")));
            }
        }
        tree.put("child_groups", groups);
        JSONObject detail = new JSONObject();
        detail.put("company_info", company);
        detail.put("groups_tree", tree);
        return detail;
    }
    
    /** A group as the app reads it: id, name and its members' ids and nicknames. */
    private JSONObject group(String id, String name, JSONArray members)
    {
        JSONObject group = new JSONObject();
        group.put("group_id", id);
        group.put("group_name", name);
        JSONArray users = new JSONArray();
        for (Object member : members)
        {
            JSONObject user = new JSONObject();
            user.put("user_id", member);
            user.put("nickname", find("users", (String)member).getString("nickname"));
            users.add(user);
        }
        group.put("users", users);
        return group;
    }
}
