/*
 * Followed flow list; it matches the initiated list except for the kind sent.
 */
package com.jalvenix.activity.fragment;

/**
 * 我关注的流程
 */
public class FollowedFlowFragment extends InitiatedFlowFragment
{
    @Override
    protected String getKind()
    {
        return "followed";
    }
}
