package cn.yunzhisheng.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the speech SDK's recogniser (obfuscated names kept as the app calls them). A device
 * microphone and the cloud recogniser cannot run here: a run or a test hands the recogniser what
 * was said with {@link #say}, its text and its PCM chunks if any. Started, the recogniser reports
 * to its listener on the main thread in the order a device does: recording started; once an
 * utterance is heard, its volume and the end of speech; stopped, the recorded chunks (when
 * recording data is enabled) and then the text as the final result.
 */
public class a_2
{
    /** the recogniser now listening, if any */
    private static a_2 listening;
    
    private static String pendingText;
    
    private static List<byte[]> pendingSamples;
    
    private static int pendingVolume;
    
    private final Handler main = new Handler(Looper.getMainLooper());
    
    private b listener;
    
    private boolean recordingData = false;
    
    private boolean started = false;
    
    private String text;
    
    private List<byte[]> samples;
    
    public a_2(Context context, String appKey)
    {
    }
    
    /** the recognition domain ("general"): the stand-in takes any text */
    public void a(String engine)
    {
    }
    
    public void a(b listener)
    {
        this.listener = listener;
    }
    
    /** the sample rate: the handed chunks are taken as recorded at it */
    public void a(int sampleRate)
    {
    }
    
    /** whether the recorded chunks are handed back when recording stops */
    public void a(boolean enabled)
    {
        recordingData = enabled;
    }
    
    /** words to favour: the handed text is taken as it is */
    public void a(HashMap<Integer, List<String>> words)
    {
    }
    
    /** start listening */
    public void a()
    {
        started = true;
        text = null;
        samples = null;
        listening = this;
        post(new Runnable() {
            @Override
            public void run()
            {
                listener.a();
            }
        });
        if (pendingText != null || pendingSamples != null)
        {
            hear(pendingText, pendingSamples, pendingVolume);
            pendingText = null;
            pendingSamples = null;
        }
    }
    
    /** stop listening: the chunks and the final result follow */
    public void b()
    {
        if (!started)
        {
            return;
        }
        started = false;
        if (listening == this)
        {
            listening = null;
        }
        final List<byte[]> recorded = samples;
        final String result = text == null ? "" : text;
        post(new Runnable() {
            @Override
            public void run()
            {
                if (recordingData && recorded != null)
                {
                    listener.a(recorded);
                }
                listener.a(result, true);
            }
        });
    }
    
    /** What was said: to the recogniser now listening, else to the next one started. */
    public static void say(String text, List<byte[]> samples, int volume)
    {
        if (listening != null)
        {
            listening.hear(text, samples, volume);
        }
        else
        {
            pendingText = text;
            pendingSamples = samples;
            pendingVolume = volume;
        }
    }
    
    private void hear(String text, List<byte[]> samples, final int volume)
    {
        this.text = text;
        this.samples = samples;
        post(new Runnable() {
            @Override
            public void run()
            {
                listener.a(volume);
                listener.b();
            }
        });
    }
    
    private void post(Runnable r)
    {
        main.post(r);
    }
}
