/*
 * Keeps one analytics client id per app, cached in memory and persisted in the private file
 * gaClientId. getClientId() submits loadOrGenerateClientId() to the worker and blocks on the
 * Future while holding the object lock. That task reads the file and, when no usable id is there,
 * makes a lowercase random UUID and writes it. Reading and writing refuse to run on the main
 * thread, so they reach disk only through worker tasks. A failure at the points that set "0"
 * yields that id, which is then cached like a real one.
 */
package com.google.android.gms.analytics.internal;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ClientIdStore extends InitializableComponent {
    /**
     * Cached result; null means the next getClientId() call must start a worker task.
     */
    private volatile String clientId;
    /**
     * Worker task whose result getClientId() waits for; set back to null once its value is taken.
     */
    private Future<String> pendingClientId;

    protected ClientIdStore(AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }

    private String generateAndStoreClientId() {
        String clientId = newClientId();
        try {
            // A false return means the new UUID was not persisted, so "0" is returned instead of
            // an id the file does not hold.
            if (!storeClientId(getWorker().getContext(), clientId)) {
                clientId = "0";
            }
        } catch (Exception e) {
            logError("Error saving clientId file", e);
            clientId = "0";
        }
        return clientId;
    }

    private boolean storeClientId(Context context, String clientId) {
        Preconditions.checkNotEmpty(clientId);
        Preconditions.checkNotMainThread("ClientId should be saved from worker thread");
        FileOutputStream fileOutputStream = null;
        try {
            logDebug("Storing clientId", clientId);
            // Mode 0 is Context.MODE_PRIVATE: the file is private to the app and earlier content
            // is replaced.
            fileOutputStream = context.openFileOutput("gaClientId", 0);
            // Default-charset bytes; an ASCII UUID string of 36 characters gives 36 bytes, which
            // fills the buffer readClientId() uses.
            fileOutputStream.write(clientId.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            logError("Error creating clientId file", e);
            return false;
        } catch (IOException e) {
            logError("Error writing to clientId file", e);
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    logError("Failed to close clientId writing stream", e);
                }
            }
        }
    }

    String loadOrGenerateClientId() {
        String storedClientId = readClientId(getWorker().getContext());
        // null covers missing, oversized, too-short and unreadable files; each falls through to a
        // fresh id.
        return storedClientId == null ? generateAndStoreClientId() : storedClientId;
    }

    protected String newClientId() {
        // UUID text is 36 characters: 32 hex digits and four dashes.
        return UUID.randomUUID().toString().toLowerCase();
    }

    /**
     * Drops the cached id and schedules generation of a new one, then waits for it via
     * getClientId().
     */
    String resetClientId() {
        synchronized (this) {
            this.clientId = null;
            this.pendingClientId = getWorker().submit(new Callable<String>() {
                public String generate() throws Exception {
                    return ClientIdStore.this.generateAndStoreClientId();
                }

                @Override
                public String call() throws Exception {
                    return generate();
                }
            });
        }
        // The new id reaches the caller only through getClientId(), so it gets the same caching
        // and "0" fallbacks.
        return getClientId();
    }

    protected String readClientId(Context context) {
        Preconditions.checkNotMainThread("ClientId should be loaded from worker thread");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput("gaClientId");
            // Room for exactly one UUID string; a longer file leaves bytes unread.
            byte[] buffer = new byte[36];
            int read = fileInputStream.read(buffer, 0, buffer.length);
            // Bytes still available after 36 mean the file is longer than the ids this class
            // writes, so it is deleted and the caller generates a new id.
            if (fileInputStream.available() > 0) {
                logDebug("clientId file seems corrupted, deleting it.");
                fileInputStream.close();
                context.deleteFile("gaClientId");
                return null;
            }
            // read is -1 for an empty file and below 14 for a short one; both are deleted, while a
            // 36-byte UUID passes.
            if (read < 14) {
                logDebug("clientId file is empty, deleting it.");
                fileInputStream.close();
                context.deleteFile("gaClientId");
                return null;
            }
            fileInputStream.close();
            String clientId = new String(buffer, 0, read);
            logDebug("Read client id from disk", clientId);
            return clientId;
        } catch (FileNotFoundException e) {
            // No file yet is the normal first-run case and is not logged.
            return null;
        } catch (IOException e) {
            logError("Error reading client id file, deleting it", e);
            context.deleteFile("gaClientId");
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    logError("Failed to close client id reading stream", e);
                }
            }
        }
    }

    public String getClientId() {
        checkInitialized();
        synchronized (this) {
            // Starts a load only when nothing is cached; a Future already set by resetClientId() is
            // replaced here only if the cache is empty.
            if (this.clientId == null) {
                this.pendingClientId = getWorker().submit(new Callable<String>() {
                    public String load() throws Exception {
                        return ClientIdStore.this.loadOrGenerateClientId();
                    }

                    @Override
                    public String call() throws Exception {
                        return load();
                    }
                });
            }
            if (this.pendingClientId != null) {
                try {
                    // Blocks while holding the lock, so concurrent callers wait for this result
                    // instead of starting their own task.
                    this.clientId = this.pendingClientId.get();
                } catch (InterruptedException e) {
                    logWarning("ClientId loading or generation was interrupted", e);
                    this.clientId = "0";
                } catch (ExecutionException e) {
                    logError("Failed to load or generate client id", e);
                    this.clientId = "0";
                }
                // A null task result also becomes "0", so callers never receive null.
                if (this.clientId == null) {
                    this.clientId = "0";
                }
                logDebug("Loaded clientId", this.clientId);
                // Cleared so later calls return the cached id without touching the worker.
                this.pendingClientId = null;
            }
            return this.clientId;
        }
    }

    /**
     * No start-up work: the id is loaded on the first getClientId() call.
     */
    @Override
    protected void onInitialize() {
    }
}
