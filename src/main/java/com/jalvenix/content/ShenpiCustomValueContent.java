/*
 * Holds the value of one form item as a serializable bean, with separate slots for a single value
 * and its display name, multiple values, attached files and table rows. type and the single-value
 * strings default to "", while the list slots stay null until set.
 * ShenpiCustomItemContent.getShowValue relies on value_name and value being non-null, and reads
 * values only when both single-value strings are empty. For the object to serialize, its file
 * items and table rows must themselves be serializable.
 */
package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一项的值: type 为类型代码, value/value_name 为单个值与其显示名, values 为多选的值,
 * files 为附件, table 为表格的各行
 */
public class ShenpiCustomValueContent implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String type = "";
    
    private String value = "";
    
    private String value_name = "";
    
    private ArrayList<String> values;
    
    private ArrayList<FileItemContent> files;
    
    /**
     * Table rows reuse ExcelAppModuleContent.ExcelAppApproverItem; this class does not check their
     * contents.
     */
    private ArrayList<ExcelAppModuleContent.ExcelAppApproverItem> table;
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
    public String getValue_name()
    {
        return value_name;
    }
    
    public void setValue_name(String value_name)
    {
        this.value_name = value_name;
    }
    
    public ArrayList<String> getValues()
    {
        return values;
    }
    
    public void setValues(ArrayList<String> values)
    {
        this.values = values;
    }
    
    public ArrayList<FileItemContent> getFiles()
    {
        return files;
    }
    
    public void setFiles(ArrayList<FileItemContent> files)
    {
        this.files = files;
    }
    
    public ArrayList<ExcelAppModuleContent.ExcelAppApproverItem> getTable()
    {
        return table;
    }
    
    public void setTable(ArrayList<ExcelAppModuleContent.ExcelAppApproverItem> table)
    {
        this.table = table;
    }
    
    /** 附加的类型设置(位置: "0" 为只能用当前位置) */
    private String type_extra = "";
    
    public String getType_extra()
    {
        return type_extra;
    }
    
    public void setType_extra(String type_extra)
    {
        this.type_extra = type_extra;
    }
}
