/*
 * Background request that deletes one sale target by id, signed with the stored user id and token.
 */
package com.jalvenix.task;

import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.net.GroupApi;

/**
 * 删除一个销售目标
 */
public class DeleteSaleTargetTask extends ExecutorHolder
{
    private final String targetId;
    
    public DeleteSaleTargetTask(String targetId)
    {
        this.targetId = targetId;
    }
    
    @Override
    protected BaseContent requestData()
    {
        // The user id and token are read when the request runs on the worker thread, not when the
        // task is built.
        return GroupApi.deleteSaleTarget(CompanyInfo.getUserId(), CompanyInfo.getToken(), targetId);
    }
}
