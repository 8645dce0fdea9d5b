/*
 * Response whose data holds a single SaleTargetContent, null until set.
 */
package com.jalvenix.content;

/**
 * 销售目标详情的应答
 */
public class SaleTargetDetailContent extends BaseContent
{
    private SaleTargetContent data;
    
    public SaleTargetContent getData()
    {
        return data;
    }
    
    public void setData(SaleTargetContent data)
    {
        this.data = data;
    }
}
