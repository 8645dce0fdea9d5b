/*
 * Opens the system's mail composer with the recipient, subject and body fixed at construction.
 */
package com.jalvenix.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 写新邮件: 用系统的邮件程序
 */
public class NewMailAction
{
    private final Context context;
    
    private final String subject;
    
    private final String address;
    
    private final String body;
    
    public NewMailAction(Context context, String subject, String address, String body)
    {
        this.context = context;
        this.subject = subject;
        this.address = address;
        this.body = body;
    }
    
    public void start()
    {
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps; the address is appended
        // as given, without encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Throws ActivityNotFoundException when no app handles mailto:.
        context.startActivity(intent);
    }
}
