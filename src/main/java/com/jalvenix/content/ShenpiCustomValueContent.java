package com.jalvenix.content;

import java.io.Serializable;

/**
 * 表单项的值
 */
public class ShenpiCustomValueContent implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String value;
    
    private String value_name;
    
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
}
