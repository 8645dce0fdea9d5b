/*
 * Shows one app's records, chosen by the app id in the intent, as a paged table with a fixed
 * header row and a fixed header column. The server sorts and filters the records. onCreate reads
 * the app id and an optional filter field and value, loads the app's config, and builds the column
 * list from it. It then either hands control to a ConfigInitManager first or loads page 1
 * directly. loadPage fills appModules, and ExcelTableAdapter draws the cells from appModules and
 * columns. Header taps change sortField or sortDescending and reload. Results from the forms and
 * details opened here reload the list, remove a row or replace a row.
 */
package com.jalvenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.ConfigInitManager;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.ExcelAppModuleContent;
import com.jalvenix.content.ExcelAppModuleListContent;
import com.jalvenix.content.GroupInfoContent;
import com.jalvenix.content.ShenpiCustomItemContent;
import com.jalvenix.custom.LoadingView;
import com.jalvenix.custom.tableFixHeaders.TableAdapter;
import com.jalvenix.custom.tableFixHeaders.TableFixHeaders;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class ExcelTableActivity extends GroupsBaseActivity implements ConfigInitManager.Listener{
	
	/**
	 * Width in dp of the row-header column; it is also the minimum width of every data column.
	 */
	private static final int ROW_HEADER_WIDTH = 80;
	/**
	 * Values returned by getItemViewType; the table addresses its header row and header column
	 * with index -1.
	 */
	private static final int CELL_TYPE_CORNER = 0, CELL_TYPE_COLUMN_HEADER = 1, CELL_TYPE_ROW_HEADER = 2, CELL_TYPE_ITEM = 3;
	public static final String ACTION_NOTIFY_EXCEL_TABLE = "action.notify.huizhengyun.exceltable";	
	
	private LoadingView loadingView = null;
	private TableFixHeaders table = null;
	private LinearLayout leftButton = null, rightButton = null;
	private TextView titleText = null, rightText = null;
	
	private String appId = "";
	/**
	 * Rows in display order; a page-1 result puts rows marked in DataService before the others.
	 */
	private ArrayList<ExcelAppModuleContent> appModules = new ArrayList<ExcelAppModuleContent>();
	private ApplicationConfigContent.ApplicationConfigItem appConfig = null;
	/**
	 * Filled by loadColumns; a table column index is an index into this list.
	 */
	private ArrayList<ShenpiCustomItemContent> columns = new ArrayList<ShenpiCustomItemContent>();
	
	/**
	 * Last page that loaded successfully; onLoadMore asks for pageIndex + 1.
	 */
	private int pageIndex = 1;
	/**
	 * Non-null while a request is running; sortBy ignores taps until onResult clears it.
	 */
	private PageLoadTask loadTask = null;
	
	private ExcelTableAdapter adapter = null;
	
	/**
	 * An empty sortField means sorting by submitter and time, which the corner cell selects.
	 * filterField and filterValue come from the intent and are null when absent.
	 */
	private String sortField = "", filterField, filterValue;
	private boolean sortDescending = false;
	
	private ConfigInitManager configInitManager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_excel_table);
		
		appId = getIntent().getStringExtra("INTENT_EXCEL_APP_ID");
		filterField = getIntent().getStringExtra("INTENT_EXCEL_FILTER_FIELD");
		filterValue = getIntent().getStringExtra("INTENT_EXCEL_FILTER_VALUE");
		
		// Must run before loadAppConfig and reloadList, because they use titleText, table and
		// adapter.
		initViews();
		
		// loadAppConfig returns false when no config is found for appId, and then nothing is
		// loaded.
		if(loadAppConfig() == true){
			// With an unchanged config_init, ConfigInitManager runs first. If its cache load
			// fails, the list loads directly and configInitManager is dropped, so onActivityResult takes
			// the normal branch.
			if(appConfig != null && appConfig.getConfig_init() != null && appConfig.getConfig_init().getBe_changed().equals("0")){
				configInitManager = new ConfigInitManager(this, appId, appConfig.getConfig_init().getName(), this);
				if(configInitManager.loadFromCache() == false){
					reloadList();
					configInitManager = null;
				}					
			}else{
				reloadList();
			}
		}
	}
	
	/**
	 * Fetches one page of table data; it sends the page number as a string together with the
	 * current sort and filter fields.
	 */
	public class PageLoadTask extends ExecutorHolder{
		private int pageNumber = 1;
		private ExcelAppModuleListContent lastResult = null;
		
		@Override
		protected BaseContent requestData() {
			return GroupApi.getTableDatas(currentUser.getId(), currentUser.getToken(), appId, ""+pageNumber, sortField, sortDescending, filterField, filterValue);
		}
		
		public PageLoadTask(int pageNumber){
			this.pageNumber = pageNumber;
		}
	}
	
	private void loadPage(final int pageNumber){
		// An earlier request is cancelled and replaced, so loadTask always refers to the newest
		// one.
		if(loadTask != null){
			loadTask.cancel();
			loadTask = null;
		}
		loadTask = new PageLoadTask(pageNumber);
		loadTask.setCallback(new ContentCallback() {
			
			@Override
			public void onResult(BaseContent result) {
				// Clearing loadTask before anything else lets sortBy accept taps again, even when
				// the result is a failure.
				loadTask = null;
				loadingView.setVisibility(View.GONE);
				
				ExcelAppModuleListContent excelResult = (ExcelAppModuleListContent) result;
				if (AppInfo.checkResult(excelResult, ExcelTableActivity.this, false)) {
					// A successful page 1 replaces the list; later pages append to it.
					if(pageNumber == 1)
						appModules.clear();
					if(excelResult.getData() != null){
						if(pageNumber == 1){
							// Marked rows are listed before the others.
							ArrayList<ExcelAppModuleContent> markedDatas = new ArrayList<ExcelAppModuleContent>();
							ArrayList<ExcelAppModuleContent> unmarkedDatas = new ArrayList<ExcelAppModuleContent>();
							for(ExcelAppModuleContent item : excelResult.getData()){
								if(DataService.getInstance().isExcelMarked(appConfig.getShow_id(), item.getId())){
									markedDatas.add(item);
								}else{
									unmarkedDatas.add(item);
								}
							}
							
							appModules.addAll(markedDatas);
							appModules.addAll(unmarkedDatas);								
						}else{
							appModules.addAll(excelResult.getData());								
						}
					}
					
					// A full page of 20 rows is taken to mean more may follow. For example, 20
					// rows enables load-more and 7 rows disables it. Exactly 20 rows on the last
					// page costs one extra request, which returns fewer rows and then disables
					// load-more.
					if (excelResult.getData() != null && excelResult.getData().size() == 20) {
						table.enableLoadMore();
					} else {
						table.disableLoadMore();
					}
					// Updated only on success, so a failed load-more asks for the same page next
					// time.
					pageIndex = pageNumber;
					adapter.notifyDataChanged();
				}else{
					table.disableLoadMore();
				}
			}
			
			@Override
			public void onStart() {
				// Page 1 shows the full-screen loader; later pages show the table's loading
				// footer.
				if(pageNumber == 1){
					loadingView.setVisibility(View.VISIBLE);					
				}else{
					table.showLoadingFooter();
				}
			}
		});
		loadTask.execute();
	}
	
	/**
	 * Empties the table before fetching, so the old rows are gone even if page 1 then fails.
	 */
	private void reloadList(){
		table.disableLoadMore();
		appModules.clear();
		adapter.notifyDataChanged();
		loadPage(1);
	}
	
	private void initViews(){
		loadingView = (LoadingView) findViewById(R.id.wait_loading);
		table = (TableFixHeaders) findViewById(R.id.excel_table);
		leftButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (LinearLayout) findViewById(R.id.groups_titlebar_right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing null content opens the form empty, for a new record.
				AppNavigator.openExcelForm(ExcelTableActivity.this, appId, null, false);
			}
		});
		titleText = (TextView) findViewById(R.id.groups_titlebar_left_text);
		rightText = (TextView) findViewById(R.id.groups_titlebar_right_text);
		rightText.setText("新增");
		
		table.setListener(new TableFixHeaders.Listener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				loadPage(pageIndex + 1);
			}
		});
		
		adapter = new ExcelTableAdapter();
		table.setAdapter(adapter);
	}
	
	@Override
	public void onEvent(final int eventType, final Object result) {
		super.onEvent(eventType, result);
		// Event 21 only redraws the cells from the rows already held; it does not refetch.
		if(eventType == 21){
			adapter.notifyDataChanged();
		}
	}
	
	@Override
	public void onActivityResume(boolean fromSwitchingCompany) {
		
	}
	
	/**
	 * Walks the config's user list and skips null entries. A type "2" user shown in the table adds
	 * an approver column first, followed by each of that user's content items that are shown in
	 * the table. Every item added is set to not editable.
	 */
	private void loadColumns() {
		columns.clear();
		if(appConfig.getExcel_app().getUser_list() != null){
			for (ExcelAppModuleContent.ExcelAppApproverItem user : appConfig.getExcel_app().getUser_list()) {
				if(user == null)
					continue;
				if(user.getExcel_user_type().equals("2") && user.checkIsShowUserTable()){
					ShenpiCustomItemContent approver = user.buildApproverItem(false);
					columns.add(approver);
				}
				
				if(user.getExcel_content_list() != null){
					for (ShenpiCustomItemContent item : user.getExcel_content_list()) {
						if(item.checkIsShowItemTable()){
							columns.add(item);
							item.setCan_edit(false);
						}
					}
				}
			}				
		}
	}
	
	/**
	 * Maps a column key to the field name the server sorts by. It returns "" without an excel app
	 * config, which is the same value the corner cell uses.
	 */
	private String resolveSortField(final String field){
		if(appConfig != null && appConfig.getExcel_app() != null){
			return appConfig.getExcel_app().getSortFiled(field);
		}else{
			return "";
		}
	}
	
	private boolean loadAppConfig(){
		ApplicationConfigContent.ApplicationConfigItem appItem = AppShortcutHelper.findAppConfig(appId);
		if(appItem == null){
			// The activity finishes and shows a toast; the false result stops onCreate from
			// loading anything.
			finish();
			AppInfo.showToast("应用不存在", 10);
			return false;
		}else{
			appConfig = appItem.deepCopy();
			titleText.setText(appConfig.getName());
			loadColumns();
			return true;
		}
	}
	
	private void removeContent(final String contentId){
		for(ExcelAppModuleContent item :appModules){
			// Only the first row with that id is removed. The break also stops the for-each loop
			// before it would hit a ConcurrentModificationException after the removal.
			if(item.getId().equals(contentId)){
				appModules.remove(item);
				break;
			}
		}
		adapter.notifyDataChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// While configInitManager exists, every result goes to it.
		if(configInitManager != null){
			configInitManager.handleActivityResult(requestCode, resultCode, data);
		}else{
			// Request 83 with RESULT_OK reloads from page 1. Result codes 62 and 63 are checked
			// for any request code: 62 removes a row by id, and 63 replaces the matching row in
			// place with the returned content.
			if (requestCode == 83
					&& resultCode == Activity.RESULT_OK) {
				reloadList();
			}else if(resultCode == 62){
				String contentId = data.getStringExtra("INTENT_EXCEL_ID");
				removeContent(contentId);
			}else if(resultCode == 63){
				ExcelAppModuleContent content = (ExcelAppModuleContent) data.getSerializableExtra("INTENT_EXCEL_APP_CONTENT");
				if(content != null){
					for(ExcelAppModuleContent item : appModules){
						if(item.getId().equals(content.getId())){
							appModules.set(appModules.indexOf(item), content);
							adapter.notifyDataChanged();
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClose() {
		finish();
	}

	/**
	 * Reloads config and list, then drops configInitManager so later results take the normal branch.
	 */
	@Override
	public void onRetry() {
		loadAppConfig();
		reloadList();
		configInitManager.release();
		configInitManager = null;
	}
	
	/**
	 * Row count is appModules.size() and column count is columns.size(); the table also asks for
	 * row -1 and column -1 for the headers.
	 */
	public class ExcelTableAdapter extends TableAdapter {

		@Override
		public int getRowCount() {
			return appModules.size();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public View getView(int row, int column, View convertView, ViewGroup parent) {
			View view = null;
			switch (getItemViewType(row, column)) {
			case CELL_TYPE_CORNER:
				view = createCornerCell(row, column, convertView, parent);
				break;
			case CELL_TYPE_COLUMN_HEADER:
				view = createColumnHeaderCell(row, column, convertView, parent);
				break;
			case CELL_TYPE_ROW_HEADER:
				view = createRowHeaderCell(row, column, convertView, parent);
				break;
			case CELL_TYPE_ITEM:
				view = createBodyCell(row, column, convertView, parent);
				break;
			}
			return view;
		}
		
		/**
		 * The corner cell sorts by "", which means submitter and time. Its arrow shows only while
		 * that sort is active.
		 */
		private View createCornerCell(int row, int column, View convertView, ViewGroup parent){
			View cell = convertView;
			if (cell == null) {
				cell = getLayoutInflater().inflate(R.layout.listarray_excel_first_header, parent, false);
			}
			TextView headText = (TextView) cell.findViewById(R.id.excel_head_title);
			headText.setText("提交人\n提交时间");
			headText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			
			ImageView arrowImage = (ImageView) cell.findViewById(R.id.excel_sort_arrow);
			if(sortField.equals("")){
				arrowImage.setVisibility(View.VISIBLE);
				arrowImage.setImageResource(sortDescending ? R.drawable.excel_arrow_top : R.drawable.excel_arrow_down);				
			}else{
				arrowImage.setVisibility(View.GONE);
			}
			cell.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortBy("");
				}
			});
			return cell;
		}
		
		/**
		 * Ignored while a page is loading. Tapping the active field flips the direction. Tapping a
		 * new field keeps the current direction, so after a descending sort on one column, a
		 * second column also starts descending.
		 */
		private void sortBy(final String field){
			if(loadTask != null)
				return;
			if(sortField.equals(field)){
				sortDescending = !sortDescending;
			}else{
				sortField = field;
			}
			reloadList();
		}
		
		private View createColumnHeaderCell(int row, final int column, View convertView, ViewGroup parent) {
			// Inflated fresh on every call, ignoring convertView.
			View cell = getLayoutInflater().inflate(R.layout.listarray_excel_first_header, parent, false);
			final ShenpiCustomItemContent item = columns.get(column);
			TextView headText = (TextView) cell.findViewById(R.id.excel_head_title);
			headText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			headText.setText(item.getName());
			headText.setMaxLines(2);
			
			ImageView arrowImage = (ImageView) cell.findViewById(R.id.excel_sort_arrow);
			// If resolveSortField returns "", the arrow for this column shows together with the
			// corner's arrow.
			if(sortField.equals(resolveSortField(item.getKey()))){
				arrowImage.setVisibility(View.VISIBLE);
				arrowImage.setImageResource(sortDescending ? R.drawable.excel_arrow_top : R.drawable.excel_arrow_down);				
			}else{
				arrowImage.setVisibility(View.GONE);
			}
			
			cell.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortBy(resolveSortField(item.getKey()));
				}
			});
			return cell;
		}

		private View createRowHeaderCell(int row, int column, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.listarray_excel_first_body, parent, false);
			}
			final ExcelAppModuleContent module = appModules.get(row);
			ImageView img = (ImageView) view.findViewById(R.id.excel_body_img);
			// INVISIBLE rather than GONE keeps the text in the same place whether or not the row
			// is marked.
			if(DataService.getInstance().isExcelMarked(appConfig.getShow_id(), module.getId())){
				img.setVisibility(View.VISIBLE);
			}else{
				img.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppNavigator.openExcelDetail(ExcelTableActivity.this, appId, module.getId());
				}
			});
			TextView content = (TextView) view.findViewById(R.id.excel_body_content);
			GroupInfoContent.GroupUser user = DataService.getInstance().getGroupUser(module.getUser_id());
			String contentText = "";
			// A submitter who is not found among the group's users is shown with the stored
			// nickname plus a departed marker.
			if(user == null){
				contentText = module.getNickname() + "(已离职)";
			}else{
				contentText = user.getNickname();
			}
			// date4j's "MM-DD" pattern prints the month and day of the creation time.
			content.setText(contentText + "\n" + (new DateTime(module.getCreated()).format("MM-DD")));
			content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			return view;
		}

		private View createBodyCell(int row, int column, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.listarray_excel_body, parent, false);
			}
			final ExcelAppModuleContent module = appModules.get(row);
			ShenpiCustomItemContent column_item =  columns.get(column);
			// One-element array used as an out parameter; getValueInExcelData may set it to true.
			boolean isOtherItem[] = { false };
			
			ShenpiCustomItemContent content = module.getValueInExcelData(column_item.getKey(), isOtherItem);
				
			// Tapping a marked row opens the form for editing; any other row opens its detail.
			if(DataService.getInstance().isExcelMarked(appConfig.getShow_id(), module.getId())){
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppNavigator.openExcelForm(ExcelTableActivity.this, appId, module, false);
					}
				});			
			}else{
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppNavigator.openExcelDetail(ExcelTableActivity.this, appId, module.getId());
					}
				});			
			}
			TextView item = (TextView) view.findViewById(R.id.excel_body_content);
			item.setTextColor(0xFF333333);
			String value = "";
			item.setMaxLines(2);
			if(content == null || content.getShowValue().equals("")){
				// An empty value in a field whose is_option is not "1", when isOtherItem is set,
				// shows an amber prompt. It also replaces the click listener so a tap opens the
				// form.
				if(!column_item.getIs_option().equals("1") && isOtherItem[0] == true){
					value = "请填写";
					item.setTextColor(0xFFFFCE66);
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppNavigator.openExcelForm(ExcelTableActivity.this, appId, module, false);
						}
					});
				}else{
					value = "";
				}
			}else{
				value = content.getShowValue();
			}
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			item.setText(value);
			return view;
		}

		@Override
		public int getRowHeight(int row) {
			// Row -1 is the header row at 40dp; body rows are 45dp.
			return row == -1 ? AppInfo.dpToPx(40) : AppInfo.dpToPx(45);
		}

		@Override
		public int getColumnWidth(int column) {
			switch (column) {
				case -1 :
					return AppInfo.dpToPx(ROW_HEADER_WIDTH);
				default :
					// The screen width minus the header column is split evenly, with each column
					// at least ROW_HEADER_WIDTH wide. For example, on a 1080px screen where
					// dpToPx(80) is 240, 4 columns give (1080 - 240) / 4 = 210, raised to 240.
					// With 2 columns each gets 420.
					int width = AppInfo.getScreenWidth(ExcelTableActivity.this, 0);
					// Returns 0 with no columns, which also avoids dividing by zero.
					if(columns.size() == 0)
						return 0;
					int columnWidth = (width - AppInfo.dpToPx(ROW_HEADER_WIDTH))/columns.size();
					if(columnWidth < AppInfo.dpToPx(ROW_HEADER_WIDTH)){
						return AppInfo.dpToPx(ROW_HEADER_WIDTH);
					}else{
						return columnWidth;						
					}
			}
		}

		@Override
		public int getItemViewType(int row, int column) {
			if (row == -1 && column == -1) {
				return CELL_TYPE_CORNER;
			} else if (row == -1) {
				return CELL_TYPE_COLUMN_HEADER;
			} else if (column == -1) {
				return CELL_TYPE_ROW_HEADER;
			} else {
				return CELL_TYPE_ITEM;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

	}
}
