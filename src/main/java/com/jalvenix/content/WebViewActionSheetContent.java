/*
 * Action list a web page asks the app to show. baseUrl and flow_id identify the flow, and each
 * ActionSheetContent pairs a display name with an operation_key. The string fields start as "",
 * but data starts null, so callers must check it before iterating.
 */
package com.jalvenix.content;

import java.util.List;

/**
 * 网页要显示的操作列表: 每项一个流程操作, 选中后打开该流程的处理页
 */
public class WebViewActionSheetContent
{
    private String baseUrl = "";
    
    private String flow_id = "";
    
    private List<ActionSheetContent> data;
    
    public String getBaseUrl()
    {
        return baseUrl;
    }
    
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }
    
    public String getFlow_id()
    {
        return flow_id;
    }
    
    public void setFlow_id(String flow_id)
    {
        this.flow_id = flow_id;
    }
    
    public List<ActionSheetContent> getData()
    {
        return data;
    }
    
    public void setData(List<ActionSheetContent> data)
    {
        this.data = data;
    }
    
    public static class ActionSheetContent
    {
        /**
         * name is the text shown for the entry, and operation_key identifies which operation was
         * picked.
         */
        private String name = "";
    
        private String operation_key = "";
    
        public String getName()
        {
            return name;
        }
    
        public void setName(String name)
        {
            this.name = name;
        }
    
        public String getOperation_key()
        {
            return operation_key;
        }
    
        public void setOperation_key(String operation_key)
        {
            this.operation_key = operation_key;
        }
    }
}
