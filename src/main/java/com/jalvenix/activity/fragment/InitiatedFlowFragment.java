/*
 * Flow list page. requestList asks the server for the kind that getKind returns, and showList
 * turns each flow into one row of title, starter and status text. Subclasses change only the kind.
 */
package com.jalvenix.activity.fragment;

import com.jalvenix.content.BaseContent;
import com.jalvenix.content.FlowListContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.GroupsBaseActivity;

/**
 * 我发起的流程: 标题、发起人与状态各一行; 我审批的、我关注的两页只换种类
 */
public class InitiatedFlowFragment extends ListPageItem
{
    private static final String[] STATUS_TEXTS = {"待审批", "已通过", "已驳回"};
    
    /** 服务器上的流程种类 */
    protected String getKind()
    {
        return "initiated";
    }
    
    public void refresh()
    {
        load();
    }
    
    @Override
    protected BaseContent requestList()
    {
        return GroupApi.getFlowList(GroupsBaseActivity.currentUser.getId(), GroupsBaseActivity.currentUser.getToken(), getKind());
    }
    
    @Override
    protected void showList(BaseContent content)
    {
        rows.clear();
        for (FlowListContent.FlowItemContent flow : ((FlowListContent)content).getData())
        {
            // The status is parsed as an index into STATUS_TEXTS, e.g. "1" picks the second text.
            rows.add(flow.getTitle() + "  " + flow.getStarter_name() + "  " + STATUS_TEXTS[Integer.parseInt(flow.getStatus())]);
        }
    }
}
