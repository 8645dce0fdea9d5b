/*
 * Response whose data is a list of task entries, each a JobDetailContent with an added id. Entries
 * inherit every detail field and its serializability.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 任务列表的应答
 */
public class JobListContent extends BaseContent
{
    private ArrayList<JobItemContent> data;
    
    public ArrayList<JobItemContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<JobItemContent> data)
    {
        this.data = data;
    }
    
    /** 列表中的一个任务与其 id */
    public static class JobItemContent extends JobDetailResultContent.JobDetailContent
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * The only field added to the inherited task detail; null until set.
         */
        private String id;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
    }
}
