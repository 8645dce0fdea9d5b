package com.jalvenix.content;

/**
 * 一条推送的消息: 类型、文字与参数(对象的 identify_id、消息类型、附带的数据、发送人)
 */
public class GroupChatContent extends BaseContent
{
    private String mid = "";
    
    private String type = "";
    
    private String content = "";
    
    private Params params;
    
    public String getMid()
    {
        return mid;
    }
    
    public void setMid(String mid)
    {
        this.mid = mid;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public Params getParams()
    {
        return params;
    }
    
    public void setParams(Params params)
    {
        this.params = params;
    }
    
    public static class Params
    {
        private String identify_id = "";
    
        private String msg_type = "";
    
        private String msg_data = "";
    
        private String msg_from_user = "";
    
        public String getIdentify_id()
        {
            return identify_id;
        }
    
        public void setIdentify_id(String identify_id)
        {
            this.identify_id = identify_id;
        }
    
        public String getMsg_type()
        {
            return msg_type;
        }
    
        public void setMsg_type(String msg_type)
        {
            this.msg_type = msg_type;
        }
    
        public String getMsg_data()
        {
            return msg_data;
        }
    
        public void setMsg_data(String msg_data)
        {
            this.msg_data = msg_data;
        }
    
        public String getMsg_from_user()
        {
            return msg_from_user;
        }
    
        public void setMsg_from_user(String msg_from_user)
        {
            this.msg_from_user = msg_from_user;
        }
    }
}
