package com.jalvenix.content;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织的应用配置
 */
public class ApplicationConfigContent extends BaseContent
{
    private ApplicationConfigList data;
    
    public ApplicationConfigList getData()
    {
        return data;
    }
    
    public void setData(ApplicationConfigList data)
    {
        this.data = data;
    }
    
    public static class ApplicationConfigList
    {
        /** 组织的各应用 */
        private ArrayList<ApplicationConfigItem> app_list;
        
        public ArrayList<ApplicationConfigItem> getApp_list()
        {
            return app_list;
        }
        
        public void setApp_list(ArrayList<ApplicationConfigItem> app_list)
        {
            this.app_list = app_list;
        }
    }
    
    /** 一个应用; 表格应用带 config_init 与 excel_app */
    public static class ApplicationConfigItem extends BaseContent
    {
        private String app_id = "";
        
        private String name = "";
        
        private String type = "";
        
        private String show_id = "";
        
        private ConfigInitItem config_init;
        
        private ExcelAppConfig excel_app;
        
        public String getApp_id()
        {
            return app_id;
        }
        
        public void setApp_id(String app_id)
        {
            this.app_id = app_id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getType()
        {
            return type;
        }
        
        public void setType(String type)
        {
            this.type = type;
        }
        
        public String getShow_id()
        {
            return show_id;
        }
        
        public void setShow_id(String show_id)
        {
            this.show_id = show_id;
        }
        
        public ConfigInitItem getConfig_init()
        {
            return config_init;
        }
        
        public void setConfig_init(ConfigInitItem config_init)
        {
            this.config_init = config_init;
        }
        
        public ExcelAppConfig getExcel_app()
        {
            return excel_app;
        }
        
        public void setExcel_app(ExcelAppConfig excel_app)
        {
            this.excel_app = excel_app;
        }
    }
    
    /** 表格应用的初始设置: be_changed 为 "0" 时还未设置过 */
    public static class ConfigInitItem
    {
        private String name = "";
        
        private String be_changed = "";
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getBe_changed()
        {
            return be_changed;
        }
        
        public void setBe_changed(String be_changed)
        {
            this.be_changed = be_changed;
        }
    }
    
    /** 表格应用的各块(列)与可排序的列 */
    public static class ExcelAppConfig
    {
        private List<ExcelAppModuleContent.ExcelAppApproverItem> user_list;
        
        private ArrayList<String> sort_keys;
        
        /** 列在服务器上的排序字段; 不能排序的列为 "", 即默认排序 */
        public String getSortFiled(String key)
        {
            return sort_keys != null && sort_keys.contains(key) ? key : "";
        }
        
        public List<ExcelAppModuleContent.ExcelAppApproverItem> getUser_list()
        {
            return user_list;
        }
        
        public void setUser_list(List<ExcelAppModuleContent.ExcelAppApproverItem> user_list)
        {
            this.user_list = user_list;
        }
        
        public ArrayList<String> getSort_keys()
        {
            return sort_keys;
        }
        
        public void setSort_keys(ArrayList<String> sort_keys)
        {
            this.sort_keys = sort_keys;
        }
    }
}
