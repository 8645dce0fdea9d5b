/*
 * Holds the logged-in user's profile in a static field and keeps it as JSON in a private
 * preferences file. It hands out the user id, token and company id that request code attaches to
 * calls. initialize loads the stored copy. setProfile, saveUserSession and clearSession change the
 * held profile and the stored copy separately, so callers pick which ones to touch.
 */
package com.jalvenix.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.IKanApplication;

/**
 * 登录会话: 当前用户与其组织, 保存在本机
 */
public class CompanyInfo
{
    private static final String PREFS_NAME = "company_info";
    
    private static final String KEY_SESSION = "user_session";
    
    private static final String KEY_CACHED_COMPANY_ID = "cached_company_id";
    
    private static UserProfile userProfile;
    
    /** 读出保存的会话; 已持有同一用户的会话时(如刚设了组织)保留它并保存 */
    public static void initialize(Context context)
    {
        UserProfile stored = GroupApi.parseJson(prefs(context).getString(KEY_SESSION, null), UserProfile.class);
        // Only a stored profile of the same user keeps the held one. When nothing is stored, the
        // held profile becomes null; a stored profile of another user replaces it.
        if (stored != null && userProfile != null && stored.getId().equals(userProfile.getId()))
        {
            saveUserSession(userProfile, context);
        }
        else
        {
            userProfile = stored;
        }
    }
    
    
    public static UserProfile getUserProfile()
    {
        return userProfile;
    }
    
    /** 正在切换到的组织 id, 没有时为 "" */
    public static String getCachedCompanyId()
    {
        return prefs(IKanApplication.context).getString(KEY_CACHED_COMPANY_ID, "");
    }
    
    /** 设为当前会话并保存 */
    public static void saveUserSession(UserProfile profile, Context context)
    {
        userProfile = profile;
        // commit writes synchronously, so the session is in storage before this returns.
        prefs(context).edit().putString(KEY_SESSION, JSON.toJSONString(profile)).commit();
    }
    
    /** 当前用户的 id 与令牌, 未登录为 "" */
    public static String getUserId()
    {
        return userProfile == null ? "" : userProfile.getId();
    }
    
    public static String getToken()
    {
        return userProfile == null ? "" : userProfile.getToken();
    }
    
    /** 本机(推送)的客户端 id: 第一次取时生成并保存 */
    public static String getClientId()
    {
        String clientId = prefs(IKanApplication.context).getString("client_id", "");
        if (clientId.equals(""))
        {
            // A random UUID created on the first call and stored, so every later call returns the
            // same value.
            clientId = java.util.UUID.randomUUID().toString();
            prefs(IKanApplication.context).edit().putString("client_id", clientId).commit();
        }
        return clientId;
    }
    
    /** 设为当前会话; save 时并保存 */
    public static void setProfile(UserProfile profile, boolean save)
    {
        userProfile = profile;
        if (save)
        {
            saveUserSession(profile, IKanApplication.context);
        }
    }
    
    /** 删除保存的会话; 持有的会话不变(由 setProfile 清除) */
    public static void clearSession(Context context)
    {
        prefs(context).edit().remove(KEY_SESSION).commit();
    }
    
    public static String getCompanyId()
    {
        // Unlike getUserId there is no null check here, so call this only while a profile with
        // company info is held.
        return userProfile.getCom_info().getId();
    }
    
    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
