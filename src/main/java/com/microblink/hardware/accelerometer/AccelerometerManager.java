/*
 * register sets the listener, onCameraStarted begins sensor delivery, and pause stops it and
 * resets state. Each sensor event is compared with the previous reading. Callbacks fire only on
 * transitions between shaking and still, never on every event.
 */
package com.microblink.hardware.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the device shakes, from the accelerometer: a change of acceleration above the threshold starts
 * shaking, and a quiet period stops it.
 */
public class AccelerometerManager implements SensorEventListener {

    /**
     * Per-axis change between two consecutive readings, in the sensor's m/s² units.
     */
    private static final float SHAKE_THRESHOLD = 1.5f;
    private static final long QUIET_MS = 500;

    private final SensorManager sensorManager;
    private ShakeCallback callback;
    /**
     * Previous reading per axis. While hasLast is false, it is only a baseline and is not
     * compared.
     */
    private final float[] last = new float[3];
    private boolean hasLast;
    private boolean shaking;
    private long lastShakeTime;

    public AccelerometerManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void register(ShakeCallback callback) {
        this.callback = callback;
    }

    /** Starts listening to the accelerometer once the camera runs. */
    public void onCameraStarted() {
        // With no sensor service or no accelerometer, no events arrive and isShaking stays false.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Resetting means the first event after resuming only sets a baseline. Shaking is cleared
        // without calling onShakingStopped.
        hasLast = false;
        shaking = false;
    }

    public boolean isShaking() {
        return shaking;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float change = 0f;
        for (int i = 0; i < 3; i++) {
            // Largest change on any single axis. For example, (0, 9.8, 0) then (0.4, 9.8, 2.0)
            // gives 2.0, which exceeds the threshold.
            change = Math.max(change, Math.abs(event.values[i] - last[i]));
            last[i] = event.values[i];
        }
        // Event timestamps are in nanoseconds; dividing gives milliseconds to compare with
        // QUIET_MS.
        long now = event.timestamp / 1000000L;
        // Without hasLast, the first event would be compared against zeros and could report a
        // false shake.
        if (hasLast && change > SHAKE_THRESHOLD) {
            lastShakeTime = now;
            if (!shaking) {
                shaking = true;
                if (callback != null) {
                    callback.onShakingStarted();
                }
            }
        } else if (shaking && now - lastShakeTime > QUIET_MS) {
            // Stopping needs a calm event more than 500 ms after the last shaking one. With the
            // last shake at 1000 ms, an event at 1400 keeps shaking and one at 1600 stops it.
            shaking = false;
            if (callback != null) {
                callback.onShakingStopped();
            }
        }
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
