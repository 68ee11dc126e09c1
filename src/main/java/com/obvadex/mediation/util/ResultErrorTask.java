package com.obvadex.mediation.util;

/**
 * Posted by RequestTask when the body's "result" is not 1: onError with the body's message and
 * result code, and the HTTP status.
 */
public final class ResultErrorTask implements Runnable {
    public final RequestTask task;
    public final String message;
    public final int code;
    public final int httpCode;

    public ResultErrorTask(RequestTask task, String message, int code, int httpCode) {
        this.task = task;
        this.message = message;
        this.code = code;
        this.httpCode = httpCode;
    }

    @Override
    public void run() {
        task.callback.onError(message, code, httpCode, task.args, task.tag);
    }
}
