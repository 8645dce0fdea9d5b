/*
 * Plays one of two roles, chosen by the host. Outside SmartCoverActivity it is a welcome picture
 * chosen by position. Inside it is a dashboard showing DataService's status text, the current work
 * title, the first six shortcuts and a message line. refreshWork fetches the current work in the
 * background, stores it in DataService, then calls refreshStatus. The work sub page's visibility
 * is mirrored in SmartCoverActivity.isSubPageOpen by openWorkPage and closeSubPage. In welcome
 * mode every dashboard view stays null, and the public methods use that to tell the modes apart.
 */
package com.jalvenix.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.jalvenix.activity.SmartCoverActivity;
import com.jalvenix.base.AppInfo;
import com.jalvenix.base.AppShortcutHelper;
import com.jalvenix.base.CompanyInfo;
import com.jalvenix.content.ApplicationConfigContent.ApplicationConfigItem;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.WorkBoardMyNowContent;
import com.jalvenix.content.WorksInOneDayContent;
import com.jalvenix.net.GroupApi;
import com.jalvenix.service.DataService;
import com.jalvenix.task.ContentCallback;
import com.jalvenix.task.ExecutorHolder;
import com.tornero.gov.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 封面页: 欢迎页中按位置显示一张图; 在首页(SmartCoverActivity)中显示状态、当前工作及其计时、
 * 前六个快捷方式, 点当前工作打开它的详情(子页)
 */
public class CoverPageFragment extends PageItem
{
    private static final int[] WELCOME_PICTURES = {R.drawable.welcome_page_1, R.drawable.welcome_page_2,
        R.drawable.welcome_page_3, R.drawable.welcome_page_4};
    
    /** 首页显示的快捷方式个数 */
    private static final int COVER_SHORTCUTS = 6;
    
    private TextView statusText, messageText, workTitle, timerText, subPage;
    
    private GridLayout shortcutRoot;
    
    /**
     * The list object last drawn; refreshStatus compares it by reference to decide whether to
     * redraw.
     */
    private List<ApplicationConfigItem> shownShortcuts;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (!(host instanceof SmartCoverActivity))
        {
            ImageView picture = new ImageView(inflater.getContext());
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Welcome pictures wrap modulo 4, e.g. position 5 shows the second picture.
            picture.setImageResource(WELCOME_PICTURES[position % WELCOME_PICTURES.length]);
            return picture;
        }
        View root = inflater.inflate(R.layout.cover_page, container, false);
        statusText = (TextView)root.findViewById(R.id.cover_status);
        messageText = (TextView)root.findViewById(R.id.cover_message);
        workTitle = (TextView)root.findViewById(R.id.cover_work_title);
        timerText = (TextView)root.findViewById(R.id.cover_work_timer);
        shortcutRoot = (GridLayout)root.findViewById(R.id.cover_shortcuts);
        subPage = (TextView)root.findViewById(R.id.cover_sub_page);
        root.findViewById(R.id.cover_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openWorkPage();
            }
        });
        // Fills the dashboard at once from what DataService already holds.
        refreshStatus();
        return root;
    }
    
    /** 显示状态与当前工作; 快捷方式变了(如同步了应用配置)时重新显示 */
    public void refreshStatus()
    {
        if (statusText != null)
        {
            statusText.setText(DataService.statusText);
            showWork();
            // This is a reference comparison. The shortcuts are redrawn only when the helper
            // returns a different list object, not when the same list was changed in place.
            if (shownShortcuts != AppShortcutHelper.getShortcutList())
            {
                showShortcuts();
            }
        }
    }
    
    /** 从服务器重新取当前工作 */
    public void refreshWork()
    {
        // Without a signed-in profile no request is sent.
        if (CompanyInfo.getUserProfile() == null)
        {
            return;
        }
        // Id and token are read now, on the calling thread, and captured for the background
        // request.
        final String uid = CompanyInfo.getUserProfile().getId();
        final String token = CompanyInfo.getUserProfile().getToken();
        ExecutorHolder request = new ExecutorHolder() {
            @Override
            protected BaseContent requestData()
            {
                return GroupApi.getCurrentWork(uid, token);
            }
        };
        request.setCallback(new ContentCallback() {
            @Override
            public void onResult(BaseContent content)
            {
                // The stored work is replaced only when checkResult accepts the content; otherwise
                // the shown work stays as it was.
                if (AppInfo.checkResult(content, null, false))
                {
                    DataService.getInstance().setWorkBoard((WorkBoardMyNowContent)content);
                    refreshStatus();
                }
            }
        });
        request.execute();
    }
    
    /** 当前工作的计时, 首页之外为 null */
    public TextView getTimerView()
    {
        return timerText;
    }
    
    /** 子页打开时不能下拉封盖 */
    public boolean canPullCover()
    {
        // False in welcome mode, where statusText is null, and while the work sub page is visible.
        return statusText != null && !hasOpenPage();
    }
    
    public boolean hasOpenPage()
    {
        return subPage != null && subPage.getVisibility() == View.VISIBLE;
    }
    
    /** 封面页不内嵌应用页 */
    public boolean isAppPageShown()
    {
        return false;
    }
    
    public void closeSubPage()
    {
        if (subPage != null)
        {
            subPage.setVisibility(View.GONE);
        }
        // The shared flag is cleared even in welcome mode, where subPage is null.
        SmartCoverActivity.isSubPageOpen = false;
    }
    
    /** 应用内的事件(如同步完成): 重新显示 */
    public void onEvent(int eventType, Object object)
    {
        if (statusText != null)
        {
            // Shortcuts are redrawn unconditionally here. If the helper returns the same list
            // object, refreshStatus then skips its own redraw.
            showShortcuts();
            refreshStatus();
        }
    }
    
    @Override
    public void onNotify(String message)
    {
        if (messageText != null)
        {
            messageText.setText(message);
        }
    }
    
    private void showWork()
    {
        WorksInOneDayContent work = DataService.getInstance().getCurrentWork();
        workTitle.setText(work.getTitle());
    }
    
    /** 当前工作的详情: 名称与开始时间 */
    private void openWorkPage()
    {
        WorksInOneDayContent work = DataService.getInstance().getCurrentWork();
        // An empty id means there is no current work, so nothing opens.
        if (work.getId().equals(""))
        {
            return;
        }
        subPage.setText(work.getTitle() + "\n"
            + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(AppInfo.parseLong(work.getStart_time(), 0L) * 1000)));
        subPage.setVisibility(View.VISIBLE);
        SmartCoverActivity.isSubPageOpen = true;
    }
    
    private void showShortcuts()
    {
        shortcutRoot.removeAllViews();
        List<ApplicationConfigItem> shortcuts = AppShortcutHelper.getShortcutList();
        shownShortcuts = shortcuts;
        // Stops at the smaller of the list size and six, so a list of 10 shows 6 and a list of 3
        // shows 3.
        for (int i = 0; i < shortcuts.size() && i < COVER_SHORTCUTS; i++)
        {
            final ApplicationConfigItem item = shortcuts.get(i);
            TextView button = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.cover_shortcut, shortcutRoot, false);
            button.setText(item.getName());
            // The icon goes above the text here, unlike the left-side icon on the app cover rows.
            button.setCompoundDrawablesWithIntrinsicBounds(0, AppShortcutHelper.getShortcutIcon(item), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AppShortcutHelper.openShortcut(host, item);
                }
            });
            shortcutRoot.addView(button);
        }
    }
}
