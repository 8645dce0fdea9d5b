/*
 * Completed-task page: asks for status "1" and reports the loaded count to the host through
 * setCompleteCount.
 */
package com.jalvenix.activity.fragment;

import com.jalvenix.activity.GroupTaskListActivity;

/**
 * 已完成的任务
 */
public class TaskDoneFragment extends TaskListFragment
{
    @Override
    protected String getStatus()
    {
        return "1";
    }
    
    @Override
    protected void onCountLoaded(GroupTaskListActivity taskHost, int count)
    {
        taskHost.setCompleteCount(count);
    }
}
