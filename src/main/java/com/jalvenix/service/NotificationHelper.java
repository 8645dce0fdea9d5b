/*
 * Turns incoming GroupChatContent notices and local reminders into Android status-bar
 * notifications, with one builder method per kind of notice. dispatchNotification is the main
 * entry point: it picks a show method from the content's type string and, for most module notices,
 * also marks an id unread in DataService. The singleton keeps one list per module, plus maps per
 * table or flow app, holding the notices shown since the last clear. A list's size becomes the
 * count in the title and, above one, sends the tap to a history feed instead of a single item.
 * Each show method wraps its target intent in a NotifyJumpActivity intent and posts under a fixed,
 * hash-derived or random id, so the id decides which notices replace each other.
 */
package com.jalvenix.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.IKanApplication;
import com.tornero.gov.NotifyJumpActivity;
import com.tornero.gov.R;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.activity.ChatActivity;
import com.jalvenix.activity.PrivateChatActivity;
import com.jalvenix.activity.WebAppActivity;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.content.AnnouncementDetailContent;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.GroupChatContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.OrganizationInfoContent;
import com.jalvenix.content.UserProfile;
import com.jalvenix.content.WorksInOneDayContent;
import com.jalvenix.custom.AnnouncementDetailDialog;
import com.jalvenix.net.GroupApi;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * All counting state lives in instance fields, so callers are expected to go through getInstance.
 * A second construction would start with empty lists but would share the static
 * notificationManager.
 */
public class NotificationHelper {
	/**
	 * Created on the first getInstance call and reused afterwards. There is no locking, so that
	 * first call is expected to happen on one thread.
	 */
	private static NotificationHelper instance = null;
	
	/**
	 * Chat messages counted into the single chat notification. showChatNotification appends only
	 * messages whose group info resolves, and showBatchNotifications adds the older messages of a
	 * batch. The size and the number of distinct senders decide the title and whether a tap opens
	 * one chat or the chat list.
	 */
	private ArrayList<GroupChatContent> chatContents = new ArrayList<GroupChatContent>();
	/**
	 * Distinct task notices, compared by task id (see isNewTask). Once it holds more than one, the
	 * task notification opens the task history feed instead of one task.
	 */
	private ArrayList<GroupChatContent> taskContents = new ArrayList<GroupChatContent>();
	
	/**
	 * Each list below backs one module's notification. Its show method appends a notice only when
	 * the matching isNew check finds no entry with the same identify id, so repeated updates to
	 * one item count once. The size adds a " (n)" suffix to the title and, above one, redirects
	 * the tap to a history feed. applyContents backs showFlowNotification. announcementContents is
	 * appended to on every non-urgent notice without that check.
	 */
	private ArrayList<GroupChatContent> applyContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> applicationContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> announcementContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> customerContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> workRecordContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> dailyLogContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> saleChanceContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> saleTargetContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> workHandoverContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> projectContents = new ArrayList<GroupChatContent>();
	private ArrayList<GroupChatContent> systemContents = new ArrayList<GroupChatContent>();
	/**
	 * For each table-app module name, the distinct notices counted by countTableAppChanges.
	 * removeTableAppContents drops one module, so that module's next count restarts at one.
	 */
	private HashMap<String, ArrayList<GroupChatContent>> tableAppContentsById = new HashMap<String, ArrayList<GroupChatContent>>();
	/**
	 * Same as tableAppContentsById, for notices routed to showIflowNotification and keyed by the
	 * name from AppInfo.parseIflowAppId.
	 */
	private HashMap<String, ArrayList<GroupChatContent>> iflowContentsById = new HashMap<String, ArrayList<GroupChatContent>>();
	/**
	 * Same again, for showIflow2Notification, keyed by the app id from AppInfo.parseIflow2AppId.
	 */
	private HashMap<String, ArrayList<GroupChatContent>> iflow2ContentsById = new HashMap<String, ArrayList<GroupChatContent>>();
	
	/**
	 * Fixed notification ids, one per module. Posting under the same id replaces that module's
	 * previous notification. Most show methods also pass the id as the PendingIntent request code,
	 * so FLAG_CANCEL_CURRENT swaps the old tap target for the new one.
	 */
	private final static int CHAT_NOTIFY_ID = 10001;
	private final static int FLOW_NOTIFY_ID = 10002;
	private final static int TASK_NOTIFY_ID = 10003;
	private final static int GENERIC_NOTIFY_ID = 10004;
	private final static int ANNOUNCEMENT_NOTIFY_ID = 10005;
	private final static int CUSTOMER_NOTIFY_ID = 10006;
	private final static int WORK_RECORD_NOTIFY_ID = 10007;
	private final static int DAILY_LOG_NOTIFY_ID = 10008;
	private final static int SALE_CHANCE_NOTIFY_ID = 10009;
	private final static int SALE_TARGET_NOTIFY_ID = 10010;
	private final static int PROJECT_NOTIFY_ID = 10011;
	private final static int MAIL_LIST_NOTIFY_ID = 10012;
	private final static int WORKBOARD_NOTIFY_ID = 10013;
	private final static int APPLICATION_NOTIFY_ID = 10014;
	private final static int WORK_HANDOVER_NOTIFY_ID = 10015;
	private final static int SYSTEM_NOTIFY_ID = 10016;
	
	/**
	 * Values for showTodayTaskNotification: only TYPE_TASK_LIST produces text and an action there,
	 * and TYPE_JOB_LIST is sent as the list-type extra. The two CHECKIN values pick the text in
	 * showCheckInNotification and are forwarded unchanged in the check-in intent.
	 */
	public final static int TYPE_TASK_LIST = 0;
	public final static int TYPE_JOB_LIST = 1;
	public final static int TYPE_MAIL_LIST = 2;
	public final static int CHECKIN_ON_DUTY=3;
	public final static int CHECKIN_OFF_DUTY=4;
	
	/**
	 * Static so that the workboard Handler can reach it. Each constructor call sets it from the
	 * application context, and most methods check it for null before posting.
	 */
	private static NotificationManager notificationManager;
	
	/**
	 * Reads IKanApplication.context, so the application context must be set before the first
	 * getInstance call.
	 */
	public NotificationHelper(){
		notificationManager = (NotificationManager) IKanApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static NotificationHelper getInstance(){
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}
	
	/**
	 * The clear methods only reset counting. A notification already shown stays until it is
	 * cancelled or tapped, because each one is posted as auto-cancel. The next notice of that
	 * module then starts again at a count of one and opens a single item.
	 */
	public void clearChatContents(){
		chatContents.clear();
	}
	
	public void clearTaskContents(){
		taskContents.clear();
	}
	
	public void clearApplyContents(){
		applyContents.clear();
	}
	
	public void clearApplicationContents(){
		applicationContents.clear();
	}
	
	public void clearAnnouncementContents(){
		announcementContents.clear();
	}
	
	public void clearCustomerContents(){
		customerContents.clear();
	}
	
	public void clearWorkRecordContents(){
		workRecordContents.clear();
	}
	
	public void clearWorkHandoverContents(){
		workHandoverContents.clear();
	}
	
	public void clearDailyLogContents(){
		dailyLogContents.clear();
	}
	
	public void clearSystemContents(){
		systemContents.clear();
	}
	
	public void clearSaleChanceContents(){
		saleChanceContents.clear();
	}
	
	public void clearSaleTargetContents(){
		saleTargetContents.clear();
	}
	
	public void clearProjectContents(){
		projectContents.clear();
	}
	
	/**
	 * Takes the module name as produced by AppInfo.parseTableAppId, which is the same key
	 * countTableAppChanges stores under.
	 */
	public void removeTableAppContents(String moduleName){
		tableAppContentsById.remove(moduleName);
	}
	
	public void removeIflowContents(String moduleName){
		iflowContentsById.remove(moduleName);
	}
	
	public void removeIflow2Contents(String moduleName){
		iflow2ContentsById.remove(moduleName);
	}
	
	/**
	 * cancelAll also removes notifications posted under random or hash-derived ids, which the
	 * per-module cancel methods cannot reach. The lists and maps are then reset so every count
	 * restarts.
	 */
	public void cancelAllNotifications(){
		if(notificationManager != null) {
			notificationManager.cancelAll();
		}
		clearChatContents();
		clearTaskContents();
		clearApplicationContents();
		clearApplyContents();
		clearAnnouncementContents();
		clearCustomerContents();
		clearWorkRecordContents();
		clearDailyLogContents();
		clearSaleTargetContents();
		clearSaleChanceContents();
		clearProjectContents();
		clearWorkHandoverContents();
		clearSystemContents();
		tableAppContentsById.clear();
		iflowContentsById.clear();
		iflow2ContentsById.clear();
	}
	
	/**
	 * Cancels the chat notification and resets its list, so the next message shows a single-sender
	 * title again.
	 */
	public void cancelChatNotification(){
		if (notificationManager != null) {
			notificationManager.cancel(CHAT_NOTIFY_ID);
		}
		clearChatContents();
	}
	
	/**
	 * The mail-list notification keeps no list of its own. This method also resets chatContents,
	 * so the next chat notification starts counting from one.
	 */
	public void cancelMailNotification() {
		if(notificationManager != null) {
			notificationManager.cancel(MAIL_LIST_NOTIFY_ID);
		}
		clearChatContents();
	}

	/**
	 * Posts a one-off notification for a single task; showTaskNotification uses it when a task is
	 * marked complete for this user. The id comes from the task id, so notices for different tasks
	 * stack while a repeat for the same task replaces its own. For task id "42" the hash is
	 * 52*31+50 = 1662, which gives id 1662.
	 */
	public void showJobNotification(GroupChatContent content) {
		// For peer-to-peer messages the sender id names the chat; otherwise the room id does. The
		// resolved group name is only passed on as an extra for the detail screen.
		String rid = "";
		if (content.getIsSendByP2P().equals("true")) {
			rid = "" + content.getFrom();
		} else {
			rid = content.getRid();
		}
		
		GroupInfoContent.GroupInfo info = DataService.getInstance().getGroupInfo(rid);
		String groupName = "";
		if (info != null) {
			groupName = info.getGroup_name();
		}
		
		int id = Math.abs(content.getTask_id().hashCode());

		String message = content.getContent();
		// The ticker and content title are fixed text; only the message body comes from the
		// notice.
		Notification notification = new Notification(R.drawable.icon_transparent, "",
				System.currentTimeMillis());

		// FLAG_AUTO_CANCEL removes the notification once it is tapped. Lights are requested
		// through both the flag and DEFAULT_LIGHTS.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Vibration follows the user's shortcut setting, which is read again on every post rather
		// than cached.
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			// Sound is added only when silent mode reads 0L. The second entry of the sound setting
			// is a URI string. It becomes the custom sound when it is non-empty and
			// AppInfo.isSoundAvailable accepts it; otherwise the system default sound is
			// requested. The same block recurs in the show methods below.
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("") && AppInfo.isSoundAvailable(notiArray[1])){
				notification.sound = Uri.parse(notiArray[1]);
			}else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		// The detail screen receives a one-element list and index 0, so it opens exactly this
		// task.
		ArrayList<String> jobList = new ArrayList<String>();
		jobList.add(content.getTask_id());
		Intent jobIntent = new Intent();
		jobIntent.setAction("action.notify.huizhengyun.jobdetail");
		jobIntent.putExtra("INTENT_GROUP_NAME_KEY", groupName);
		jobIntent.putExtra("INTENT_JOB_INDEX_KEY", 0);
		jobIntent.putStringArrayListExtra("INTENT_JOB_LIST_KEY", jobList);
		// needsFeedDetail is true only for content, files and add_owner changes, so every other
		// msg_type adds INTENT_JOB_TO_FEED_KEY.
		if (!needsFeedDetail(content)) {
			jobIntent.putExtra("INTENT_JOB_TO_FEED_KEY", true);
		}
		
		// The tap goes to NotifyJumpActivity, which receives the real target as the
		// INTENT_NOTIFY_JUMP_KEY extra.
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", jobIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the notification id as the request code gives each task its own PendingIntent.
		// FLAG_CANCEL_CURRENT discards an earlier one with the same code, so its extras are
		// replaced.
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", message, pending);
		postNotification(id, notification);
	}

	/**
	 * Routes one incoming notice. Type strings are checked in order and the first match wins. For
	 * most module notices the identify id is marked unread in DataService after the notification
	 * is posted. Task notices use the task id instead, and global, join and chat notices mark
	 * nothing here.
	 */
	public void dispatchNotification(GroupChatContent content) {
		// Holds the group id of the open chat screen, or stays empty when no ChatActivity is in
		// front. It is used only to suppress chat notifications for the chat being viewed.
		String fromActivity = "";
		if (GroupsBaseActivity.currentActivity != null) {
			if (GroupsBaseActivity.currentActivity instanceof ChatActivity) {
				ChatActivity chatActivity = (ChatActivity) GroupsBaseActivity.currentActivity;
				fromActivity = chatActivity.getGroupId();
			}
		}
		// Chat key for the suppression check. Precedence is the SSL chat id first, then the
		// peer-to-peer chat id, then the room id.
		String rid = "";
		if (content.getSsl().equals("true")) {
			rid = content.getSSLChatID();
		} else if (content.getIsSendByP2P().equals("true")) {
			rid = content.getP2pChatID();
		} else {
			rid = content.getRid();
		}
		
		
		// Global notices and join applications are shown without marking anything unread.
		if (content.getType().equals("global")) {
			showGlobalNotification(content);
		} else if (content.getType().equals("ai_notice")) {
			showJoinApplicationNotification(content);
		} else if (content.getType().equals("customer_notice")) {
			showCustomerNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("dailylog_notice")) {
			showDailyLogNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("workrecord_notice")) {
			showWorkRecordNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("salechance_notice")) {
			showSaleChanceNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("salestarget_notice")) {
			showSaleTargetNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if(content.getType().equals("project_notice")){
			showProjectNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("workhandover_notice")) {
			showWorkHandoverNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("tuishiben_notice")) {
			showSystemNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("flow_notice")) {
			showFlowNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().equals("task_notice")) {
			// A deleted task removes its unread mark and requests a task refresh, and no
			// notification is shown for it.
			if(isDelTaskNotice(content)){
				DataService.getInstance().removeUnread(content.getTask_id());
				AppConstants.needRefreshTask = true;
			}else if(shouldNotifyTask(content)){
				DataService.getInstance().addUnread(content.getTask_id());
			}else if (isTomatoClockNotice(content)) {
				GroupInfoContent.GroupUser user = DataService.getInstance().getGroupUser(content.getRid(),
						content.getParams().getMsg_from_user());
				UserProfile profile = CompanyInfo.getUserProfile();
				if (user != null && profile != null
						&& user.getUser_id().equals(profile.getId())
						&& (content.getParams().getMsg_type()
								.equals("tomato_clock_failed")
								|| content.getParams()
										.getMsg_type()
										.equals("tomato_clock_success"))) {
					if (GroupsBaseActivity.currentActivity != null) {
						GroupsBaseActivity.currentActivity.onEvent(1, null);
					}
					AlarmService.cancelTomatoClock();
				}
			}
			
			// Each task notice except a deletion goes on to showTaskNotification, which applies
			// its own filters.
			if(!isDelTaskNotice(content)){
				showTaskNotification(content);
			}
		} else if (content.getType().startsWith("tableapp")) {
			showTableAppNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if(AppInfo.matchesPattern(AppConstants.iflowNoticePattern, content.getType()) && !content.getParams().getSmartapp_id().equals("")) {
			showIflow2Notification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else if (content.getType().startsWith("iflow")) {
			showIflowNotification(content);
			DataService.getInstance().addUnread(content.getParams().getIdentify_id());
		} else {
			// Plain chat message. In the background each message is handed to
			// showChatNotification. In the foreground a message is shown only when a chat screen
			// is open for a different chat; with no chat screen open, fromActivity is empty and
			// nothing is shown. Example: while viewing chat g1, a message for g2 notifies and one
			// for g1 does not.
			boolean shouldNotify = false;
			if (AppInfo.isAppInBackground(IKanApplication.context)) {
				showChatNotification(content);
				return;
			}
			shouldNotify = !rid.equals(fromActivity)
					&& !fromActivity.equals("");
			if (shouldNotify) {
				showChatNotification(content);
			}
		}
	}
	
	/**
	 * Needs a logged-in profile. Returns true only for a tomato-clock notice whose msg_from_user
	 * is the current user's id.
	 */
	public boolean isOwnTomatoClock(GroupChatContent content) {
		return isTomatoClockNotice(content)
				&& content.getParams().getMsg_from_user()
						.equals(CompanyInfo.getUserProfile().getId());
	}

	/**
	 * Shows one chat notification for a batch of chat messages and dispatches each task notice
	 * separately. The message with the largest numeric mid is posted; an unparseable mid counts as
	 * 0. The other messages are added to chatContents first, so the posted notification counts
	 * them. Example: mids 5, 9, 7 post the message with mid 9, and if its group resolves the count
	 * becomes 3.
	 */
	public void showBatchNotifications(ArrayList<GroupChatContent> mContents, ArrayList<GroupChatContent> taskContents) {
		if (!mContents.isEmpty()) {
			GroupChatContent lastContent = mContents.get(0);
			for (GroupChatContent content : mContents) {
				long mid = AppInfo.parseLong(content.getMid(), 0L);
				long lastMid = AppInfo.parseLong(lastContent.getMid(), 0L);
				if (mid > lastMid) {
					lastContent = content;
				}
			}
			// Removed from the caller's list so it is not counted twice, because
			// showChatNotification appends it itself.
			mContents.remove(lastContent);
			chatContents.addAll(mContents);
			showChatNotification(lastContent);
		}
		
		if (!taskContents.isEmpty()) {
			// This parameter shadows the taskContents field. Each of these notices goes through
			// the full routing one at a time.
			for (GroupChatContent content : taskContents) {
				dispatchNotification(content);
			}
		}
	}

	/**
	 * Shows a bare message with lights and, outside silent mode, the default sound; it never
	 * vibrates. The fixed GENERIC_NOTIFY_ID means each message replaces the previous generic one.
	 */
	public void showGenericNotification(String message) {
		Notification notification = new Notification(R.drawable.icon_transparent, message,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		Intent intent = new Intent();
		intent.setClassName(IKanApplication.context, "");
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, GENERIC_NOTIFY_ID,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", message, pending);
		postNotification(GENERIC_NOTIFY_ID, notification);
	}

	/**
	 * Builds the single chat notification. Messages sent by the current user are ignored, and a
	 * message is counted only when its chat's group info is found. The title, body and tap target
	 * then depend on how many messages and senders are pending in chatContents.
	 */
	@SuppressLint("NewApi")
	public void showChatNotification(GroupChatContent content){
		
		String title = "";
		String message = "";
		String ticker="";
		if (!content.getFrom().equals(CompanyInfo.getUserProfile().getId())) {
			// Chat key for lookups here: "ssl_" plus the sender for SSL chats, the sender id for
			// peer-to-peer chats, otherwise the room id. countDistinctSenders uses the same
			// derivation.
			String rid = "";
			if (content.getSsl().equals("true")) {
				rid = "ssl_" + content.getFrom();
			} else if (content.getIsSendByP2P().equals("true")) {
				rid = "" + content.getFrom();
			} else {
				rid = content.getRid();
			}
			
			GroupInfoContent.GroupInfo info = DataService.getInstance().getGroupInfo(rid);
			if (info != null) {
				chatContents.add(content);
				String groupName = info.getGroup_name();
				String senderName = "";
				GroupInfoContent.GroupUser user = DataService.getInstance().getGroupUser(rid,
						content.getFrom());
				if (user != null) {
					senderName = user.getNickname();
				}
				// Only file shares, text messages and task comments show their own content. SSL
				// messages and other message kinds get fixed text in place of the content.
				if (content.getSsl().equals("true")) {
					message = "";
				} else if (content.getType().equals("upload_file") || content.getType().equals("share_file")) {
					message = content.getContent();
				} else if (content.getParams().getMsg_type().equals("text") || content.getParams().getMsg_type().equals("task_comment")) {
					message = content.getContent();
				} else if (content.getParams().getMsg_type().equals("")) {
					if (!content.getParams().getFace_type().equals("")) {
						message = "";
					} else {
						message = "";
					}
				} else if (content.getParams().getMsg_type().equals("voice")) {
					message = "";
				}
				
				// The ticker pairs the sender's nickname with the chosen body. With several
				// senders it also becomes the visible body.
				ticker=senderName+":"+message;
				
				boolean sameRid = false;

				// With one pending message, the title is the sender and the tap opens that chat.
				// With several, the tap opens one chat only when all messages share the same room
				// and SSL flag. More than one distinct sender gives a title built from the sender
				// and message counts; one sender gives the nickname plus the count. Example: three
				// messages from two users give a title built from 2 and 3.
				if (chatContents.size() == 1) {
					sameRid = true;
					title = senderName;
				} else {
					sameRid = isSameChatRid();
					int senders = countDistinctSenders();

					if (senders > 1) {
						title = senders + ""
								+ chatContents.size() + "";
						message=ticker;
					} else if(chatContents.size() > 1){
						title = senderName + " ("
								+ chatContents.size() + "";
					}

				}

				// SSL mode is read from the first pending message, and it matters only when all
				// pending messages share one chat.
				boolean isSslChat = false;
				if (sameRid) {
					isSslChat = isSslFirst();
				}

				Notification notification = new Notification(R.drawable.icon_transparent, ticker,
						System.currentTimeMillis());

				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				if (AppShortcutHelper.isVibrateEnabled()) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				// check if enter sound mode
				if (AppShortcutHelper.getSilentMode() == 0L) {
					String[] notiArray = AppShortcutHelper.getSoundSetting();
					if (!notiArray[1].equals("") && AppInfo.isSoundAvailable(notiArray[1]))
						notification.sound = Uri.parse(notiArray[1]);
					else
						notification.defaults |= Notification.DEFAULT_SOUND;
				}
				Intent chaIntent = null;
				// Opens the chat directly, through the private chat screen for SSL chats. The
				// group id and name extras tell that screen which chat to show.
				if (sameRid) {
					chaIntent = new Intent();
					if(isSslChat){
						chaIntent.setAction(PrivateChatActivity.NOTIFY_ACTION);
					}else {
						chaIntent.setAction(ChatActivity.NOTIFY_ACTION);
					}
					chaIntent.putExtra("INTENT_GROUP_ID_KEY", rid);
					chaIntent.putExtra("INTENT_GROUP_NAME_KEY", groupName);
					chaIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
					chaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					chaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					chaIntent = new Intent();
					chaIntent
							.setAction("action.notify.huizhengyun.smartcovertab.chatlist");
					chaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					chaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					chaIntent.putExtra("INTENT_CHOSE_TAB_KEY", 1);
				}
				
				Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
				intent.putExtra("INTENT_NOTIFY_JUMP_KEY", chaIntent);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Fixed request code and id: there is one chat notification, and each new message
				// replaces both it and its tap target.
				PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, CHAT_NOTIFY_ID, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				notification.setLatestEventInfo(IKanApplication.context, title, message, pending);
				postNotification(CHAT_NOTIFY_ID, notification);
			}
		}
	}
	
	/**
	 * Cancels any notification with this id before notifying, so the post replaces the old one
	 * rather than updating it. Exceptions thrown by the manager are printed and not passed on to
	 * the show method.
	 */
	private void postNotification(int id, Notification notification) {
		try {
			if(notificationManager != null) {
				notificationManager.cancel(id);
				notificationManager.notify(id, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts distinct user ids among pending chat messages, skipping messages whose sender is not
	 * found in their chat. The inner loop appends the id when it reaches the last stored id
	 * without a match. Example with senders A, B, A: A is stored while the list is empty and then
	 * matches at index 0. B misses at index 0, which is the last, so it is appended. A matches at
	 * index 0 again. The result is 2.
	 */
	public int countDistinctSenders() {
		ArrayList<String> rids = new ArrayList<String>();
		for (GroupChatContent content : chatContents) {
			String rid = "";
			if (content.getSsl().equals("true")) {
				rid = "ssl_" + content.getFrom();
			} else if (content.getIsSendByP2P().equals("true")) {
				rid = "" + content.getFrom();
			} else {
				rid = content.getRid();
			}
			
			GroupInfoContent.GroupUser user = DataService.getInstance().getGroupUser(rid, content.getFrom());
			if(user != null) {
				if(rids.isEmpty()){
					rids.add(user.getUser_id());
				}
				
				int i = 0;
				for (; i < rids.size(); i++) {
					if (rids.get(i).equals(user.getUser_id())) {
						break;
					}
					if (i == rids.size() - 1) {
						rids.add(user.getUser_id());
					}
				}
			}
		}
		return rids.size();
	}
	
	/**
	 * Requires at least one pending message, since it reads index 0; showChatNotification calls it
	 * only when there is more than one. It compares the stored getRid() and getSsl() values with
	 * the first message, not the ssl_ or sender-based key built in showChatNotification.
	 */
	public boolean isSameChatRid() {
		boolean sameRid = true;
		GroupChatContent first = chatContents.get(0);
		
		for (int i = 1; i < chatContents.size(); i++) {
			if (!first.getRid().equals(chatContents.get(i).getRid())) {
				sameRid = false;
				break;
			} else if (first.getRid().equals(chatContents.get(i).getRid())
					&& !first.getSsl().equals(chatContents.get(i).getSsl())) {
				sameRid = false;
				break;
			}
		}
		return sameRid;
	}

	/**
	 * An empty list gives false; otherwise the first pending message's SSL flag decides.
	 */
	public boolean isSslFirst() {
		if(!chatContents.isEmpty()) {
			GroupChatContent first = chatContents.get(0);	
			return first.getSsl().equals("true");
		}
		return false;
	}
	
	/**
	 * True when the current user's id appears in show_notice_uids, and a null list gives false. A
	 * logged-in profile is needed whenever the list is present.
	 */
	private boolean isNoticeToMe(GroupChatContent content) {
		if (content.getParams().getShow_notice_uids() != null) {
			String myUid = CompanyInfo.getUserProfile().getId();
			Iterator<String> iter = content.getParams().getShow_notice_uids()
					.iterator();
			while (iter.hasNext()) {
				if (iter.next().equals(myUid)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Filters task notices, then shows or updates the shared task notification. Tomato-clock
	 * notices are dropped when sent by this user or not addressed to them. A completed-owner
	 * status becomes a separate per-task notification, and only for addressed users. Everything
	 * else is counted by task id and posted under TASK_NOTIFY_ID.
	 */
	private void showTaskNotification(GroupChatContent content) {
		if(isOwnTomatoClock(content) || (isTomatoClockNotice(content) && !isNoticeToMe(content))) {
			return;
		}else if(content.getParams().getMsg_type().equals("owner_statu") && content.getParams().getValue().equals("5-complete")){
			if(isNoticeToMe(content)){
				showJobNotification(content);
			}
			return;
		}else if (content.getParams().getMsg_type().equals("tomato_clock_failed")) {
			return;
		}
		
		// Counting is by task id, so several updates to one task keep the count at one and the tap
		// still opens that task.
		if (isNewTask(content)) {
			taskContents.add(content);
		}
		
		String rid = "";
		if (content.getIsSendByP2P().equals("true")) {
			rid = "" + content.getFrom();
		} else {
			rid = content.getRid();
		}
		
		GroupInfoContent.GroupInfo info = DataService.getInstance().getGroupInfo(rid);
		String groupName = "";
		if (info != null) {
			groupName = info.getGroup_name();
		}
		
		// The count suffix appears only from the second distinct task on, for example " (2)".
		String noti_count = "";
		if (taskContents.size() > 1) {
			noti_count = " (" + taskContents.size() + ")";
		}
		
		// The detail screen is opened with the identify id, while the deduplication above uses the
		// task id.
		String jobId = content.getParams().getIdentify_id();
		String title = "\u65b0\u7684\u4efb\u52a1\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u4efb\u52a1\u52a8\u6001", System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("") && AppInfo.isSoundAvailable(notiArray[1]))
				notification.sound = Uri.parse(notiArray[1]);
			else 
				notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		Intent jobIntent = null;
		// One distinct task opens its detail; more than one opens the history feed filtered to the
		// task module.
		if(taskContents.size() <= 1) {
			ArrayList<String> jobList = new ArrayList<String>();
			jobList.add(jobId);
			jobIntent = new Intent();
			jobIntent.setAction("action.notify.huizhengyun.jobdetail");
			jobIntent.putExtra("INTENT_GROUP_NAME_KEY", groupName);
			jobIntent.putExtra("INTENT_JOB_INDEX_KEY", 0);
			jobIntent.putStringArrayListExtra("INTENT_JOB_LIST_KEY", jobList);
		}else{
			jobIntent = new Intent();
			jobIntent.setAction("action.notify.huizhengyun.historyfeed");
			jobIntent.putExtra("INTENT_FEED_MODULE_KEY", "task");
		}
		
		if (!needsFeedDetail(content)) {
			jobIntent.putExtra("INTENT_JOB_TO_FEED_KEY", true);
		}
		
		
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", jobIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, TASK_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message, pending);
		postNotification(TASK_NOTIFY_ID, notification);
	}

	/**
	 * Linear search of taskContents by task id. An empty list yields true, and the first match
	 * yields false. Each comparison is logged at verbose level.
	 */
	private boolean isNewTask(GroupChatContent content) {
		boolean is_new = true;
		Log.v("TAG", "curContent" + content.getTask_id());
		for (GroupChatContent existing : taskContents) {
			Log.v("TAG", "content" + existing.getTask_id());
			if (content.getTask_id().equals(existing.getTask_id())) {
				is_new = false;
				break;
			}else{
				is_new = true;
			}
		}
		return is_new;
	}

	/**
	 * Urgent notices (is_urgent "1") post no notification; the detail is fetched and shown as a
	 * dialog activity instead. Other notices update the shared announcement notification and are
	 * counted on every call.
	 */
	public void showAnnouncementNotification(GroupChatContent content){
		final String announcementId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		if (content.getParams().getIs_urgent().equals("1")) {
			// The network call runs on ExecutorHolder.executor, and onPostExecute runs on the main
			// thread where the activity is started. The task's own content variables shadow the
			// method parameter, so only announcementId is carried into the task.
			new AsyncTask<Void, Void, AnnouncementDetailContent>() {
				@Override
				protected AnnouncementDetailContent doInBackground(Void... params) {
					UserProfile user = CompanyInfo.getUserProfile();
					AnnouncementDetailContent content = GroupApi
							.getAnnouncementDetail(user.getId(), user.getToken(),
									CompanyInfo.getCompanyId(), announcementId);
					return content;
				}

				@Override
				protected void onPostExecute(AnnouncementDetailContent content) {
					super.onPostExecute(content);
					// Only a non-null detail whose result fields pass this check clears the unread
					// mark and opens the dialog; otherwise nothing is shown.
					if (content != null
							&& (content.getResult().equals("TRUE")
									|| content.getResult().equals("") || content.getSave().equals(""))) {
						DataService.getInstance().removeUnread("" + announcementId);
						// Started from AlarmService.instance, which must be running. NEW_TASK is
						// required to start an activity from a service context, and MULTIPLE_TASK
						// lets each urgent notice open its own dialog task.
						Intent intent = new Intent(AlarmService.instance, AnnouncementDetailDialog.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						intent.putExtra("data", content.getData());
						AlarmService.instance.startActivity(intent);
					}
				};
			}.executeOnExecutor(ExecutorHolder.executor);
		} else {
			announcementContents.add(content);
			final String noti_count = (announcementContents.size() > 1 ? " ("
					+ announcementContents.size() + ")" : "");
			final String title = "\u65b0\u7684\u901a\u77e5\u516c\u544a" + noti_count;
			String message = content.getContent();
			Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u901a\u77e5\u516c\u544a",
					System.currentTimeMillis());

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			if (AppShortcutHelper.isVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			// check if enter sound mode
			if (AppShortcutHelper.getSilentMode() == 0L) {
				String[] notiArray = AppShortcutHelper.getSoundSetting();
				if (!notiArray[1].equals("")
						&& AppInfo
								.isSoundAvailable(notiArray[1])) {
					notification.sound = Uri
							.parse(notiArray[1]);
				} else {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
			}

			Intent anIntent = new Intent();
			// One pending announcement opens its detail by id; more than one opens the
			// announcement list.
			if (announcementContents.size() <= 1) {
				anIntent.setAction("action.notify.huizhengyun.announcement");
				anIntent.putExtra("INTENT_ANNOUNCEMENT_KEY",
						announcementId);
			} else {
				anIntent.setAction("action.notify.huizhengyun.announcementlist");
			}

			anIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			anIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			anIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
			intent.putExtra("INTENT_NOTIFY_JUMP_KEY", anIntent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pending = PendingIntent.getActivity(IKanApplication.context,
					ANNOUNCEMENT_NOTIFY_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			notification.setLatestEventInfo(IKanApplication.context, title, message,
					pending);
			postNotification(ANNOUNCEMENT_NOTIFY_ID, notification);
		}
	}
	
	/**
	 * Counts distinct applications by identify id. One opens that application's detail; more than
	 * one opens the flow list with its application tab selected through
	 * INTENT_APPLICATION_TAB_KEY.
	 */
	public void showApplicationNotification(GroupChatContent content) {
		if(isNewApplication(content)) {
			applicationContents.add(content);
		}
		final String applicationId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		Log.v("TAG", content.getParams().getMsg_type());
		String noti_count = ""
				+ (applicationContents.size() > 1 ? " ("
						+ applicationContents.size() + ")" : "");
		String title = "" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent applicationIntent = null;
		if (applicationContents.size() <= 1) {
			applicationIntent = new Intent();
			applicationIntent.setAction("action.notify.huizhengyun.application");
			applicationIntent.putExtra(
					"INTENT_APPLICATION_ID_KEY", applicationId);
			applicationIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);

		} else {
			applicationIntent = new Intent();
			applicationIntent.setAction("action.notify.huizhengyun.flowlist");
			applicationIntent.putExtra("INTENT_APPLICATION_TAB_KEY", true);

		}

		applicationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		applicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", applicationIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, APPLICATION_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message, pending);
		postNotification(APPLICATION_NOTIFY_ID, notification);
	}

	/**
	 * Shared notification for flow notices, counted in applyContents by identify id. One notice
	 * opens the application detail for that id; more than one opens the flow history feed.
	 */
	public void showFlowNotification(GroupChatContent content) {
		if(isNewApply(content)) {
			applyContents.add(content);
		}
		final String applyId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		Log.v("TAG", content.getParams().getMsg_type());
		String noti_count = "" + (applyContents.size() > 1 ? " ("
				+ applyContents.size() + ")" : "");
		String title = "\u65b0\u7684\u7533\u8bf7\u5ba1\u6279\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u7533\u8bf7\u5ba1\u6279\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent workIntent = null;
		if (applyContents.size() <= 1) {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.application");
			workIntent.putExtra("INTENT_APPLICATION_ID_KEY",
					applyId);
			workIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			// Comments, voice messages and an empty msg_type ask the detail screen to jump to its
			// feed.
			if(content.getParams().getMsg_type().equals("flow_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				workIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.historyfeed");
			workIntent.putExtra("INTENT_FEED_MODULE_KEY", "flow");
		}

		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, FLOW_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(FLOW_NOTIFY_ID, notification);
	}

	/**
	 * Same pattern as showFlowNotification, for customer notices. It counts by identify id, opens
	 * one customer detail or the customer history feed, and replaces its notification under
	 * CUSTOMER_NOTIFY_ID.
	 */
	public void showCustomerNotification(GroupChatContent content){
		if(isNewCustomer(content)) {
			customerContents.add(content);
		}
		final String customerId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (customerContents.size() > 1 ? " ("
				+ customerContents.size() + ")" : "");
		String title = "\u65b0\u7684\u5ba2\u6237\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u5ba2\u6237\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent customerIntent = null;
		if (customerContents.size() <= 1) {
			customerIntent = new Intent();
			customerIntent.setAction("action.notify.huizhengyun.customerdetail");
			customerIntent.putExtra("INTENT_CUSTOMER_ID_KEY",
					customerId);
			customerIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			// customer_comment, voice and an empty msg_type send the detail screen straight to the
			// feed.
			if(content.getParams().getMsg_type().equals("customer_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				customerIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			customerIntent = new Intent();
			customerIntent.setAction("action.notify.huizhengyun.historyfeed");
			customerIntent.putExtra("INTENT_FEED_MODULE_KEY", "customer");
		}

		customerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		customerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", customerIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, CUSTOMER_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(CUSTOMER_NOTIFY_ID, notification);
	}

	/**
	 * Same pattern for work records, counted in workRecordContents and posted under
	 * WORK_RECORD_NOTIFY_ID.
	 */
	public void showWorkRecordNotification(GroupChatContent content) {
		if(isNewWorkRecord(content)) {
			workRecordContents.add(content);
		}
		final String recordId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (workRecordContents.size() > 1 ? " ("
				+ workRecordContents.size() + ")" : "");
		String title = "\u65b0\u7684\u5de5\u4f5c\u8bb0\u5f55\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u5de5\u4f5c\u8bb0\u5f55\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent workIntent = null;
		if (workRecordContents.size() <= 1) {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.workrecord");
			workIntent.putExtra("INTENT_RECORD_ID_KEY",
					recordId);
			workIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			if(content.getParams().getMsg_type().equals("workrecord_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				workIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.historyfeed");
			workIntent.putExtra("INTENT_FEED_MODULE_KEY", "workrecord");
		}

		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, WORK_RECORD_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(WORK_RECORD_NOTIFY_ID, notification);
	}

	/**
	 * Same pattern for sales opportunities; the single-item target carries the parsed opportunity
	 * id.
	 */
	public void showSaleChanceNotification(GroupChatContent content) {
		if(isNewSaleChance(content)) {
			saleChanceContents.add(content);
		}
		final String opportunityId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (saleChanceContents.size() > 1 ? " ("
				+ saleChanceContents.size() + ")" : "");
		String title = "\u65b0\u7684\u9500\u552e\u673a\u4f1a\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u9500\u552e\u673a\u4f1a\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent workIntent = null;
		if (saleChanceContents.size() <= 1) {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.saleOpportunity");
			workIntent.putExtra("INTENT_SALES_OPPORTUNITY_ID_KEY",
					opportunityId);
			workIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			if(content.getParams().getMsg_type().equals("salechance_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				workIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.historyfeed");
			workIntent.putExtra("INTENT_FEED_MODULE_KEY", "salechance");
		}

		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, SALE_CHANCE_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(SALE_CHANCE_NOTIFY_ID, notification);
	}

	/**
	 * Same pattern for sales targets, posted under SALE_TARGET_NOTIFY_ID.
	 */
	public void showSaleTargetNotification(GroupChatContent content) {
		if(isNewSaleTarget(content)) {
			saleTargetContents.add(content);
		}
		final String targetId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (saleTargetContents.size() > 1 ? " ("
				+ saleTargetContents.size() + ")" : "");
		String title = "\u65b0\u7684\u9500\u552e\u76ee\u6807\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u9500\u552e\u76ee\u6807\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent workIntent = null;
		if (saleTargetContents.size() <= 1) {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.saleTarget");
			workIntent.putExtra("INTENT_CRM_SALE_TARGET_ID_KEY",
					targetId);
			workIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			if(content.getParams().getMsg_type().equals("salestarget_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				workIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			workIntent = new Intent();
			workIntent.setAction("action.notify.huizhengyun.historyfeed");
			workIntent.putExtra("INTENT_FEED_MODULE_KEY", "salestarget");
		}

		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, SALE_TARGET_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(SALE_TARGET_NOTIFY_ID, notification);
	}
	
	/**
	 * Counts handover notices like the other modules but opens the handover history feed whatever
	 * the count.
	 */
	public void showWorkHandoverNotification(GroupChatContent content) {
		if(isNewWorkHandover(content)) {
			workHandoverContents.add(content);
		}
		AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (workHandoverContents.size() > 1 ? " ("
				+ workHandoverContents.size() + ")" : "");
		String title = "\u65b0\u7684\u5de5\u4f5c\u4ea4\u63a5\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u5de5\u4f5c\u4ea4\u63a5\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent workIntent = new Intent();
		workIntent.setAction("action.notify.huizhengyun.historyfeed");
		workIntent.putExtra("INTENT_FEED_MODULE_KEY", "workhandover");

		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, WORK_HANDOVER_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(WORK_HANDOVER_NOTIFY_ID, notification);
	}
	
	/**
	 * System notices are counted like the others and open that module's history feed whatever the
	 * count.
	 */
	public void showSystemNotification(GroupChatContent content) {
		if(isNewSystem(content)) {
			systemContents.add(content);
		}
		String noti_count = "" + (systemContents.size() > 1 ? " ("
				+ systemContents.size() + ")" : "");
		String title = "\u65b0\u7684\u7cfb\u7edf\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u7cfb\u7edf\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent workIntent = new Intent();
		workIntent.setAction("action.notify.huizhengyun.historyfeed");
		workIntent.putExtra("INTENT_FEED_MODULE_KEY", "tuishiben");

		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, SYSTEM_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(SYSTEM_NOTIFY_ID, notification);
	}
	
	/**
	 * Same pattern for projects. project_comment, voice and an empty msg_type jump to the feed.
	 */
	public void showProjectNotification(GroupChatContent content) {
		if(isNewProject(content)) {
			projectContents.add(content);
		}
		final String projectId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (projectContents.size() > 1 ? " ("
				+ projectContents.size() + ")" : "");
		String title = "\u65b0\u7684\u9879\u76ee\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u9879\u76ee\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent projectIntent = null;
		if (projectContents.size() <= 1) {
			projectIntent = new Intent();
			projectIntent.setAction("action.notify.huizhengyun.projectDetail");
			projectIntent.putExtra("INTENT_PROJECT_ID_KEY",
					projectId);
			projectIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			if(content.getParams().getMsg_type().equals("project_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				projectIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			projectIntent = new Intent();
			projectIntent.setAction("action.notify.huizhengyun.historyfeed");
			projectIntent.putExtra("INTENT_FEED_MODULE_KEY", "project");
		}

		projectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		projectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", projectIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, PROJECT_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(PROJECT_NOTIFY_ID, notification);
	}
	
	/**
	 * Daily-log notices. A single notice opens the user or group log for the date parsed from the
	 * identify id; several open the daily-log history feed.
	 */
	public void showDailyLogNotification(GroupChatContent content){
		if(isNewDailyLog(content)) {
			dailyLogContents.add(content);
		}
		final String dailylogId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String noti_count = "" + (dailyLogContents.size() > 1 ? " ("
				+ dailyLogContents.size() + ")" : "");
		String title = "\u65b0\u7684\u5de5\u4f5c\u62a5\u8868\u52a8\u6001" + noti_count;
		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent, "\u65b0\u7684\u5de5\u4f5c\u62a5\u8868\u52a8\u6001",
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		
		Intent logIntent = null;
		if (dailyLogContents.size() <= 1) {
			// Date, log type and item id are all parsed from the same identify id. The type
			// decides whether the id is treated as a user id or a group id.
			DateTime dateTime = AppInfo.parseLogDate(content.getParams()
					.getIdentify_id());
			String type = AppInfo.parseLogType(content.getParams()
					.getIdentify_id());
			logIntent = new Intent();
			// A type other than user or group sets no action; only the extras are added.
			if(type.equals("user")){
				logIntent.setAction("action.notify.huizhengyun.userlog");
				logIntent.putExtra("INTENT_ANOTHER_USER_ID_KEY",
						dailylogId);
			}else if (type.equals("group")) {
				logIntent.setAction("action.notify.huizhengyun.grouplog");
				logIntent.putExtra("INTENT_GROUP_ID_KEY", dailylogId);
			}
			logIntent.putExtra("INTENT_DATETIME_KEY", dateTime);
			logIntent.putExtra("INTENT_FROM_NOFITY_KEY", true);
			if(content.getParams().getMsg_type().equals("dailylog_comment") || content.getParams().getMsg_type().equals("") || content.getParams().getMsg_type().equals("voice")) {
				logIntent.putExtra("INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
			}
		} else {
			logIntent = new Intent();
			logIntent.setAction("action.notify.huizhengyun.historyfeed");
			logIntent.putExtra("INTENT_FEED_MODULE_KEY", "dailylog");
		}

		logIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", logIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(
				IKanApplication.context, DAILY_LOG_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, title, message,
				pending);
		postNotification(DAILY_LOG_NOTIFY_ID, notification);
	}

	/**
	 * Each isNew check scans its module list for an entry with the same identify id. An empty list
	 * gives true and the first match gives false, so a module's count grows only with new items.
	 */
	private boolean isNewApply(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: applyContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}
	
	private boolean isNewApplication(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: applicationContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	private boolean isNewWorkRecord(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: workRecordContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	private boolean isNewDailyLog(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: dailyLogContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	private boolean isNewCustomer(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: customerContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	private boolean isNewSaleChance(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: saleChanceContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	private boolean isNewSaleTarget(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: saleTargetContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}
	
	private boolean isNewWorkHandover(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: workHandoverContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}
	
	private boolean isNewSystem(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: systemContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	private boolean isNewProject(GroupChatContent content) {
		boolean isNew = true;
		for (GroupChatContent existing: projectContents) {
			if(existing.getParams().getIdentify_id().equals(content.getParams().getIdentify_id())) {
				isNew = false;
				break;
			}else {
				isNew = true;
			}
		}
		return isNew;
	}

	/**
	 * Handles notices from another company; notices from the current company are ignored. With the
	 * app in front, invitation results appear as dialogs on the current activity; otherwise a
	 * notification is posted.
	 */
	public void showGlobalNotification(final GroupChatContent content) {
		UserProfile profile = CompanyInfo.getUserProfile();
		if(profile == null) {
			return;
		}
		
		// A notice whose from_company_id equals the current company id is dropped.
		if(profile.getCom_info() != null && profile != null && profile.getCom_info().getId().equals(content.getParams().getFrom_company_id())) {
			return;
		}
		
		// Foreground path. Only apply_reject, apply_pass and be_invited show anything; other msg
		// types produce neither a dialog nor a notification.
		if(!AppInfo.isAppInBackground(IKanApplication.context) && GroupsBaseActivity.currentActivity != null) {
			if(content.getParams()
				.getMsg_type().equals("apply_reject")) {
				// A rejection only informs the user; its button does nothing beyond closing the
				// dialog.
				AlertDialog alert = DialogBuilder
						.newBuilder(GroupsBaseActivity.currentActivity, "")
						.setPositiveButton(
								"",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setMessage(content.getContent())
						.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}else if (content.getParams()
					.getMsg_type().equals("apply_pass") || content.getParams()
					.getMsg_type().equals("be_invited")) {
				// On confirm, the notifying company becomes the login company. An
				// OrganizationInfoContent is built from the notice and set on the profile, the
				// session is saved, DataService switches company and the main screen restarts.
				AlertDialog alert = DialogBuilder
						.newBuilder(GroupsBaseActivity.currentActivity, "")
						.setPositiveButton(
								"",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										OrganizationInfoContent org = new OrganizationInfoContent();
										org.setId(content.getParams().getFrom_company_id());
										org.setCompany_name(content.getParams().getFrom_company_name());
										org.setConfig_init(content.getParams().getCompany_config_init());
										UserProfile profile = CompanyInfo.getUserProfile();
										profile.setLoginCom_info(null);
										profile.setLoginCom_info(org);
										CompanyInfo.saveUserSession(profile, GroupsBaseActivity.currentActivity);	
										DataService.getInstance().switchCompany(org.getId());
										AppNavigator.restartMain(GroupsBaseActivity.currentActivity);
									}
								})
						.setNegativeButton("",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).setMessage(content.getContent()).create();
				// Touching outside does not dismiss the dialog, so the user must pick a button.
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}
		}else {
			// Background path. A random id gives each global notice its own notification and
			// request code.
			int id = Math.abs(new Random().nextInt());

			String message = content.getContent();
			Notification notification = new Notification(R.drawable.icon_transparent, "",
					System.currentTimeMillis());

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			if (AppShortcutHelper.isVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			// check if enter sound mode
			if (AppShortcutHelper.getSilentMode() == 0L) {
				String[] notiArray = AppShortcutHelper.getSoundSetting();
				if (!notiArray[1].equals("") && AppInfo.isSoundAvailable(notiArray[1]))
					notification.sound = Uri.parse(notiArray[1]);
				else 
					notification.defaults |= Notification.DEFAULT_SOUND;
			}

			Intent jobIntent = new Intent();
			jobIntent.setAction("");
			PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, jobIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(IKanApplication.context, "", message, pending);
			postNotification(id, notification);
		}
	}
	
	/**
	 * Shows the pending count for the mail list under MAIL_LIST_NOTIFY_ID; nothing is shown
	 * without a logged-in profile. cancelMailNotification removes it.
	 */
	public void showMailListNotification(int num) {
		UserProfile profile = CompanyInfo.getUserProfile();
		if(profile == null) {
			return;
		}
		
		String noti_count = "" + num + "";
		Notification notification = new Notification(R.drawable.icon_transparent, "", System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("") && AppInfo.isSoundAvailable(notiArray[1]))
				notification.sound = Uri.parse(notiArray[1]);
			else 
				notification.defaults |= Notification.DEFAULT_SOUND;
		}

		Intent intent = new Intent();
		intent.setAction("action.notify.huizhengyun.maillist");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent mailIntent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		mailIntent.putExtra("INTENT_NOTIFY_JUMP_KEY", intent);
		mailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, MAIL_LIST_NOTIFY_ID, mailIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", noti_count, pending);
		postNotification(MAIL_LIST_NOTIFY_ID, notification);
	}
	
	/**
	 * Each join application gets its own notification through a random id, and tapping it opens
	 * the join-application screen.
	 */
	private void showJoinApplicationNotification(GroupChatContent content) {
		int id = Math.abs(new Random().nextInt());

		String message = content.getContent();
		Notification notification = new Notification(R.drawable.icon_transparent,
				"\u65b0\u7684\u52a0\u5165\u7533\u8bf7", System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		ArrayList<String> jobList = new ArrayList<String>();
		jobList.add(content.getTask_id());
		Intent jobIntent = new Intent();
		jobIntent.setAction("action.notify.huizhengyun.applyjoin");

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", jobIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "\u65b0\u7684\u52a0\u5165\u7533\u8bf7", message, pending);
		postNotification(id, notification);
	}
	
	/**
	 * True for the tomato_clock_start, tomato_clock_success and tomato_clock_failed msg types;
	 * null params give false.
	 */
	public boolean isTomatoClockNotice(GroupChatContent content) {
		if (content.getParams() != null) {
			if (content.getParams().getMsg_type()
					.equals("tomato_clock_start")) {
				return true;
			} else if (content.getParams().getMsg_type()
					.equals("tomato_clock_success")) {
				return true;
			} else if (content.getParams().getMsg_type()
					.equals("tomato_clock_failed")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether dispatchNotification marks the task unread. add_owner, add_follower,
	 * end_date, from_group_id, project_id, visible and owner_statu also set
	 * AppConstants.needRefreshTask. task_comment, voice, level, content, files, start_date and
	 * start_end_date return true without setting it.
	 */
	private boolean shouldNotifyTask(GroupChatContent content) {
		if (content.getType().equals("task_notice")) {
			if (content.getParams() != null) {
				if (content.getParams().getMsg_type().equals("add_owner")) {
					AppConstants.needRefreshTask = true;
					return true;
				} else if (content.getParams().getMsg_type()
						.equals("add_follower")) {
					AppConstants.needRefreshTask = true;
					return true;
				} else if (content.getParams().getMsg_type().equals("end_date")) {
					AppConstants.needRefreshTask = true;
					return true;
				} else if (content.getParams().getMsg_type()
						.equals("from_group_id")) {
					AppConstants.needRefreshTask = true;
					return true;
				} else if (content.getParams().getMsg_type()
						.equals("project_id")) {
					AppConstants.needRefreshTask = true;
					return true;
				} else if (content.getParams().getMsg_type().equals("visible")) {
					AppConstants.needRefreshTask = true;
					return true;
				} else if (content.getParams().getMsg_type()
						.equals("task_comment")) {
					return true;
				} else if (content.getParams().getMsg_type().equals("")) {
					return true;
				} else if (content.getParams().getMsg_type().equals("voice")) {
					return true;
				} else if (content.getParams().getMsg_type().equals("level")) {
					return true;
				} else if (content.getParams().getMsg_type().equals("owner_statu")) {
					AppConstants.needRefreshTask = true;
					if (content.getParams().getStatu().equals("6-not_complete")) {
						return true;
					} else if (content.getParams().getStatu()
							.equals("5-complete") && isNoticeToMe(content)) {
						return true;
					}
				} else if (content.getParams().getMsg_type().equals("content")) {
					return true;
				} else if (content.getParams().getMsg_type().equals("files")) {
					return true;
				} else if (content.getParams().getMsg_type()
						.equals("start_date")) {
					return true;
				} else if (content.getParams().getMsg_type()
						.equals("start_end_date")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True for content, files and add_owner changes. Callers add the to-feed flag only when this
	 * is false.
	 */
	private boolean needsFeedDetail(GroupChatContent content) {
		if (content.getParams() != null) {
			if (content.getParams().getMsg_type().equals("content")) {
				return true;
			} else if (content.getParams().getMsg_type().equals("files")) {
				return true;
			} else if (content.getParams().getMsg_type().equals("add_owner")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for del_task. dispatchNotification checks it both before counting and before
	 * showing.
	 */
	public boolean isDelTaskNotice(GroupChatContent content) {
		if (content.getParams() != null) {
			if (content.getParams().getMsg_type().equals("del_task")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True for task_will_end notices; null params give false.
	 */
	public boolean isTaskWillEndNotice(GroupChatContent content){
		if(content.getParams() != null) {
			if(content.getParams().getMsg_type().equals("task_will_end")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Daily task reminder, posted under a random id so successive reminders stack. Only
	 * TYPE_TASK_LIST fills the text and opens the task list with TYPE_JOB_LIST as the list type.
	 * Other values post with the initial texts and an inner intent without an action.
	 */
	public void showTodayTaskNotification(int type){
		UserProfile profile = CompanyInfo.getUserProfile();
		if(profile == null){
			return;
		}
		String message = "";
		String title = "";
		
		Intent jobTaskIntent = new Intent();
		if (type == TYPE_TASK_LIST) {
			message = "\u770b\u770b\u4eca\u5929\u7684\u5f85\u529e\u4e8b\u9879\u5427";
			title = "\u770b\u770b\u4eca\u5929\u7684\u5f85\u529e\u4e8b\u9879\u5427";
			jobTaskIntent.setAction("action.notify.huizhengyun.task_list");
			jobTaskIntent.putExtra("INTENT_JOB_LIST_TYPE_KEY", TYPE_JOB_LIST);
		}
		
		
		Notification notification = new Notification(R.drawable.icon_transparent, title,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		
		int id = Math.abs(new Random().nextInt());
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", jobTaskIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", message, pending);
		postNotification(id, notification);
		
	}
	
	/**
	 * Check-in reminder. The duty type is forwarded as INTENT_COMPANY_CHECKIN_DIALOG and picks the
	 * on-duty or off-duty text. SINGLE_TOP on the inner intent reuses a check-in screen that is
	 * already on top.
	 */
	public void showCheckInNotification(int type){
		UserProfile profile = CompanyInfo.getUserProfile();
		if(profile == null){
			return;
		}
		String message = "";
		String title = "";
		
		Intent checkinIntent = new Intent();
		checkinIntent.setAction("action.notify.huizhengyun.checkin");
		checkinIntent.putExtra("INTENT_COMPANY_CHECKIN_DIALOG", type);
		checkinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		checkinIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (type == CHECKIN_ON_DUTY) {
			message = "\u4e0a\u73ed\u4e86,\u8bf7\u6253\u5361";
			title = "\u4e0a\u73ed\u4e86,\u8bf7\u6253\u5361";
		}else if(type == CHECKIN_OFF_DUTY){
			message = "\u4e0b\u73ed\u4e86,\u8bf7\u6253\u5361";
			title = "\u4e0b\u73ed\u4e86,\u8bf7\u6253\u5361";
		}
		Notification notification = new Notification(R.drawable.icon_transparent, title,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		
		// A random id per reminder lets an on-duty and an off-duty reminder stay visible together.
		int id = Math.abs(new Random().nextInt());
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", checkinIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", message, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Returns how many distinct notices are pending for this notice's table-app module, adding the
	 * notice when its identify id is new. A module name that parses to null or empty returns 1 and
	 * stores nothing. Example: ids X, Y, X that parse to one module return 1, 2, 2.
	 */
	private int countTableAppChanges(GroupChatContent content){
		String moduleName = AppInfo
				.parseTableAppId(content.getParams().getIdentify_id());
		if (moduleName == null || moduleName.equals("")) {
			return 1;
		}
		ArrayList<GroupChatContent> tmp = tableAppContentsById
				.get(moduleName);
		// The list is created and stored on first use. The map then keeps an entry for that module
		// until removeTableAppContents or cancelAllNotifications.
		if (tmp == null) {
			tmp = new ArrayList<GroupChatContent>();
			tableAppContentsById.put(moduleName, tmp);
		}
		boolean existed = false;
		for (GroupChatContent groupChatContent : tmp) {
			if (content.getParams().getIdentify_id()
					.equals(groupChatContent.getParams().getIdentify_id())) {
				existed = true;
				break;
			}
		}
		if (!existed){
			tmp.add(content);	
		}
		return tmp.size();
	}
	
	/**
	 * Same counting as countTableAppChanges, keyed by AppInfo.parseIflowAppId in
	 * iflowContentsById.
	 */
	private int countIflowChanges(GroupChatContent content){
		String moduleName = AppInfo.parseIflowAppId(content.getParams().getIdentify_id());
		if (moduleName == null || moduleName.equals("")) {
			return 1;
		}
		ArrayList<GroupChatContent> tmp = iflowContentsById
				.get(moduleName);
		if (tmp == null) {
			tmp = new ArrayList<GroupChatContent>();
			iflowContentsById.put(moduleName, tmp);
		}
		boolean existed = false;
		for (GroupChatContent groupChatContent : tmp) {
			if (content.getParams().getIdentify_id()
					.equals(groupChatContent.getParams().getIdentify_id())) {
				existed = true;
				break;
			}
		}
		if (!existed){
			tmp.add(content);	
		}
		return tmp.size();
	}
	
	/**
	 * Same counting again, keyed by AppInfo.parseIflow2AppId in iflow2ContentsById.
	 */
	private int countIflow2Changes(GroupChatContent content){
		String appId = AppInfo.parseIflow2AppId(content.getParams().getIdentify_id());
		if (appId == null || appId.equals("")) {
			return 1;
		}
		ArrayList<GroupChatContent> tmp = iflow2ContentsById
				.get(appId);
		if (tmp == null) {
			tmp = new ArrayList<GroupChatContent>();
			iflow2ContentsById.put(appId, tmp);
		}
		boolean existed = false;
		for (GroupChatContent groupChatContent : tmp) {
			if (content.getParams().getIdentify_id()
					.equals(groupChatContent.getParams().getIdentify_id())) {
				existed = true;
				break;
			}
		}
		if (!existed){
			tmp.add(content);	
		}
		return tmp.size();
	}
	
	/**
	 * Smart-app notice. Nothing is shown unless AppShortcutHelper knows the smart app. The tap
	 * opens a web view on the item's detail-list URL, built from the server URL, the parsed item
	 * id, the user id and the token.
	 */
	public void showSmartAppNotification(GroupChatContent content) {
		final String appId = content.getParams().getSmartapp_id();
		final String notify_id = AppInfo.parseSmartAppItemId(content.getParams().getIdentify_id());
		ApplicationConfigContent.ApplicationConfigItem iflowApp = AppShortcutHelper.getSmartAppItem(appId);
		if(iflowApp == null) {
			return;
		}
		String ticker = ""
				+ iflowApp.getName()
				+ "]";
		String title = "[" + iflowApp.getName() + "]";
		Notification notification = new Notification(R.drawable.icon_transparent, ticker,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		Intent smartIntent = new Intent();
		smartIntent.setAction(WebAppActivity.notifyAction);
		String url = AppConstants.serverUrl + "mobile/createApp/detailsList/" + notify_id + "/" + CompanyInfo.getUserId() + "/" + CompanyInfo.getToken();
		smartIntent.putExtra("INTENT_WEB_URL_KEY", url);
		smartIntent.putExtra("INTENT_WEB_TYPE_KEY", "7");
		
		// The id is the hash of the app id joined with the app's update-module string, so each app
		// has one notification that later notices replace. The same value serves as the request
		// code.
		int id = (appId + iflowApp.getIflowItemUpdateModule()).hashCode();
		
		smartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		smartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", smartIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", title, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Custom-flow notice. It needs a known iflow app for app_id, opens the item detail by app id
	 * and item id, and derives its id as in showSmartAppNotification.
	 */
	public void showCustomFlowNotification(GroupChatContent content) {
		final String appId = content.getParams().getApp_id();
		final String excelId = content.getParams().getItem_id();
		ApplicationConfigContent.ApplicationConfigItem iflowApp = AppShortcutHelper.getIflowAppItem(appId);
		if(iflowApp == null) {
			return;
		}
		String ticker = ""
				+ iflowApp.getName()
				+ "]";
		String title = "[" + iflowApp.getName() + "]";
		Notification notification = new Notification(R.drawable.icon_transparent, ticker,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		Intent smartIntent = new Intent();
		smartIntent.setAction("action.notify.huizhengyun.customflowdetail");
		smartIntent.putExtra("INTENT_EXCEL_APP_ID", appId);
		smartIntent.putExtra("INTENT_EXCEL_ID", excelId);
		
		int id = (appId + iflowApp.getIflowItemUpdateModule()).hashCode();
		
		smartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		smartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", smartIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", title, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Table notice. It needs a known table app, opens that app's table list, and derives its id
	 * from the app id and the table update module.
	 */
	public void showExcelTableNotification(GroupChatContent content) {
		final String excelId = content.getParams().getItem_id();
		final String appId = content.getParams().getApp_id();
		ApplicationConfigContent.ApplicationConfigItem tableApp = AppShortcutHelper.getTableAppItem(appId);
		if(tableApp == null) {
			return;
		}
		String ticker = ""
				+ tableApp.getName()
				+ "]";
		String title = "[" + tableApp.getName() + "]";
		Notification notification = new Notification(R.drawable.icon_transparent, ticker,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		Intent smartIntent = new Intent();
		smartIntent.setAction("action.notify.huizhengyun.exceltable");
		smartIntent.putExtra("INTENT_EXCEL_APP_ID", appId);
		
		int id = (appId + tableApp.getTableItemUpdateModule()).hashCode();
		
		smartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		smartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", smartIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, "", title, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Table-app notice. The count comes from countTableAppChanges before any lookup, so it is
	 * recorded even when the method returns early. A configured app sets the texts and picks the
	 * tap target from the msg_type; without one, a single notice opens an item-creation screen.
	 */
	public void showTableAppNotification(GroupChatContent content) {
		final String applicationId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		String moduleName = AppInfo
				.parseTableAppId(content.getParams().getIdentify_id());
		// Values above one add the count suffix and send the tap to the history feed.
		int commentCount = countTableAppChanges(content);
		String noti_count = "" + (commentCount > 1 ? " (" + commentCount + ")" : "");
		final String title;
		final String message;
		Notification notification;
		ApplicationConfigContent.ApplicationConfigItem tableApp = null;
		ApplicationConfigContent configContent = DataService.getInstance().getApplicationConfig();
		if(configContent != null) {
			tableApp = configContent.getTableAppById(moduleName);
			if(tableApp == null) {
				if (content.getParams() != null
						&& content.getParams().getMsg_type().endsWith("")) {
					// With no configured app, the notice body serves as both texts, the id comes
					// from the notice's app_id, and the count suffix is cleared.
					title = content.getContent();
					message = content.getContent();
					moduleName = content.getParams().getApp_id();
					noti_count = "";
					notification = new Notification(R.drawable.icon_transparent, title,
							System.currentTimeMillis());
				} else {
					return;
				}
			}else {
				// With a known app, message ends with the count suffix and noti_count is then
				// reused for the notice body. They are passed as content title and content text,
				// so the third distinct notice shows a title ending " (3)" above the body.
				title = "" + tableApp.getName() + "";
				message = "" + tableApp.getName() + ""
						+ noti_count;
				noti_count = content.getContent();
				notification = new Notification(R.drawable.icon_transparent, title,
						System.currentTimeMillis());
			}
		}else {
			// No configuration loaded: the texts are reset and tableApp stays null, so a single
			// notice opens the creation screen.
			title = "";
			noti_count = "";
			message = "";
			notification = new Notification(R.drawable.icon_transparent, message,
					System.currentTimeMillis());
		}
		
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent tableIntent = new Intent();
		// For one pending notice, the msg_type is matched against the app's comment, update/new,
		// delete and create types, in that order. These open the detail (jumping to the feed for
		// comments, voice and an empty type), the detail, the table list, or creation.
		if (commentCount <= 1) {
			if(tableApp == null) {
				tableIntent.setAction("action.notify.huizhengyun.excelcreate");
				tableIntent.putExtra("INTENT_EXCEL_APP_ID", content.getParams()
						.getApp_id());
				tableIntent.putExtra("INTENT_INDETIFY_ID", content.getParams()
						.getIdentify_id());
				// The feed module is the identify id up to its first underscore; for "abc_42" it
				// is "abc".
				tableIntent.putExtra("INTENT_FEED_MODULE_KEY", content
						.getParams().getIdentify_id().split("_")[0]);
				tableIntent.putExtra("INTENT_CREATE_FROM_NOTICE", true);
			}else{
				if (content.getParams().getMsg_type()
						.equals(tableApp.getTableAppCommentType())
						|| content.getParams().getMsg_type().equals("")
						|| content.getParams().getMsg_type().equals("voice")) {
					tableIntent.setAction("action.notify.huizhengyun.exceldetail");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
					tableIntent
							.putExtra("INTENT_EXCEL_ID", applicationId);
					tableIntent.putExtra(
							"INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
				}else if(content.getParams().getMsg_type().equals(tableApp.getTableAppUpdateType())
						|| content.getParams().getMsg_type().equals(tableApp.getTableAppNewType())){
				
					tableIntent.setAction("action.notify.huizhengyun.exceldetail");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
					tableIntent
							.putExtra("INTENT_EXCEL_ID", applicationId);
				
				}else if(content.getParams().getMsg_type().equals(tableApp.getTableAppDeleteType())){
					tableIntent.setAction("action.notify.huizhengyun.exceltable");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
				} else if(content.getParams().getMsg_type().equals(tableApp.getTableAppCreateType())){
					tableIntent.setAction("action.notify.huizhengyun.excelcreate");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
					tableIntent.putExtra("INTENT_INDETIFY_ID", content.getParams()
							.getIdentify_id());
					tableIntent.putExtra("INTENT_FEED_MODULE_KEY", tableApp.getTableAppModule());
					tableIntent.putExtra("INTENT_CREATE_FROM_NOTICE", true);
				}
			}	
		} else {
			tableIntent.setAction("action.notify.huizhengyun.historyfeed");
			tableIntent.putExtra("INTENT_FEED_MODULE_KEY", content.getParams().getIdentify_id().split("_")[0]);
		}

		// One notification per module name. The hash is both the id and the request code, so later
		// notices for the module replace it.
		int id = moduleName.hashCode();
		tableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", tableIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, message, noti_count, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Flow-app notice with the same structure as showTableAppNotification, but using the iflow
	 * configuration. When the configuration is loaded and the app is unknown, it returns without
	 * posting, after counting.
	 */
	public void showIflowNotification(GroupChatContent content) {
		final String applicationId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		final String moduleName = AppInfo.parseIflowAppId(content.getParams().getIdentify_id());
		int commentCount = countIflowChanges(content);
		String noti_count = "" + (commentCount > 1 ? " (" + commentCount + ")" : "");
		final String title;
		final String message;
		Notification notification;
		ApplicationConfigContent.ApplicationConfigItem iflowApp = null;
		ApplicationConfigContent configContent = DataService.getInstance().getApplicationConfig();
		if(configContent != null) {
			iflowApp = configContent.getIflowAppById(moduleName);
			if(iflowApp == null) {
				return;
			}else {
				title = "" + iflowApp.getName() + "";
				message = "" + iflowApp.getName() + ""
						+ noti_count;
				noti_count = content.getContent();
				notification = new Notification(R.drawable.icon_transparent, title,
						System.currentTimeMillis());
			}
		}else {
			title = "";
			noti_count = "";
			message = "";
			notification = new Notification(R.drawable.icon_transparent, message,
					System.currentTimeMillis());
		}
		
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent tableIntent = new Intent();
		if (commentCount <= 1) {
			if(iflowApp == null) {
				tableIntent.setAction("action.notify.huizhengyun.excelcreate");
				tableIntent.putExtra("INTENT_EXCEL_APP_ID", content.getParams()
						.getApp_id());
				tableIntent.putExtra("INTENT_INDETIFY_ID", content.getParams()
						.getIdentify_id());
				tableIntent.putExtra("INTENT_FEED_MODULE_KEY", content
						.getParams().getIdentify_id().split("_")[0]);
				tableIntent.putExtra("INTENT_CREATE_FROM_NOTICE", true);
			}else{
				// Comments, voice and an empty msg_type open the flow detail jumping to its feed.
				// Update, new, need-handle and handled types open the detail, and delete opens the
				// flow list.
				if (content.getParams().getMsg_type()
						.equals(iflowApp.getIflowAppCommentType())
						|| content.getParams().getMsg_type().equals("")
						|| content.getParams().getMsg_type().equals("voice")) {
					tableIntent.setAction("action.notify.huizhengyun.customflowdetail");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
					tableIntent
							.putExtra("INTENT_EXCEL_ID", applicationId);
					tableIntent.putExtra(
							"INTENT_WORK_RECORD_DETAIL_TO_FEED_KEY", true);
				}else if(content.getParams().getMsg_type().equals(iflowApp.getIflowAppUpdateType()) || content.getParams().getMsg_type().equals(iflowApp.getIflowAppNewType())
						|| content.getParams().getMsg_type().equals(iflowApp.getIflowAppNeedHandleType())
						|| content.getParams().getMsg_type().equals(iflowApp.getIflowAppHandledType())){
				
					tableIntent.setAction("action.notify.huizhengyun.customflowdetail");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
					tableIntent
							.putExtra("INTENT_EXCEL_ID", applicationId);
					
				}else if(content.getParams().getMsg_type().equals(iflowApp.getIflowAppDeleteType())){
					tableIntent.setAction("action.notify.huizhengyun.customflowlist");
					tableIntent.putExtra("INTENT_EXCEL_APP_ID", moduleName);
				} 
			}	
		} else {
			tableIntent.setAction("action.notify.huizhengyun.historyfeed");
			tableIntent.putExtra("INTENT_FEED_MODULE_KEY", content.getParams().getIdentify_id().split("_")[0]);
		}

		// Keyed by the parsed module name, as in the table-app variant.
		int id = moduleName.hashCode();
		tableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", tableIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, message, noti_count, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Second flow variant, keyed by smartapp id. Single notices open web pages on the server
	 * instead of native screens, with the user id and token in the URL.
	 */
	public void showIflow2Notification(GroupChatContent content) {
		final String applicationId = AppInfo.parseItemId(content.getParams()
				.getIdentify_id());
		final String appId = content.getParams().getSmartapp_id();
		int commentCount = countIflow2Changes(content);
		String noti_count = "" + (commentCount > 1 ? " (" + commentCount + ")" : "");
		final String title;
		final String message;
		Notification notification;
		ApplicationConfigContent.ApplicationConfigItem iflowApp = null;
		ApplicationConfigContent configContent = DataService.getInstance().getApplicationConfig();
		if(configContent != null) {
			iflowApp = configContent.getIflow2AppById(appId);
			if(iflowApp == null) {
				return;
			}else {
				title = "" + iflowApp.getName() + "";
				message = "" + iflowApp.getName() + ""
						+ noti_count;
				// As in the other variants, the count goes into the title text and the body into
				// the content text.
				noti_count = content.getContent();
				notification = new Notification(R.drawable.icon_transparent, title,
						System.currentTimeMillis());
			}
		}else {
			title = "";
			noti_count = "";
			message = "";
			notification = new Notification(R.drawable.icon_transparent, message,
					System.currentTimeMillis());
		}
		
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (AppShortcutHelper.isVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// check if enter sound mode
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo
							.isSoundAvailable(notiArray[1])) {
				notification.sound = Uri
						.parse(notiArray[1]);
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}

		Intent tableIntent = new Intent();
		if (commentCount <= 1) {
			if(iflowApp == null) {
				tableIntent.setAction("action.notify.huizhengyun.excelcreate");
				tableIntent.putExtra("INTENT_EXCEL_APP_ID", content.getParams()
						.getSmartapp_id());
				tableIntent.putExtra("INTENT_INDETIFY_ID", content.getParams()
						.getIdentify_id());
				tableIntent.putExtra("INTENT_FEED_MODULE_KEY", content
						.getParams().getIdentify_id().split("_")[0]);
				tableIntent.putExtra("INTENT_CREATE_FROM_NOTICE", true);
			}else{
				if (content.getParams().getMsg_type()
						.equals(iflowApp.getIflowAppCommentType())
						|| content.getParams().getMsg_type().equals("")
						|| content.getParams().getMsg_type().equals("voice")) {
					// Item-level types open the detail-list page for the parsed item id, and
					// comments also set INTENT_WEB_CHAT_KEY. Delete opens the app's list page for
					// appId.
					tableIntent.setAction(WebAppActivity.notifyAction);
					tableIntent.putExtra("INTENT_WEB_CHAT_KEY", true);
					String url = AppConstants.serverUrl + "mobile/createApp/detailsList/" + applicationId +  "/" + CompanyInfo.getUserId() + "/" + CompanyInfo.getToken();
					tableIntent.putExtra("INTENT_WEB_URL_KEY", url);
				}else if(content.getParams().getMsg_type().equals(iflowApp.getIflowAppUpdateType()) || content.getParams().getMsg_type().equals(iflowApp.getIflowAppNewType())
						|| content.getParams().getMsg_type().equals(iflowApp.getIflowAppNeedHandleType())
						|| content.getParams().getMsg_type().equals(iflowApp.getIflowAppHandledType())){
					tableIntent.setAction(WebAppActivity.notifyAction);
					String url = AppConstants.serverUrl + "mobile/createApp/detailsList/" + applicationId +  "/" + CompanyInfo.getUserId() + "/" + CompanyInfo.getToken();
					tableIntent.putExtra("INTENT_WEB_URL_KEY", url);
				}else if(content.getParams().getMsg_type().equals(iflowApp.getIflowAppDeleteType())){
					tableIntent.setAction(WebAppActivity.notifyAction);
					String url = AppConstants.serverUrl + "mobile/createApp/list/" + appId + "/" + CompanyInfo.getUserId() + "/" + CompanyInfo.getToken();
					tableIntent.putExtra("INTENT_WEB_URL_KEY", url);
				}
			}	
		} else {
			tableIntent.setAction("action.notify.huizhengyun.historyfeed");
			tableIntent.putExtra("INTENT_FEED_MODULE_KEY", content.getParams().getIdentify_id().split("_")[0]);
		}

		// Keyed by the smartapp id, so each smart app has its own replaceable notification.
		int id = appId.hashCode();
		
		tableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", tableIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.setLatestEventInfo(IKanApplication.context, message, noti_count, pending);
		postNotification(id, notification);
	}
	
	/**
	 * Shared Handler that refreshes the workboard progress bar once a minute. It binds to the
	 * Looper of the thread that first calls initProgressHandler.
	 */
	private static Handler progressHandler = null;
	private void initProgressHandler() {
		if (progressHandler == null) {
			progressHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Progress is minutes elapsed as a percentage of the timer. start_time in
					// seconds is converted to milliseconds and formatted, and offset is the
					// negated AppInfo.minutesUntil of that time; a timer that fails to parse
					// counts as 1. Example: offset 30 with timer 60 gives 30*100/60 = 50.
					WorksInOneDayContent wContent = (WorksInOneDayContent) msg.obj;
					long timeMillis = AppInfo.parseLong(
							wContent.getStart_time(), 0L) * 1000L;
					String startTime = AppInfo.formatTime(timeMillis);
					int offset = -AppInfo.minutesUntil(startTime);
					int value = offset * 100
							/ AppInfo.parseInt(wContent.getTimer(), 1);
					// At 100 or more, pending what-0 refresh messages are removed and the expiry
					// notification replaces the progress one.
					if (value >= 100) {
						progressHandler.removeMessages(0);
						showWorkboardNotification(wContent);
					} else {
						// Updates the same WORKBOARD_NOTIFY_ID notification. progressBuilder must
						// already have been set by showWorkboardNotification.
						progressBuilder.setProgress(100, value, false);
						notificationManager.notify(WORKBOARD_NOTIFY_ID, progressBuilder.build());
						
						// poll progress again in one minute
						Message message = obtainMessage();
						message.obj = msg.obj;
						message.what = msg.what;
						progressHandler.sendMessageDelayed(message, 1000 * 60);
					}
				}
			};
		}
	}
	
	private static String lastNotifyKey = null;
	/**
	 * Shared between showWorkboardNotification and the progress handler; each
	 * showWorkboardNotification call replaces it.
	 */
	private static NotificationCompat.Builder progressBuilder = null;
	/**
	 * Posts the workboard expiry notification through NotificationCompat, replacing any progress
	 * notification under WORKBOARD_NOTIFY_ID. The new builder carries no progress, so the bar
	 * disappears. It neither vibrates nor sets lights.
	 */
	public void showWorkboardNotification(final WorksInOneDayContent work) {
		progressBuilder = new NotificationCompat.Builder(
					IKanApplication.context);
		progressBuilder.setContentTitle(work.getContent()).setContentText("\u5de5\u4f5c\u677f\u65f6\u95f4\u5230\u671f")
					.setSmallIcon(R.drawable.icon_workboard_notify);
		progressBuilder.setTicker("\u5de5\u4f5c\u677f\u65f6\u95f4\u5230\u671f");
		progressBuilder.setContentTitle(work.getContent());
		progressBuilder.setAutoCancel(true);
		if (AppShortcutHelper.getSilentMode() == 0L) {
			String[] notiArray = AppShortcutHelper.getSoundSetting();
			if (!notiArray[1].equals("")
					&& AppInfo.isSoundAvailable(notiArray[1])) {
				progressBuilder.setSound(Uri
						.parse(notiArray[1]));
			} else {
				// setDefaults replaces the defaults rather than adding to them, leaving only the
				// default sound.
				progressBuilder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}

		Intent workIntent = new Intent();
		workIntent.setAction("action.notify.huizhengyun.workboard");
		workIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		workIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intent = new Intent(IKanApplication.context, NotifyJumpActivity.class);
		intent.putExtra("INTENT_NOTIFY_JUMP_KEY", workIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_CANCEL_CURRENT, so each post replaces the previous workboard
		// tap target.
		PendingIntent pending = PendingIntent.getActivity(IKanApplication.context, 0, intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);
		progressBuilder.setContentIntent(pending);

		// Posted directly rather than through postNotification's cancel, so an existing
		// notification with this id is updated in place.
		notificationManager.notify(WORKBOARD_NOTIFY_ID, progressBuilder.build());
	}
}
