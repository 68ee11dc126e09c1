/*
 * Turns a Throwable into a printable string of its stack trace, with several alias methods that
 * all delegate to getStackTraceString.
 */
package com.obvadex.mediation.util;

import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {
    public static final String TAG = "UploadErrorMsdUtil";

    /**
     * 获取异常信息
     */
    public static String getStackTraceString(Throwable throwable) {
        String msg = "";
        // A null throwable yields the empty string.
        if (throwable == null) {
            return msg;
        }
        PrintWriter pw = null;
        try {
            msg = throwable.getMessage();
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            // The loop prints the given throwable and then each cause in turn, until getCause
            // returns null.
            while (throwable != null) {
                throwable.printStackTrace(pw);
                throwable = throwable.getCause();
            }
            msg = sw.toString();
        } catch (Exception e) {
            // If printing fails, the result falls back to the throwable's message, which can
            // itself be null.
            e.printStackTrace();
            ObvaDexLogUtil.w("UplaodErrorMsdUtils:" + e.getMessage());
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return msg;
    }

    // Other names callers use for getStackTraceString.
    public static String getStackTrace(Throwable throwable) {
        return getStackTraceString(throwable);
    }

    public static String stackTraceToString(Throwable throwable) {
        return getStackTraceString(throwable);
    }

    public static String formatStackTrace(Throwable throwable) {
        return getStackTraceString(throwable);
    }

    public static String toStackTrace(Throwable throwable) {
        return getStackTraceString(throwable);
    }
}
