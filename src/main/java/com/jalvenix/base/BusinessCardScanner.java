/*
 * Runs business-card recognition on ExecutorHolder's shared executor and reports back on the
 * owning activity's UI thread, so listener callbacks can touch views directly.
 */
package com.jalvenix.base;

import android.app.Activity;

import com.cardscan.ocr.CardRecognitionResult;
import com.jalvenix.task.ExecutorHolder;

import java.util.List;

/**
 * 名片识别: 在后台识别名片图片, 结果回到主线程
 */
public class BusinessCardScanner
{
    public interface BusinessCardListener
    {
        /** imagePath 为名片图片, fields 为识别出的字段 */
        void onSuccess(String imagePath, List<CardRecognitionResult.CardField> fields);
        
        void onFailure();
    }
    
    private final Activity activity;
    
    public BusinessCardScanner(Activity activity)
    {
        this.activity = activity;
    }
    
    public void recognize(final String imagePath, final BusinessCardListener listener)
    {
        // Recognition runs as a task on the executor, and the activity is held by this object
        // until the task posts its result.
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run()
            {
                List<CardRecognitionResult.CardField> fields = null;
                try
                {
                    // Any exception from recognizing or from reading the fields leaves fields
                    // null, and that is later reported as failure.
                    fields = CardRecognitionResult.recognize(imagePath).getFields();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                final List<CardRecognitionResult.CardField> result = fields;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Failure covers both an exception and a card with no recognized fields,
                        // so onSuccess always receives a non-empty list.
                        if (result == null || result.isEmpty())
                        {
                            listener.onFailure();
                        }
                        else
                        {
                            listener.onSuccess(imagePath, result);
                        }
                    }
                });
            }
        });
    }
}
