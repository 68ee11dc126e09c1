package com.obvadex.mediation.util;

/**
 * Posted by RequestTask when the request throws: onError with a fixed message. httpCode is 200
 * when no response was read, else the status (e.g. 404 or 500).
 */
public final class ExceptionTask implements Runnable {
    public static final String MESSAGE = "Request Exception";

    public final RequestTask task;
    public final int code;
    public final int httpCode;

    public ExceptionTask(RequestTask task, int code, int httpCode) {
        this.task = task;
        this.code = code;
        this.httpCode = httpCode;
    }

    @Override
    public void run() {
        task.callback.onError(MESSAGE, code, httpCode, task.args, task.tag);
    }
}
