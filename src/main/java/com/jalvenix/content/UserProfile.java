/*
 * Session data of the signed-in user, filled from JSON by fastjson: identity, token, jwt, display
 * fields and the current organization. Every field has a plain getter and setter, except the
 * organization setter, whose name differs from its property.
 */
package com.jalvenix.content;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登录用户的会话: 身份、令牌与当前组织
 */
public class UserProfile
{
    private String id;
    
    private String token;
    
    private String jwt;
    
    /**
     * Kept as a string, so it holds whatever text the server sent rather than a parsed boolean.
     */
    private String is_new_user;
    
    private String nickname;
    
    private String avatar;
    
    /**
     * A primitive boolean, so it reads false whenever the JSON leaves it out.
     */
    private boolean organizationManager;
    
    private OrganizationInfoContent com_info;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getToken()
    {
        return token;
    }
    
    public void setToken(String token)
    {
        this.token = token;
    }
    
    public String getJwt()
    {
        return jwt;
    }
    
    public void setJwt(String jwt)
    {
        this.jwt = jwt;
    }
    
    public String getIs_new_user()
    {
        return is_new_user;
    }
    
    public void setIs_new_user(String is_new_user)
    {
        this.is_new_user = is_new_user;
    }
    
    public String getNickname()
    {
        return nickname;
    }
    
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
    
    public String getAvatar()
    {
        return avatar;
    }
    
    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
    
    public boolean isOrganizationManager()
    {
        return organizationManager;
    }
    
    public void setOrganizationManager(boolean organizationManager)
    {
        this.organizationManager = organizationManager;
    }
    
    public OrganizationInfoContent getCom_info()
    {
        return com_info;
    }
    
    /**
     * The annotation binds the JSON key com_info to this setter. Without it, fastjson would map
     * the setter to a loginCom_info property, and com_info would stay null after parsing.
     */
    @JSONField(name = "com_info")
    public void setLoginCom_info(OrganizationInfoContent com_info)
    {
        this.com_info = com_info;
    }
}
