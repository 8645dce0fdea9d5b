/*
 * Lets the user reorder saved shortcut entries in a draggable list, open any of them by tapping,
 * and persists the new order when the screen pauses. The shortcut list is loaded once in initViews
 * into shortcutItems, which both the activity and its inner adapter read and change. When more
 * than six entries exist, a divider sentinel sits at index six. The adapter's swap method
 * exchanges two entries and raises orderChanged, and the list's other callback then moves the
 * divider back to index six if a swap displaced it. Results from other screens either feed a
 * scanned card image into customer creation or store a chosen group, project and customer on
 * SmartCoverActivity.
 */
package com.jalvenix.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cardscan.ocr.CardRecognitionResult;
import com.tornero.image.ImageLoader;
import com.tornero.gov.GroupsBaseActivity;
import com.tornero.gov.R;
import com.fortysevendeg.swipelistview.DynamicListView;
import com.jalvenix.base.AppNavigator;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.BusinessCardScanner;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.base.DefaultImages;
import com.jalvenix.content.ApplicationConfigContent;
import com.jalvenix.content.ApplicationConfigContent.ApplicationConfigItem;
import com.jalvenix.content.ApplicationConfigContent.ApplicationConfigList;
import com.jalvenix.content.CustomerListContent.CustomerItemContent;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.service.DataService;

import java.util.ArrayList;
import java.util.List;

public class SmartCoverButtonSettingActivity extends GroupsBaseActivity {
    /**
     * Row view types for the adapter. getItemViewType returns only these two values, which stay
     * below VIEW_TYPE_COUNT as ListView requires, so divider rows and shortcut rows are recycled
     * separately.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Index where the divider row sits, so entries at indexes 0 to 5 are above it. With 9
     * shortcuts the list has 10 rows and the divider occupies index 6.
     */
    private static final int MAX_VISIBLE_ITEMS = 6;
    
    private LinearLayout titleLeftButton;
    private TextView titleLeftText;
    private TextView titleRightText;
    private LinearLayout titleRightButton;
    private DynamicListView sourceList;
    private ShortcutAdapter adapter;
    private TextView hintText;

    /**
     * Holds the displayed rows in order, including the divider when present. Swaps, divider moves
     * and the saved copy all work on this one list.
     */
    private ArrayList<ApplicationConfigItem> shortcutItems = new ArrayList<ApplicationConfigItem>();
    /**
     * Sentinel row with no data of its own. getItemViewType and the divider check in initViews
     * recognise it by reference (==), so it must stay this one instance.
     */
    private ApplicationConfigItem dividerItem = new ApplicationConfigItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_cover_button_setting);
        // initViews must run after setContentView because it looks up views in that layout.
        initViews();
    }

    @Override
    public void onActivityResume(boolean fromSwitchingCompany) {
    }

    public void initViews() {
        titleLeftButton = (LinearLayout) findViewById(R.id.groups_titlebar_left_btn);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen still saves the order, since onPause writes the list.
                finish();
            }
        });
        titleLeftText = (TextView) findViewById(R.id.groups_titlebar_left_text);
        titleLeftText.setText("调整顺序");
        titleRightButton = (LinearLayout) findViewById(R.id.groups_titlebar_right_btn);
        // The right title button is hidden, so there is no explicit confirm; the order is only
        // committed through onPause.
        titleRightButton.setVisibility(View.GONE);
        titleRightText = (TextView) findViewById(R.id.groups_titlebar_right_text);
        titleRightText.setText("完成");
        sourceList = (DynamicListView) findViewById(R.id.source_list);
        sourceList.a(new DynamicListView.a_2() {
            @Override
            public Drawable a(Drawable arg0) {
                // Returns the given drawable itself, dimmed to alpha 178 of 255, about 70% opaque.
                arg0.setAlpha(178);
                return arg0;
            }

            @Override
            public void a() {
                // orderChanged is only set by the adapter's swap method. Clearing it first means
                // the divider check runs once per batch of swaps.
                if (adapter.orderChanged) {
                    adapter.orderChanged = false;
                    // 放好后看看分割线位置，有变化就更新列表
                    if (shortcutItems.contains(dividerItem) && shortcutItems.get(MAX_VISIBLE_ITEMS) != dividerItem) {
                        shortcutItems.remove(dividerItem);
                        shortcutItems.add(MAX_VISIBLE_ITEMS, dividerItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        });
        // 初始化列表
        List<ApplicationConfigItem> cacheShortcutList = AppShortcutHelper.getShortcutList();
        // Copying into shortcutItems means inserting the divider and swapping rows change only
        // this activity's list, not the one returned by getShortcutList.
        shortcutItems.addAll(cacheShortcutList);
        // With six or fewer shortcuts no divider is added. Swaps only exchange existing rows, so
        // none appears later in this screen.
        if (shortcutItems.size() > MAX_VISIBLE_ITEMS) {
            shortcutItems.add(MAX_VISIBLE_ITEMS, dividerItem);
        }
        adapter = new ShortcutAdapter();
        sourceList.setAdapter(adapter);
        // The adapter is also the click listener, so taps go to its onItemClick.
        sourceList.setOnItemClickListener(adapter);
        hintText = (TextView) findViewById(R.id.hint);
        hintText.setText("拖动右侧可以排序,\"+\"中会显示前六个功能");
    }
    
    
    

    @Override
    protected void onPause() {
        super.onPause();
        // 保存修改过的快捷方式列表
        saveShortcutConfig();
    }

    /**
     * Writes the current order into the application config. It creates the config or its data when
     * absent, in which case the new config holds only the shortcut list.
     */
    private void saveShortcutConfig() {
        ApplicationConfigContent content = DataService.getInstance().getApplicationConfig();
        if (content == null) {
            content = new ApplicationConfigContent();
        }
        if(content.getData() == null) {
            content.setData(new ApplicationConfigList());
        }
        // 要删除分隔线不然会被录入设置文件
        ArrayList<ApplicationConfigItem> realShortcuts = new ArrayList<ApplicationConfigItem>();
        // Working on a copy keeps the divider in shortcutItems, so the screen still shows it
        // correctly if it resumes after pausing.
        realShortcuts.addAll(shortcutItems);
        realShortcuts.remove(dividerItem);
        content.getData().setShortcut_list(realShortcuts);
        DataService.getInstance().saveApplicationConfig(content);
    }

    /**
     * Reads every row from shortcutItems, so each position it receives is an index into that list,
     * divider included.
     */
    public class ShortcutAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, DynamicListView.c {
        public class ViewHolder {
            TextView titleView;
            ImageView moveIcon;
            ImageView icon;
        }
        /**
         * Set by the swap method, then read and cleared by the list callback in initViews.
         */
        private boolean orderChanged = false;

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return (getItem(position) == dividerItem) ? VIEW_TYPE_DIVIDER : VIEW_TYPE_ITEM;
        }

        @Override
        public int getCount() {
            return shortcutItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shortcutItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each entry's hashCode and hasStableIds returns true, so an entry keeps
            // its id when swaps move it. Out-of-range positions get 0.
            return position >= 0 && position < getCount() ? getItem(position).hashCode() : 0;
        }
        
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Divider rows are inflated anew each time and never use convertView or a holder.
            if (getItemViewType(position) == VIEW_TYPE_DIVIDER) {
                convertView = getLayoutInflater().inflate(R.layout.listarray_smart_cover_divider, null);
            } else {
                final ViewHolder holder;
                // ListView only passes back a view of the same type, so a non-null convertView
                // here is an item row that carries a ViewHolder tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.listarray_smart_cover_btn_setting, null);
                    holder.titleView = (TextView) convertView.findViewById(R.id.shortcut_title);
                    holder.moveIcon = (ImageView) convertView.findViewById(R.id.shortcut_move_icon);
                    holder.icon = (ImageView) convertView.findViewById(R.id.shortcut_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final ApplicationConfigItem item = (ApplicationConfigItem) getItem(position);
                holder.titleView.setText(item.getName());
               
                holder.moveIcon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only on a press is sourceList.a() posted, so it runs after the current
                        // event is handled. Returning false leaves the touch unconsumed for other
                        // handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            sourceList.post(new Runnable() {
                                @Override
                                public void run() {
                                    sourceList.a();
                                }
                            });
                        }
                        return false;
                    }
                });
                holder.icon.setImageBitmap(DefaultImages.getDefaultAppIcon()); // a reused row starts from it
                // Types "3" and "6" look up a fresher entry by app id and use its add-new icon
                // URL, and type "1" uses the entry's own icon URL. Any other type with a non-empty
                // app URL keeps the default icon set above.
                if (item.getType().equals("3")) {
                    ApplicationConfigItem updatedItem = AppShortcutHelper.findExcelAppItem(item.getApp_id());
                    if (updatedItem != null) {
                        ImageLoader.getInstance().displayImage(updatedItem.getAddNewIconUrl(), holder.icon,
                                DefaultImages.getDefaultAppIcon(), imageOptions);
                    } else {
                        holder.icon.setImageBitmap(DefaultImages.getDefaultAppIcon());
                    }
                }
                else if (item.getType().equals("6")) {
                    ApplicationConfigItem updatedItem = AppShortcutHelper.findExcelModuleItem(item.getApp_id());
                    if (updatedItem != null) {
                        ImageLoader.getInstance().displayImage(updatedItem.getAddNewIconUrl(), holder.icon,
                                DefaultImages.getDefaultAppIcon(), imageOptions);
                    } else {
                        holder.icon.setImageBitmap(DefaultImages.getDefaultAppIcon());
                    }
                }
                else if (item.getType().equals("1")) {
                    ImageLoader.getInstance().displayImage(item.getIcon_url(), holder.icon,
                            DefaultImages.getDefaultAppIcon(), imageOptions);
                } else if (item.getApp_url().equals("")) {
                    // Built-in actions have no URL and are matched by display name. A name not in
                    // this chain keeps the default app icon.
                    if (item.getName().equals("签到")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_register);
                    } else if (item.getName().equals("新工作记录")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_notes);
                    } else if (item.getName().equals("新任务")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_assignment);
                    } else if (item.getName().equals("发消息")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_messages);
                    } else if (item.getName().equals("新客户")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_custom);
                    } else if (item.getName().equals("扫名片")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_scan_card);
                    } else if (item.getName().equals("新销售机会")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_create_sale);
                    } else if (item.getName().equals("新通知公告")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_create_announcement);
                    } else if (item.getName().equals("新申请审批")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_create_application);
                    } else if (item.getName().equals("打考勤")) {
                        holder.icon.setImageResource(R.drawable.smart_cover_create_checkin);
                    }
                }
            }
            return convertView;
        }

        @Override
        public void a(int arg0, int arg1) {
            // Swaps the entries at the two positions only when both are in range; otherwise it
            // does nothing. The divider can be one of them, which is how it leaves index 6.
            if (arg0 >= 0 && arg0 < getCount() 
                    && arg1 >= 0 && arg1 < getCount()) {
                ApplicationConfigItem item = shortcutItems.get(arg0);
                shortcutItems.set(arg0, shortcutItems.get(arg1));
                shortcutItems.set(arg1, item);
                orderChanged = true;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // Divider rows are ignored. Entries are dispatched by type, and any other type falls
            // back to SmartCoverActivity.handleQuickAction, matched by name.
            if (arg2 < getCount() && getItemViewType(arg2) == VIEW_TYPE_ITEM) {
                ApplicationConfigItem item = (ApplicationConfigItem) getItem(arg2);
                String name = item.getName();
                if (item.getType().equals("3")) {
                    AppNavigator.openExcelApp(SmartCoverButtonSettingActivity.this, item.getApp_id(),  
                            null, true);
                } 
                else if (item.getType().equals("6")) {
                    AppNavigator.openExcelAppModule(SmartCoverButtonSettingActivity.this, item.getApp_id(),  
                            null);
                }
                else if (item.getType().equals("7")) {
                    // Example: app id 42, company c1 and user u9 give serverUrl followed by
                    // mobile/createApp/list/42/c1/u9.
                    String url = AppConstants.serverUrl + "mobile/createApp/list/" + item.getApp_id() + "/" +
                            CompanyInfo.getCompanyId() + "/" + CompanyInfo.getUserId();
                    AppNavigator.openWebApp(SmartCoverButtonSettingActivity.this,
                            url, item.getName(), "7", item.getApp_id(), true);
                } 
                 else if (item.getType().equals("1")) {
                   AppNavigator.openUrl(SmartCoverButtonSettingActivity.this, item.getAppJumpUrl(), name);
                 }
                else {
                    SmartCoverActivity.handleQuickAction(SmartCoverButtonSettingActivity.this, name);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 62 with RESULT_OK passes the image path extra to recognizeCard.
        if (requestCode == 62 && resultCode == RESULT_OK) {
            // 名片
            recognizeCard(data.getStringExtra("INTENT_CARD_CAMERA_PATH_KEY"));
        } else if (requestCode == 22 && resultCode == 6) {
            // 选择项目结束后保存所选的群组、项目和客户
            SmartCoverActivity.fromGroupId = data.getStringExtra("INTENT_GROUP_ID_KEY");
            // An empty group id is stored as "PRIVATE_JOB_ID". The three ids are then written
            // through persistLastTaskIds.
            if (SmartCoverActivity.fromGroupId.equals("")) {
                SmartCoverActivity.fromGroupId = "PRIVATE_JOB_ID";
            }
            SmartCoverActivity.projectId = data.getStringExtra("INTENT_PROJECT_ID_KEY");
            SmartCoverActivity.customerId = data.getStringExtra("INTENT_CUSTOMER_ID_KEY");  
            SmartCoverActivity.persistLastTaskIds();
        }

    }
    
    private boolean containsItemNamed(String name) {
        for (ApplicationConfigItem item : shortcutItems) {
            if (item.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    // 识别名片并跳转
    private void recognizeCard(String imagePath) {
        // Results arrive through the listener. onSuccess opens the new-customer screen with
        // prefilled fields, and onFailure shows a toast.
        BusinessCardScanner scanner = new BusinessCardScanner(SmartCoverButtonSettingActivity.this);
        scanner.recognize(imagePath, new BusinessCardScanner.BusinessCardListener() {

            @Override
            public void onSuccess(String imagePath, List<CardRecognitionResult.CardField> fieldList) {
                // 用识别出的字段填充客户信息
                CustomerItemContent customer = new CustomerItemContent();
                // The lists start empty so the loop can add to them. Fields with labels not
                // matched below are ignored.
                customer.setEmails(new ArrayList<String>());
                customer.setPhones(new ArrayList<String>());
                customer.setFiles(new ArrayList<FileItemContent>());
                for (CardRecognitionResult.CardField field : fieldList) {
                    if (field.getLabel().equals("姓名")) {
                        // A later name field overwrites an earlier one, while phone and email
                        // values accumulate.
                        customer.setName(field.getValue());
                    }
                    else if (field.getLabel().equals("手机") || field.getLabel().equals("电话")) {
                        customer.getPhones().add(field.getValue());
                    }
                    else if (field.getLabel().equals("邮件")) {
                        customer.getEmails().add(field.getValue());
                    }
                    else if (field.getLabel().equals("组织")) {
                        // Each organisation or title value is appended after the field's current
                        // value with a trailing space, so two values A and B add "A B ".
                        customer.setCompany_name(customer.getCompany_name() + field.getValue() + " ");
                    }
                    else if (field.getLabel().equals("职称")) {
                        customer.setPosition(customer.getPosition() + field.getValue() + " ");
                    }
                }
                // 把图片也带上
                FileItemContent cardImage = new FileItemContent();
                // The scanned image travels with the customer as a file of type "1".
                cardImage.setFile_path(imagePath);
                cardImage.setType("1");
                customer.getFiles().add(cardImage);
                customer.setSource_type("2");
                customer.setIs_top_leaders_visible("on");
                // 直接跳转到新增
                AppNavigator.openNewCustomer(SmartCoverButtonSettingActivity.this, customer);
            }
            
            @Override
            public void onFailure() {
                AppInfo.showToast("名片识别失败", 10);
            }
        });
    }
    

}
