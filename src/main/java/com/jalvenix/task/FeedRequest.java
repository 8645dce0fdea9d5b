/*
 * Background request that reports a feed item as read, passing identify, feedId and module through
 * unchanged.
 */
package com.jalvenix.task;

import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;

/**
 * 动态的已读回执: 点开通知后告诉服务器这条动态已读
 */
public class FeedRequest extends ExecutorHolder
{
    private final String identify;
    
    private final String feedId;
    
    private final String module;
    
    public FeedRequest(String identify, String feedId, String module)
    {
        this.identify = identify;
        this.feedId = feedId;
        this.module = module;
    }
    
    @Override
    protected BaseContent requestData()
    {
        UserProfile user = CompanyInfo.getUserProfile();
        // With no saved user nothing is sent, and null goes to the callback's onResult and then to
        // AppInfo.checkResult.
        if (user == null)
        {
            return null;
        }
        return GroupApi.readFeed(user.getId(), user.getToken(), identify, feedId, module);
    }
}
