/*
 * Maps a file URL to an ACTION_VIEW intent typed by the MIME type of its extension, or to null
 * when no type is known.
 */
package com.jalvenix.base;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * 用系统里能打开某类文件的应用打开它
 */
public class FileOpener
{
    /** 按扩展名的类型查看文件的 Intent; 类型不明时为 null */
    public static Intent getOpenIntent(String fileUrl)
    {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        // Lowercased because MimeTypeMap lookups expect lowercase extensions; for example
        // "a/Report.PDF" gives "pdf" and then "application/pdf".
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (type == null)
        {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(fileUrl), type);
        return intent;
    }
}
