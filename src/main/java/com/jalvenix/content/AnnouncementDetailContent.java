/*
 * Parsed reply for one announcement: the base reply fields plus save and a detail object holding
 * id, title, content, publisher and time. It has only getters and setters, so it holds whatever
 * the parser fills in.
 */
package com.jalvenix.content;

import java.io.Serializable;

/**
 * 通知公告的详情
 */
public class AnnouncementDetailContent extends BaseContent
{
    /**
     * Defaults to "" so it is non-null when the reply leaves it out.
     */
    private String save = "";
    
    /**
     * Null when the reply has no data.
     */
    private AnnouncementDetail data;
    
    public String getSave()
    {
        return save;
    }
    
    public void setSave(String save)
    {
        this.save = save;
    }
    
    public AnnouncementDetail getData()
    {
        return data;
    }
    
    public void setData(AnnouncementDetail data)
    {
        this.data = data;
    }
    
    /**
     * Serializable, so the detail alone can go into an Intent or Bundle; the reply wrapper can't.
     */
    public static class AnnouncementDetail implements Serializable
    {
        /**
         * Fixed, so serialized details stay readable as long as their fields stay compatible.
         */
        private static final long serialVersionUID = 1L;
        
        private String id;
        
        private String title;
        
        private String content;
        
        private String publisher;
        
        private String time;
        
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
        
        public String getContent()
        {
            return content;
        }
        
        public void setContent(String content)
        {
            this.content = content;
        }
        
        public String getPublisher()
        {
            return publisher;
        }
        
        public void setPublisher(String publisher)
        {
            this.publisher = publisher;
        }
        
        public String getTime()
        {
            return time;
        }
        
        public void setTime(String time)
        {
            this.time = time;
        }
    }
}
