/*
 * Static wrappers over android.util.Log that write a message only when isLoggable allows its
 * level.
 */
package unnamed;

import android.util.Log;

public abstract class LogUtil {
    /**
     * Mutable global threshold. At the default of DEBUG, every debug, info, warn and error call
     * logs.
     */
    public static int minLevel = Log.DEBUG;

    public static void debug(String tag, String message) {
        if (isLoggable(Log.DEBUG, tag)) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (isLoggable(Log.ERROR, tag)) {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isLoggable(Log.INFO, tag)) {
            Log.i(tag, message);
        }
    }

    public static boolean isLoggable(int level, String tag) {
        // Either check is enough. Example: with minLevel raised to WARN, an info call still logs
        // if Log.isLoggable reports INFO enabled for the tag.
        return minLevel <= level || Log.isLoggable(tag, level);
    }

    public static void warn(String tag, String message) {
        if (isLoggable(Log.WARN, tag)) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR, tag)) {
            Log.e(tag, message, throwable);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.WARN, tag)) {
            Log.w(tag, message, throwable);
        }
    }
}
