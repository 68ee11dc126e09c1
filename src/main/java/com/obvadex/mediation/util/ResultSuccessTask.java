package com.obvadex.mediation.util;

/**
 * Posted by RequestTask when "result" is 1 and the task has args: onSuccess with the task's args.
 */
public final class ResultSuccessTask implements Runnable {
    public final RequestTask task;
    public final String result;
    public final int httpCode;

    public ResultSuccessTask(RequestTask task, String result, int httpCode) {
        this.task = task;
        this.result = result;
        this.httpCode = httpCode;
    }

    @Override
    public void run() {
        task.callback.onSuccess(result, httpCode, task.args, task.tag);
    }
}
