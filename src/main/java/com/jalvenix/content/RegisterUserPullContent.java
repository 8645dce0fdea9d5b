/*
 * Response whose data reports whether an account is registered and what its nickname is.
 * isRegister is a primitive int, so on a fresh UserData it reads 0 until set and is never null.
 */
package com.jalvenix.content;

/**
 * 账号是否已注册的应答
 */
public class RegisterUserPullContent extends BaseContent
{
    private UserData data;
    
    public UserData getData()
    {
        return data;
    }
    
    public void setData(UserData data)
    {
        this.data = data;
    }
    
    public static class UserData
    {
        /** 0 未注册, 1 已注册 */
        private int isRegister;
        
        /**
         * Null until set; the code ties it to no particular isRegister value.
         */
        private String nickname;
        
        public int getIsRegister()
        {
            return isRegister;
        }
        
        public void setIsRegister(int isRegister)
        {
            this.isRegister = isRegister;
        }
        
        public String getNickname()
        {
            return nickname;
        }
        
        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }
    }
}
