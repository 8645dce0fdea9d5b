/*
 * Holds an organisation's group tree as serializable data objects. A GroupInfo node carries its
 * id, name, members as GroupUser entries, and nested child GroupInfo nodes, forming a tree whose
 * depth the code does not limit. getUser searches only the node's own member list, not its
 * children, so finding a user anywhere in the tree means walking getChildGroups yourself.
 * GroupInfo instances order by group_name through compareTo, so sorting a list orders it by name
 * alone. Both classes are plain beans with no validation, and every list field may be null until
 * set.
 */
package com.jalvenix.content;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 组织的群组树与成员(根为组织, 子群组为各群组与单聊)
 */
public class GroupInfoContent
{
    /** 一个群组; 按名称(中文按拼音)排序 */
    public static class GroupInfo implements Serializable, Comparable<GroupInfo>
    {
        /**
         * Fixed version id so that serialized GroupInfo objects, including their nested users and
         * children, read back as long as the class fields stay compatible.
         */
        private static final long serialVersionUID = 1L;
        
        private String group_id;
        
        private String group_name;
        
        private ArrayList<GroupUser> users;
        
        private ArrayList<GroupInfo> child_groups;
        
        private String creator_nickname;
        
        /**
         * Defaults to "" rather than null, unlike creator_nickname, so it can be shown without a
         * null check until a setter replaces it.
         */
        private String creator_group_nickname = "";
        
        /** 单聊的对方, 群组为 null */
        private GroupUser p2puser;
        
        /** "1" 为临时群组 */
        private String is_temp = "0";
        
        /** 本群组中 userId 的成员, 没有时为 null */
        public GroupUser getUser(String userId)
        {
            // A null member list gives null, the same result as no match, so callers cannot tell
            // the two cases apart. Each listed user must have a non-null user_id, since equals is
            // called on it; a null userId then matches nothing. Only the first match is returned,
            // and child groups are not searched.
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
        
        public String getIs_temp()
        {
            return is_temp;
        }
        
        public void setIs_temp(String is_temp)
        {
            this.is_temp = is_temp;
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
        
        @Override
        public int compareTo(GroupInfo another)
        {
            // Compares names only, so two groups with the same name compare as 0 even when their
            // ids differ, and a sorted set would keep just one of them. A collator is fetched on
            // every comparison. Both names must be non-null for the collator.
            return Collator.getInstance(Locale.CHINA).compare(group_name, another.group_name);
        }
    }
    
    public static class GroupUser implements Serializable
    {
        /**
         * Fixed version id for GroupUser, which is serialized inside GroupInfo member lists and as
         * a single-chat partner.
         */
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
