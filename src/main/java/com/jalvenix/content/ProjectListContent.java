package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 项目列表
 */
public class ProjectListContent extends BaseContent
{
    private ArrayList<ProjectItemContent> data;
    
    public ArrayList<ProjectItemContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<ProjectItemContent> data)
    {
        this.data = data;
    }
    
    public static class ProjectItemContent implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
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
