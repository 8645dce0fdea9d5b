/*
 * One entry of a form app: submitter fields, a list of blocks each filled by one person, and
 * groups of item keys of which at least one must be filled. getValueInExcelData resolves a key
 * across all blocks, treating a block's own key as its approver and any other key as an item
 * inside a block's content list. findBlockBySubItemId and findMuxtexBySubItemId locate the block
 * or group that holds an item key. All lookups scan lists in order and return the first match, or
 * null when the lists are null or nothing matches.
 */
package com.jalvenix.content;

import com.jalvenix.base.CompanyInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表格应用的一条数据: 提交人、提交时间, excel_data 为按填写人分的各块,
 * muxtex_list 为"至少填写一项"的各组 key
 */
public class ExcelAppModuleContent implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The string fields start empty, so they read as "" rather than null unless a setter writes
     * null.
     */
    private String id = "";
    
    private String user_id = "";
    
    private String nickname = "";
    
    private String created = "";
    
    private String iFlowType = "";
    
    private ArrayList<ExcelAppApproverItem> excel_data;
    
    /**
     * Each inner list is one group of item keys; null means there are no groups.
     */
    private ArrayList<ArrayList<String>> muxtex_list;
    
    /**
     * 数据中 key 对应的项(即数据里的那一项本身), 审批块的 key 得到其审批人; 没有时为 null.
     * isOtherItem[0] 表示该项所在的块由当前用户填写
     */
    public ShenpiCustomItemContent getValueInExcelData(String key, boolean[] isOtherItem)
    {
        if (excel_data == null)
        {
            return null;
        }
        // Blocks are checked in list order and the first match wins. For example, with block A
        // (key "a", holding item "x") and block B (key "b"), key "b" gives a fresh approver item
        // for B, and key "x" gives A's own item object.
        for (ExcelAppApproverItem block : excel_data)
        {
            // A block's own key yields a new object built on each call with editing off, so
            // changes to it do not reach the block. An item key yields the live object from the
            // content list.
            ShenpiCustomItemContent found = block.getExcel_key().equals(key) ? block.buildApproverItem(false) : block.findItem(key);
            if (found != null)
            {
                // The flag is written only on a hit; on a null result it keeps whatever the caller
                // put in. It is false when no user profile is loaded.
                if (isOtherItem != null)
                {
                    isOtherItem[0] = CompanyInfo.getUserProfile() != null
                        && block.getExcel_user_id().equals(CompanyInfo.getUserProfile().getId());
                }
                return found;
            }
        }
        return null;
    }
    
    /** 含有 key 这一项的块 */
    public ExcelAppApproverItem findBlockBySubItemId(String key)
    {
        if (excel_data != null)
        {
            for (ExcelAppApproverItem block : excel_data)
            {
                // This matches only item keys inside content lists, never a block's own key, so a
                // block key returns null here even though getValueInExcelData resolves it.
                if (block.findItem(key) != null)
                {
                    return block;
                }
            }
        }
        return null;
    }
    
    /** key 所在的"至少填写一项"组的各 key, 不在组中为 null */
    public ArrayList<String> findMuxtexBySubItemId(String key)
    {
        if (muxtex_list != null)
        {
            for (ArrayList<String> group : muxtex_list)
            {
                // Returns the stored group list itself, so editing the result changes muxtex_list;
                // a key that appears in several groups yields only the first.
                if (group.contains(key))
                {
                    return group;
                }
            }
        }
        return null;
    }
    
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
    
    public String getNickname()
    {
        return nickname;
    }
    
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
    
    public String getCreated()
    {
        return created;
    }
    
    public void setCreated(String created)
    {
        this.created = created;
    }
    
    public String getiFlowType()
    {
        return iFlowType;
    }
    
    public void setiFlowType(String iFlowType)
    {
        this.iFlowType = iFlowType;
    }
    
    public ArrayList<ExcelAppApproverItem> getExcel_data()
    {
        return excel_data;
    }
    
    public void setExcel_data(ArrayList<ExcelAppApproverItem> excel_data)
    {
        this.excel_data = excel_data;
    }
    
    public ArrayList<ArrayList<String>> getMuxtex_list()
    {
        return muxtex_list;
    }
    
    public void setMuxtex_list(ArrayList<ArrayList<String>> muxtex_list)
    {
        this.muxtex_list = muxtex_list;
    }
    
    /**
     * 一块: 由一位填写人(excel_user_type "1" 提交人, "2" 审批人)填写的各项; 表格项的每一行也是一块
     */
    public static class ExcelAppApproverItem extends BaseContent implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        private String excel_key = "";
        
        private String excel_name = "";
        
        private String excel_user_id = "";
        
        private String excel_user_nickname = "";
        
        private String excel_user_type = "";
        
        /** "1" 时审批人作为表格的一列显示 */
        private String is_show_table = "0";
        
        /**
         * The items this block's filler fills; null when the block has none.
         */
        private ArrayList<ShenpiCustomItemContent> excel_content_list;
        
        public boolean checkIsShowUserTable()
        {
            // Null-safe: only exactly "1" is true, while null, "0" or any other value is false.
            return "1".equals(is_show_table);
        }
        
        /** 审批人作为一项(联系人类型), key 为本块的 key */
        public ShenpiCustomItemContent buildApproverItem(boolean canEdit)
        {
            // The value gets type "12", the block's user id and the nickname, and the item is
            // marked as an option. getValue() is dereferenced at once, so a new item must already
            // hold a value object.
            ShenpiCustomItemContent item = new ShenpiCustomItemContent();
            item.setKey(excel_key);
            item.setName(excel_name);
            item.setIs_option("1");
            item.setCan_edit(canEdit);
            item.getValue().setType("12");
            item.getValue().setValue(excel_user_id);
            item.getValue().setValue_name(excel_user_nickname);
            return item;
        }
        
        /**
         * Package-private scan of the content list for the first item whose key equals key;
         * returns null when the list is null or nothing matches.
         */
        ShenpiCustomItemContent findItem(String key)
        {
            if (excel_content_list != null)
            {
                for (ShenpiCustomItemContent item : excel_content_list)
                {
                    if (item.getKey().equals(key))
                    {
                        return item;
                    }
                }
            }
            return null;
        }
        
        public String getExcel_key()
        {
            return excel_key;
        }
        
        public void setExcel_key(String excel_key)
        {
            this.excel_key = excel_key;
        }
        
        public String getExcel_name()
        {
            return excel_name;
        }
        
        public void setExcel_name(String excel_name)
        {
            this.excel_name = excel_name;
        }
        
        public String getExcel_user_id()
        {
            return excel_user_id;
        }
        
        public void setExcel_user_id(String excel_user_id)
        {
            this.excel_user_id = excel_user_id;
        }
        
        public String getExcel_user_nickname()
        {
            return excel_user_nickname;
        }
        
        public void setExcel_user_nickname(String excel_user_nickname)
        {
            this.excel_user_nickname = excel_user_nickname;
        }
        
        public String getExcel_user_type()
        {
            return excel_user_type;
        }
        
        public void setExcel_user_type(String excel_user_type)
        {
            this.excel_user_type = excel_user_type;
        }
        
        public String getIs_show_table()
        {
            return is_show_table;
        }
        
        public void setIs_show_table(String is_show_table)
        {
            this.is_show_table = is_show_table;
        }
        
        public ArrayList<ShenpiCustomItemContent> getExcel_content_list()
        {
            return excel_content_list;
        }
        
        public void setExcel_content_list(ArrayList<ShenpiCustomItemContent> excel_content_list)
        {
            this.excel_content_list = excel_content_list;
        }
    }
}
