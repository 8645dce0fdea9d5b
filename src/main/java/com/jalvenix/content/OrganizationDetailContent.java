/*
 * Response whose data pairs an organisation's OrganizationInfoContent with its GroupInfo tree.
 * These are the same two types as JSCompanySyncContent's company_info and groups_tree, without the
 * temporary-group list, so a caller can move them across directly. Both are null until set.
 */
package com.jalvenix.content;

/**
 * 一个组织的详情: 组织信息与群组树
 */
public class OrganizationDetailContent extends BaseContent
{
    private OrganizationDetail data;
    
    public OrganizationDetail getData()
    {
        return data;
    }
    
    public void setData(OrganizationDetail data)
    {
        this.data = data;
    }
    
    public static class OrganizationDetail
    {
        private OrganizationInfoContent company_info;
        
        /** 根为组织, child_groups 为其下的群组 */
        private GroupInfoContent.GroupInfo groups_tree;
        
        public OrganizationInfoContent getCompany_info()
        {
            return company_info;
        }
        
        public void setCompany_info(OrganizationInfoContent company_info)
        {
            this.company_info = company_info;
        }
        
        public GroupInfoContent.GroupInfo getGroups_tree()
        {
            return groups_tree;
        }
        
        public void setGroups_tree(GroupInfoContent.GroupInfo groups_tree)
        {
            this.groups_tree = groups_tree;
        }
    }
}
