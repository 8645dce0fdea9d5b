/*
 * Response wrapper whose data is the UserProfile returned after login or a password change.
 */
package com.jalvenix.content;

/**
 * 登录(或修改密码)的应答: 用户的新令牌与 jwt
 */
public class UserLoginContent extends BaseContent
{
    private UserProfile data;
    
    public UserProfile getData()
    {
        return data;
    }
    
    public void setData(UserProfile data)
    {
        this.data = data;
    }
}
