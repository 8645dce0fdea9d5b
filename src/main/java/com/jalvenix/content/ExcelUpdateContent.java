/*
 * Request payload describing changes to one block of a form app entry: the block key, its filler's
 * id and type, and a list of pairs, each an item key with its new value. Every field is null until
 * set, so senders must fill each field themselves.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 对一条数据中一块的修改: 块的 key、填写人, 以及各项新的值
 */
public class ExcelUpdateContent
{
    /**
     * These three fields mirror the same-named fields of
     * ExcelAppModuleContent.ExcelAppApproverItem, so a caller can copy them straight from the
     * block being edited.
     */
    private String excel_key;
    
    private String excel_user_id;
    
    private String excel_user_type;
    
    private ArrayList<ExcelUpateValueContent> excel_content_list;
    
    public String getExcel_key()
    {
        return excel_key;
    }
    
    public void setExcel_key(String excel_key)
    {
        this.excel_key = excel_key;
    }
    
    public String getExcel_user_id()
    {
        return excel_user_id;
    }
    
    public void setExcel_user_id(String excel_user_id)
    {
        this.excel_user_id = excel_user_id;
    }
    
    public String getExcel_user_type()
    {
        return excel_user_type;
    }
    
    public void setExcel_user_type(String excel_user_type)
    {
        this.excel_user_type = excel_user_type;
    }
    
    public ArrayList<ExcelUpateValueContent> getExcel_content_list()
    {
        return excel_content_list;
    }
    
    public void setExcel_content_list(ArrayList<ExcelUpateValueContent> excel_content_list)
    {
        this.excel_content_list = excel_content_list;
    }
    
    /** 一项的新值 */
    public static class ExcelUpateValueContent
    {
        /**
         * Each pair names one item by key and carries its whole new value object rather than a
         * plain string.
         */
        private String key;
        
        private ShenpiCustomValueContent value;
        
        public String getKey()
        {
            return key;
        }
        
        public void setKey(String key)
        {
            this.key = key;
        }
        
        public ShenpiCustomValueContent getValue()
        {
            return value;
        }
        
        public void setValue(ShenpiCustomValueContent value)
        {
            this.value = value;
        }
    }
}
