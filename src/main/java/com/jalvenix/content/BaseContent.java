/*
 * Common reply fields (result, errorcode, server_time) that every reply class inherits, plus a
 * copy made by a JSON round trip.
 */
package com.jalvenix.content;

import com.alibaba.fastjson.JSON;

/**
 * 服务器应答的基类: result 为 "TRUE" 表示成功
 */
public class BaseContent
{
    private String result;
    
    private String errorcode;
    
    private String server_time;
    
    public String getResult()
    {
        return result;
    }
    
    public void setResult(String result)
    {
        this.result = result;
    }
    
    public String getErrorcode()
    {
        return errorcode;
    }
    
    public void setErrorcode(String errorcode)
    {
        this.errorcode = errorcode;
    }
    
    public String getServer_time()
    {
        return server_time;
    }
    
    public void setServer_time(String server_time)
    {
        this.server_time = server_time;
    }
    
    /** 深拷贝: 经 JSON 复制出同类的新对象 */
    @SuppressWarnings("unchecked")
    public <T extends BaseContent> T deepCopy()
    {
        // Serializes and reparses with the runtime class, so subclass fields that have accessors
        // are kept; the cast is unchecked, so T must match the actual class or a
        // ClassCastException follows at the call site.
        return (T)JSON.parseObject(JSON.toJSONString(this), getClass());
    }
}
