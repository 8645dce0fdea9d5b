/*
 * Empty hooks that a request subclass's caller overrides: ExecutorHolder calls onStart from
 * execute, then onResult, then exactly one of onSuccess or onError.
 */
package com.jalvenix.task;

import com.jalvenix.content.BaseContent;

/**
 * 请求的回调, 都在主线程: onStart 在请求前; onResult 收到每个应答(失败时为 null);
 * 随后 AppInfo.checkResult 通过时 onSuccess, 否则 onError
 */
public abstract class ContentCallback
{
    public void onStart()
    {
    }
    
    public void onResult(BaseContent content)
    {
    }
    
    public void onSuccess()
    {
    }
    
    public void onError()
    {
    }
}
