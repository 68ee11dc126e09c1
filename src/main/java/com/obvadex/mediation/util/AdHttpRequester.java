package com.obvadex.mediation.util;

import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.sdkutils.ThreadPoolUtils;

/**
 * Sends an ad request: a JSON POST run by RequestTask on the shared pool. The callback is called
 * on the main thread; a body whose "result" is not 1 is an error.
 */
public class AdHttpRequester {
    /**
     * action is not sent: RequestTask has no slot for it (the only caller passes "").
     */
    public static void request(String url, String body, String action, IhttpCallBack callBack, Object[] args, String tag) {
        ThreadPoolUtils.getInstance().execute(new RequestTask(url, body, args, callBack, tag));
    }
}
