/*
 * File list page for a group, a one-to-one chat or a folder, chosen by the runtime type of data.
 * requestList turns that into a server key and target id. showList fills files and rows in step,
 * so a row position indexes the same file, and addItem prepends to both. A tap opens the file URL
 * with ACTION_VIEW, and a RESULT_OK reply on the page request code reloads the list.
 */
package com.jalvenix.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.jalvenix.base.AppConstants;
import com.jalvenix.base.AppInfo;
import com.jalvenix.content.BaseContent;
import com.jalvenix.content.GroupFileListContent;
import com.jalvenix.content.VisitFileGroupListContent;
import com.jalvenix.net.GroupApi;
import com.tornero.gov.GroupsBaseActivity;

import java.util.ArrayList;

/**
 * 群组、单聊或文件夹的文件: 标题与上传者各一行, 新上传的在最前; 点击用系统的查看界面打开,
 * 返回 RESULT_OK 时重新读取. 图片页只换类型与显示
 */
public class FileFragment extends ListPageItem
{
    /**
     * Kept parallel to rows: index i in both lists is the same file, and the click handler relies
     * on that.
     */
    protected final ArrayList<GroupFileListContent.GroupFileContent> files = new ArrayList<GroupFileListContent.GroupFileContent>();
    
    /**
     * File type sent to the server; a subclass overrides only this.
     */
    protected String getType()
    {
        return "files";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AbsListView listView = (AbsListView)super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.toFileUrl(files.get(position).getFile_url())));
                host.startActivityForResult(intent, AppConstants.pageRequestCode);
            }
        });
        return listView;
    }
    
    @Override
    protected BaseContent requestList()
    {
        String key;
        String targetId;
        if (data instanceof VisitFileGroupListContent.VisitFileGroupContent)
        {
            // 文件夹: 按其种类得出键, 与登记上传时相同
            VisitFileGroupListContent.VisitFileGroupContent folder = (VisitFileGroupListContent.VisitFileGroupContent)data;
            String special = folder.getFolder_special();
            // privateTag maps to "private", and folderTag and projectModuleTag map to their id
            // keys. Any other kind falls back to the from-group key.
            key = special.equals(AppConstants.privateTag) ? "private" : special.equals(AppConstants.folderTag) ? AppConstants.folderIdKey
                : special.equals(AppConstants.projectModuleTag) ? AppConstants.projectIdKey : AppConstants.fromGroupIdKey;
            targetId = folder.getId();
        }
        else
        {
            // "p2p_" 开头的为单聊, 其后为对方的 id
            String groupId = (String)data;
            key = groupId.startsWith("p2p_") ? "p2p" : "group_id";
            // e.g. "p2p_42" gives key p2p and id 42, while "abc" gives key group_id and id abc.
            targetId = groupId.replaceFirst("p2p_", "");
        }
        return GroupApi.getGroupFileList(GroupsBaseActivity.currentUser.getId(), GroupsBaseActivity.currentUser.getToken(), key, targetId, getType());
    }
    
    @Override
    protected void showList(BaseContent content)
    {
        files.clear();
        // Both lists are cleared before refilling so they stay the same length.
        rows.clear();
        for (GroupFileListContent.GroupFileContent file : ((GroupFileListContent)content).getData())
        {
            files.add(file);
            rows.add(file.getTitle() + "  " + file.getNickname());
        }
    }
    
    /** 新上传的文件放在最前 */
    public void addItem(GroupFileListContent.GroupFileContent item, String type)
    {
        // The item goes in at 0 in both lists before the adapter is notified, so positions keep
        // matching.
        files.add(0, item);
        rows.add(0, item.getTitle() + "  " + item.getNickname());
        listAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Other request codes and non-OK results are ignored.
        if (requestCode == AppConstants.pageRequestCode && resultCode == Activity.RESULT_OK)
        {
            load();
        }
    }
}
