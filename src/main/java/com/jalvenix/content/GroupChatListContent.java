/*
 * Response wrapper whose data holds synced messages in list order. It is null until set, so check
 * it before iterating.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 同步到的新消息, 先到的在前
 */
public class GroupChatListContent extends BaseContent
{
    private ArrayList<GroupChatContent> data;
    
    public ArrayList<GroupChatContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<GroupChatContent> data)
    {
        this.data = data;
    }
}
