/*
 * Gives components an initialization flag: initialize runs the subclass's onInitialize, and
 * checkInitialized throws until that completes.
 */
package com.google.android.gms.analytics.internal;

public abstract class InitializableComponent extends AnalyticsComponent {
    private boolean disabled = false;
    private boolean initialized = false;

    protected abstract void onInitialize();

    protected InitializableComponent(AnalyticsContext context) {
        super(context);
    }

    public boolean isInitialized() {
        return initialized && !disabled;
    }

    public void initialize() {
        onInitialize();
        // The flag is set only after onInitialize returns, so a throwing onInitialize leaves the
        // component uninitialized.
        initialized = true;
    }

    protected void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
