/*
 * Bundles the organisation data handed to the web page: company info, the group tree rooted at one
 * GroupInfo, and a separate flat list of temporary groups. It extends no base class and holds only
 * these three references, each null until set.
 */
package com.jalvenix.content;

import com.jalvenix.content.GroupInfoContent.GroupInfo;

import java.util.ArrayList;

/**
 * 交给网页的组织数据: 组织信息、群组树与临时群组
 */
public class JSCompanySyncContent
{
    private OrganizationInfoContent company_info;
    
    private GroupInfo groups_tree;
    
    /**
     * Kept apart from groups_tree; the code does not check whether a group appears in both.
     */
    private ArrayList<GroupInfo> groups_temp;
    
    public OrganizationInfoContent getCompany_info()
    {
        return company_info;
    }
    
    public void setCompany_info(OrganizationInfoContent company_info)
    {
        this.company_info = company_info;
    }
    
    public GroupInfo getGroups_tree()
    {
        return groups_tree;
    }
    
    public void setGroups_tree(GroupInfo groups_tree)
    {
        this.groups_tree = groups_tree;
    }
    
    public ArrayList<GroupInfo> getGroups_temp()
    {
        return groups_temp;
    }
    
    public void setGroups_temp(ArrayList<GroupInfo> groups_temp)
    {
        this.groups_temp = groups_temp;
    }
}
