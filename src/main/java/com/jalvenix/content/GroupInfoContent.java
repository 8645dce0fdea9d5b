package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 组织的群组树与成员
 */
public class GroupInfoContent
{
    public static class GroupInfo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        private String group_id;
        
        private String group_name;
        
        private ArrayList<GroupUser> users;
        
        private ArrayList<GroupInfo> child_groups;
        
        /** 本群组中 userId 的成员, 没有时为 null */
        public GroupUser getUser(String userId)
        {
            if (users != null)
            {
                for (GroupUser user : users)
                {
                    if (user.getUser_id().equals(userId))
                    {
                        return user;
                    }
                }
            }
            return null;
        }
        
        public String getGroup_id()
        {
            return group_id;
        }
        
        public void setGroup_id(String group_id)
        {
            this.group_id = group_id;
        }
        
        public String getGroup_name()
        {
            return group_name;
        }
        
        public void setGroup_name(String group_name)
        {
            this.group_name = group_name;
        }
        
        public ArrayList<GroupUser> getUsers()
        {
            return users;
        }
        
        public void setUsers(ArrayList<GroupUser> users)
        {
            this.users = users;
        }
        
        public ArrayList<GroupInfo> getChildGroups()
        {
            return child_groups;
        }
        
        public void setChild_groups(ArrayList<GroupInfo> child_groups)
        {
            this.child_groups = child_groups;
        }
    }
    
    public static class GroupUser implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        private String user_id;
        
        private String nickname;
        
        public String getUser_id()
        {
            return user_id;
        }
        
        public void setUser_id(String user_id)
        {
            this.user_id = user_id;
        }
        
        public String getNickname()
        {
            return nickname;
        }
        
        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }
    }
}
