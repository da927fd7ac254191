package com.microblink.util;

import android.os.Handler;

/**
 * A thread with a looper that runs posted work.
 */
public interface LooperThread {
    void post(Runnable work);

    /**
     * Work given to post() runs on this handler's looper.
     */
    Handler getHandler();
}
