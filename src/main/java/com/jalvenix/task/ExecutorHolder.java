/*
 * Runs one server request per subclass. execute fires onStart on the calling thread and hands
 * requestData to the shared executor. It then posts the result through a main-looper handler to
 * deliver, which dispatches onResult and then success or error. The cancelled flag is checked only
 * at delivery, so a cancelled request still runs requestData to the end; only its callbacks are
 * dropped.
 */
package com.jalvenix.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalvenix.base.AppInfo;
import com.jalvenix.content.BaseContent;

import java.util.concurrent.Executor;

/**
 * 请求的基类: requestData 在后台线程向服务器取数据, 结果经 ContentCallback 回到主线程;
 * cancel 之后不再回调
 */
public abstract class ExecutorHolder
{
    /** 所有后台请求共用的线程池 */
    public static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    
    /**
     * Posting to this handler moves delivery onto the main thread, whichever pool thread finished
     * the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private ContentCallback callback;
    
    private volatile boolean cancelled = false;
    
    protected abstract BaseContent requestData();
    
    public void setCallback(ContentCallback callback)
    {
        this.callback = callback;
    }
    
    public void execute()
    {
        // onStart runs synchronously, before the work is queued.
        if (callback != null)
        {
            callback.onStart();
        }
        executor.execute(new Runnable() {
            @Override
            public void run()
            {
                // requestData runs on a pool thread, so subclass implementations must not touch
                // views.
                final BaseContent content = requestData();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        deliver(content);
                    }
                });
            }
        });
    }
    
    public void cancel()
    {
        cancelled = true;
    }
    
    private void deliver(BaseContent content)
    {
        // The callback field is read only here, so a callback replaced or cleared after execute is
        // the one that decides delivery.
        if (cancelled || callback == null)
        {
            return;
        }
        callback.onResult(content);
        // A null content from a failed request still reaches onResult first; checkResult is then
        // called with the other two arguments fixed to null and false.
        if (AppInfo.checkResult(content, null, false))
        {
            callback.onSuccess();
        }
        else
        {
            callback.onError();
        }
    }
}
