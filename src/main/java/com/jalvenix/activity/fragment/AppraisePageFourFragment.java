package com.jalvenix.activity.fragment;

/**
 * 群组评价的第四页
 */
public class AppraisePageFourFragment extends AppraisePageOneFragment
{
}
