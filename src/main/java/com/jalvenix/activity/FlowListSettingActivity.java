/*
 * Shows a settings screen with one row per application type. Tapping a row opens AppNavigator's
 * type-setting screen with that row's code string. The codes do not follow row order: the
 * out-of-office row passes "4" and the business-trip row passes "3", so reordering rows must keep
 * each row paired with its own code. The back button finishes the activity, and onActivityResume
 * does nothing.
 */
package com.jalvenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.base.AppNavigator;

//申请流程设置
public class FlowListSettingActivity extends GroupsBaseActivity
{

	private LinearLayout backButton = null;
	private TextView titleText = null;

	/**
	 * Each row field is looked up once in initViews and used only to attach its click listener.
	 */
	private RelativeLayout leaveRow = null; //请假申请
	private RelativeLayout overtimeRow = null; //加班申请
	private RelativeLayout outworkRow = null; //外出申请
	private RelativeLayout businessTripRow = null; //出差申请
	private RelativeLayout reimbursementRow = null; //报销申请
	private RelativeLayout procurementRow = null; //采购申请
	private RelativeLayout customRow = null; //自定义流程

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowlist_setting);

		initViews();
	}


	private void initViews()
	{
		backButton = (LinearLayout)findViewById(R.id.groups_titlebar_left_btn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		titleText = (TextView)findViewById(R.id.groups_titlebar_left_text);
		titleText.setText("申请流程设置");

		leaveRow = (RelativeLayout)findViewById(R.id.setting_leave_root);
		leaveRow.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The code string is the only thing that tells the rows apart; "1" is the leave
				// row's code.
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "1");
			}
		});
		
		overtimeRow = (RelativeLayout)findViewById(R.id.setting_overtime_root);
		overtimeRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "2");
			}
		});
		
		outworkRow = (RelativeLayout)findViewById(R.id.setting_outwork_root);
		outworkRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This row uses "4" for out-of-office, whereas the next row, business trip, uses
				// "3".
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "4");
			}
		});
		businessTripRow = (RelativeLayout)findViewById(R.id.setting_business_trip_root);
		businessTripRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "3");
			}
		});
		reimbursementRow = (RelativeLayout)findViewById(R.id.setting_reimbursement_root);
		reimbursementRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "5");
			}
		});
		procurementRow = (RelativeLayout)findViewById(R.id.setting_procurement_root);
		procurementRow.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "6");
			}
		});
		customRow = (RelativeLayout)findViewById(R.id.setting_custom_root);
		customRow.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The custom-flow row uses "7", the highest code among the seven rows.
				AppNavigator.openApplicationTypeSetting(FlowListSettingActivity.this, "7");
			}
		});
	}
	
	
	/**
	 * Left empty, so returning to this screen, including after a company switch, reloads nothing.
	 */
	@Override
	public void onActivityResume(boolean fromSwitchingCompany)
	{

		
	}
}
