/*
 * When run, posts a logout for the given uid, token and client id through GroupApi.logout. Unlike
 * the other requests, it takes the credentials as arguments instead of reading the current
 * profile.
 */
package com.jalvenix.net;

import com.jalvenix.content.BaseContent;
import com.jalvenix.task.ExecutorHolder;

/**
 * 退出登录: 服务器上的令牌作废
 */
public class LogoutRequest extends ExecutorHolder
{
    private final String uid;
    
    private final String token;
    
    private final String clientId;
    
    public LogoutRequest(String uid, String token, String clientId)
    {
        this.uid = uid;
        this.token = token;
        this.clientId = clientId;
    }
    
    @Override
    protected BaseContent requestData()
    {
        return GroupApi.logout(uid, token, clientId);
    }
}
