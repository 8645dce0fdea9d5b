/*
 * Uploads a list of attachments one after another on the shared ExecutorHolder executor and writes
 * each returned URL into its FileItemContent. It then reports success with the same list, or
 * failure, on the main thread. Items that already carry a URL are skipped, so a second start after
 * a partial failure uploads only what is left.
 */
package com.jalvenix.task;

import android.os.Handler;
import android.os.Looper;

import com.jalvenix.base.AppInfo;
import com.jalvenix.content.FileItemContent;
import com.jalvenix.content.UploadFileResultContent;
import com.jalvenix.net.GroupApi;

import java.util.ArrayList;

/**
 * 依次上传附件, 把每个文件的地址写入它的 FileItemContent; 回调都在主线程
 */
public class FileUploader
{
    public interface UploadCallback
    {
        void onStart();
        
        void onSuccess(ArrayList<FileItemContent> uploadedFiles);
        
        void onFailure();
    }
    
    private final ArrayList<FileItemContent> files;
    
    private final UploadCallback callback;
    
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public FileUploader(ArrayList<FileItemContent> files, UploadCallback callback)
    {
        this.files = files;
        this.callback = callback;
    }
    
    /**
     * There is no cancel; each call starts a new pass over the same list.
     */
    public void start()
    {
        callback.onStart();
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run()
            {
                final boolean uploaded = uploadAll();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (uploaded)
                        {
                            // The list given to the constructor is handed back, its items now
                            // holding URLs.
                            callback.onSuccess(files);
                        }
                        else
                        {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }
    
    private boolean uploadAll()
    {
        // While this loop runs, the list is read and its items are changed on the worker thread.
        for (FileItemContent file : files)
        {
            if (file.getFile_url() != null)
            {
                continue;
            }
            UploadFileResultContent result = GroupApi.uploadFile(file.getType(), file.getFile_path(), null);
            // Stops at the first failed or empty response, and earlier items keep their new URLs.
            // Example: with three files and the second failing, the first has a URL, the other two
            // have none, and onFailure is called.
            if (!AppInfo.checkResult(result, null, false) || result.getData() == null)
            {
                return false;
            }
            file.setFile_url(result.getData().getUrl());
        }
        return true;
    }
}
