/*
 * Parameters a web page passes to open a native screen: an id, which may also be a phone number or
 * mail address, plus latitude and longitude as text. Fields start as "", so an unset one reads
 * empty rather than null.
 */
package com.jalvenix.content;

/**
 * 网页要打开的本机界面的参数: 对象 id(或电话、邮件), 位置的纬度经度
 */
public class WebGotoClinetContent
{
    private String id = "";
    
    private String lat = "";
    
    private String lng = "";
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getLat()
    {
        return lat;
    }
    
    public void setLat(String lat)
    {
        this.lat = lat;
    }
    
    public String getLng()
    {
        return lng;
    }
    
    public void setLng(String lng)
    {
        this.lng = lng;
    }
}
