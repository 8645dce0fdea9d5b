/*
 * Background request that saves a sale target, sending its id together with the whole
 * SaleTargetContent serialized to JSON with fastjson.
 */
package com.jalvenix.task;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.SaleTargetContent;
import com.jalvenix.net.GroupApi;

/**
 * 保存一个销售目标
 */
public class UpdateSaleTargetTask extends ExecutorHolder
{
    private final String targetId;
    
    private final SaleTargetContent target;
    
    public UpdateSaleTargetTask(String targetId, SaleTargetContent target)
    {
        this.targetId = targetId;
        this.target = target;
    }
    
    @Override
    protected BaseContent requestData()
    {
        // The target is serialized when the request runs, not when the task is built, so it
        // reflects the object's state at that moment.
        return GroupApi.updateSaleTarget(CompanyInfo.getUserId(), CompanyInfo.getToken(), targetId, JSON.toJSONString(target));
    }
}
