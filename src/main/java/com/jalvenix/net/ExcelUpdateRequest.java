/*
 * Sends edits to one record of a table app. The ExcelUpdateContent list is turned into JSON and
 * posted with the record id, an extra string and the current user's credentials.
 */
package com.jalvenix.net;

import com.alibaba.fastjson.JSON;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ExcelUpdateContent;
import com.jalvenix.task.ExecutorHolder;

import java.util.ArrayList;

/**
 * 修改表格应用的一条数据; 答复为修改后的数据(ExcelDetailContent)
 */
public class ExcelUpdateRequest extends ExecutorHolder
{
    private final String id;
    
    private final ArrayList<ExcelUpdateContent> updates;
    
    private final String extra;
    
    public ExcelUpdateRequest(String id, ArrayList<ExcelUpdateContent> updates, String extra)
    {
        this.id = id;
        this.updates = updates;
        this.extra = extra;
    }
    
    @Override
    protected BaseContent requestData()
    {
        // The list is serialised when the request runs, not when it is constructed, so any changes
        // made to it in between are also sent.
        return GroupApi.updateExcelData(CompanyInfo.getUserProfile().getId(), CompanyInfo.getUserProfile().getToken(), id,
            JSON.toJSONString(updates), extra);
    }
}
