package com.obvadex.mediation.util;

/**
 * Posted by RequestTask when "result" is 1 and the task has no args: onSuccess with the args
 * RequestTask built ({result}).
 */
public final class ResultWithArgsTask implements Runnable {
    public final RequestTask task;
    public final String result;
    public final int httpCode;
    public final Object[] args;

    public ResultWithArgsTask(RequestTask task, String result, int httpCode, Object[] args) {
        this.task = task;
        this.result = result;
        this.httpCode = httpCode;
        this.args = args;
    }

    @Override
    public void run() {
        task.callback.onSuccess(result, httpCode, args, task.tag);
    }
}
