/*
 * Response that gives each built-in app a named wrapper and a list of config items, each item with
 * a name, a hint and a type string. The structure is two levels deep: data holds the wrappers, and
 * each wrapper's config_list holds the items. Nothing is validated or defaulted, so any list or
 * string may be null until set.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 新建组织时各内置应用要设置的角色
 */
public class InitTableAppConfig extends BaseContent
{
    private ArrayList<InitTableAppWrapper> data;
    
    public ArrayList<InitTableAppWrapper> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<InitTableAppWrapper> data)
    {
        this.data = data;
    }
    
    public static class InitTableAppWrapper
    {
        private String name;
        
        /**
         * Items keep the order of the list they were set from; the code does not sort or
         * deduplicate them.
         */
        private ArrayList<InitTableAppConfigItem> config_list;
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public ArrayList<InitTableAppConfigItem> getConfig_list()
        {
            return config_list;
        }
        
        public void setConfig_list(ArrayList<InitTableAppConfigItem> config_list)
        {
            this.config_list = config_list;
        }
    }
    
    public static class InitTableAppConfigItem
    {
        private String name;
        
        private String hint;
        
        /**
         * Held as an unparsed string; this class gives it no meaning and no default.
         */
        private String type;
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getHint()
        {
            return hint;
        }
        
        public void setHint(String hint)
        {
            this.hint = hint;
        }
        
        public String getType()
        {
            return type;
        }
        
        public void setType(String type)
        {
            this.type = type;
        }
    }
}
