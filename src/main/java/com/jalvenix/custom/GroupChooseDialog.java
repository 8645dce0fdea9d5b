/*
 * Builds a list dialog for moving an item to another group. newInstance puts two String rows
 * first, then the root group's child groups without a p2p user, sorted, then one more String row.
 * GroupListAdapter draws a String row as a single line and a group row with a creator line. A tap
 * either reports the choice straight to the listener when there is no sourceId, or runs
 * ModifyGroupTask, with a ConfirmDialog first when type is "1". A successful ModifyGroupTask sets
 * AppConstants.needRefresh and passes the new group id to the listener.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tornero.gov.R;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.base.DialogHelper;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import java.util.ArrayList;
import java.util.Collections;

public class GroupChooseDialog extends BaseListDialog {
	
	private GroupChooseDialog(Context context, String title, ListAdapter listAdapter, 
			android.content.DialogInterface.OnClickListener onItemClick)
	{
		super(context, title, listAdapter, onItemClick);
	}
	
	public interface GroupSelectListener{
		void onGroupSelected(String groupId);
	}
	
	/**
	 * groupId is the item's current group; users are the people who must belong to any newly
	 * chosen group.
	 */
	public static GroupChooseDialog newInstance(Activity activity, final String sourceId, final String type, final String groupId, final ArrayList<GroupInfoContent.GroupUser> users,
			final String sourceGroupId, final GroupSelectListener listener)
	{		
		//选择群组
		ArrayList<Object> groupList = new ArrayList<Object>();
		groupList.add("");
		groupList.add("");
		
		ArrayList<GroupInfoContent.GroupInfo> nowGroups = DataService.getInstance().getRootGroup().getChildGroups();
		
		//如果是单聊，则不给选择
		ArrayList<GroupInfoContent.GroupInfo> tmpGroupList = new ArrayList<GroupInfoContent.GroupInfo>();
		for(GroupInfoContent.GroupInfo groupInfo : nowGroups)
		{
			// Groups with a p2p user are single chats and are left out of the choices.
			if(groupInfo.getP2puser() == null)
			{
				tmpGroupList.add(groupInfo);
			}
		}
		
		// Sorting relies on GroupInfo's own Comparable ordering.
		Collections.sort(tmpGroupList);
		
		groupList.addAll(tmpGroupList);		
		groupList.add("");
		
		
		final GroupListAdapter listAdapter = new GroupListAdapter(activity, groupList);
		GroupChooseDialog dialog = new GroupChooseDialog(activity, "修改所属群组", listAdapter, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Object data = listAdapter.getItem(which);
						
						String newGroupId = "";
						
						if(data instanceof GroupInfoContent.GroupInfo)
						{
							GroupInfoContent.GroupInfo newGroupInfo = (GroupInfoContent.GroupInfo)data;
							newGroupId = newGroupInfo.getGroup_id();
							
							// Choosing the current group again closes the dialog without calling
							// the listener or the server.
							if(groupId.equals(newGroupId))
							{
								return;
							}
							//如果选择的新群组没有相应的接收人，则弹出提示
							if(!containsAllUsers(users, newGroupInfo))
							{
								DialogBuilder.newBuilder(activity, "").setMessage("有责任人不属于“"+newGroupInfo.getGroup_name()+"").setPositiveButton("", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
									}
								}).create().show();
							}
						}
						else if(data instanceof String)
						{
							// For a String row, the code returns early when the row text or the
							// current groupId equals the literal; otherwise newGroupId is reset so
							// that no group is chosen.
							if(((String)data).equals(""))
								return;
							if(groupId.equals(""))
								return;
							else
							{
								newGroupId = "";
							}
						}
						// Without a sourceId there is nothing to update on the server, so the
						// choice goes straight to the listener.
						if(sourceId == null || sourceId.equals(""))
						{
							if(listener !=null)
								listener.onGroupSelected(newGroupId);
						}
						else
						{
							if (type.equals("1")){
								final String finalGroupId = newGroupId;
								ConfirmDialog.build(activity,
										false,
										false,
										new android.content.DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The confirm dialog's button index is sent as the type
										// string, so the type sent depends on which button was
										// pressed.
										new ModifyGroupTask(activity, sourceId, finalGroupId, which + "", listener).executeOnExecutor(ExecutorHolder.executor);
									}
								}).showDialog();
							}else {
								new ModifyGroupTask(activity, sourceId, newGroupId, type, listener).executeOnExecutor(ExecutorHolder.executor);
							}
						}
					}
				});
		
		return dialog;
	}
	/**
	 * Returns true when users is null or empty; otherwise it returns false as soon as one user is
	 * not found in groupInfo.
	 */
	private static boolean containsAllUsers(ArrayList<GroupInfoContent.GroupUser> users, GroupInfoContent.GroupInfo groupInfo)
	{
		if(users != null)
		{
			for(GroupInfoContent.GroupUser user : users)
			{
				if(groupInfo.getUser(user.getUser_id()) == null)
				{
					return false;
				}
			}
		}
		
		return true;
	}
	public static class ModifyGroupTask extends AsyncTask<Void, Void, Void>{
		private String sourceId = "";
		private String groupId = "";
		private String type = "";
		
		private Activity activity = null;
		private ProgressDialog progressDialog = null;
		private BaseContent result = null;
		private GroupSelectListener listener = null;
		
		public ModifyGroupTask(Activity activity, String sourceId, String groupId, String type, GroupSelectListener listener)
		{
			this.listener = listener;
			this.sourceId = sourceId;
			this.groupId = groupId;
			this.type = type;
			this.activity = activity;
		}
		
		protected Void modifyGroup(Void... arg0) 
		{
			UserProfile self = CompanyInfo.getUserProfile();
			// With no logged-in profile no request is made and result stays null for onModifyDone
			// to check.
			if(self != null){
				result = GroupApi.changeTaskFromGroup(self.getId(), 
						self.getToken(), sourceId, groupId, type);
			}
			
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			// The progress dialog is created here on the UI thread, which is why onModifyDone can
			// cancel it without a null check.
			progressDialog = DialogHelper.createProgressDialog(activity, "");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}
		
		protected void onModifyDone(Void result) 
		{
			progressDialog.cancel();
			
			if(AppInfo.checkResult(this.result, activity, false))
			{
				// The global refresh flag is set only on success; a failure just shows a toast.
				AppConstants.needRefresh = true;
				if(listener !=null)
					listener.onGroupSelected(groupId);
			}
			else
			{
				AppInfo.showToast("", 10);
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			return modifyGroup(params);
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			onModifyDone(result);
		}
	}
	
	public static class GroupListAdapter extends BaseAdapter
	{
		private Activity activity = null;
		private ArrayList<Object> items = null;
		
		public GroupListAdapter(Activity activity, ArrayList<Object> items)
		{
			this.items = items;
			this.activity = activity;		
		}
		
		@Override
		public int getCount() 
		{
			return items.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0, so callers must use positions rather than ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ItemViewHolder itemViewHolder = null;
			// Recycled rows reuse the ItemViewHolder stored in the tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView == null)
			{
				itemViewHolder = new ItemViewHolder();
				LayoutInflater mInflater = activity.getLayoutInflater();
				convertView = mInflater.inflate(R.layout.dialog_choose_group_listarray, null);
				itemViewHolder.nameView = (TextView)convertView.findViewById(R.id.choose_group_name);
				itemViewHolder.descView = (TextView)convertView.findViewById(R.id.choose_group_desc);
				convertView.setTag(itemViewHolder);
			}
			else
			{
				itemViewHolder = (ItemViewHolder)convertView.getTag();
			}
			
			Object item = getItem(position);
			if(item instanceof String)
			{
				String value = (String)item;
				if(value.equals(""))
				{
					// Rows equal to the literal are drawn grey and all other String rows black,
					// since recycled views keep the previous colour.
					itemViewHolder.nameView.setTextColor(0xffaaaaaa);
				}
				else{
					itemViewHolder.nameView.setTextColor(0xff000000);
				}
				
				itemViewHolder.descView.setVisibility(View.GONE);
				itemViewHolder.nameView.setText(value);
			}
			else if(item instanceof GroupInfoContent.GroupInfo)
			{
				GroupInfoContent.GroupInfo groupInfo = (GroupInfoContent.GroupInfo)item;
				itemViewHolder.descView.setVisibility(View.VISIBLE);
				itemViewHolder.nameView.setText(groupInfo.getGroup_name());
				// The creator's group nickname is preferred, falling back to the creator's plain
				// nickname when that one is blank.
				if("".equals(groupInfo.getCreator_group_nickname()))
					itemViewHolder.descView.setText(groupInfo.getCreator_nickname()+"");
				else
					itemViewHolder.descView.setText(groupInfo.getCreator_group_nickname()+"");
			}
			
			return convertView;
		}
		
		public class ItemViewHolder
		{
			TextView nameView;
			TextView descView;
		}
	}
}
