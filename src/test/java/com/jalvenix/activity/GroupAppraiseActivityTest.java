/*
 * Tests GroupAppraiseActivity for a group in u1's saved tree. Five pages sit in a ViewPager, with
 * a dot per page and a progress label that follow the current page. An unknown group id toasts and
 * finishes.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.gov.IKanApplication;
import com.tornero.gov.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupAppraiseActivityTest extends ServerTestBase
{
    /**
     * Dot views in page order; dot i stands for page i.
     */
    private static final int[] POINTS = {R.id.user_guide_point_1, R.id.user_guide_point_2, R.id.user_guide_point_3, R.id.user_guide_point_4,
        R.id.user_guide_point_5};
    
    @Before
    public void seed()
    {
        signIn("u1");
        saveGroupsTree("u1");
    }
    
    private static GroupAppraiseActivity open(String groupId)
    {
        Intent intent = new Intent(IKanApplication.context, GroupAppraiseActivity.class).putExtra("INTENT_GROUP_ID_KEY", groupId);
        GroupAppraiseActivity activity = Robolectric.buildActivity(GroupAppraiseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
    
    private static int point(GroupAppraiseActivity activity, int index)
    {
        // A dot's state is read from the resource id its drawable was created from, light or
        // normal.
        return shadowOf(((ImageView)activity.findViewById(POINTS[index])).getDrawable()).getCreatedFromResId();
    }
    
    @Test
    public void fivePagesWithDotsAndProgressFollowingThePage()
    {
        GroupAppraiseActivity activity = open("g1");
        ViewPager pager = (ViewPager)activity.findViewById(R.id.appraise_page);
        assertEquals(5, activity.getPageCount());
        // The label is the page index plus one over the page count: page 3 shows "4/5".
        assertEquals("1/5", ((TextView)activity.findViewById(R.id.point_progress)).getText().toString());
        assertEquals(R.drawable.appraise_light_point, point(activity, 0));
        pager.setCurrentItem(3);
        assertEquals("4/5", ((TextView)activity.findViewById(R.id.point_progress)).getText().toString());
        assertEquals(R.drawable.appraise_light_point, point(activity, 3));
        assertEquals(R.drawable.appraise_normal_point, point(activity, 0));
        // The finish button closes the activity from any page.
        activity.findViewById(R.id.appraise_finish_btn).performClick();
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void unknownGroupToastsAndCloses()
    {
        // g9 is not in the saved groups tree.
        GroupAppraiseActivity activity = open("g9");
        assertEquals("该群组不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
