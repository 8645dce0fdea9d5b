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
    
    public static class JobItemContent
    {
        private String id;
        
        private String title;
        
        private String end_time;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public void setTitle(String title)
        {
            this.title = title;
        }
        
        public String getEnd_time()
        {
            return end_time;
        }
        
        public void setEnd_time(String end_time)
        {
            this.end_time = end_time;
        }
    }
}
