package com.microblink.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named looper thread; its handler exists once the thread has started.
 */
public class NamedThread extends HandlerThread implements LooperThread {

    private Handler handler;

    public NamedThread(String name) {
        super(name);
    }

    /**
     * Synchronized so only one handler is made. getLooper() gives none before start(), so start
     * the thread first.
     */
    @Override
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }

    @Override
    public void post(Runnable work) {
        getHandler().post(work);
    }
}
