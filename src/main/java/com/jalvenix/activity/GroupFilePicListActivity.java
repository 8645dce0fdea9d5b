/*
 * Shows the files and pictures of a group, a one-to-one chat or a folder in two swipeable tabs,
 * and uploads new ones chosen from the camera, the photo album or a file chooser. The upload
 * button opens a choice dialog, and each pick comes back through onActivityResult under its
 * request code (15, 17 or 31). Every picked path becomes an UploadTask in the uploadTasks queue,
 * and the tasks run one after another on a shared executor. A successful upload is registered with
 * the server, added to the matching tab, and sets uploaded so that leaving returns
 * fileChangedResultCode to the caller.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.activity.fragment.FileFragment;
import com.jalvenix.activity.fragment.PageItem;
import com.jalvenix.activity.fragment.PicFragment;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.CoverPagerAdapter;
import com.jalvenix.base.DialogBuilder;
import com.jalvenix.base.DialogHelper;
import com.jalvenix.content.GroupFileListContent;
import com.jalvenix.content.UploadFileContent;
import com.jalvenix.content.UploadFileResultContent;
import com.jalvenix.content.VisitFileGroupListContent;
import com.jalvenix.custom.IndicateTabView;
import com.jalvenix.net.GroupApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupFilePicListActivity extends GroupsBaseActivity {

	private static final String FILES_LABEL = "文件";
	private static final String PICS_LABEL = "图片";
	
	private IndicateTabView tabView;
	private ViewPager pager;
	private CoverPagerAdapter pagerAdapter;
	
	private String groupId;
	private VisitFileGroupListContent.VisitFileGroupContent folder;
	
	/**
	 * Titles are added files first, then pictures, in the same order as fragmentClasses, so tab
	 * index i and pager page i refer to the same list.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();
	private ArrayList<Object> fragmentClasses = new ArrayList<Object>();
	
	private LinearLayout leftButton;
	private TextView leftText;
	private LinearLayout rightButton;
	private TextView rightText;
	
	/**
	 * Where the camera is asked to write its photo; kept in the saved state so that result code 15
	 * can still find the file after the activity is recreated.
	 */
	private String picturePath = "";
	
	/**
	 * Set after any successful upload or page result; the back key and the left title button then
	 * report fileChangedResultCode instead of the default result.
	 */
	public boolean uploaded = false;
	
	/**
	 * One queued upload: the background step stores the raw file and then records it against the
	 * group, chat or folder, and the UI-thread step updates local caches and the visible list,
	 * then starts the next queued task.
	 */
	public class UploadTask extends AsyncTask<Void, Void, Void>
	{
		private String filePath;
		private String title;
		private String type;
		private boolean shared;
		
		private ProgressDialog progressDialog;
		private UploadFileContent fileContent;
		private UploadFileResultContent fileResult;
		
		UploadTask(String filePath, String title, String type, boolean shared)
		{
			this.filePath = filePath;
			this.title = title;
			this.type = type;
			this.shared = shared;
		}
		
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			progressDialog = DialogHelper.createProgressDialog(GroupFilePicListActivity.this, "提交中...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			 
			progressDialog.cancel();
			
			// fileContent is the second-stage record, so success here means both the raw upload
			// and the registration went through.
			if (AppInfo.checkResult(fileContent, GroupFilePicListActivity.this, false)) {
				
				AppInfo.showToast("上传成功",10);
				uploaded = true;
				// Pictures map their local path to a picture URL and other files to a file URL;
				// shared uploads (album and chooser) go into the shared cache, camera shots into
				// the plain one.
				if (type.equals("pic")) {
					if (shared) {
						AppInfo.addSharedFileUrl(filePath, AppInfo.toPicUrl(fileResult.getData().getUrl()));
					} else {
						AppInfo.addFileUrl(filePath, AppInfo.toPicUrl(fileResult.getData().getUrl()));
					}
				} else {
					if (shared) {
						AppInfo.addSharedFileUrl(filePath, AppInfo.toFileUrl(fileResult.getData().getUrl()));
					} else {
						AppInfo.addFileUrl(filePath, AppInfo.toFileUrl(fileResult.getData().getUrl()));
					}
				}
				
				GroupFileListContent.GroupFileContent fileItem = new GroupFileListContent.GroupFileContent();
				fileItem.setUser_id(currentUser.getId());
				fileItem.setAvatar(currentUser.getAvatar());
				fileItem.setNickname(currentUser.getNickname());
				fileItem.setFile_url(fileResult.getData().getUrl());
				fileItem.setType(type);
				fileItem.setTitle(title);
				// The new item is built from the current user and the server results, so it shows
				// at once without reloading the list.
				fileItem.setId(fileContent.getData().getId());
				
				addToList(fileItem, type);
			}
			else
			{
				AppInfo.showToast("上传失败",10);
			}
			
			
			// This task is the head of the queue, so after removing it, index 0 is the next
			// waiting upload, if any. A failed upload also advances the queue.
			uploadTasks.remove(this);
			
			if (!uploadTasks.isEmpty()) {
				
				UploadTask task = uploadTasks.get(0);
				task.executeOnExecutor(ExecutorHolder.executor);
			}
		}
		protected Void doInBackground(Void... params)
		{
			// Stage one stores the raw file. Its URL, width, height and size are then passed to
			// stage two only if this result checks out; otherwise fileContent stays unset.
			fileResult = GroupApi.uploadFile(type,filePath, null);
			
			if (AppInfo.checkResult(fileResult, GroupFilePicListActivity.this, false)) {
				
				if (folder != null) {
					// A private folder is registered without any group or chat target. Any other
					// folder is registered under its id, with a key chosen from its special tag.
					if (folder.getFolder_special().equals(AppConstants.privateTag)) {
						fileContent = GroupApi.addFileToGroupOrP2P(currentUser.getId(), currentUser.getToken(),
								fileResult.getData().getUrl(),
								fileResult.getData().getWidth(), fileResult.getData().getHeight(),
								fileResult.getData().getSize(),
								false, "", false, type,title);
					} else {

						String folderKey = null;
						
						// Example: a folderTag folder sends folderIdKey with folder.getId(), a
						// projectModuleTag folder sends projectIdKey, and any other tag falls back
						// to fromGroupIdKey.
						if (folder.getFolder_special().equals(AppConstants.folderTag)) {
							folderKey = AppConstants.folderIdKey;
						} else if (folder.getFolder_special().equals(AppConstants.projectModuleTag)) {
							folderKey = AppConstants.projectIdKey;
						} else {
							folderKey = AppConstants.fromGroupIdKey;
						}
						
						fileContent = GroupApi.addFileWithTagToGroupOrP2P(currentUser.getId(), currentUser.getToken(), 
								fileResult.getData().getUrl(),
								fileResult.getData().getWidth(), fileResult.getData().getHeight(),
								fileResult.getData().getSize(),
								folderKey, folder.getId(), false, type,title);
					}
				} else {
					// Without a folder, the target is decided by the id: a group id is sent as is
					// with the group flag true, and a chat id is sent with its prefix stripped and
					// the flag false.
					if (isGroupChat()) {
						fileContent = GroupApi.addFileToGroupOrP2P(currentUser.getId(), currentUser.getToken(),
								fileResult.getData().getUrl(),
								fileResult.getData().getWidth(), fileResult.getData().getHeight(),
								fileResult.getData().getSize(),
								true, groupId, false, type,title);
					} else  {
						fileContent = GroupApi.addFileToGroupOrP2P(currentUser.getId(), currentUser.getToken(),
								fileResult.getData().getUrl(),
								fileResult.getData().getWidth(), fileResult.getData().getHeight(),
								fileResult.getData().getSize(),
								false, getTargetId(), false, type,title);
					}
				}
			}
			
			return null;
		}
		
	}
	/**
	 * The queue of pending uploads; only its first task is ever running.
	 */
	public ArrayList<UploadTask> uploadTasks = new ArrayList<GroupFilePicListActivity.UploadTask>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_file_pic_list);
		
		groupId = getIntent().getStringExtra("INTENT_GROUP_ID_KEY");
		if (savedInstanceState != null)
		{
			// Restores the camera target path if the system recreated the activity while the
			// camera was open.
			picturePath = savedInstanceState.getString("picturePath");
		}
		
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{	
			// A folder extra means the screen lists that folder; otherwise pages are bound to
			// groupId.
			folder = extras.getParcelable(AppConstants.intentFileData);
		}
		
		initViews();
		initPager();
	}
	
	// Ids with the "p2p_" prefix belong to one-to-one chats, all others to groups
	private boolean isGroupChat() {
		return groupId.startsWith("p2p_") == false;
	}
	
	private String getTargetId() {
		// Example: "p2p_42" yields "42"; an id without the prefix is returned unchanged.
		return groupId.replaceFirst("p2p_", "");
	}
	
	private void initViews() {
		
		LinearLayout bottomDivider = (LinearLayout)this.findViewById(R.id.groups_titlebar_bottom_divider);
		if (bottomDivider!=null) {
			bottomDivider.setVisibility(View.INVISIBLE);
		}
		
        tabTitles.add(FILES_LABEL);
        tabTitles.add(PICS_LABEL);
		
		tabView = (IndicateTabView)findViewById(R.id.file_indicate_tab);
		tabView.setTabs(tabTitles);
		tabView.setOnTabChangedListener(new IndicateTabView.OnTabChangedListener()
		{
			@Override
			public void onTabChanged(String selectKey)
			{
				// Maps the tapped label back to its pager index through the shared title order.
				switchTab(tabTitles.indexOf(selectKey));
			}
		});
		
		pager = (ViewPager)findViewById(R.id.file_page);
		
		leftButton = (LinearLayout)findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (uploaded) {
					setResult(AppConstants.fileChangedResultCode);
				}
				
				finish();
			}
		});
		
		leftText = (TextView)findViewById(R.id.groups_titlebar_left_text);
		leftText.setText(FILES_LABEL);
		
		rightButton = (LinearLayout)findViewById(R.id.groups_titlebar_right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppInfo.checkLogin(GroupFilePicListActivity.this, null)) {
					showAddDialog();
				}
			}
		});
		
		rightText = (TextView)findViewById(R.id.groups_titlebar_right_text);
		rightText.setText("上传");
		
		// Inside a folder, the title shows the folder name, and temp folders hide the upload
		// button.
		if (folder != null) {
			leftText.setText(folder.getFolder_name());
			if (folder.getFolder_special().equals(AppConstants.tempTag)) {
				rightButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void showAddDialog() {
		final ArrayList<String> items = new ArrayList<String>();
        items.add("相机");
        items.add("从相册选择");
        items.add("附件");
        items.add("取消");

        CharSequence[] labels = items.toArray(new CharSequence[items.size()]);
        AlertDialog.Builder builder = DialogBuilder.newBuilder(GroupFilePicListActivity.this, "");
        builder.setItems(labels, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The choice is made by matching the label text, so a renamed label must also be
                // renamed here. The cancel entry matches no branch and only dismisses the dialog.
                CharSequence label = items.get(which);
                if (label.equals("相机")) {

                	openCamera();
                }
                else if (label.equals("从相册选择"))
                {
                	openAlbum();
                }
                else if (label.equals("附件"))
                {
                    AppNavigator.openFileChooser(GroupFilePicListActivity.this);
                }
            }
        });
        builder.setTitle("请选择").create().show();
	}
	
	public void openCamera()
	{
		// The name is the current time in milliseconds with no extension. The camera writes the
		// full image to this file, and request code 15 picks it up.
		picturePath = AppConstants.imageDirPath + System.currentTimeMillis();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));
		startActivityForResult(intent, 15);
	}
	
	// The camera may be in front while the system recreates this activity
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("picturePath", picturePath);
	}
	
	public void openAlbum()
	{
    	AppNavigator.openPhotoPicker(this, false, 17);
	}
	
	// Uploads are queued and run one at a time; a finished task starts the next one
	public void uploadFile(String path, String title, String type, boolean shared)
	{
		UploadTask task = new UploadTask(path, title, type, shared);
		uploadTasks.add(task);
		
		// A size of 1 means the queue was empty before this add, so nothing is running and this
		// task starts now. Example: picking three photos starts the first one, and each later one
		// is started by the task before it when it finishes.
		if (uploadTasks.size() == 1) {
			task.executeOnExecutor(ExecutorHolder.executor);
		}
	}
	
	private void addToList(GroupFileListContent.GroupFileContent item, String type)
	{
		// Routes the new item to the tab that matches its type. It is added only if that page is
		// the expected fragment class.
		if (type == "files") {
			
			PageItem page = pagerAdapter.getPage(tabTitles.indexOf(FILES_LABEL));
			if (page instanceof FileFragment)
			{
				FileFragment fileFragment = (FileFragment)page;
				fileFragment.addItem(item, type);
			}
		}
		else if (type == "pic")
		{
			PageItem page = pagerAdapter.getPage(tabTitles.indexOf(PICS_LABEL));
			if (page instanceof PicFragment)
			{
				PicFragment picFragment = (PicFragment)page;
				picFragment.addItem(item, type);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 15 && resultCode == Activity.RESULT_OK)
		{
            // The captured path is resolved again from picturePath; camera shots upload as
            // non-shared pictures with an empty title.
            String capturePhotoFileName = AppInfo.getCapturedImagePath(picturePath);
            if (capturePhotoFileName != null && capturePhotoFileName.equals("") == false)
            {
            	uploadFile(capturePhotoFileName, "", "pic", false);
            }
		}
		else if (requestCode == 17 && resultCode == Activity.RESULT_OK)
		{
			//图片返回
			Bundle bundle = data.getExtras();
			// The photo picker returns its selected paths under "key_photos"; each one becomes its
			// own queued upload.
			List<String> sendPhotos = (List<String>) bundle.getSerializable("key_photos");

			for (String photoPath : sendPhotos)
			{
				uploadFile(photoPath, "", "pic", true);
			}
		}
		else if (requestCode == 31 && resultCode == Activity.RESULT_OK)
		{
			String file = data.getStringExtra("INTENT_CHOOSE_FILE_KEY");
			String fileName = data.getStringExtra("INTENT_CHOOSE_FILE_NAME_KEY");
			if (file != null && file.equals("") == false)
			{
	            // A chosen attachment that is an image goes to the pictures tab without a title;
	            // any other file keeps its file name as the title and goes to the files tab.
	            if (AppInfo.isImageFile(file)) {
					
	            	uploadFile(file, "", "pic", true);
				}
				else
				{
					uploadFile(file, fileName, "files", true);
				}
			}
		}
		else if (requestCode == AppConstants.pageRequestCode && resultCode == Activity.RESULT_OK)
		{
			// A page reports a change, so the caller is told too, and the result is passed on to
			// the page now showing.
			uploaded = true;
			pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		}
	}
	
    public void switchTab( int index )
    {
    	// The pager moves only when the tab view's selection differs from the requested index.
    	if (index != tabView.getCurSelectTab()) {
    		pager.setCurrentItem(index, true);
		}
    }
    
	@Override
	public void onActivityResume(boolean fromSwitchingCompany) {
		
	}
	
	public void initPager()
	{
		fragmentClasses.add(FileFragment.class);
		fragmentClasses.add(PicFragment.class);

		pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager(), pager);
        pagerAdapter.setPageEventListener(new CoverPagerAdapter.PageEventListener() {
  		
	  		@Override
			public void onPageSelected(int pageIndex) {
	  			
	  			// Keeps the tab indicator in step with swipes, using the shared index-to-title
	  			// order.
	  			tabView.setCurSelectTab(tabTitles.get(pageIndex));
	  			
			}

	  		public void bindPage(PageItem page, int pageIndex) 
	  		{
	  			// Pages are bound to the folder when one was passed, otherwise to the group or
	  			// chat id.
	  			if (folder!=null) {
		  			page.bind(GroupFilePicListActivity.this, folder, pageIndex, pagerAdapter);	
				}
	  			else
	  			{
		  			page.bind(GroupFilePicListActivity.this, groupId, pageIndex, pagerAdapter);				
				}

	  		}
		
			@Override
			public PageItem createPage(int position) {
				return null;
			}
        });
		
        // The page classes must be set before the adapter is attached, and the first page, files,
        // is selected.
        pagerAdapter.setPageClasses(fragmentClasses);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setCurrentPage(0);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The change result is set before the default back handling closes the activity, matching
		// the left title button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)  && uploaded) {
			setResult(AppConstants.fileChangedResultCode);
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
