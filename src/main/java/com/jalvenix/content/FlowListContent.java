/*
 * Response wrapper whose data lists flows, each with an id, a title, a starter name and a status
 * string.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 流程列表的应答
 */
public class FlowListContent extends BaseContent
{
    /**
     * Null until set; list order is kept as given.
     */
    private ArrayList<FlowItemContent> data;
    
    public ArrayList<FlowItemContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<FlowItemContent> data)
    {
        this.data = data;
    }
    
    /** 一个流程: 标题、发起人与状态("0" 待审批, "1" 已通过, "2" 已驳回) */
    public static class FlowItemContent
    {
        /**
         * Every field is null until set; there are no defaults, unlike the classes in this package
         * that start their strings as empty.
         */
        private String id;
        
        private String title;
        
        private String starter_name;
        
        /**
         * The status stays a string; values outside those listed above are kept as they are, and
         * nothing here maps them to a state.
         */
        private String status;
        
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
        
        public String getStarter_name()
        {
            return starter_name;
        }
        
        public void setStarter_name(String starter_name)
        {
            this.starter_name = starter_name;
        }
        
        public String getStatus()
        {
            return status;
        }
        
        public void setStatus(String status)
        {
            this.status = status;
        }
    }
}
