/*
 * Starts a work item from a chosen value and its display name. When run, it posts them with the
 * signed-in user's id and token through GroupApi.chooseData and returns the resulting current
 * work.
 */
package com.jalvenix.net;

import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.task.ExecutorHolder;

/**
 * 以选择的数据开始一项工作
 */
public class ChooseDataRequest extends ExecutorHolder
{
    private final String value;
    
    private final String valueName;
    
    public ChooseDataRequest(String value, String valueName)
    {
        this.value = value;
        this.valueName = valueName;
    }
    
    @Override
    protected BaseContent requestData()
    {
        return GroupApi.chooseData(CompanyInfo.getUserProfile().getId(), CompanyInfo.getUserProfile().getToken(), value, valueName);
    }
}
