/*
 * App-lock screen whose resume hook is empty; it adds no behavior of its own.
 */
package com.jalvenix.activity;

import com.tornero.gov.GroupsBaseActivity;

/**
 * 应用锁的界面; 在前台时通知不跳转
 */
public class LockAppActivity extends GroupsBaseActivity
{
    @Override
    public void onActivityResume(boolean fromSwitchingCompany)
    {
    }
}
