/*
 * Reply to posting a comment; data carries the mid of the new message and is null when the reply
 * leaves it out.
 */
package com.jalvenix.content;

/**
 * 回复一条消息的应答: 回复消息的 mid
 */
public class ChatCommentResult extends BaseContent
{
    private CommentData data;
    
    public CommentData getData()
    {
        return data;
    }
    
    public void setData(CommentData data)
    {
        this.data = data;
    }
    
    public static class CommentData
    {
        private String mid;
        
        public String getMid()
        {
            return mid;
        }
        
        public void setMid(String mid)
        {
            this.mid = mid;
        }
    }
}
