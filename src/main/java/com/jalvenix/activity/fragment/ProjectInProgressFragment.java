package com.jalvenix.activity.fragment;

import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ProjectListContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.GroupsBaseActivity;

/**
 * 进行中的项目: 所给群组的(群组 id 为 "" 时自己负责的), 或按 setFilters 跨部门的、收藏的;
 * 已归档的一页只换 archived
 */
public class ProjectInProgressFragment extends ListPageItem
{
    private boolean transGroupMode = false;
    
    private boolean favoriteMode = false;
    
    protected String getArchived()
    {
        return "0";
    }
    
    public void setFilters(boolean transGroupMode, boolean favoriteMode)
    {
        this.transGroupMode = transGroupMode;
        this.favoriteMode = favoriteMode;
    }
    
    public void reload()
    {
        load();
    }
    
    @Override
    protected BaseContent requestList()
    {
        return GroupApi.getProjectList(GroupsBaseActivity.currentUser.getId(), GroupsBaseActivity.currentUser.getToken(), (String)data,
            transGroupMode, favoriteMode, getArchived());
    }
    
    @Override
    protected void showList(BaseContent content)
    {
        rows.clear();
        for (ProjectListContent.ProjectItemContent project : ((ProjectListContent)content).getData())
        {
            rows.add(project.getName() + "  " + project.getTask_count() + "个任务");
        }
    }
}
