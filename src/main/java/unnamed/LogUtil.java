package unnamed;

import android.util.Log;

public abstract class LogUtil {
    public static int minLevel = 3;

    public static void debug(String tag, String message) {
        if (isLoggable(3, tag)) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (isLoggable(6, tag)) {
            Log.e(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isLoggable(4, tag)) {
            Log.i(tag, message);
        }
    }

    public static boolean isLoggable(int level, String tag) {
        return minLevel <= level || Log.isLoggable(tag, level);
    }

    public static void warn(String tag, String message) {
        if (isLoggable(5, tag)) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (isLoggable(6, tag)) {
            Log.e(tag, message, throwable);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (isLoggable(5, tag)) {
            Log.w(tag, message, throwable);
        }
    }
}
