/*
 * Shows a centred dialog of actions for one chat message: like it, create a task from it in two
 * ways, or reply to it. The constructor builds the views and wires click handlers whose behaviour
 * depends on whether fromType marks a group chat. It then starts LoadOperateTask, whose result
 * goes through showOperateData to fill the voter line and lock buttons that no longer apply. Each
 * action dismisses the dialog first and then runs its work, either on ExecutorHolder.executor or
 * through CreateAndModifyTask. Those tasks share chatContent, groupId, fromType and the single
 * progressDialog, and they report back through ReplyListener.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.R;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.CreateAndModifyTask;
import com.jalvenix.base.DialogHelper;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ChatCommentResult;
import com.jalvenix.content.ChatOperateContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.JobListContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChatOperateDialog extends Dialog
{
	private LinearLayout rootLayout = null;
	private TextView voters = null;
	private LinearLayout dingBtn = null;
	private TextView dingText = null;
	private LinearLayout responsibleBtn = null;
	private TextView responsibleText = null;
	private LinearLayout dispatchBtn = null;
	private TextView dispatchText = null;
	private Button replyBtn = null;
	private EditText replyEdit = null;
	/**
	 * Message being acted on; its params supply the file url, length, file id and message type
	 * used by every task-creation path.
	 */
	private GroupChatContent chatContent = null;
	private Window dialogWindow = null;
	/**
	 * Treated as a group id when isFromGroup() is true; otherwise it fills the other conversation
	 * slots of the API calls and task constructors.
	 */
	private String groupId = "";
	private String fromType = "";
	private ReplyListener callback = null;
	/**
	 * One progress dialog per instance, made in setupView and reused by LikeTask, ReplyTask and
	 * every CreateAndModifyTask callback.
	 */
	private ProgressDialog progressDialog = null;
	private LoadingView loadingView = null;

	private Activity activity = null;
	
	public ChatOperateDialog(Activity activity, GroupChatContent chatContent, String groupId, String fromType, ReplyListener callback) 
	{
		super(activity, R.style.dialog);
		this.chatContent = chatContent;
		this.groupId = groupId;
		this.fromType = fromType;
		this.callback = callback;
		// Views must exist before LoadOperateTask starts, because its onPostExecute writes into
		// voters, dingBtn and responsibleBtn.
		setupView(activity);

		new LoadOperateTask(groupId).executeOnExecutor(ExecutorHolder.executor);
		
		// For voice messages, and for the other msg_type tested here, the file id in the shared
		// params object is reset. Task creation from either button then passes no file id for such
		// messages, and the caller's chatContent is changed as well.
		if(this.chatContent.getParams().getMsg_type().equals("") || this.chatContent.getParams().getMsg_type().equals("voice"))
			this.chatContent.getParams().setFile_id("");
	}
	
	private void setupView(Activity activity)
	{
		this.activity = activity;
		
		setContentView(R.layout.dialog_chat_operate);
		
		dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		
		int currentWidth = AppInfo.getScreenWidth(activity, 0);
		// Dialog width is 90% of the screen width truncated to int, e.g. 1080 px gives 972 px.
		lp.width = (int)(currentWidth * 0.90f); 
		dialogWindow.setAttributes(lp);
		
		bindViews();
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		progressDialog = DialogHelper.createProgressDialog(activity, "");
		// Not cancelable, so the user cannot close it while a request is running; only the task
		// callbacks close it.
		progressDialog.setCancelable(false);
	}

	/**
	 * Returns a one-element list holding id when the dialog was not opened from a group; from a
	 * group it returns null.
	 */
	private ArrayList<String> buildIdList(String id){
		ArrayList<String> list = null;
		if(isFromGroup()){
			//如果是从群中进入的
		}else{
			list = new ArrayList<>();
			list.add(id);
		}
		return list;
	}

	private void bindViews()
	{

		rootLayout = (LinearLayout)findViewById(R.id.chat_operate_root);
		loadingView = (LoadingView)findViewById(R.id.wait_loading);
		loadingView.setVisibility(View.INVISIBLE);
		
		voters = (TextView)findViewById(R.id.chat_ding_users);
		dingBtn = (LinearLayout)findViewById(R.id.chat_ding_btn);
		// The dialog is dismissed before LikeTask runs, so the like request carries on after the
		// dialog is gone.
		dingBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
				new LikeTask().executeOnExecutor(ExecutorHolder.executor);
			}
		});
		dingText = (TextView)findViewById(R.id.chat_ding_text);
		
		responsibleBtn = (LinearLayout)findViewById(R.id.chat_responsible_btn);
		responsibleText = (TextView)findViewById(R.id.chat_responsible_text);
		dispatchBtn = (LinearLayout)findViewById(R.id.chat_dispatch_btn);
		dispatchText = (TextView)findViewById(R.id.chat_dispatch_text);

		if(isFromGroup())
		{
			responsibleText.setText("");
			dispatchText.setText("");

			responsibleBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Every task-creation button is gated by AppInfo.canCreateTask; when it
					// refuses, nothing happens and the dialog stays open.
					if(AppInfo.canCreateTask(activity, null))
					{
						CreateAndModifyTask.FileContent fileContent = new CreateAndModifyTask.FileContent(chatContent.getParams().getFile_url(), chatContent.getParams().getLength());

						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						GregorianCalendar now = new GregorianCalendar();
						// Deadline is one hour from now, formatted to the minute, so a message
						// handled at 23:30 gets a deadline of 00:30 on the next day.
						now.add(Calendar.HOUR_OF_DAY, 1);
						String endTimeText = df.format(now.getTime());
						GroupInfoContent.GroupInfo groupInfo = DataService.getInstance().getGroupInfo(groupId);
						String gid = "";
						String taskFromType = "";
						// A temporary group (is_temp "1") gives a task with no group id. A normal
						// group, or a group that DataService does not know, keeps groupId.
						// fromType is passed unchanged in every case.
						if(groupInfo != null)
						{
							if(groupInfo.getIs_temp().equals("1"))
							{
								taskFromType = fromType;
								gid = "";
							}
							else
							{
								taskFromType = fromType;
								gid = groupId;
							}
						}
						else
						{
							gid = groupId;
							taskFromType = fromType;
						}
						// Because this branch is only reached from a group, buildIdList(groupId)
						// yields null here. Only onStart, onFinish and onSuccess do anything;
						// onSuccess hands the new job id to AppInfo.onJobCreated.
						new CreateAndModifyTask("", taskFromType, gid, chatContent.getMid(), chatContent.getContent(), endTimeText, fileContent, chatContent.getParams().getFile_id(), buildIdList(groupId), null, null, new CreateAndModifyTask.TaskCallback()
						{
							@Override
							public void onFailed(String taskId, String errorMsg)
							{

							}

							@Override
							public void onFileUploaded(CreateAndModifyTask.FileContent content)
							{

							}

							@Override
							public void onStart()
							{
								if(progressDialog !=null)
								{
									progressDialog.show();
								}
							}

							@Override
							public void onFinish()
							{
								if(progressDialog !=null)
								{
									progressDialog.cancel();
								}
							}

							@Override
							public void onSuccess(final JobListContent.JobItemContent jobContent)
							{
								AppInfo.onJobCreated(jobContent.getId());
							}

							@Override
							public void onFilesUploaded(ArrayList<CreateAndModifyTask.FileContent> fileContents)
							{

							}
						}).start();
						dismiss();
					}
				}
			});
			// In group chats, dispatch opens the task-creation screen prefilled with this message
			// rather than creating the task directly.
			dispatchBtn.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					if(AppInfo.canCreateTask(activity, null))
					{
						String content = chatContent.getContent();
						if(content.equals(""))
						{
							if(chatContent.getParams().getMsg_type().equals(""))
								content = "";
							else if(chatContent.getParams().getMsg_type().equals("voice"))
								content = "";
							else 
								content = "";
						}
						
						GroupInfoContent.GroupInfo groupInfo = DataService.getInstance().getGroupInfo(groupId);
						
						// When DataService has no info for groupId, no screen is opened, but the
						// dialog is still dismissed below.
						if(groupInfo != null)
						{
							if(groupInfo.getIs_temp().equals("1"))
							{
								AppNavigator.startCreateTask(activity, 5, "", "", "", "", chatContent.getMid(), 
										content, chatContent.getParams().getFile_url(), chatContent.getParams().getLength(), chatContent.getParams().getFile_id(), "", "", "", null);
							}
							else
							{
								AppNavigator.startCreateTask(activity, 5, groupId, "", "", "", chatContent.getMid(), 
										content, chatContent.getParams().getFile_url(), chatContent.getParams().getLength(), chatContent.getParams().getFile_id(), "", "", "", null);
							}
						}
						
						dismiss();
					}
				}
			});
		}
		else
		{
			responsibleText.setText("");
			dispatchText.setText("");

			responsibleBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(AppInfo.canCreateTask(activity, null))
					{
						CreateAndModifyTask.FileContent fileContent = new CreateAndModifyTask.FileContent(chatContent.getParams().getFile_url(), chatContent.getParams().getLength());

						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						UserProfile self = CompanyInfo.getUserProfile();
						GregorianCalendar now = new GregorianCalendar();
						now.add(Calendar.HOUR_OF_DAY, 1);
						String endTimeText = df.format(now.getTime());
						// Outside groups the responsible action creates the task with the current
						// user as the only entry of the first id list.
						new CreateAndModifyTask("", fromType, groupId, chatContent.getMid(), chatContent.getContent(), endTimeText, fileContent, chatContent.getParams().getFile_id(), buildIdList(self.getId()), null, null, new CreateAndModifyTask.TaskCallback()
						{
							@Override
							public void onFailed(String taskId, String errorMsg)
							{

							}

							@Override
							public void onFileUploaded(CreateAndModifyTask.FileContent content)
							{

							}

							@Override
							public void onStart()
							{
								if(progressDialog !=null)
								{
									progressDialog.show();
								}
							}

							@Override
							public void onFinish()
							{
								if(progressDialog !=null)
								{
									progressDialog.cancel();
								}
							}

							@Override
							public void onSuccess(final JobListContent.JobItemContent jobContent)
							{
								AppInfo.onJobCreated(jobContent.getId());
							}

							@Override
							public void onFilesUploaded(ArrayList<CreateAndModifyTask.FileContent> fileContents)
							{

							}
						}).start();
						dismiss();
					}
				}
			});
			// Dispatch stays disabled when groupId is blank, so the listener below can only fire
			// when a conversation id is present.
			if(groupId.equals(""))
				dispatchBtn.setEnabled(false);
			else
				dispatchBtn.setEnabled(true);

			dispatchBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(AppInfo.canCreateTask(activity, null))
					{
						CreateAndModifyTask.FileContent fileContent = new CreateAndModifyTask.FileContent(chatContent.getParams().getFile_url(), chatContent.getParams().getLength());

						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						GregorianCalendar now = new GregorianCalendar();
						now.add(Calendar.HOUR_OF_DAY, 1);
						String endTimeText = df.format(now.getTime());
						UserProfile self = CompanyInfo.getUserProfile();
						// The first id list holds groupId and the second holds the current user;
						// the two lists fill different constructor parameters, so their order
						// matters.
						new CreateAndModifyTask("", fromType, groupId, chatContent.getMid(), chatContent.getContent(), endTimeText, fileContent, chatContent.getParams().getFile_id(), buildIdList(groupId), buildIdList(self.getId()), null, new CreateAndModifyTask.TaskCallback()
						{
							@Override
							public void onFailed(String taskId, String errorMsg)
							{

							}

							@Override
							public void onFileUploaded(CreateAndModifyTask.FileContent content)
							{

							}

							@Override
							public void onStart()
							{
								if(progressDialog !=null)
								{
									progressDialog.show();
								}
							}

							@Override
							public void onFinish()
							{
								if(progressDialog !=null)
								{
									progressDialog.cancel();
								}
							}

							@Override
							public void onSuccess(final JobListContent.JobItemContent jobContent)
							{
								AppInfo.onJobCreated(jobContent.getId());
							}

							@Override
							public void onFilesUploaded(ArrayList<CreateAndModifyTask.FileContent> fileContents)
							{

							}
						}).start();
						dismiss();
					}
				}
			});
		}

		replyBtn = (Button)findViewById(R.id.chat_reply_btn);
		replyEdit = (EditText)findViewById(R.id.chat_reply_edit);
		CompanyInfo.getUserProfile();
		//回复
		replyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Input is trimmed, so text made only of whitespace is rejected with a toast
				// instead of being sent.
				String replyText = replyEdit.getText().toString().trim();
				if(!replyText.equals(""))
				{
					// The keyboard is hidden before dismiss, while replyEdit is still attached to
					// the window.
					AppInfo.hideKeyboard(activity, replyEdit);
					dismiss();
					new ReplyTask(replyText).executeOnExecutor(ExecutorHolder.executor);
				}
				else
					AppInfo.showToast("回复不能为空", 10);
			}
		});
	}
	
	private boolean isFromGroup() {
		return fromType.equals("from_group_id");
	}

	/**
	 * Called on the UI thread from LoadOperateTask once vote info has loaded. Nothing here ever
	 * re-enables a button once it has been locked.
	 */
	public void showOperateData(ChatOperateContent.ChatOperateDataWrapper data)
	{
		if(data.getVoters_msg().equals(""))
			voters.setText("还没有人赞过");
		else
			voters.setText(data.getVoters_msg());
		
		if(data.isVoter())
		{
			dingBtn.setBackgroundResource(R.drawable.red_btn_nor);
			dingText.setTextColor(Color.WHITE);
			// A user who already voted sees the like button highlighted, and its listener is
			// swapped for a no-op so a second like cannot be sent.
			dingBtn.setOnClickListener(new AppInfo.NoOpClickListener());
		}
		
		// When the data marks the user as owner, the responsible button is greyed out and made
		// inert in the same way.
		if(data.isOwner())
		{
			responsibleBtn.setBackgroundResource(R.drawable.gray_dark_btn_nor);
			responsibleText.setTextColor(Color.WHITE);
			responsibleText.setText("");
			responsibleBtn.setOnClickListener(new AppInfo.NoOpClickListener());
		}
	}
	
	public class LoadOperateTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The task keeps its own copy of groupId from the constructor, which hides the outer field
		 * of the same name.
		 */
		String groupId = "";
		ChatOperateContent operateContent = null;

		LoadOperateTask(String groupId)
		{		
			this.groupId = groupId;
		}

		protected Void fetchOperate(Void... arg0) 
		{
			UserProfile profile = CompanyInfo.getUserProfile();
			// isFromGroup() tells the API whether the id refers to a group or to another kind of
			// conversation.
			operateContent = GroupApi.fetchMsgVoteInfo(profile.getId(), profile.getToken(), groupId, chatContent.getMid(),isFromGroup());
			return null;
		}

		protected void onOperateLoaded(Void result) 
		{
			super.onPostExecute(result);
			
			// When the vote info check fails, the dialog closes instead of showing buttons in an
			// unknown state.
			if(AppInfo.checkResult(operateContent, null, false))
			{
				showOperateData(operateContent.getData());
			}
			else
			{
				dismiss();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			return fetchOperate(params);
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			onOperateLoaded(result);
		}
	}
	
	public class LikeTask extends AsyncTask<Void, Void, Void>
	{
		BaseContent res = null;
		protected Void sendLike(Void... arg0) 
		{
			UserProfile profile = CompanyInfo.getUserProfile();
			res = GroupApi.voteUp(profile.getId(), profile.getToken(), groupId, chatContent.getMid(),isFromGroup());
			return null;
		}

		protected void onLikeSent(Void result)
		{
			// The progress dialog is closed before the result is checked, so it also goes away
			// when the like fails.
			if(progressDialog !=null)
				progressDialog.cancel();
			
			if(AppInfo.checkResult(res, null, false))
			{
				AppInfo.showToast("", 10);
				
				// onRefresh fires only when the server accepts the like, letting the caller redraw
				// the message.
				if(callback !=null)
				{
					callback.onRefresh(chatContent);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			if(progressDialog !=null)
				progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			return sendLike(params);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			onLikeSent(result);
		}
	}
	
	public class ReplyTask extends AsyncTask<Void, Void, Void>
	{
		String replyText = "";
		ChatCommentResult response = null;
		ReplyTask(String text)
		{		
			replyText = text;
		}

		protected Void sendReply(Void... arg0) 
		{
			UserProfile profile = CompanyInfo.getUserProfile();
			
			// From a group, groupId goes in the group slot of addChatComment; otherwise it goes in
			// the last slot.
			if(fromType.equals("from_group_id"))
			{
				response = GroupApi.addChatComment(profile.getId(), profile.getToken(), replyText, "", chatContent.getMid(), groupId, "");
			}
			else
			{
				response = GroupApi.addChatComment(profile.getId(), profile.getToken(), replyText, "", chatContent.getMid(), "", groupId);
			}
			
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			if(progressDialog !=null)
				progressDialog.show();
			super.onPreExecute();
		}
		
		protected void onReplySent(Void result) 
		{
			if(progressDialog !=null)
				progressDialog.dismiss();
			
			if(AppInfo.checkResult(response, null, false))
			{
				if(callback !=null)
				{
					// The listener receives the new comment's mid from the response together with
					// the text and the original message.
					callback.onReplied(replyText, response.getData().getMid(), chatContent);
				}
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			return sendReply(params);
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			onReplySent(result);
		}
	}
	
	/**
	 * Implemented by the caller to learn about a successful like (onRefresh) or reply (onReplied);
	 * a null listener is allowed.
	 */
	public interface ReplyListener
	{
		void onRefresh(GroupChatContent chatContent);

		void onReplied(String replyText, String mid, GroupChatContent chatContent);
	}
}
