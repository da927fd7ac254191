/*
 * Stand-in for the crash-reporting kit's lifecycle event (outside code): what happened, and to which target.
 */
package com.microblink.secured;

public class LifecycleEvent {

    public enum EventType {
        CREATE,
        START,
        RESUME,
        SAVE_INSTANCE_STATE,
        PAUSE,
        STOP,
        DESTROY,
        ERROR,
        CRASH
    }

    /** The object an event happened to: its parent, if any, and a key that identifies it. */
    public static class Target {
        public final Target parent;
        public final Object key;

        public Target(Target parent, Object key) {
            this.parent = parent;
            this.key = key;
        }
    }

    public final EventType type;
    public final Target target;

    public LifecycleEvent(EventType type, Target target) {
        this.type = type;
        this.target = target;
    }
}
