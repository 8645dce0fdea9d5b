/*
 * Dialog-styled activity that shows the announcement passed in the Serializable extra "data", or
 * closes at once when none was passed.
 */
package com.jalvenix.custom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvenix.content.AnnouncementDetailContent;
import com.tornero.gov.R;

/**
 * 对话框样式的界面, 显示交给它的紧急公告; 没有公告(服务器拒绝)时关闭
 */
public class AnnouncementDetailDialog extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_announcement_detail);
        AnnouncementDetailContent.AnnouncementDetail data =
            (AnnouncementDetailContent.AnnouncementDetail)getIntent().getSerializableExtra("data");
        // Returning right after finish keeps the null data from reaching the getters below; the
        // layout has already been set by then.
        if (data == null)
        {
            finish();
            return;
        }
        ((TextView)findViewById(R.id.announcement_title)).setText(data.getTitle());
        ((TextView)findViewById(R.id.announcement_info)).setText(data.getPublisher() + "  " + data.getTime());
        ((TextView)findViewById(R.id.announcement_content)).setText(data.getContent());
    }
}
