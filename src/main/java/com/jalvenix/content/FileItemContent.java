/*
 * A serializable attachment record holding a local path, a type, an uploaded address, a file name
 * and a length, all as strings.
 */
package com.jalvenix.content;

import java.io.Serializable;

/**
 * 一个附件: 本机路径、类型("1" 为图片)与上传后的地址
 */
public class FileItemContent implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Path and address are independent; nothing here requires either one, so check both for null.
     */
    private String file_path;
    
    /**
     * Type starts as "", so comparisons against it do not meet null unless a setter writes null;
     * every other field starts as null.
     */
    private String type = "";
    
    private String file_url;
    
    public String getFile_path()
    {
        return file_path;
    }
    
    public void setFile_path(String file_path)
    {
        this.file_path = file_path;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getFile_url()
    {
        return file_url;
    }
    
    public void setFile_url(String file_url)
    {
        this.file_url = file_url;
    }
    
    /** 文件名与语音的秒数 */
    private String file_name;
    
    private String length;
    
    public String getFile_name()
    {
        return file_name;
    }
    
    public void setFile_name(String file_name)
    {
        this.file_name = file_name;
    }
    
    public String getLength()
    {
        return length;
    }
    
    public void setLength(String length)
    {
        this.length = length;
    }
}
