package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 任务列表的应答
 */
public class JobListContent extends BaseContent
{
    private ArrayList<JobDetailResultContent.JobDetailContent> data;
    
    public ArrayList<JobDetailResultContent.JobDetailContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<JobDetailResultContent.JobDetailContent> data)
    {
        this.data = data;
    }
}
