/*
 * Response wrapper carrying a single form app entry in data, null until set.
 */
package com.jalvenix.content;

/**
 * 表格应用的一条数据(修改后服务器的答复)
 */
public class ExcelDetailContent extends BaseContent
{
    private ExcelAppModuleContent data;
    
    public ExcelAppModuleContent getData()
    {
        return data;
    }
    
    public void setData(ExcelAppModuleContent data)
    {
        this.data = data;
    }
}
