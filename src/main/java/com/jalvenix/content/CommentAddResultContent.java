/*
 * Response wrapper whose single data field carries the stored comment; the getter and setter pass
 * the same object through unchanged.
 */
package com.jalvenix.content;

/**
 * 发表评论的应答: 存下的那条评论
 */
public class CommentAddResultContent extends BaseContent
{
    private CustomerCommentsItemContent data;
    
    public CustomerCommentsItemContent getData()
    {
        return data;
    }
    
    public void setData(CustomerCommentsItemContent data)
    {
        this.data = data;
    }
}
