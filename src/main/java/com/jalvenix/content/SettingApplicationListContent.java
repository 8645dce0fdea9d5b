/*
 * Describes stored-data responses as three nested levels: the response's data list of
 * StoreDataContent, each item's data as ApproverDataContent, and that object's data list of
 * ApproverListContent holding user ids. Reading approvers therefore goes through
 * item.getData().getData(), and each level may be null until set. content keeps the raw text
 * beside the parsed form, and nothing here keeps the two in step.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 存储数据的应答: 每项的 content 为保存的 JSON 文本, data 为其解析结果(自定义审批的审批人)
 */
public class SettingApplicationListContent extends BaseContent
{
    private ArrayList<StoreDataContent> data;
    
    public ArrayList<StoreDataContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<StoreDataContent> data)
    {
        this.data = data;
    }
    
    public static class StoreDataContent
    {
        private String id;
        
        private String content;
        
        private ApproverDataContent data;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getContent()
        {
            return content;
        }
        
        public void setContent(String content)
        {
            this.content = content;
        }
        
        public ApproverDataContent getData()
        {
            return data;
        }
        
        public void setData(ApproverDataContent data)
        {
            this.data = data;
        }
    }
    
    public static class ApproverDataContent
    {
        /**
         * Each entry holds only a user id; list order is kept as set.
         */
        private ArrayList<ApproverListContent> data;
        
        public ArrayList<ApproverListContent> getData()
        {
            return data;
        }
        
        public void setData(ArrayList<ApproverListContent> data)
        {
            this.data = data;
        }
    }
    
    /** 一位审批人 */
    public static class ApproverListContent
    {
        private String user_id;
        
        public String getUser_id()
        {
            return user_id;
        }
        
        public void setUser_id(String user_id)
        {
            this.user_id = user_id;
        }
    }
}
