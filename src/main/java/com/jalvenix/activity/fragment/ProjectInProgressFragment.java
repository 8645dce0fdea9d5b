/*
 * Project list page built on ListPageItem: requestList asks GroupApi for the projects of the group
 * id held in data, passing the two filter flags and the archived value from getArchived. showList
 * turns the reply into one text row per project. A click maps the row position back to a project
 * id kept in a list parallel to rows.
 */
package com.jalvenix.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalvenix.base.AppNavigator;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.GroupsBaseActivity;

import java.util.ArrayList;

/**
 * 进行中的项目: 所给群组的(群组 id 为 "" 时自己负责的), 或按 setFilters 跨部门的、收藏的;
 * 已归档的一页只换 archived. 点击打开项目详情(请求码 33)
 */
public class ProjectInProgressFragment extends ListPageItem
{
    private boolean transGroupMode = false;
    
    private boolean favoriteMode = false;
    
    private final ArrayList<String> projectIds = new ArrayList<String>();
    
    protected String getArchived()
    {
        return "0";
    }
    
    /**
     * Call before the view is created or before reload, since the flags are read only when
     * requestList runs.
     */
    public void setFilters(boolean transGroupMode, boolean favoriteMode)
    {
        this.transGroupMode = transGroupMode;
        this.favoriteMode = favoriteMode;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AbsListView listView = (AbsListView)super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Depends on projectIds and rows having the same order, which showList keeps by
                // filling both in one loop.
                AppNavigator.openProjectDetail(host, projectIds.get(position));
            }
        });
        return listView;
    }
    
    public void reload()
    {
        load();
    }
    
    @Override
    protected BaseContent requestList()
    {
        // Runs on load's background thread; data must be the String id given to bind.
        return GroupApi.getProjectList(GroupsBaseActivity.currentUser.getId(), GroupsBaseActivity.currentUser.getToken(), (String)data,
            transGroupMode, favoriteMode, getArchived());
    }
    
    @Override
    protected void showList(BaseContent content)
    {
        rows.clear();
        projectIds.clear();
        for (ProjectListContent.ProjectItemContent project : ((ProjectListContent)content).getData())
        {
            projectIds.add(project.getId());
            // Row text is the name, two spaces, the task count and 个任务, e.g. a project with 3
            // tasks shows its name followed by "  3个任务".
            rows.add(project.getName() + "  " + project.getTask_count() + "个任务");
        }
    }
}
