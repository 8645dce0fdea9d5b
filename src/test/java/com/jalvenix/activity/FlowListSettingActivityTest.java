/*
 * Opens FlowListSettingActivity, taps its seven rows in turn and joins the
 * INTENT_APPLICATION_TYPE_KEY of each started type-setting intent, so one string checks every
 * row's code and their order.
 */
package com.jalvenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jalvenix.base.AppNavigator;
import com.tornero.gov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowListSettingActivityTest extends ServerTestBase
{
    @Test
    public void eachRowOpensTheTypeSettingWithItsCode()
    {
        FlowListSettingActivity activity = Robolectric.buildActivity(FlowListSettingActivity.class,
            new Intent(AppNavigator.ACTION_FLOW_LIST_SETTING)).setup().get();
        assertEquals("申请流程设置", text(activity, R.id.groups_titlebar_left_text));
        int[] rows = {R.id.setting_leave_root, R.id.setting_overtime_root, R.id.setting_outwork_root, R.id.setting_business_trip_root,
            R.id.setting_reimbursement_root, R.id.setting_procurement_root, R.id.setting_custom_root};
        // Codes are joined in tap order, so a swapped code shows up as a changed string.
        String codes = "";
        for (int row : rows)
        {
            tap(activity, row);
            Intent intent = started(activity);
            assertEquals(AppNavigator.ACTION_APPLICATION_TYPE_SETTING, intent.getAction());
            codes += intent.getStringExtra("INTENT_APPLICATION_TYPE_KEY");
        }
        // The order of rows is leave, overtime, outwork, business trip, reimbursement,
        // procurement, custom; their codes are 1, 2, 4, 3, 5, 6, 7, so outwork carries 4 and
        // business trip 3.
        assertEquals("1243567", codes);
    }
}
