/*
 * Writes string settings into one private SharedPreferences file.
 */
package com.jalvenix.base;

import android.content.Context;

import com.tornero.gov.IKanApplication;

/**
 * 应用的简单设置项
 */
public class PreferenceStore
{
    private static final String PREFS_NAME = "preference_store";
    
    public static void putString(String key, String value)
    {
        // commit writes synchronously on the calling thread before it returns.
        IKanApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
