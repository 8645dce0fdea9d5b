/*
 * Pairs a flow id with that flow's comments as plain fields, both null until set. Unlike the
 * response wrappers, it does not extend BaseContent.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 网页应用交给本机的一个流程的评论
 */
public class FlowCommentListContent
{
    private String flow_id;
    
    private ArrayList<CustomerCommentsItemContent> comments;
    
    public String getFlow_id()
    {
        return flow_id;
    }
    
    public void setFlow_id(String flow_id)
    {
        this.flow_id = flow_id;
    }
    
    public ArrayList<CustomerCommentsItemContent> getComments()
    {
        return comments;
    }
    
    public void setComments(ArrayList<CustomerCommentsItemContent> comments)
    {
        this.comments = comments;
    }
}
