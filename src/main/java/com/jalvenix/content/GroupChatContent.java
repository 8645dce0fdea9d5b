/*
 * A pushed message: mid, type and content at the top, a nested Params holding every optional
 * argument a message kind may carry, and the sender, group and chat-mode fields used by chat
 * messages and notices. Almost all string fields start as "", so a missing field reads as empty
 * rather than null unless a setter writes null. The exceptions are params and show_notice_uids,
 * which stay null until set. getSSLChatID and getP2pChatID derive conversation ids from from
 * alone.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 一条推送的消息: 类型、文字与参数(对象的 identify_id、消息类型、附带的数据、发送人)
 */
public class GroupChatContent extends BaseContent
{
    private String mid = "";
    
    private String type = "";
    
    private String content = "";
    
    /**
     * Null until set, unlike the string fields, so check it before reading any parameter.
     */
    private Params params;
    
    // 聊天消息与通知: 发送人, 群, 是否私密、单聊, 任务
    private String from = "";
    
    private String rid = "";
    
    /**
     * These are kept as raw strings. This class never reads ssl or isSendByP2P itself, so the
     * choice between getSSLChatID and getP2pChatID is left to the caller.
     */
    private String ssl = "";
    
    private String isSendByP2P = "";
    
    /**
     * task_id is also a plain string that is empty by default, so test it with isEmpty rather than
     * against null.
     */
    private String task_id = "";
    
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
    
    public String getFrom()
    {
        return from;
    }
    
    public void setFrom(String from)
    {
        this.from = from;
    }
    
    public String getRid()
    {
        return rid;
    }
    
    public void setRid(String rid)
    {
        this.rid = rid;
    }
    
    public String getSsl()
    {
        return ssl;
    }
    
    public void setSsl(String ssl)
    {
        this.ssl = ssl;
    }
    
    public String getIsSendByP2P()
    {
        return isSendByP2P;
    }
    
    public void setIsSendByP2P(String isSendByP2P)
    {
        this.isSendByP2P = isSendByP2P;
    }
    
    public String getTask_id()
    {
        return task_id;
    }
    
    public void setTask_id(String task_id)
    {
        this.task_id = task_id;
    }
    
    /** 私密聊天的会话 id */
    public String getSSLChatID()
    {
        // Prefixes the sender id: from "1024" gives "ssl_1024", and the empty default gives
        // "ssl_". String concatenation turns a null from into "ssl_null", so the result is never
        // null.
        return "ssl_" + from;
    }
    
    /** 单聊的会话 id: 对方的 id */
    public String getP2pChatID()
    {
        // Concatenating with "" returns the sender id itself, so "1024" stays "1024". A null from
        // becomes the text "null", so the result is never null.
        return "" + from;
    }
    
    /**
     * One bag of arguments shared by all message kinds; any field a message does not set keeps its
     * empty default.
     */
    public static class Params
    {
        private String identify_id = "";
    
        private String msg_type = "";
    
        /**
         * msg_data is carried as a string, so any structured payload has to be parsed by the
         * reader.
         */
        private String msg_data = "";
    
        /**
         * msg_from_user is separate from the outer from field; the two are never compared or
         * merged here.
         */
        private String msg_from_user = "";
    
        // 通知与聊天的参数: 表情, 任务状态, 提醒的人, 紧急, 邀请加入的组织, 应用, 文件
        private String face_type = "";
    
        private String value = "";
    
        private String statu = "";
    
        /**
         * The only list field; it is null until set rather than empty, so check it before
         * iterating.
         */
        private ArrayList<String> show_notice_uids;
    
        private String is_urgent = "";
    
        private String from_company_id = "";
    
        private String from_company_name = "";
    
        /**
         * Kept as a raw string; nothing here parses it.
         */
        private String company_config_init = "";
    
        private String smartapp_id = "";
    
        private String app_id = "";
    
        private String item_id = "";
    
        private String file_id = "";
    
        private String file_url = "";
    
        /**
         * length is a string too, with no unit or number check here.
         */
        private String length = "";
    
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
    
        public String getFace_type()
        {
            return face_type;
        }
    
        public void setFace_type(String face_type)
        {
            this.face_type = face_type;
        }
    
        public String getValue()
        {
            return value;
        }
    
        public void setValue(String value)
        {
            this.value = value;
        }
    
        public String getStatu()
        {
            return statu;
        }
    
        public void setStatu(String statu)
        {
            this.statu = statu;
        }
    
        public ArrayList<String> getShow_notice_uids()
        {
            return show_notice_uids;
        }
    
        public void setShow_notice_uids(ArrayList<String> show_notice_uids)
        {
            this.show_notice_uids = show_notice_uids;
        }
    
        public String getIs_urgent()
        {
            return is_urgent;
        }
    
        public void setIs_urgent(String is_urgent)
        {
            this.is_urgent = is_urgent;
        }
    
        public String getFrom_company_id()
        {
            return from_company_id;
        }
    
        public void setFrom_company_id(String from_company_id)
        {
            this.from_company_id = from_company_id;
        }
    
        public String getFrom_company_name()
        {
            return from_company_name;
        }
    
        public void setFrom_company_name(String from_company_name)
        {
            this.from_company_name = from_company_name;
        }
    
        public String getCompany_config_init()
        {
            return company_config_init;
        }
    
        public void setCompany_config_init(String company_config_init)
        {
            this.company_config_init = company_config_init;
        }
    
        public String getSmartapp_id()
        {
            return smartapp_id;
        }
    
        public void setSmartapp_id(String smartapp_id)
        {
            this.smartapp_id = smartapp_id;
        }
    
        public String getApp_id()
        {
            return app_id;
        }
    
        public void setApp_id(String app_id)
        {
            this.app_id = app_id;
        }
    
        public String getItem_id()
        {
            return item_id;
        }
    
        public void setItem_id(String item_id)
        {
            this.item_id = item_id;
        }
    
        public String getFile_id()
        {
            return file_id;
        }
    
        public void setFile_id(String file_id)
        {
            this.file_id = file_id;
        }
    
        public String getFile_url()
        {
            return file_url;
        }
    
        public void setFile_url(String file_url)
        {
            this.file_url = file_url;
        }
    
        public String getLength()
        {
            return length;
        }
    
        public void setLength(String length)
        {
            this.length = length;
        }
    }
}
