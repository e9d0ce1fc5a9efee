/*
 * Provides logging entry points at three levels, error, warning and debug. Each level is
 * overloaded for a fixed number of String parts, so callers pass pieces instead of joining them.
 * Every overload forwards its parts, in order, to a private varargs builder. The builder joins
 * them into a StringBuilder with no separator and turns null parts into the text null.
 * getStackTrace is the only method that returns a value.
 */
package com.cyratro.sdk.logging;

import android.util.Log;

/***************************************************************************************************
 * Logging functions. Messages are assembled from their parts but not written out.
 */
public final class Logger {

    /***********************************************************************************************
     * Get StackTrace string from throwable.
     */
    public static String getStackTrace(Throwable throwable) {
        // Delegates to Android's Log.getStackTraceString, which renders the throwable with its
        // cause chain as text and returns an empty string for a null throwable.
        return Log.getStackTraceString(throwable);
    }

    /**
     * Arguments are evaluated by the caller before this runs, so any concatenation or lookup done
     * to build a part is paid on every call.
     */
    public static void logError(String part1) {
        // The fixed-arity overloads only wrap their arguments into the varargs array; no part is
        // inspected at this layer.
        formatErrorMessage(part1);
    }

    public static void logError(String part1, String part2) {
        formatErrorMessage(part1, part2);
    }

    public static void logError(String part1, String part2, String part3) {
        formatErrorMessage(part1, part2, part3);
    }

    public static void logError(String part1, String part2, String part3, String part4) {
        formatErrorMessage(part1, part2, part3, part4);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5) {
        formatWarnMessage(part1, part2, part3, part4, part5);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6) {
        formatErrorMessage(part1, part2, part3, part4, part5, part6);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8) {
        formatErrorMessage(part1, part2, part3, part4, part5, part6, part7, part8);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8, String part9, String part10) {
        formatErrorMessage(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8, String part9, String part10, String part11) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8, String part9, String part10, String part11,
            String part12) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11,
                part12);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8, String part9, String part10, String part11,
            String part12, String part13) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11,
                part12, part13);
    }

    public static void logError(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8, String part9, String part10, String part11,
            String part12, String part13, String part14) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11,
                part12, part13, part14);
    }

    /***********************************************************************************************
     * Error logging. Does nothing.
     *
     * @param message Log message.
     * @param tr      Throwable.
     */
    public static void logError(String message, Throwable tr) {
    }

    /***********************************************************************************************
     * Builds an error message from its parts.
     *
     * @param parts Messages.
     */
    private static void formatErrorMessage(final Object... parts) {
        // Parts are appended in argument order with nothing between them, so callers supply their
        // own spaces; the parts "id=", null and "!" build id=null!.
        final StringBuilder buffer = new StringBuilder();

        // The public overloads all pass at least one part, so the loop never runs over an empty
        // array through them.
        for(Object part: parts) {
            // A null part is replaced before toString is called, because calling toString on null
            // would throw NullPointerException.
            if (part == null) {
                part = "null";
            }
            // Every public overload passes Strings, so toString returns the part itself.
            buffer.append(part.toString());
        }
    }

    public static void logWarn(String part1) {
        // Like the error overloads, this only packs its argument into the varargs array for the
        // warning builder.
        formatWarnMessage(part1);
    }

    public static void logWarn(String part1, String part2) {
        formatWarnMessage(part1, part2);
    }

    public static void logWarn(String part1, String part2, String part3) {
        formatWarnMessage(part1, part2, part3);
    }

    public static void logWarn(String part1, String part2, String part3, String part4) {
        formatWarnMessage(part1, part2, part3, part4);
    }

    public static void logWarn(String part1, String part2, String part3, String part4, String part5,
            String part6) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6);
    }

    public static void logWarn(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7, part8);
    }

    public static void logWarn(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8, String part9, String part10) {
        formatWarnMessage(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10);
    }

    /***********************************************************************************************
     * Warning logging. Does nothing.
     *
     * @param tr Throwable.
     */
    public static void logWarn(Throwable tr) {
    }

    /***********************************************************************************************
     * Builds a warning message from its parts.
     *
     * @param parts Messages.
     */
    private static void formatWarnMessage(final Object... parts) {
        // Follows the same rules as the error builder: order kept, no separators added, and null
        // written as the text null.
        final StringBuilder buffer = new StringBuilder();

        for(Object part: parts) {
            // Without this replacement, a single null argument would end the call with a
            // NullPointerException.
            if (part == null) {
                part = "null";
            }
            buffer.append(part.toString());
        }
    }

    public static void logDebug(String part1) {
        // Debug parts go through the same varargs packing, so the cost of building each argument
        // is paid before this method runs.
        formatDebugMessage(part1);
    }

    public static void logDebug(String part1, String part2) {
        formatDebugMessage(part1, part2);
    }

    public static void logDebug(String part1, String part2, String part3) {
        formatDebugMessage(part1, part2, part3);
    }

    public static void logDebug(String part1, String part2, String part3, String part4) {
        formatDebugMessage(part1, part2, part3, part4);
    }

    public static void logDebug(String part1, String part2, String part3, String part4, String part5,
            String part6) {
        formatDebugMessage(part1, part2, part3, part4, part5, part6);
    }

    public static void logDebug(String part1, String part2, String part3, String part4, String part5,
            String part6, String part7, String part8) {
        formatDebugMessage(part1, part2, part3, part4, part5, part6, part7, part8);
    }

    /***********************************************************************************************
     * Builds a debug message from its parts.
     *
     * @param parts Messages.
     */
    private static void formatDebugMessage(final Object... parts) {
        // Joins the debug parts in the same way as the other two builders, so all three levels
        // render the same input identically.
        final StringBuilder buffer = new StringBuilder();

        for(Object part: parts) {
            if (part == null) {
                part = "null";
            }
            buffer.append(part.toString());
        }
    }
}
