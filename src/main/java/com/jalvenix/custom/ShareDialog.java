/*
 * Dialog listing three share targets for one page; the title, url and description are captured
 * when it is built and used on click.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvenix.base.AppInfo;
import com.jalvenix.base.WeixinShare;
import com.tornero.gov.R;

/**
 * 分享一个网页: 微信好友、微信朋友圈或复制链接
 */
public class ShareDialog extends Dialog
{
    public ShareDialog(final Activity activity, final String title, final String url, final String description)
    {
        super(activity);
        setTitle(title);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
            new String[] {"微信好友", "微信朋友圈", "复制链接"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dismiss();
                // Position 2 copies only the url and shows a notice. Positions 0 and 1 go through
                // WeixinShare with the default icon, and the last argument is true only for
                // position 1.
                if (position == 2)
                {
                    AppInfo.copyToClipboard(activity, url, "链接已复制");
                }
                else
                {
                    // The icon bitmap is decoded again on every click.
                    new WeixinShare(activity).shareWebPage(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.company_default_icon), title, url, description, position == 1);
                }
            }
        });
        setContentView(list);
    }
}
