/*
 * Filters log calls by a fixed level and passes them on to the platform log. Each levelled method
 * goes through log. log drops messages more detailed than sLogLevel, takes a trailing Throwable
 * argument as the exception when none is given, fills the placeholders with format and turns the
 * tag into a string with tagOf. wtf skips both the level check and the formatting.
 */
package com.microblink.util;

/**
 * Logging over {@link android.util.Log} with {@code {}} placeholders filled in order. The tag may be any object (its
 * class's simple name is used), a class or a string. A trailing argument that is a Throwable, or one given before the
 * message, is logged as the exception.
 */
public final class Log {

    /**
     * Ordered from quietest to most detailed; log compares ordinals, so a new level must be placed
     * by how detailed it is.
     */
    public enum LogLevel {
        LOG_QUIET,
        LOG_ERRORS,
        LOG_WARNINGS,
        LOG_INFORMATION,
        LOG_DEBUG,
        LOG_VERBOSE
    }

    /**
     * Fixed at information, so v and d calls are always dropped: LOG_DEBUG has ordinal 4, which is
     * above 3.
     */
    private static final LogLevel sLogLevel = LogLevel.LOG_INFORMATION;

    private Log() {
    }

    public static LogLevel getCurrentLogLevel() {
        return sLogLevel;
    }

    public static void v(Object tag, String message, Object... args) {
        log(LogLevel.LOG_VERBOSE, tag, null, message, args);
    }

    public static void d(Object tag, String message, Object... args) {
        log(LogLevel.LOG_DEBUG, tag, null, message, args);
    }

    public static void i(Object tag, String message, Object... args) {
        log(LogLevel.LOG_INFORMATION, tag, null, message, args);
    }

    public static void w(Object tag, String message, Object... args) {
        log(LogLevel.LOG_WARNINGS, tag, null, message, args);
    }

    public static void w(Object tag, Throwable throwable, String message, Object... args) {
        log(LogLevel.LOG_WARNINGS, tag, throwable, message, args);
    }

    public static void e(Object tag, String message, Object... args) {
        log(LogLevel.LOG_ERRORS, tag, null, message, args);
    }

    public static void e(Object tag, Throwable throwable, String message, Object... args) {
        log(LogLevel.LOG_ERRORS, tag, throwable, message, args);
    }

    public static void wtf(Object tag, Throwable throwable, String message) {
        android.util.Log.wtf(tagOf(tag), message, throwable);
    }

    private static void log(LogLevel level, Object tag, Throwable throwable, String message, Object... args) {
        // A level with a higher ordinal than the current one is more detailed than allowed, so it
        // is skipped.
        if (level.ordinal() > sLogLevel.ordinal()) {
            return;
        }
        // The Throwable also stays in args, so a placeholder that reaches it prints its string
        // form in the message as well.
        if (throwable == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String text = format(message, args);
        String name = tagOf(tag);
        switch (level) {
            case LOG_VERBOSE:
                android.util.Log.v(name, text, throwable);
                break;
            case LOG_DEBUG:
                android.util.Log.d(name, text, throwable);
                break;
            case LOG_INFORMATION:
                android.util.Log.i(name, text, throwable);
                break;
            case LOG_WARNINGS:
                android.util.Log.w(name, text, throwable);
                break;
            // Reached by LOG_ERRORS; none of the methods above ever pass LOG_QUIET.
            default:
                android.util.Log.e(name, text, throwable);
                break;
        }
    }

    /**
     * Fills each {} from left to right with the next argument's string form. Placeholders left
     * after the arguments run out stay as written, and extra arguments are dropped. For example,
     * format("a {} b {}", 1) copies "a 1", stops because its one argument is used up, then copies
     * the rest, giving "a 1 b {}".
     */
    static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        // The capacity guesses 16 characters per argument; the builder grows if that falls short.
        StringBuilder text = new StringBuilder(message.length() + 16 * args.length);
        int argument = 0;
        int from = 0;
        int at;
        while (argument < args.length && (at = message.indexOf("{}", from)) >= 0) {
            text.append(message, from, at).append(args[argument++]);
            // Moves past the two placeholder characters so the next search starts after them.
            from = at + 2;
        }
        // Copies whatever follows the last filled placeholder, or the whole tail if the loop
        // stopped early.
        return text.append(message, from, message.length()).toString();
    }

    private static String tagOf(Object tag) {
        // A null tag falls back to a fixed name.
        if (tag == null) {
            return "Log";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> type = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = type.getSimpleName();
        // An anonymous class has an empty simple name, so the full class name is used instead.
        return name.isEmpty() ? type.getName() : name;
    }
}
