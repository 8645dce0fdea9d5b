/*
 * Clears stored user data on logout: two SharedPreferences files, then the current work in
 * DataService and its status text.
 */
package com.jalvenix.custom;

import android.content.Context;

import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.service.DataService;
import com.tornero.gov.IKanApplication;

/**
 * 退出时清除本机保存的用户数据: 应用配置、客户、最近的对象、设置项与当前工作
 */
public class SessionCleaner
{
    public static void clear()
    {
        for (String name : new String[] {"data_service", "preference_store"})
        {
            // commit writes synchronously, so both files are already empty when the steps below
            // run.
            IKanApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        DataService.getInstance().setCurrentWork(null);
        DataService.statusText = "";
        // Runs last, after all stored data has been cleared.
        AppShortcutHelper.refreshShortcuts();
    }
}
