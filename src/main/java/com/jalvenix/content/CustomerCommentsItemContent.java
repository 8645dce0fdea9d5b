/*
 * A serializable comment record, either text or voice, that is also the payload of
 * CommentAddResultContent and the element type of FlowCommentListContent's list. All fields are
 * plain strings, null until set, with no checks between them.
 */
package com.jalvenix.content;

import java.io.Serializable;

/**
 * 一条评论: 文字, 或语音(voice_url 与秒数)
 */
public class CustomerCommentsItemContent implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String id;
    
    private String uid;
    
    private String nickname;
    
    private String content;
    
    /**
     * Set for voice comments and paired with voice_length, which holds the seconds as a string,
     * not a number.
     */
    private String voice_url;
    
    private String voice_length;
    
    /**
     * The creation time is kept as the raw string received; no format is enforced here.
     */
    private String create_time;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getUid()
    {
        return uid;
    }
    
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    
    public String getNickname()
    {
        return nickname;
    }
    
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public String getVoice_url()
    {
        return voice_url;
    }
    
    public void setVoice_url(String voice_url)
    {
        this.voice_url = voice_url;
    }
    
    public String getVoice_length()
    {
        return voice_length;
    }
    
    public void setVoice_length(String voice_length)
    {
        this.voice_length = voice_length;
    }
    
    public String getCreate_time()
    {
        return create_time;
    }
    
    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }
}
