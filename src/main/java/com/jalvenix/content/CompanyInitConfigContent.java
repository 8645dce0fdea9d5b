/*
 * Holds the parsed organization setup config as a three-level tree. The top list holds one entry
 * per organization size, each size points to a single type group, and each group lists its
 * selectable items. Readers walk data, then getLevel_content, then getItems to reach the items.
 * Every list and reference is null until set, so code walking the tree must check each step.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 新建组织的配置(assets/company_config.json): 各组织规模与其功能类型
 */
public class CompanyInitConfigContent extends BaseContent
{
    /**
     * Null until set; one entry per size, kept in the order the list was built.
     */
    private ArrayList<CompanyLevelContent> data;
    
    public ArrayList<CompanyLevelContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<CompanyLevelContent> data)
    {
        this.data = data;
    }
    
    /** 一档组织规模 */
    public static class CompanyLevelContent
    {
        private String name;
        
        private String level;
        
        /**
         * A single type group per size rather than a list; it stays null if the size has none.
         */
        private CompanyTypeContent level_content;
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getLevel()
        {
            return level;
        }
        
        public void setLevel(String level)
        {
            this.level = level;
        }
        
        public CompanyTypeContent getLevel_content()
        {
            return level_content;
        }
        
        public void setLevel_content(CompanyTypeContent level_content)
        {
            this.level_content = level_content;
        }
    }
    
    /** 一档规模可选的功能类型 */
    public static class CompanyTypeContent
    {
        private String name;
        
        /**
         * Kept as a raw string flag; this class never interprets it, so callers decide how to read
         * it.
         */
        private String mutiple_select;
        
        private ArrayList<CompanyTypeItemContent> items;
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getMutiple_select()
        {
            return mutiple_select;
        }
        
        public void setMutiple_select(String mutiple_select)
        {
            this.mutiple_select = mutiple_select;
        }
        
        public ArrayList<CompanyTypeItemContent> getItems()
        {
            return items;
        }
        
        public void setItems(ArrayList<CompanyTypeItemContent> items)
        {
            this.items = items;
        }
    }
    
    /**
     * One selectable item; unlike the two enclosing tree classes, it extends BaseContent.
     */
    public static class CompanyTypeItemContent extends BaseContent
    {
        private String type;
        
        private String name;
        
        private String hint;
        
        /**
         * Text options for the item, null until set.
         */
        private ArrayList<String> content;
        
        public String getType()
        {
            return type;
        }
        
        public void setType(String type)
        {
            this.type = type;
        }
        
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
        
        public ArrayList<String> getContent()
        {
            return content;
        }
        
        public void setContent(ArrayList<String> content)
        {
            this.content = content;
        }
    }
}
