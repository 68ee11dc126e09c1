package com.obvadex.interfaces;

/**
 * Result of an HTTP request. args is the payload the request was started with; tag names the
 * request.
 */
public interface IhttpCallBack {
    void onSuccess(String body, int code, Object[] args, String tag);

    void onError(String msg, int code, int httpCode, Object[] args, String tag);
}
