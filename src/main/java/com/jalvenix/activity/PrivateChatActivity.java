/*
 * Private chat screen; its own NOTIFY_ACTION hides the one declared in ChatActivity.
 */
package com.jalvenix.activity;

/**
 * 私密聊天界面; 这里只有打开它的 action
 */
public class PrivateChatActivity extends ChatActivity
{
    public static final String NOTIFY_ACTION = "action.notify.huizhengyun.privatechat";
}
