/*
 * Reply holding the app ordering: lists of company and function type names, and for each type an
 * ordered list of apps that may nest sub-apps. Items form a tree through app_list, where a null
 * app_list marks a leaf and a non-null one marks a group. All classes are plain holders filled by
 * the JSON parser or built in code through the two-argument constructor.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 应用的排列配置: 已知的组织类型、功能类型, 以及每种类型的应用顺序
 */
public class AppOrderConfigContent extends BaseContent
{
    /**
     * Null when the reply has no data.
     */
    private AppOrderAndTypeContent data;
    
    public AppOrderAndTypeContent getData()
    {
        return data;
    }
    
    public void setData(AppOrderAndTypeContent data)
    {
        this.data = data;
    }
    
    public static class AppOrderAndTypeContent
    {
        private ArrayList<String> company_type_list;
        
        private ArrayList<String> function_type_list;
        
        private ArrayList<AppOrderTypeContent> type_list;
        
        public ArrayList<String> getCompany_type_list()
        {
            return company_type_list;
        }
        
        public void setCompany_type_list(ArrayList<String> company_type_list)
        {
            this.company_type_list = company_type_list;
        }
        
        public ArrayList<String> getFunction_type_list()
        {
            return function_type_list;
        }
        
        public void setFunction_type_list(ArrayList<String> function_type_list)
        {
            this.function_type_list = function_type_list;
        }
        
        public ArrayList<AppOrderTypeContent> getType_list()
        {
            return type_list;
        }
        
        public void setType_list(ArrayList<AppOrderTypeContent> type_list)
        {
            this.type_list = type_list;
        }
    }
    
    /** 一种类型的应用顺序 */
    public static class AppOrderTypeContent
    {
        private String type;
        
        /**
         * The order of this list is the app order for the type.
         */
        private ArrayList<AppOrderConfigItem> data_list;
        
        public String getType()
        {
            return type;
        }
        
        public void setType(String type)
        {
            this.type = type;
        }
        
        public ArrayList<AppOrderConfigItem> getData_list()
        {
            return data_list;
        }
        
        public void setData_list(ArrayList<AppOrderConfigItem> data_list)
        {
            this.data_list = data_list;
        }
    }
    
    /** 一个应用; 带子项的(如帮助)有 app_list */
    public static class AppOrderConfigItem
    {
        private String name;
        
        private ArrayList<AppOrderConfigItem> app_list;
        
        /**
         * The no-argument constructor lets a JSON parser create items before filling their fields.
         */
        public AppOrderConfigItem()
        {
        }
        
        /**
         * hasSubItems true gives an empty app_list ready for children; false leaves it null, which
         * marks a leaf.
         */
        public AppOrderConfigItem(String name, boolean hasSubItems)
        {
            this.name = name;
            if (hasSubItems)
            {
                app_list = new ArrayList<AppOrderConfigItem>();
            }
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public ArrayList<AppOrderConfigItem> getApp_list()
        {
            return app_list;
        }
        
        public void setApp_list(ArrayList<AppOrderConfigItem> app_list)
        {
            this.app_list = app_list;
        }
    }
}
