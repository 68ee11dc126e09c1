package com.obvadex.mediation.util;

/**
 * Posted by HttpPostTask when the task has args: onSuccess with code 0 and the task's args,
 * like its inline branch for no args.
 */
public final class ResponseTask implements Runnable {
    public final HttpPostTask task;
    public final String response;

    public ResponseTask(HttpPostTask task, String response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onSuccess(response, 0, task.args, task.tag + "_action:" + task.action);
    }
}
