package com.jalvenix.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 一项工作: 开始、结束时间为秒; id 为 "" 表示没有当前工作
 */
public class WorksInOneDayContent
{
    private String id = "";
    
    private String title = "";
    
    private String start_time = "";
    
    private String end_time = "";
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getStart_time()
    {
        return start_time;
    }
    
    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }
    
    public String getEnd_time()
    {
        return end_time;
    }
    
    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }
    
    /** 已过结束时间 */
    public boolean isExpire()
    {
        return end_time != null && !end_time.equals("") && System.currentTimeMillis() / 1000 >= Long.parseLong(end_time);
    }
    
    /** 按服务器时间校正: 开始、结束时间移到本机的时钟上 */
    public void refreshStartTime(String serverTime)
    {
        try
        {
            long offset = System.currentTimeMillis() / 1000
                - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverTime).getTime() / 1000;
            if (start_time != null && !start_time.equals(""))
            {
                start_time = String.valueOf(Long.parseLong(start_time) + offset);
            }
            if (end_time != null && !end_time.equals(""))
            {
                end_time = String.valueOf(Long.parseLong(end_time) + offset);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
}
