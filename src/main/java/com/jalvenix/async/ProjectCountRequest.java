/*
 * Background request for one project's detail: requestData passes the stored project id and
 * withCount flag to GroupApi, together with the current user's id and token. Callers set a
 * callback and execute it like other ExecutorHolder requests.
 */
package com.jalvenix.async;

import com.jalvenix.content.BaseContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.task.ExecutorHolder;
import com.tornero.gov.GroupsBaseActivity;

/**
 * 取一个项目及其任务数(进行中、已完成、全部), 应答为 CreateProjectContent
 */
public class ProjectCountRequest extends ExecutorHolder
{
    private final String projectId;
    
    /** 是否带上任务数 */
    private final boolean withCount;
    
    public ProjectCountRequest(String projectId, boolean withCount)
    {
        this.projectId = projectId;
        this.withCount = withCount;
    }
    
    @Override
    protected BaseContent requestData()
    {
        return GroupApi.getProjectDetail(GroupsBaseActivity.currentUser.getId(), GroupsBaseActivity.currentUser.getToken(),
            projectId, withCount);
    }
}
