/*
 * Builds ad log lines for the adapters, writes them through LogFileUtils.writeLogAsync, and checks
 * whether an Activity is gone. A line is started by one of the one-string static methods, which
 * return a StringBuilder. It is then finished by a static method that takes an ObvaDexAD, which
 * appends the position id and the rest and writes it. The two-string static methods return an
 * instance whose Activity methods log a warning and run the check. Every alias forwards its
 * arguments unchanged to create, logEvent, logMessage or isActivityDestroyed.
 */
package com.obvadex.mediation.ad.log;

import android.app.Activity;

import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.mediation.util.LogFileUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

/**
 * Log helper for the ad adapters. Callers use several names for the same three things:
 * a builder that starts a log line with a prefix, a log method that appends the position id
 * and writes the line to the log file, and an error checker that logs a message and tells
 * whether the activity is gone.
 */
public class AdLogBuilder {

    /**
     * The warning text is tag followed directly by errMsg, with no separator between them.
     */
    public String tag;
    public String errMsg;

    public AdLogBuilder(String tag, String errMsg) {
        this.tag = tag;
        this.errMsg = errMsg;
    }

    // ---- builders: a StringBuilder that starts with prefix ----

    public static StringBuilder create(String prefix) {
        // Start a fresh builder for each line: the log methods append to the builder they are
        // given, so reusing one repeats the earlier text.
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        // The builder aliases all return create(prefix).
        return create(prefix);
    }

    public static StringBuilder createBuilder(String prefix) {
        return create(prefix);
    }

    public static StringBuilder createLog(String prefix) {
        return create(prefix);
    }

    public static StringBuilder builder(String prefix) {
        return create(prefix);
    }

    public static StringBuilder of(String prefix) {
        return create(prefix);
    }

    public static StringBuilder start(String prefix) {
        return create(prefix);
    }

    public static StringBuilder begin(String prefix) {
        return create(prefix);
    }

    public static StringBuilder startLog(String prefix) {
        return create(prefix);
    }

    public static StringBuilder build(String prefix) {
        return create(prefix);
    }

    public static StringBuilder newLogBuilder(String prefix) {
        return create(prefix);
    }

    // ---- event log: prefix + position id + sep + event + suffix, to the log file ----

    public static void logEvent(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        // Appends to sb in place and writes the result. Example: prefix "KS:", position id 123,
        // sep ":", event "rads" and suffix " ok" give "KS:123:rads ok". A null ad throws when its
        // position id is read.
        LogFileUtils.writeLogAsync(sb.append(ad.getPositionid()).append(sep).append(event).append(suffix).toString());
    }

    public static void writeAdLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        // The event-log aliases pass all five arguments to logEvent.
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void appendPositionAndLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void appendEventLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void appendLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void appendAndLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void appendEventAndLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void appendAdLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void report(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void log(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void logAction(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    public static void writeEventLog(ObvaDexAD ad, StringBuilder sb, String sep, String event, String suffix) {
        logEvent(ad, sb, sep, event, suffix);
    }

    // ---- message log: prefix + position id + suffix, to the log file ----

    public static void logMessage(ObvaDexAD ad, StringBuilder sb, String suffix) {
        // Like logEvent, but with no separator or event: prefix "KS:", id 123 and suffix " done"
        // give "KS:123 done".
        LogFileUtils.writeLogAsync(sb.append(ad.getPositionid()).append(suffix).toString());
    }

    public static void logStatus(ObvaDexAD ad, StringBuilder sb, String suffix) {
        // The message-log aliases pass all three arguments to logMessage.
        logMessage(ad, sb, suffix);
    }

    public static void appendSuffixLog(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    public static void appendLog(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    public static void appendMessageAndLog(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    public static void report(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    public static void log(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    public static void logResult(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    public static void writeLog(ObvaDexAD ad, StringBuilder sb, String suffix) {
        logMessage(ad, sb, suffix);
    }

    // ---- error checkers: hold tag and message for one of the checks below ----

    public static AdLogBuilder create(String tag, String errMsg) {
        // create, of and newLogBuilder are overloaded: with one string they return a
        // StringBuilder, and with two strings they return an AdLogBuilder. log and report also
        // have event and message forms, and report has an Activity form as well.
        return new AdLogBuilder(tag, errMsg);
    }

    public static AdLogBuilder createChecker(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder createErrorLog(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder createLogMessage(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder error(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder log(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder logAndGetActivityChecker(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder logError(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder forError(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder of(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder withMessage(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder getInstance(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    public static AdLogBuilder newLogBuilder(String tag, String errMsg) {
        return create(tag, errMsg);
    }

    /**
     * Logs tag + message as a warning. Returns true when the activity is null, finishing or
     * destroyed; callers skip their error callback then.
     */
    public boolean isActivityDestroyed(Activity activity) {
        // The warning is logged on every call, before the activity is checked and whatever the
        // result.
        ObvaDexLogUtil.w(tag + errMsg);
        return DeviceUtils.getInstance().isActivityDestroyed(activity);
    }

    public boolean check(Activity activity) {
        // The instance aliases return isActivityDestroyed unchanged, so each of them also logs the
        // warning.
        return isActivityDestroyed(activity);
    }

    public boolean checkActivity(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public boolean logIfActivityDestroyed(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public boolean report(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public boolean record(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public boolean tryLog(Activity activity) {
        return isActivityDestroyed(activity);
    }
}
