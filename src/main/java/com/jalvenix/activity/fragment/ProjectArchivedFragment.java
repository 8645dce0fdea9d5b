/*
 * Same project list as the in-progress page, but requested with archived set to "1".
 */
package com.jalvenix.activity.fragment;

/**
 * 已归档的项目
 */
public class ProjectArchivedFragment extends ProjectInProgressFragment
{
    @Override
    protected String getArchived()
    {
        return "1";
    }
}
