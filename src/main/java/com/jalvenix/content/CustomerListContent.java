/*
 * Response wrapper for a customer list: data holds customer records, each with an id, a name,
 * phone and email lists, attached files and company details. The nested record is serializable,
 * and its files are FileItemContent objects, which are serializable too, so a whole record can be
 * serialized.
 */
package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户列表
 */
public class CustomerListContent extends BaseContent
{
    /**
     * Null until set; list order is kept as given.
     */
    private ArrayList<CustomerItemContent> data;
    
    public ArrayList<CustomerItemContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<CustomerItemContent> data)
    {
        this.data = data;
    }
    
    /** 一个客户 */
    public static class CustomerItemContent implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * No equals or hashCode is defined, so two records with the same id are still distinct
         * objects.
         */
        private String id;
        
        private String name;
        
        /**
         * Phones, emails and files may be null; no empty list is created by default.
         */
        private ArrayList<String> phones;
        
        private ArrayList<String> emails;
        
        private ArrayList<FileItemContent> files;
        
        /**
         * Company name and position start as empty strings, so they read as "" rather than null
         * unless a setter writes null; the other fields start as null.
         */
        private String company_name = "";
        
        private String position = "";
        
        /**
         * These are raw string codes that this class does not interpret.
         */
        private String source_type;
        
        private String is_top_leaders_visible;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public ArrayList<String> getPhones()
        {
            return phones;
        }
        
        public void setPhones(ArrayList<String> phones)
        {
            this.phones = phones;
        }
        
        public ArrayList<String> getEmails()
        {
            return emails;
        }
        
        public void setEmails(ArrayList<String> emails)
        {
            this.emails = emails;
        }
        
        public ArrayList<FileItemContent> getFiles()
        {
            return files;
        }
        
        public void setFiles(ArrayList<FileItemContent> files)
        {
            this.files = files;
        }
        
        public String getCompany_name()
        {
            return company_name;
        }
        
        public void setCompany_name(String company_name)
        {
            this.company_name = company_name;
        }
        
        public String getPosition()
        {
            return position;
        }
        
        public void setPosition(String position)
        {
            this.position = position;
        }
        
        public String getSource_type()
        {
            return source_type;
        }
        
        public void setSource_type(String source_type)
        {
            this.source_type = source_type;
        }
        
        public String getIs_top_leaders_visible()
        {
            return is_top_leaders_visible;
        }
        
        public void setIs_top_leaders_visible(String is_top_leaders_visible)
        {
            this.is_top_leaders_visible = is_top_leaders_visible;
        }
    }
}
