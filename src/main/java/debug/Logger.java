/*
 * Thin wrapper over android.util.Log that prefixes each message with the calling file and line.
 * Each public level method checks isLoggingDisabled before delegating to printLog.
 */
package debug;

import android.util.Log;

public class Logger {

    /**
     * This always returns true, so every public method returns at once and nothing is written to
     * the log.
     */
    private static boolean isLoggingDisabled() {
        return true;
    }

    // level: 0 = debug, 1 = info, 2 = warn, 3 = error, 5 = verbose
    private static void printLog(int level, String... args) {
        String tag = "";
        String message = "";

        // With one argument it is the message under a fixed tag; with two they are tag then
        // message; any other count leaves both empty.
        switch (args.length) {
        case 1:
            tag = "CHINJU";
            message = args[0];
            break;

        case 2:
            tag = args[0];
            message = args[1];
            break;
        default:
            break;
        }

        // The frame at index 4 lies past printLog and the level method, so adding or removing a
        // call between them changes which caller's file and line appear in the prefix.
        StackTraceElement stack = Thread.currentThread().getStackTrace()[4];

        message = String.format("[%-20s:%5d] %s\n", stack.getFileName(), stack.getLineNumber(), message);

        switch (level) {
        case 5:
            Log.v(tag, message);
            break;
        case 0:
            Log.d(tag, message);
            break;
        case 1:
            Log.i(tag, message);
            break;
        case 2:
            Log.w(tag, message);
            break;
        case 3:
            Log.e(tag, message);
            break;
        default:
            break;
        }
    }

    public static void debug(String... args) {
        if (isLoggingDisabled()) {
            return;
        }

        printLog(0, args);
    }

    public static void info(String... args) {
        if (isLoggingDisabled()) {
            return;
        }

        printLog(1, args);
    }

    public static void warn(String... args) {
        if (isLoggingDisabled()) {
            return;
        }

        printLog(2, args);
    }

    public static void error(String... args) {
        if (isLoggingDisabled()) {
            return;
        }

        printLog(3, args);
    }
}
