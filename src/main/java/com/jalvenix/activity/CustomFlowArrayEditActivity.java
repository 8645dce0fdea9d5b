/*
 * Edits one row of a table-type field inside an approval form, keeping the row in itemContent and
 * a deep copy in originalItem to detect edits. onCreate reads the form, the row, the app id, the
 * row index and the table key from the intent, then shows an ItemEditFragment that also receives
 * forwarded activity results and every touch event. For a form that has an id, the confirm button
 * runs submit. submit validates the row, uploads attachments, writes the row back into the form,
 * recomputes auto-computed fields through ItemUpdateChain and posts the change with
 * ExcelUpdateRequest. For a form without an id, validateAndSave checks required fields and
 * exclusive groups, then returns the row to the caller as an activity result without contacting
 * the server.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.net.ExcelUpdateRequest;
import com.jalvenix.task.FileUploader;
import com.jalvenix.activity.fragment.ItemDetailFragment;
import com.jalvenix.activity.fragment.ItemEditFragment;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.ContentController;
import com.jalvenix.base.ItemUpdateChain;
import com.jalvenix.base.ItemValidator;
import com.jalvenix.base.ItemTypeChecker;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.ExcelDetailContent;
import com.jalvenix.content.ExcelUpdateContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.ShenpiCustomItemContent;

import java.util.ArrayList;

public class CustomFlowArrayEditActivity extends GroupsBaseActivity
{
	private LinearLayout leftButton;
	private TextView leftText;
	private LinearLayout rightButton;
	private TextView rightText;
	
	/**
	 * Initialized in onCreate after the app check. onActivityResume and onPause both use it, so it
	 * must be set before either runs.
	 */
	public ContentController contentController;
	/**
	 * The whole form being edited. It may be null, and a null form or one with an empty id is
	 * treated as unsaved throughout this class.
	 */
	private ExcelAppModuleContent excelContent = null;
	private ExcelAppModuleContent.ExcelAppApproverItem itemContent = null;
	/**
	 * Snapshot of the row taken before any edit. isItemChanged compares current items against it
	 * by key.
	 */
	private ExcelAppModuleContent.ExcelAppApproverItem originalItem = null;
	
	private String appId;
	/**
	 * Key of the table-type field in the form whose row is being edited.
	 */
	private String itemKey;
	/**
	 * Position of the row inside the table field's list. It is -1 when the extra is absent.
	 */
	private int itemIndex;
	
	private ItemDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_custom_flow_array_edit);

		excelContent = (ExcelAppModuleContent)getIntent().getSerializableExtra("INTENT_EXCEL_APP_CONTENT");
		itemContent = (ExcelAppModuleContent.ExcelAppApproverItem)getIntent().getSerializableExtra("INTENT_EXCEL_ITEM_CONTENT");
        // deepCopy is called unconditionally, so the intent must carry the row extra. Copying
        // keeps later edits to itemContent out of the snapshot.
        originalItem = itemContent.deepCopy();
		appId = getIntent().getStringExtra("INTENT_EXCEL_APP_ID");
		itemIndex = getIntent().getIntExtra("INTENT_EXCEL_ITEM_INDEX", -1);
		itemKey = getIntent().getStringExtra("INTENT_EXCEL_ITEM_KEY");
		// The screen stays open only if appId equals the literal or resolves to an app config.
		// Otherwise it finishes before any view, controller or fragment is created.
		if ((appId == null || !appId.equals("申请")) && AppShortcutHelper.findAppConfig(appId) == null)
		{
			finish();
			return;
		}
		setupTitleBar();
		
		contentController = new ContentController(this);
		// The controller is bound to the root view and any saved state. refresh and pause rely on
		// this setup.
		contentController.init(savedInstanceState, findViewById(R.id.root));
		
		showDetailFragment();
	}
	
	@Override
	public void onActivityResume(boolean fromSwitchingCompany)
	{
		contentController.refresh();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		contentController.pause();
	}

	private void setupTitleBar()
	{
		leftButton = (LinearLayout) this.findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		leftText = (TextView) this.findViewById(R.id.groups_titlebar_left_text);
		// The left label depends on the flow type. A null form falls through to the generic label.
		if (excelContent != null && excelContent.getiFlowType().equals("FLOW_APP_TYPE_CAIGOU"))
			leftText.setText("申购明细");
		else
			leftText.setText("明细");

		rightButton = (LinearLayout) this.findViewById(R.id.groups_titlebar_right_btn);
		// The confirm button is hidden for unsaved forms, so submit is only reachable when the
		// form has an id. Unsaved forms go through validateAndSave instead.
		if (excelContent == null || excelContent.getId().equals(""))
			rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		rightText = (TextView) this.findViewById(R.id.groups_titlebar_right_text);
		rightText.setText("确定");
	}

	public void submit()
	{
	    // updateList takes every item in order and becomes the row's new content. editItems holds
	    // only editable or logic-default items and drives change detection. uploadFiles gathers
	    // attachments from file fields at the top level and inside table rows.
	    final ArrayList<ShenpiCustomItemContent> updateList = new ArrayList<ShenpiCustomItemContent>();
        ArrayList<ShenpiCustomItemContent> editItems = new ArrayList<ShenpiCustomItemContent>();
        ArrayList<FileItemContent> uploadFiles = new ArrayList<FileItemContent>();
        for(ShenpiCustomItemContent item : itemContent.getExcel_content_list())
        {
            // Only editable or logic-default items are validated. The first failing item aborts
            // the whole submit before anything is collected for upload.
            if((item.isCan_edit() || item.isLogicDefaultValue()) && !ItemValidator.validate(item))
                return;
            
            updateList.add(item);
            if(item.isCan_edit() || item.isLogicDefaultValue())
                editItems.add(item);
            if(ItemTypeChecker.isFileType(item) && item.getValue().getFiles() != null)
                uploadFiles.addAll(item.getValue().getFiles());
            else if(ItemTypeChecker.isTableType(item) && item.getValue().getTable() != null)
            {
                // Only file fields inside each table row are collected. Tables nested deeper than
                // one level are not walked.
                for(int i=0; i<item.getValue().getTable().size(); i++)
                {
                    ExcelAppModuleContent.ExcelAppApproverItem childItem = item.getValue().getTable().get(i);
                    if(childItem.getExcel_content_list() != null)
                    {
                        for(int j=0; j<childItem.getExcel_content_list().size(); j++)
                        {
                            ShenpiCustomItemContent content = childItem.getExcel_content_list().get(j);
                            if(ItemTypeChecker.isFileType(content) && content.getValue().getFiles() != null)
                                uploadFiles.addAll(content.getValue().getFiles());
                        }
                    }
                }
            }
        }
        
        // One changed editable item is enough. For example, if three items are editable and only
        // the second differs from the snapshot, hasChange becomes true and the loop stops there.
        boolean hasChange = false;
        for(ShenpiCustomItemContent item : editItems)
        {
            if(isItemChanged(item))
            {
                hasChange = true;
                break;
            }
        }
        
        if(!hasChange)
        {
            AppInfo.showToast("没有编辑", 10);
            return;
        }
 
        // The exclusive-group check runs after change detection, so an unchanged row shows the
        // no-edit toast rather than a group message.
        if(!checkAtLeastOneFilled(itemContent.getExcel_content_list()))
            return;
        
        // When there are attachments, saving waits for onSuccess. The progress shown in onStart
        // stays visible until the update request's callback hides it. On failure nothing is saved
        // and the user can submit again.
        if(!uploadFiles.isEmpty())
        {
            FileUploader uploader = new FileUploader(uploadFiles, new FileUploader.UploadCallback(){

                @Override
                public void onStart()
                {
                    showProgress();
                }

                @Override
                public void onSuccess(ArrayList<FileItemContent> uploadedFiles)
                {
                    saveItemContents(updateList);
                }

                @Override
                public void onFailure()
                {
                    hideProgress();
                    AppInfo.showToast("附件上传失败，请重试", 10);
                }
            });
            uploader.start();
            return;
        }
        
        saveItemContents(updateList);
	}
	
	private void saveItemContents(ArrayList<ShenpiCustomItemContent> updateList)
	{
	    // Finds the block containing the table field and the field itself. The row at itemIndex is
	    // then replaced in place with updateList, so the field's value carries the edited row.
	    // itemIndex must be a valid index, because get(-1) throws.
	    ExcelAppModuleContent.ExcelAppApproverItem excelAppApproverItem = excelContent.findBlockBySubItemId(itemKey);
	    ShenpiCustomItemContent itemValue = excelContent.getValueInExcelData(itemKey, null);
	    ExcelAppModuleContent.ExcelAppApproverItem subAppApproverItem = itemValue.getValue().getTable().get(itemIndex);
        subAppApproverItem.setExcel_content_list(updateList);
        
        final ArrayList<ExcelUpdateContent> updateItemList = new ArrayList<ExcelUpdateContent>();
        ExcelUpdateContent content = new ExcelUpdateContent();
        ArrayList<ExcelUpdateContent.ExcelUpateValueContent> updates = new ArrayList<ExcelUpdateContent.ExcelUpateValueContent>();
        ExcelUpdateContent.ExcelUpateValueContent tableValue = new ExcelUpdateContent.ExcelUpateValueContent();
        tableValue.setKey(itemKey);
        tableValue.setValue(itemValue.getValue());
        ItemUpdateChain updateChain = new ItemUpdateChain();
        // Each auto-compute field in the same block is recomputed against the block's list and
        // queued by key. The table value is appended last, so the payload is the computed fields
        // followed by the table.
        for(ShenpiCustomItemContent subItem : excelAppApproverItem.getExcel_content_list())
        {
            if(subItem.isAutoComputeValue())
            {
                updateChain.compute(subItem, excelAppApproverItem.getExcel_content_list());
                ExcelUpdateContent.ExcelUpateValueContent value = new ExcelUpdateContent.ExcelUpateValueContent();
                value.setKey(subItem.getKey());
                value.setValue(subItem.getValue());
                updates.add(value);
            }
        }
        updates.add(tableValue);
        
        content.setExcel_key(excelAppApproverItem.getExcel_key());
        content.setExcel_content_list(updates);
        content.setExcel_user_id(excelAppApproverItem.getExcel_user_id());
        content.setExcel_user_type(excelAppApproverItem.getExcel_user_type());
        updateItemList.add(content);
        
        // If the chain is not complete yet, the callback retries on every onComputed.
        // sendExcelUpdate does nothing until isComplete reports true.
        if(!sendExcelUpdate(updateChain, updateItemList))
        {
            updateChain.setCallback(new ItemUpdateChain.ItemUpdateCallback()
            {
                @Override
                public void onComputed(ItemUpdateChain chain, ShenpiCustomItemContent content)
                {
                    sendExcelUpdate(chain, updateItemList);
                }
            });
        }
	}
	
	/**
	 * Returns whether the chain was complete, not whether a request went out. A complete chain
	 * with an empty list returns true without sending anything.
	 */
	public boolean sendExcelUpdate(ItemUpdateChain updateChain, ArrayList<ExcelUpdateContent> updateItemList)
    {
        if(updateChain.isComplete())
        {
            if(!updateItemList.isEmpty())
            {
                ExcelUpdateRequest request = new ExcelUpdateRequest(excelContent.getId(), updateItemList, "");
                ContentCallback callback = new ContentCallback()
                {
                    @Override
                    public void onResult(BaseContent result)
                    {
                        hideProgress();
                        // On success, the response is cast to ExcelDetailContent and its refreshed
                        // form data is returned under result code 63 before the screen closes. Any
                        // other result only shows a toast and leaves the screen open.
                        if(AppInfo.checkResult(result, CustomFlowArrayEditActivity.this, false))
                        {
                            ExcelDetailContent detailContent = (ExcelDetailContent)result;
                            AppInfo.showToast("处理成功", 10);
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_EXCEL_APP_CONTENT", detailContent.getData());
                            setResult(63, intent);
                            finish();
                        }
                        else
                            AppInfo.showToast("处理失败", 10);
        
                    }

                    @Override
                    public void onStart()
                    {
                        showProgress();
                    }
                };
                request.setCallback(callback);
                request.execute();
            }
            return true;
        }
        return false;
    }
    
	/**
	 * Acts only for unsaved forms and validates every item, not just editable ones. When
	 * excelContent is null the group check always passes, because it requires a non-null form.
	 * createKey is passed through unchanged into the result.
	 */
	public void validateAndSave(boolean createKey)
	{
	    if(excelContent == null || excelContent.getId().equals(""))
        {
            for(ShenpiCustomItemContent item : this.itemContent.getExcel_content_list())
            {
                if(!ItemValidator.validate(item))
                {
                    return;
                }
            }
            
            if(checkAtLeastOneFilled(itemContent.getExcel_content_list()))
                submitItem(createKey);
        }
	}
	
	private boolean isTextType(ShenpiCustomItemContent item)
	{
	    // Type codes are compared as strings. Each helper below just groups codes for
	    // checkRequiredValue.
	    return item.getValue().getType().equals("1")||
            item.getValue().getType().equals("2")||
            item.getValue().getType().equals("3");
	}
	
	private boolean isPickerType(ShenpiCustomItemContent item)
	{
	    return item.getValue().getType().equals("9")||
            item.getValue().getType().equals("10") ||
            item.getValue().getType().equals("11") ||
            item.getValue().getType().equals("12") ||
            item.getValue().getType().equals("13") ||
            item.getValue().getType().equals("14") ||
            item.getValue().getType().equals("15");
	}

	private boolean isChoiceType(ShenpiCustomItemContent item)
	{
	    return item.getValue().getType().equals("5") ||
                item.getValue().getType().equals("6");
	}
	
	private boolean isMultiChoiceType(ShenpiCustomItemContent item)
	{
	    return item.getValue().getType().equals("7") ||
                item.getValue().getType().equals("8") ||
                item.getValue().getType().equals("16");
	}
	
	/**
	 * Type 17 and optional items are exempt. Text, picker and choice codes need a non-empty string
	 * value. Multi-choice and special codes need a non-empty values list, and type 4 needs at
	 * least one file. Any other code passes, and a failure shows a toast naming the field.
	 */
	private boolean checkRequiredValue(ShenpiCustomItemContent item)
	{
	    if(item.getValue().getType().equals("17") || item.getIs_option().equals("1"))
            return true;
	    
	    if(isTextType(item))
	    {
	        if(item.getValue().getValue().equals(""))
	        {
                AppInfo.showToast("请填写\"" + item.getName() + "\"", 10);
                return false;
	        }
	    }
        else if(isPickerType(item) || isChoiceType(item))
        {
            if(item.getValue().getValue().equals(""))
            {
                AppInfo.showToast("请选择\"" + item.getName() + "\"", 10);
                return false;
            }
        }
        else if(isMultiChoiceType(item) || isSpecialType(item))
        {
            if(item.getValue().getValues() == null || item.getValue().getValues().isEmpty())
            {
                AppInfo.showToast("请选择\"" + item.getName() + "\"", 10);
                return false;
            }
        }
        else if(item.getValue().getType().equals("4"))
        {
            if(item.getValue().getFiles() == null || item.getValue().getFiles().isEmpty())
            {
                AppInfo.showToast("请选择\"" + item.getName() + "\"", 10);
                return false;
            }
        }
	    return true;
	}
	
	private boolean isSpecialType(ShenpiCustomItemContent item)
	{
	    return item.getValue().getType().equals("25") ||
                item.getValue().getType().equals("24");
	}
	
	private void submitItem(final boolean createKey)
	{
	    ArrayList<ShenpiCustomItemContent> contentList = new ArrayList<ShenpiCustomItemContent>();
	    ArrayList<FileItemContent> fileList = new ArrayList<FileItemContent>();
	    
	    // Stops at the first item missing a required value. It collects only type 4 files, and
	    // only from the top level of the row.
	    for(ShenpiCustomItemContent childItem : this.itemContent.getExcel_content_list())
	    {
	        if(!checkRequiredValue(childItem))
	            return;
	        
	        contentList.add(childItem);
	        
	        if(childItem.getValue().getType().equals("4") && childItem.getValue().getFiles() != null)
	            fileList.addAll(childItem.getValue().getFiles());
	    }
	    
	    if(!fileList.isEmpty())
	    {
	        FileUploader.UploadCallback callback = new FileUploader.UploadCallback(){

                @Override
                public void onStart()
                {
                    CustomFlowArrayEditActivity.this.showProgress();
                }

                @Override
                public void onSuccess(ArrayList<FileItemContent> uploadedFiles)
                {
                    // The result carries the row, its index, the table key and createKey with
                    // RESULT_OK. It is the same payload as the branch without files.
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXCEL_ITEM_CONTENT", itemContent);
                    intent.putExtra("INTENT_EXCEL_ITEM_INDEX", itemIndex);
                    intent.putExtra("INTENT_EXCEL_ITEM_KEY", itemKey);
                    intent.putExtra("INTENT_EXCEL_ITEM_CREATE_KEY", createKey);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure()
                {
                    hideProgress();
                    AppInfo.showToast("附件上传失败，请重试", 10);
                }};
            FileUploader uploader = new FileUploader(fileList, callback);
            uploader.start();
	    }
	    else
	    {
	        Intent intent = new Intent();
            intent.putExtra("INTENT_EXCEL_ITEM_CONTENT", itemContent);
            intent.putExtra("INTENT_EXCEL_ITEM_INDEX", itemIndex);
            intent.putExtra("INTENT_EXCEL_ITEM_KEY", itemKey);
            intent.putExtra("INTENT_EXCEL_ITEM_CREATE_KEY", createKey);
            setResult(Activity.RESULT_OK, intent);
            finish();
	    }
	}
	
	// Optional items of a mutually exclusive group: at least one of them must be filled
	private boolean checkAtLeastOneFilled(ArrayList<ShenpiCustomItemContent> contentList)
	{
	    // Only editable optional items with no value start a check, and only when the form is
	    // non-null. Each such item looks up its exclusive group by key. A null group means the
	    // item has no group and is skipped.
	    for(ShenpiCustomItemContent item : contentList)
        {
            if(excelContent != null && item.isCan_edit() && item.getIs_option().equals("1") && !ItemValidator.hasValue(item))
            {
                ArrayList<String> allSubIds = excelContent.findMuxtexBySubItemId(item.getKey());
                if(allSubIds != null)
                {
                    ArrayList<ShenpiCustomItemContent> subTotalItems = new ArrayList<ShenpiCustomItemContent>();
                    for(ShenpiCustomItemContent subItem : contentList)
                    {
                        // Group members are collected in list order. The loop stops early once
                        // every id in the group has been found.
                        if(allSubIds.contains(subItem.getKey()))
                        {
                            subTotalItems.add(subItem);
                            if(subTotalItems.size() == allSubIds.size())
                                break;
                        }
                    }

                    if(!subTotalItems.isEmpty())
                    {
                        int size = 0;
                        StringBuilder sb = new StringBuilder();
                        // Counts members from the front until the first one with a value. The
                        // count equals the group size only when all members are empty. For
                        // example, with group A,B,C where B has a value, the count stops at 1 and
                        // the check passes. If all three are empty, the count is 3 and the names
                        // are listed.
                        for(ShenpiCustomItemContent subItem : subTotalItems)
                        {
                            if(ItemValidator.hasValue(subItem))
                                break;
                            
                            size++;
                            sb.append(subItem.getName()).append(",");
                        }
                        if(subTotalItems.size() == size)
                        {
                            // Removes the trailing comma, turning "A,B,C," into "A,B,C".
                            if(sb.length() > 0)
                                sb.replace(sb.length() - 1, sb.length(), "");
                            AppInfo.showToast("请填写" + sb.toString() + "中至少一项", 10);
                            return false;
                        }
                    }
                }
            }
        }
	    return true;
	}
	
	public boolean isItemChanged(ShenpiCustomItemContent childItem)
    {
        // Items are matched by key. A key missing from the snapshot returns false, so an item
        // absent before editing never counts as a change.
        for(ShenpiCustomItemContent content : this.originalItem.getExcel_content_list())
        {
            if(content.getKey().equals(childItem.getKey()))
            {
                return ItemValidator.isChanged(childItem, content);
            }
        }
        return false;
    }
	
	private void showDetailFragment()
	{
	    // The fragment receives the row, index and key as arguments and the form through init.
	    // commitAllowingStateLoss lets the replace go through even if state has already been
	    // saved.
	    detailFragment = new ItemEditFragment();
        Bundle data = new Bundle();
        data.putSerializable("INTENT_EXCEL_ITEM_CONTENT", itemContent);
        data.putInt("INTENT_EXCEL_ITEM_INDEX", itemIndex);
        data.putString("INTENT_EXCEL_ITEM_KEY", itemKey);
        detailFragment.setArguments(data);
        detailFragment.init(this, excelContent, 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_root, detailFragment);
        ft.commitAllowingStateLoss();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the fragment after the base class has handled it.
        detailFragment.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
	    // The fragment sees each touch before normal dispatch but cannot consume it. The return
	    // value always comes from the base dispatch.
	    detailFragment.handleTouchEvent(event);
	    return super.dispatchTouchEvent(event);
	}
}
