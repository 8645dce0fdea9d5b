/*
 * Response wrapper with the user's current work item in data and a separate status string; either
 * stays null when the response leaves it out.
 */
package com.jalvenix.content;

/**
 * 我的当前工作与状态
 */
public class WorkBoardMyNowContent extends BaseContent
{
    private WorksInOneDayContent data;
    
    private String status;
    
    public WorksInOneDayContent getData()
    {
        return data;
    }
    
    public void setData(WorksInOneDayContent data)
    {
        this.data = data;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    public void setStatus(String status)
    {
        this.status = status;
    }
}
