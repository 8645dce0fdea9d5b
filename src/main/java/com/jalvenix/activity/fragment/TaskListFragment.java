/*
 * Task list page that loads its own list instead of using ListPageItem. onCreateView inflates the
 * list, attaches a TaskAdapter over tasks and calls reload. reload cancels any running request and
 * starts a new ExecutorHolder that calls GroupApi with the target id from data and the subclass
 * status. Its callback fills tasks, refreshes the adapter, stops the host's tab spinner and
 * reports the count. The host must be a GroupTaskListActivity, and position tells it which tab's
 * spinner or failure mark to change.
 */
package com.jalvenix.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvenix.activity.GroupTaskListActivity;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.JobDetailResultContent.JobDetailContent;
import com.jalvenix.content.JobListContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;

import java.util.ArrayList;

/**
 * 任务列表页: 按状态从服务器取对象(群组、项目、客户、单聊)的任务, 取的时候宿主标题栏转圈; 点击打开任务详情
 */
public abstract class TaskListFragment extends PageItem
{
    /**
     * Shared by the click handler and TaskAdapter; it is replaced only inside onResult, so row
     * positions index the last successful reply.
     */
    private final ArrayList<JobListContent.JobItemContent> tasks = new ArrayList<JobListContent.JobItemContent>();
    
    /**
     * Non-null only while the view exists; reload uses it as the sign that there is a list to
     * fill.
     */
    private TaskAdapter listAdapter;
    
    /**
     * The request still running, or null; kept so the next reload or the destruction of the view
     * can cancel it.
     */
    private ExecutorHolder loadRequest;
    
    /** 任务状态: "0" 待处理, "1" 已完成 */
    protected abstract String getStatus();
    
    /** 取到的任务数交给宿主 */
    protected abstract void onCountLoaded(GroupTaskListActivity taskHost, int count);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = (ListView)inflater.inflate(R.layout.fragment_task_list, container, false);
        listAdapter = new TaskAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AppNavigator.openTaskDetail(host, tasks.get(position).getId());
            }
        });
        reload();
        return listView;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the adapter makes later reload calls return early, and cancelling the pending
        // request keeps a late reply away from a destroyed view.
        listAdapter = null;
        if (loadRequest != null)
        {
            loadRequest.cancel();
        }
    }
    
    /** 重新取任务; 页面还未显示时等显示时再取 */
    public void reload()
    {
        // Both are needed: host comes from bind and listAdapter from onCreateView, which calls
        // reload again once the view exists.
        if (host == null || listAdapter == null)
        {
            return;
        }
        if (loadRequest != null)
        {
            // Cancels the earlier request so two replies cannot both fill tasks.
            loadRequest.cancel();
        }
        // Read once here so the callback uses the host and target of the reload that started it.
        final GroupTaskListActivity taskHost = (GroupTaskListActivity)host;
        final String target = (String)data;
        loadRequest = new ExecutorHolder() {
            @Override
            protected BaseContent requestData()
            {
                return GroupApi.getTaskList(GroupsBaseActivity.currentUser.getId(), GroupsBaseActivity.currentUser.getToken(),
                    target, getStatus());
            }
        };
        loadRequest.setCallback(new ContentCallback() {
            @Override
            public void onStart()
            {
                taskHost.startTabSpinner(position);
            }
            
            @Override
            public void onResult(BaseContent content)
            {
                // The request is over, so there is nothing left for onDestroyView or the next
                // reload to cancel.
                loadRequest = null;
                // A reply counts only if checkResult sees result "TRUE" and the list is present;
                // no toast is shown here, because the tab's failure mark reports the error.
                if (AppInfo.checkResult(content, taskHost, false) && ((JobListContent)content).getData() != null)
                {
                    tasks.clear();
                    tasks.addAll(((JobListContent)content).getData());
                    listAdapter.notifyDataSetChanged();
                    taskHost.stopTabSpinner(position);
                    // The count is reported after the list is refreshed; an empty list reports 0.
                    onCountLoaded(taskHost, tasks.size());
                }
                else
                {
                    taskHost.showTabFailure(position);
                }
            }
        });
        loadRequest.execute();
    }
    
    private class TaskAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return tasks.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return tasks.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listarray_task_item, parent, false);
            }
            JobDetailContent task = tasks.get(position);
            ((TextView)convertView.findViewById(R.id.task_content)).setText(task.getContent());
            ((TextView)convertView.findViewById(R.id.task_date)).setText(task.getEnd_date() == null ? "" : task.getEnd_date());
            return convertView;
        }
    }
}
