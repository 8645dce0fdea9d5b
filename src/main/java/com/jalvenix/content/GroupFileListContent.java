/*
 * Response wrapper listing the files or pictures of a group, a one-to-one chat or a folder. Each
 * entry records the uploader's id, avatar and nickname, the file address, the type string and a
 * title.
 */
package com.jalvenix.content;

import java.util.ArrayList;

/**
 * 群组(单聊、文件夹)的文件或图片列表的应答
 */
public class GroupFileListContent extends BaseContent
{
    /**
     * Null until set; order is kept as given.
     */
    private ArrayList<GroupFileContent> data;
    
    public ArrayList<GroupFileContent> getData()
    {
        return data;
    }
    
    public void setData(ArrayList<GroupFileContent> data)
    {
        this.data = data;
    }
    
    /** 一个文件: 上传者、地址、类型("files" 或 "pic")与标题 */
    public static class GroupFileContent
    {
        /**
         * All fields start as null with no defaults, so a missing uploader or title reads as null.
         */
        private String id;
        
        /**
         * user_id, avatar and nickname describe the uploader and are not checked against each
         * other.
         */
        private String user_id;
        
        private String avatar;
        
        private String nickname;
        
        private String file_url;
        
        /**
         * Nothing here restricts type to the two listed values; any other string is kept as it is.
         */
        private String type;
        
        private String title;
        
        public String getId()
        {
            return id;
        }
        
        public void setId(String id)
        {
            this.id = id;
        }
        
        public String getUser_id()
        {
            return user_id;
        }
        
        public void setUser_id(String user_id)
        {
            this.user_id = user_id;
        }
        
        public String getAvatar()
        {
            return avatar;
        }
        
        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
        
        public String getNickname()
        {
            return nickname;
        }
        
        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }
        
        public String getFile_url()
        {
            return file_url;
        }
        
        public void setFile_url(String file_url)
        {
            this.file_url = file_url;
        }
        
        public String getType()
        {
            return type;
        }
        
        public void setType(String type)
        {
            this.type = type;
        }
        
        public String getTitle()
        {
            return title;
        }
        
        public void setTitle(String title)
        {
            this.title = title;
        }
    }
}
