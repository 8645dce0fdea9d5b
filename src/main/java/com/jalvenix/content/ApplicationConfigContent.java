package com.jalvenix.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织的应用配置: 首页快捷方式等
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
        /** "+" 快捷方式, 前六个显示在首页 */
        private ArrayList<ApplicationConfigItem> shortcut_list;
        
        public ArrayList<ApplicationConfigItem> getShortcut_list()
        {
            return shortcut_list;
        }
        
        public void setShortcut_list(ArrayList<ApplicationConfigItem> shortcut_list)
        {
            this.shortcut_list = shortcut_list;
        }
        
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
    
    /** 一个应用: type "1" 网址, "3" 表格应用, "6" 表格模块, "7" 网页应用, 其它为内置的快捷操作 */
    public static class ApplicationConfigItem extends BaseContent
    {
        private String name;
        
        private String type;
        
        private String app_id;
        
        private String icon_url;
        
        private String add_new_icon_url;
        
        private String app_url = "";
        
        private String app_jump_url;
        
        private String show_id;
        
        private ConfigInit config_init;
        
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
        
        public String getApp_id()
        {
            return app_id;
        }
        
        public void setApp_id(String app_id)
        {
            this.app_id = app_id;
        }
        
        public String getIcon_url()
        {
            return icon_url;
        }
        
        public void setIcon_url(String icon_url)
        {
            this.icon_url = icon_url;
        }
        
        @JSONField(name = "add_new_icon_url")
        public String getAddNewIconUrl()
        {
            return add_new_icon_url;
        }
        
        public void setAdd_new_icon_url(String add_new_icon_url)
        {
            this.add_new_icon_url = add_new_icon_url;
        }
        
        public String getApp_url()
        {
            return app_url;
        }
        
        public void setApp_url(String app_url)
        {
            this.app_url = app_url;
        }
        
        @JSONField(name = "app_jump_url")
        public String getAppJumpUrl()
        {
            return app_jump_url;
        }
        
        public void setApp_jump_url(String app_jump_url)
        {
            this.app_jump_url = app_jump_url;
        }
        
        public String getShow_id()
        {
            return show_id;
        }
        
        public void setShow_id(String show_id)
        {
            this.show_id = show_id;
        }
        
        public ConfigInit getConfig_init()
        {
            return config_init;
        }
        
        public void setConfig_init(ConfigInit config_init)
        {
            this.config_init = config_init;
        }
        
        /** 表格应用的各块(列) */
        private ExcelAppConfig excel_app;
        
        public ExcelAppConfig getExcel_app()
        {
            return excel_app;
        }
        
        public void setExcel_app(ExcelAppConfig excel_app)
        {
            this.excel_app = excel_app;
        }
    }
    
    /** 表格应用的初始配置: be_changed 为 "0" 表示未改过 */
    public static class ConfigInit
    {
        private String be_changed;
        
        private String name;
        
        public String getBe_changed()
        {
            return be_changed;
        }
        
        public void setBe_changed(String be_changed)
        {
            this.be_changed = be_changed;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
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
    
    /** 新建组织时的初始配置: 组织规模 */
    public static class InitConfigContent
    {
        private String level;
        
        public String getLevel()
        {
            return level;
        }
        
        public void setLevel(String level)
        {
            this.level = level;
        }
    }
}
