/*
 * Holds one sales target as a serializable bean: a title, the creator, target and actual amounts
 * with a percent, start and end dates, owner user ids, group ids, follower user ids and a list of
 * comments. Amounts, percent and dates are all strings taken as received; nothing here computes
 * percent or checks the dates. The only logic is isFollower, which looks up a uid in
 * follower_uids. SaleTargetDetailContent wraps one of these as its data.
 */
package com.jalvenix.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个销售目标: 金额目标与已完成、起止日期、负责人(成员或群组)、关注人与评论
 */
public class SaleTargetContent extends BaseContent implements Serializable
{
    /**
     * Fixed version id. Comment items must also be serializable for a target to serialize together
     * with its comments.
     */
    private static final long serialVersionUID = 1L;
    
    private String id;
    
    private String title;
    
    private String creator_uid;
    
    private String creator_nickname;
    
    private String sum_target;
    
    private String sum_real;
    
    /**
     * Kept as received and not derived from sum_real and sum_target here, so it can disagree with
     * them.
     */
    private String percent;
    
    private String date_start;
    
    private String date_end;
    
    private ArrayList<String> follower_uids;
    
    /**
     * Group ids and owner uids are separate lists; the code does not merge them into one set of
     * owners.
     */
    private ArrayList<String> group_ids;
    
    private ArrayList<String> owner_uids;
    
    private ArrayList<CustomerCommentsItemContent> comments;
    
    /** uid 是否关注了此目标 */
    public boolean isFollower(String uid)
    {
        // A null follower list means nobody follows, so the result is false. Matching uses equals
        // on each entry: for ["u1","u2"], "u2" gives true and "u3" gives false.
        return follower_uids != null && follower_uids.contains(uid);
    }
    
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
    
    public String getCreator_uid()
    {
        return creator_uid;
    }
    
    public void setCreator_uid(String creator_uid)
    {
        this.creator_uid = creator_uid;
    }
    
    public String getCreator_nickname()
    {
        return creator_nickname;
    }
    
    public void setCreator_nickname(String creator_nickname)
    {
        this.creator_nickname = creator_nickname;
    }
    
    public String getSum_target()
    {
        return sum_target;
    }
    
    public void setSum_target(String sum_target)
    {
        this.sum_target = sum_target;
    }
    
    public String getSum_real()
    {
        return sum_real;
    }
    
    public void setSum_real(String sum_real)
    {
        this.sum_real = sum_real;
    }
    
    public String getPercent()
    {
        return percent;
    }
    
    public void setPercent(String percent)
    {
        this.percent = percent;
    }
    
    public String getDate_start()
    {
        return date_start;
    }
    
    public void setDate_start(String date_start)
    {
        this.date_start = date_start;
    }
    
    public String getDate_end()
    {
        return date_end;
    }
    
    public void setDate_end(String date_end)
    {
        this.date_end = date_end;
    }
    
    public ArrayList<String> getFollower_uids()
    {
        return follower_uids;
    }
    
    public void setFollower_uids(ArrayList<String> follower_uids)
    {
        this.follower_uids = follower_uids;
    }
    
    public ArrayList<String> getGroup_ids()
    {
        return group_ids;
    }
    
    public void setGroup_ids(ArrayList<String> group_ids)
    {
        this.group_ids = group_ids;
    }
    
    public ArrayList<String> getOwner_uids()
    {
        return owner_uids;
    }
    
    public void setOwner_uids(ArrayList<String> owner_uids)
    {
        this.owner_uids = owner_uids;
    }
    
    public ArrayList<CustomerCommentsItemContent> getComments()
    {
        return comments;
    }
    
    public void setComments(ArrayList<CustomerCommentsItemContent> comments)
    {
        this.comments = comments;
    }
}
