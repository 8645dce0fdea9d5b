/*
 * Approval flow list. It reuses the initiated-flow rows, then counts the flows whose status is "0"
 * and passes that count to the FlowListActivity host.
 */
package com.jalvenix.activity.fragment;

import com.jalvenix.activity.FlowListActivity;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.FlowListContent;

/**
 * 我审批的流程; 待审批的数目显示在宿主的标签上
 */
public class ApprovalFlowFragment extends InitiatedFlowFragment
{
    @Override
    protected String getKind()
    {
        return "approval";
    }
    
    @Override
    protected void showList(BaseContent content)
    {
        // Rows are built first; the same data is then scanned a second time for the count.
        super.showList(content);
        int waiting = 0;
        for (FlowListContent.FlowItemContent flow : ((FlowListContent)content).getData())
        {
            waiting += flow.getStatus().equals("0") ? 1 : 0;
        }
        ((FlowListActivity)host).updateApprovalCount(waiting);
    }
}
