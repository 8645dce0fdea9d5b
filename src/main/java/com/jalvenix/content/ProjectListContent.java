package com.jalvenix.content;

import java.io.Serializable;

/**
 * 项目列表
 */
public class ProjectListContent extends BaseContent
{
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
