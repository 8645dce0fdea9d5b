/*
 * Background request for one sale target's detail by id, with the user id and token read from
 * CompanyInfo when the request runs.
 */
package com.jalvenix.task;

import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.net.GroupApi;

/**
 * 取一个销售目标的详情(SaleTargetDetailContent)
 */
public class GetSaleTargetTask extends ExecutorHolder
{
    private final String targetId;
    
    public GetSaleTargetTask(String targetId)
    {
        this.targetId = targetId;
    }
    
    @Override
    protected BaseContent requestData()
    {
        return GroupApi.getSaleTarget(CompanyInfo.getUserId(), CompanyInfo.getToken(), targetId);
    }
}
