package com.google.android.gms.analytics.internal;

import android.content.Context;

import com.microblink.secured.IIIlIllllI;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class IIlIlllIIl extends llIllIIlll {
    private volatile String IIIlIIIIlI;
    private Future<String> llIIlIlIIl;

    protected IIlIlllIIl(lIlllIlIlI analyticsContext) {
        super(analyticsContext);
    }

    /**
     * Generates a new id and persists it. If saving fails, "0" is returned instead of the unsaved
     * id.
     */
    private String IIllllllll() {
        String clientId = IlIIIlIIIl();
        try {
            if (!llIIlIlIIl(llIIlIlIIl_15().getContext(), clientId)) {
                clientId = "0";
            }
        } catch (Exception e) {
            lIlIIIIlIl("Error saving clientId file", e);
            clientId = "0";
        }
        return clientId;
    }

    /**
     * Must run off the main thread. Mode 0 overwrites any previous file.
     */
    private boolean llIIlIlIIl(Context context, String clientId) {
        IIIlIllllI.IIlIIIllIl(clientId);
        IIIlIllllI.llIlIlIlIl("ClientId should be saved from worker thread");
        FileOutputStream fileOutputStream = null;
        try {
            IlIllIlIIl("Storing clientId", clientId);
            fileOutputStream = context.openFileOutput("gaClientId", 0);
            fileOutputStream.write(clientId.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            lIlIIIIlIl("Error creating clientId file", e);
            return false;
        } catch (IOException e) {
            lIlIIIIlIl("Error writing to clientId file", e);
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    lIlIIIIlIl("Failed to close clientId writing stream", e);
                }
            }
        }
    }

    /**
     * Reads the stored id, generating and storing a new one only when none could be read.
     */
    String IIlIlIIlll() {
        String storedClientId = IlIllIlIIl(llIIlIlIIl_15().getContext());
        return storedClientId == null ? IIllllllll() : storedClientId;
    }

    protected String IlIIIlIIIl() {
        return UUID.randomUUID().toString().toLowerCase();
    }

    /**
     * Drops the cached id and schedules generation of a new one, then waits for it via
     * lIlIIlIIll().
     */
    String IlIlIIllll() {
        synchronized (this) {
            this.IIIlIIIIlI = null;
            this.llIIlIlIIl = llIIlIlIIl_15().IlIllIlIIl(new Callable<String>() {
                public String IIIIlIllIl() throws Exception {
                    return IIlIlllIIl.this.IIllllllll();
                }

                @Override
                public String call() throws Exception {
                    return IIIIlIllIl();
                }
            });
        }
        return lIlIIlIIll();
    }

    /**
     * A valid file holds 14 to 36 bytes; a lowercase UUID is 36. Longer or shorter files are
     * deleted and null is returned, so the caller generates a new id.
     */
    protected String IlIllIlIIl(Context context) {
        IIIlIllllI.llIlIlIlIl("ClientId should be loaded from worker thread");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput("gaClientId");
            byte[] buffer = new byte[36];
            int read = fileInputStream.read(buffer, 0, buffer.length);
            // Bytes left after reading 36 mean the file is longer than any id written here.
            if (fileInputStream.available() > 0) {
                IlIlIlIIlI("clientId file seems corrupted, deleting it.");
                fileInputStream.close();
                context.deleteFile("gaClientId");
                return null;
            }
            if (read < 14) {
                IlIlIlIIlI("clientId file is empty, deleting it.");
                fileInputStream.close();
                context.deleteFile("gaClientId");
                return null;
            }
            fileInputStream.close();
            String clientId = new String(buffer, 0, read);
            IlIllIlIIl("Read client id from disk", clientId);
            return clientId;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            lIlIIIIlIl("Error reading client id file, deleting it", e);
            context.deleteFile("gaClientId");
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    lIlIIIIlIl("Failed to close client id reading stream", e);
                }
            }
        }
    }

    /**
     * Blocks until the pending load or generation finishes. The result is never null:
     * interruption, failure or a null result all give "0".
     */
    public String lIlIIlIIll() {
        lIllIlIlII();
        synchronized (this) {
            // Starts a load only when nothing is cached; a Future already set by IlIlIIllll() is
            // replaced here only if the cache is empty.
            if (this.IIIlIIIIlI == null) {
                this.llIIlIlIIl = llIIlIlIIl_15().IlIllIlIIl(new Callable<String>() {
                    public String IIIIlIllIl() throws Exception {
                        return IIlIlllIIl.this.IIlIlIIlll();
                    }

                    @Override
                    public String call() throws Exception {
                        return IIIIlIllIl();
                    }
                });
            }
            if (this.llIIlIlIIl != null) {
                try {
                    this.IIIlIIIIlI = this.llIIlIlIIl.get();
                } catch (InterruptedException e) {
                    IllIIIIllI("ClientId loading or generation was interrupted", e);
                    this.IIIlIIIIlI = "0";
                } catch (ExecutionException e) {
                    lIlIIIIlIl("Failed to load or generate client id", e);
                    this.IIIlIIIIlI = "0";
                }
                if (this.IIIlIIIIlI == null) {
                    this.IIIlIIIIlI = "0";
                }
                IlIllIlIIl("Loaded clientId", this.IIIlIIIIlI);
                // Clearing the Future makes later calls return the cached id without waiting.
                this.llIIlIlIIl = null;
            }
            return this.IIIlIIIIlI;
        }
    }

    @Override
    protected void llIIllllIl() {
    }
}
