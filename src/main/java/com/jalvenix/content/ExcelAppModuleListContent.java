/*
 * Response wrapper whose data is one page of form app entries, null until set and kept in the
 * order given.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 表格应用的一页数据
 */
public class ExcelAppModuleListContent extends BaseContent
{
    private ArrayList<ExcelAppModuleContent> data;
    
    public ArrayList<ExcelAppModuleContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<ExcelAppModuleContent> data)
    {
        this.data = data;
    }
}
