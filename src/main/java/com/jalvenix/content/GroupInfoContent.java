package com.jalvenix.content;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 群组: 组织的群组树由 GroupInfo 组成(根为组织, 子群组为各群组与单聊)
 */
public class GroupInfoContent extends BaseContent
{
    /** 一个群组; 按名称(中文按拼音)排序 */
    public static class GroupInfo implements Comparable<GroupInfo>
    {
        private String group_id;
        
        private String group_name;
        
        private String creator_nickname;
        
        private String creator_group_nickname = "";
        
        /** 单聊的对方, 群组为 null */
        private GroupUser p2puser;
        
        private ArrayList<GroupUser> users = new ArrayList<GroupUser>();
        
        private ArrayList<GroupInfo> child_groups = new ArrayList<GroupInfo>();
        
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
        
        public String getCreator_nickname()
        {
            return creator_nickname;
        }
        
        public void setCreator_nickname(String creator_nickname)
        {
            this.creator_nickname = creator_nickname;
        }
        
        public String getCreator_group_nickname()
        {
            return creator_group_nickname;
        }
        
        public void setCreator_group_nickname(String creator_group_nickname)
        {
            this.creator_group_nickname = creator_group_nickname;
        }
        
        public GroupUser getP2puser()
        {
            return p2puser;
        }
        
        public void setP2puser(GroupUser p2puser)
        {
            this.p2puser = p2puser;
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
        
        /** 群组中的成员, 不在群组中为 null */
        public GroupUser getUser(String userId)
        {
            for (GroupUser user : users)
            {
                if (user.getUser_id().equals(userId))
                {
                    return user;
                }
            }
            return null;
        }
        
        @Override
        public int compareTo(GroupInfo another)
        {
            return Collator.getInstance(Locale.CHINA).compare(group_name, another.group_name);
        }
    }
    
    /** 群组成员 */
    public static class GroupUser
    {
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
