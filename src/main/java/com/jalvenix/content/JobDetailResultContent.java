/*
 * Defines the serializable detail of one task. It holds the task's text content, two string lists
 * for voice attachments and their lengths, the ids of the group, project and customer it belongs
 * to, and start and end dates. The outer class only extends BaseContent and nests
 * JobDetailContent, which JobListContent reuses by subclassing. Every field is a raw string or
 * string list with no default, so each may be null until set. Nothing here parses dates or links
 * ids to other objects.
 */
package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务详情
 */
public class JobDetailResultContent extends BaseContent
{
    /** 一个任务: 内容、语音附件及其时长、所属群组/项目/客户、起止时间 */
    public static class JobDetailContent implements Serializable
    {
        /**
         * Fixed version id; JobItemContent declares its own, so changing the fields here affects
         * how both read back.
         */
        private static final long serialVersionUID = 1L;
        
        private String content;
        
        /**
         * The two lists are separate references and the code does not keep their sizes in step, so
         * anyone reading them together should check both lengths.
         */
        private ArrayList<String> resource;
        
        private ArrayList<String> resource_length;
        
        private String from_group_id;
        
        private String project_id;
        
        private String customer_id;
        
        /**
         * Dates are plain strings; no format is enforced or parsed here.
         */
        private String start_date;
        
        private String end_date;
        
        public String getContent()
        {
            return content;
        }
        
        public void setContent(String content)
        {
            this.content = content;
        }
        
        public ArrayList<String> getResource()
        {
            return resource;
        }
        
        public void setResource(ArrayList<String> resource)
        {
            this.resource = resource;
        }
        
        public ArrayList<String> getResource_length()
        {
            return resource_length;
        }
        
        public void setResource_length(ArrayList<String> resource_length)
        {
            this.resource_length = resource_length;
        }
        
        public String getFrom_group_id()
        {
            return from_group_id;
        }
        
        public void setFrom_group_id(String from_group_id)
        {
            this.from_group_id = from_group_id;
        }
        
        public String getProject_id()
        {
            return project_id;
        }
        
        public void setProject_id(String project_id)
        {
            this.project_id = project_id;
        }
        
        public String getCustomer_id()
        {
            return customer_id;
        }
        
        public void setCustomer_id(String customer_id)
        {
            this.customer_id = customer_id;
        }
        
        public String getStart_date()
        {
            return start_date;
        }
        
        public void setStart_date(String start_date)
        {
            this.start_date = start_date;
        }
        
        public String getEnd_date()
        {
            return end_date;
        }
        
        public void setEnd_date(String end_date)
        {
            this.end_date = end_date;
        }
    }
}
