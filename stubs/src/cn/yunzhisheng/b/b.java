package cn.yunzhisheng.b;

import java.util.List;

/**
 * Stand-in for the speech SDK's recogniser listener (obfuscated names kept as the app implements
 * them). All calls come on the main thread.
 */
public interface b
{
    /** recording started */
    void a();
    
    /** a result; isLast marks the final one */
    void a(String text, boolean isLast);
    
    /** the input volume, 0..100 */
    void a(int volume);
    
    /** end of speech */
    void b();
    
    /** recognition ended with an error */
    void a(cn.yunzhisheng.a.b error);
    
    /** the upload of the user's words ended */
    void b(cn.yunzhisheng.a.b error);
    
    /** recording stopped: the recorded PCM chunks */
    void a(List<byte[]> recordingData);
}
