package com.obvadex.interfaces;

/**
 * Result of a preload (reward or full-screen video cache).
 */
public interface CacheCallBack {
    void success();

    void fail(String msg);
}
