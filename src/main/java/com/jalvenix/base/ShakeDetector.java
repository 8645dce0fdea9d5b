/*
 * Converts each accelerometer event to a magnitude in units of g and calls the listener when that
 * magnitude passes the threshold, at most once per interval; lastShakeTime is the only state kept
 * between events.
 */
package com.jalvenix.base;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 摇一摇: 加速度明显超过重力时算一次摇动, 一秒内只报一次
 */
public class ShakeDetector implements SensorEventListener
{
    public interface ShakeListener
    {
        void onShake();
    }
    
    /** 合加速度与重力之比超过此值算摇动 */
    private static final float SHAKE_THRESHOLD = 2.2f;
    
    /**
     * Minimum time in milliseconds between reported shakes.
     */
    private static final long SHAKE_INTERVAL = 1000;
    
    private final ShakeListener listener;
    
    /**
     * Starts at 0 so the first shake is always reported.
     */
    private long lastShakeTime = 0;
    
    public ShakeDetector(ShakeListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Dividing by standard gravity makes a device at rest read about 1; the code assumes at
        // least three values, as accelerometer events have.
        float x = event.values[0] / 9.80665f;
        float y = event.values[1] / 9.80665f;
        float z = event.values[2] / 9.80665f;
        // Example: (20, 5, 9.8) m/s² becomes about (2.04, 0.51, 1.0), a magnitude of about 2.33,
        // which is above 2.2 and so counts as a shake.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD)
        {
            long now = System.currentTimeMillis();
            // Strictly more than 1000 ms must pass; shakes inside the window are dropped, not
            // delayed.
            if (now - lastShakeTime > SHAKE_INTERVAL)
            {
                lastShakeTime = now;
                listener.onShake();
            }
        }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
