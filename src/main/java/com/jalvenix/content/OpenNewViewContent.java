/*
 * Carries what the web page needs to open a flow page: a base address, a flow id, an operation key
 * and a name. All four start as "", so getters return non-null text unless a setter is given null.
 * The code does not join baseUrl with the other fields.
 */
package com.jalvenix.content;

/**
 * 网页要打开的流程页: 地址前缀、流程 id、操作与名称
 */
public class OpenNewViewContent
{
    private String baseUrl = "";
    
    private String flow_id = "";
    
    private String operation_key = "";
    
    private String name = "";
    
    public String getBaseUrl()
    {
        return baseUrl;
    }
    
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }
    
    public String getFlow_id()
    {
        return flow_id;
    }
    
    public void setFlow_id(String flow_id)
    {
        this.flow_id = flow_id;
    }
    
    public String getOperation_key()
    {
        return operation_key;
    }
    
    public void setOperation_key(String operation_key)
    {
        this.operation_key = operation_key;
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
