/*
 * Reply with the operation state of one chat message, parsed into a data wrapper that holds the
 * voters text and two flags. The wrapper's fields have defaults, so a reply that leaves out any of
 * them still reads as "" or false rather than null.
 */
package com.jalvenix.content;

/**
 * 一条聊天消息的操作信息: 赞过的人, 自己是否赞过, 自己是否已是由它建的任务的负责人
 */
public class ChatOperateContent extends BaseContent
{
    private ChatOperateDataWrapper data;
    
    public ChatOperateDataWrapper getData()
    {
        return data;
    }
    
    public void setData(ChatOperateDataWrapper data)
    {
        this.data = data;
    }
    
    public static class ChatOperateDataWrapper
    {
        /**
         * Defaults to "" so it is non-null when the reply leaves it out.
         */
        private String voters_msg = "";
        
        /**
         * voter and owner default to false when the reply leaves them out.
         */
        private boolean voter;
        
        private boolean owner;
        
        public String getVoters_msg()
        {
            return voters_msg;
        }
        
        public void setVoters_msg(String voters_msg)
        {
            this.voters_msg = voters_msg;
        }
        
        public boolean isVoter()
        {
            return voter;
        }
        
        public void setVoter(boolean voter)
        {
            this.voter = voter;
        }
        
        public boolean isOwner()
        {
            return owner;
        }
        
        public void setOwner(boolean owner)
        {
            this.owner = owner;
        }
    }
}
