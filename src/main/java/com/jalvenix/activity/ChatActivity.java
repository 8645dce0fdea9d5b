/*
 * Chat screen pieces that notifications use: the action string that opens it and the group id read
 * from its launch intent.
 */
package com.jalvenix.activity;

import com.tornero.gov.GroupsBaseActivity;

/**
 * 群聊界面; 这里只有通知要用的: 打开它的 action 与它聊天的群
 */
public class ChatActivity extends GroupsBaseActivity
{
    public static final String NOTIFY_ACTION = "action.notify.huizhengyun.chat";
    
    /** 聊天的群 id(单聊为对方的 id) */
    public String getGroupId()
    {
        String groupId = getIntent().getStringExtra("INTENT_GROUP_ID_KEY");
        // A missing extra becomes "", so callers never get null.
        return groupId == null ? "" : groupId;
    }
    
    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
    }
}
