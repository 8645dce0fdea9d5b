/*
 * Opens ChatOperateDialog over ChatActivity for server message 101, a group message in g1, and
 * 102, a one-to-one message with u2. It checks liking, replying, turning a message into a task and
 * dispatching it. The listener turns callbacks into strings in heard, so both their order and
 * their arguments can be asserted. open() rebuilds the message from server state every time, so
 * each reopened dialog reflects what the previous action stored.
 */
package com.tornero.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvenix.activity.ChatActivity;
import com.jalvenix.activity.ServerTestBase;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.custom.ChatOperateDialog;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatOperateDialogTest extends ServerTestBase
{
    private ChatActivity chat;
    
    private final List<String> heard = new ArrayList<String>();
    
    /**
     * Each callback is recorded as a string: "refresh mid" or "reply text newMid to sourceMid".
     */
    private final ChatOperateDialog.ReplyListener listener = new ChatOperateDialog.ReplyListener() {
        @Override
        public void onRefresh(GroupChatContent content)
        {
            heard.add("refresh " + content.getMid());
        }
        
        @Override
        public void onReplied(String text, String mid, GroupChatContent content)
        {
            heard.add("reply " + text + " " + mid + " to " + content.getMid());
        }
    };
    
    @Before
    public void openChat()
    {
        signIn("u1");
        saveGroups();
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
    }
    
    /** The company's groups as the app keeps them: 办公室 g1 (u1, u2) and 综合科 g2 (u1). */
    static void saveGroups()
    {
        DataService.getInstance().saveGroupsTree(GroupApi.parseJson("{\"group_id\":\"c1\",\"child_groups\":["
            + "{\"group_id\":\"g1\",\"group_name\":\"办公室\",\"users\":[{\"user_id\":\"u1\",\"nickname\":\"王晓\"},"
            + "{\"user_id\":\"u2\",\"nickname\":\"李梅\"}]},"
            + "{\"group_id\":\"g2\",\"group_name\":\"综合科\",\"users\":[{\"user_id\":\"u1\",\"nickname\":\"王晓\"}]}]}",
            GroupInfoContent.GroupInfo.class));
    }
    
    private ChatOperateDialog open(String mid, String groupId, String fromType)
    {
        JSONObject msg = server.findBy("messages", "mid", mid);
        // The stored message is turned back into a GroupChatContent through JSON, as the app would
        // receive it.
        ChatOperateDialog dialog = new ChatOperateDialog(chat, GroupApi.parseJson(msg.toJSONString(), GroupChatContent.class), groupId, fromType, listener);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
    
    private static void tap(ChatOperateDialog dialog, int id)
    {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    private static String text(ChatOperateDialog dialog, int id)
    {
        return ((TextView)dialog.findViewById(id)).getText().toString();
    }
    
    @Test
    public void groupAndOneToOneMessageOperations()
    {
        // 群消息: 赞过的人, 赞, 回复, 由它建任务, 派任务
        ChatOperateDialog dialog = open("101", "g1", "from_group_id");
        // Before u1 likes it, one voter is listed.
        assertEquals("李梅", text(dialog, R.id.chat_ding_users));
        tap(dialog, R.id.chat_ding_btn);
        // Liking closes the dialog, appends u1 after the earlier voter and fires a refresh for
        // message 101.
        assertFalse(dialog.isShowing());
        assertEquals("[\"u2\",\"u1\"]", server.findBy("messages", "mid", "101").getJSONArray("voters").toJSONString());
        assertEquals("refresh 101", heard.get(0));
        // Voters' nicknames are joined with "、" in voting order.
        assertEquals("李梅、王晓", text(open("101", "g1", "from_group_id"), R.id.chat_ding_users));
        
        dialog = open("101", "g1", "from_group_id");
        tap(dialog, R.id.chat_reply_btn);
        // An empty reply is refused with a toast, and the dialog stays open.
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText)dialog.findViewById(R.id.chat_reply_edit)).setText(" 收到 ");
        tap(dialog, R.id.chat_reply_btn);
        // The reply is stored trimmed, with rid set to the group, and the callback receives the
        // trimmed text, the new mid and the source message.
        JSONObject reply = server.findBy("messages", "content", "收到");
        assertEquals("g1", reply.getString("rid"));
        assertEquals("reply 收到 " + reply.getString("mid") + " to 101", heard.get(1));
        
        tap(open("101", "g1", "from_group_id"), R.id.chat_responsible_btn);
        int tasks = server.state.getJSONArray("tasks").size();
        JSONObject task = server.findBy("tasks", "mid", "101");
        // Making a task from the message uses its content as the title, g1 as the group and u1 as
        // the owner, and sets needRefreshTask.
        assertEquals("明天上午九点在三楼会议室开会 g1 [\"u1\"]", task.getString("title") + " " + task.getString("group_id") + " " + task.get("owners"));
        assertTrue(AppConstants.needRefreshTask);
        tap(open("101", "g1", "from_group_id"), R.id.chat_responsible_btn);
        // The count is taken after the first task exists, so a second tap on the same message must
        // add no task.
        assertEquals(tasks, server.state.getJSONArray("tasks").size());
        
        // In a group, dispatch opens the create-task screen carrying the group, mid and content
        // instead of creating the task directly.
        tap(open("101", "g1", "from_group_id"), R.id.chat_dispatch_btn);
        Intent create = shadowOf(chat).getNextStartedActivity();
        assertEquals(AppNavigator.ACTION_CREATE_TASK, create.getAction());
        assertEquals("g1 101 明天上午九点在三楼会议室开会", create.getStringExtra("INTENT_GROUP_ID_KEY") + " "
            + create.getStringExtra("INTENT_MID_KEY") + " " + create.getStringExtra("INTENT_CONTENT_KEY"));
        
        // 单聊消息: 没人赞过; 派任务直接给对方建任务, 自己关注, 带上消息的文件
        dialog = open("102", "u2", "from_p2p_id");
        // With no voters, a placeholder text is shown.
        assertEquals("还没有人赞过", text(dialog, R.id.chat_ding_users));
        // In a one-to-one chat, dispatch creates the task at once: the peer is the owner, u1
        // follows it, and the message's file URL is attached.
        tap(dialog, R.id.chat_dispatch_btn);
        task = server.findBy("tasks", "mid", "102");
        assertEquals("[\"u2\"] [\"u1\"] " + server.url() + "files/logo.png", task.get("owners") + " " + task.get("followers") + " "
            + task.getJSONArray("files").getJSONObject(0).getString("url"));
        assertEquals("任务已创建", ShadowToast.getTextOfLatestToast());
    }
}
