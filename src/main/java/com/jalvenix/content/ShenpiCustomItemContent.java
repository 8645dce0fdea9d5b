/*
 * Models one form item as a serializable bean. It holds identity strings, string flags, edit and
 * default-logic booleans, an auto-compute formula, option values, a linkage setting and a
 * ShenpiCustomValueContent value. Flags are "0"/"1" strings checked with equals, so any text other
 * than "1" counts as off. getShowValue reads the nested value to produce the text for a table
 * cell, preferring the display name, then the single value, then the joined multi-values. value
 * starts as a fresh object, so the getters work before any setter runs.
 */
package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表单(表格应用、审批)的一项: key、名称、是否选填、当前用户能否编辑、
 * 由默认逻辑填入(logicDefaultValue)、自动计算的公式(auto_compute)与值
 */
public class ShenpiCustomItemContent implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String key = "";
    
    private String name = "";
    
    /** "1" 为选填 */
    private String is_option = "0";
    
    /** "1" 时作为表格的一列显示 */
    private String is_show_table = "0";
    
    /**
     * Primitive booleans default to false, so a fresh item is neither editable nor filled by
     * default logic.
     */
    private boolean can_edit;
    
    private boolean logicDefaultValue;
    
    /** 自动计算: 以 "+" 相加的本块各项 key, "表格项.列" 为表格中该列之和; "" 为不计算 */
    private String auto_compute = "";
    
    /** 可选的值(选择类) */
    private ArrayList<String> options_ref;
    
    private ShenpiCustomValueContent value = new ShenpiCustomValueContent();
    
    public boolean checkIsShowItemTable()
    {
        // Only the exact string "1" returns true; "0", null or "true" all give false.
        return "1".equals(is_show_table);
    }
    
    public boolean isAutoComputeValue()
    {
        // Null and "" both mean no auto-computation; any other text, even a single space, counts
        // as a formula.
        return auto_compute != null && !auto_compute.equals("");
    }
    
    /** 表格中显示的值: 显示名, 否则值, 否则多选的值 */
    public String getShowValue()
    {
        // Requires value and its value_name to be non-null. The defaults satisfy this unless a
        // setter replaces them with null.
        if (!value.getValue_name().equals(""))
        {
            return value.getValue_name();
        }
        // Reached only when value_name is empty. A non-empty value wins, and an empty value is
        // still returned when values is null, so the result may be "".
        if (!value.getValue().equals("") || value.getValues() == null)
        {
            return value.getValue();
        }
        StringBuilder sb = new StringBuilder();
        for (String one : value.getValues())
        {
            // Adds a comma only once the builder holds text: ["a","b"] gives "a,b", but ["","b"]
            // gives "b" because the empty first entry leaves the builder empty.
            sb.append(sb.length() > 0 ? "," : "").append(one);
        }
        return sb.toString();
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getIs_option()
    {
        return is_option;
    }
    
    public void setIs_option(String is_option)
    {
        this.is_option = is_option;
    }
    
    public String getIs_show_table()
    {
        return is_show_table;
    }
    
    public void setIs_show_table(String is_show_table)
    {
        this.is_show_table = is_show_table;
    }
    
    public boolean isCan_edit()
    {
        return can_edit;
    }
    
    public void setCan_edit(boolean can_edit)
    {
        this.can_edit = can_edit;
    }
    
    public boolean isLogicDefaultValue()
    {
        return logicDefaultValue;
    }
    
    public void setLogicDefaultValue(boolean logicDefaultValue)
    {
        this.logicDefaultValue = logicDefaultValue;
    }
    
    public String getAuto_compute()
    {
        return auto_compute;
    }
    
    public void setAuto_compute(String auto_compute)
    {
        this.auto_compute = auto_compute;
    }
    
    public ArrayList<String> getOptions_ref()
    {
        return options_ref;
    }
    
    public void setOptions_ref(ArrayList<String> options_ref)
    {
        this.options_ref = options_ref;
    }
    
    public ShenpiCustomValueContent getValue()
    {
        return value;
    }
    
    public void setValue(ShenpiCustomValueContent value)
    {
        this.value = value;
    }
    
    /** 联动设置: 可选的成员与最多选几个 */
    private ValueRef4Logic value_ref4logic;
    
    public ValueRef4Logic getValue_ref4logic()
    {
        return value_ref4logic;
    }
    
    public void setValue_ref4logic(ValueRef4Logic value_ref4logic)
    {
        this.value_ref4logic = value_ref4logic;
    }
    
    public static class ValueRef4Logic implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        private ArrayList<String> uids_opts;
        
        /**
         * Held as a string with default ""; it is not parsed into a number here.
         */
        private String select_num = "";
        
        public ArrayList<String> getUids_opts()
        {
            return uids_opts;
        }
        
        public void setUids_opts(ArrayList<String> uids_opts)
        {
            this.uids_opts = uids_opts;
        }
        
        public String getSelect_num()
        {
            return select_num;
        }
        
        public void setSelect_num(String select_num)
        {
            this.select_num = select_num;
        }
    }
}
