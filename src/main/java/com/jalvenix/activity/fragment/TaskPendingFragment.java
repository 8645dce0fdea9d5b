/*
 * Pending-task page: asks for status "0" and hands the loaded count to the host's setDoingCount.
 */
package com.jalvenix.activity.fragment;

import com.jalvenix.activity.GroupTaskListActivity;

/**
 * 待处理的任务
 */
public class TaskPendingFragment extends TaskListFragment
{
    @Override
    protected String getStatus()
    {
        return "0";
    }
    
    @Override
    protected void onCountLoaded(GroupTaskListActivity taskHost, int count)
    {
        taskHost.setDoingCount(count);
    }
}
