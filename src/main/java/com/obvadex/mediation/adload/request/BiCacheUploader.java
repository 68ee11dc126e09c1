/*
 * Replays BI behavior records that were saved to disk after a failed upload. excute reads each
 * cached file under DnGlobal.path/DNBI into a string, queues an async POST of that string to
 * ObvaDexGlobal's uploadBI_behavior endpoint with itself as the callback, and then deletes the
 * file. The file's text travels as params[0], so when a resend fails, onError hands the same
 * params to a fresh BiUploader, whose onError writes the record back into the cache directory.
 */
package com.obvadex.mediation.adload.request;

import android.text.TextUtils;

import com.obvadex.b.DnGlobal;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.mediation.ad.base.BaseServer;
import com.obvadex.mediation.util.HttpClientUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 包 名： com.obvadex.mediation.adload.request
 * 描 述： 缓存待补发
 */
public class BiCacheUploader extends BaseServer implements IhttpCallBack {

    /**
     * Resends every file that BiUploader.onError cached under DnGlobal.path/DNBI, one async POST
     * per file, then deletes that file. A failed resend caches the record again.
     */
    @Override
    public void excute(String tag, Object params) {
        super.excute(tag, params);

        try {
            ObvaDexLogUtil.d(true, "BI save 路径：" + DnGlobal.path + "/DNBI");
            // When no cache root is set, nothing is read and no message about an empty cache is
            // logged.
            if (!TextUtils.isEmpty(DnGlobal.path)) {
                File file = new File(DnGlobal.path + "/DNBI");
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        // Files are handled in the order listFiles returns them, and
                        // File.listFiles does not promise any particular order.
                        for (int j = 0; j < files.length; j++) {
                            // Each file is read whole in 1024-byte chunks, so a 2500-byte file
                            // takes reads of 1024, 1024 and 452 before read returns -1. An
                            // exception while reading any file leaves the loop through the outer
                            // catch, and the later files wait for the next run.
                            FileInputStream fis = new FileInputStream(files[j]);
                            byte[] bt = new byte[1024];
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            int len = -1;
                            while ((len = fis.read(bt)) > 0) {
                                body.write(bt, 0, len);
                            }
                            fis.close();

                            // Empty files are not posted but are still deleted below. The text is
                            // decoded with the platform default charset and serves both as the
                            // request body and as params[0] for the callbacks.
                            if (!TextUtils.isEmpty(body.toString())) {
                                HttpClientUtils.postAsync(ObvaDexGlobal.getInstance().uploadBI_behavior, "" + body.toString(), "", this, new Object[]{body.toString()}, "");
                            }

                            //删除BI本地缓存
                            try {
                                // Deletion happens right after the POST is queued, whatever its
                                // outcome. A failed resend reaches this class's onError, which
                                // caches the record again.
                                files[j].delete();
                                ObvaDexLogUtil.d(true, "delete BI success");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ObvaDexLogUtil.d("No Bi Upload ");
                    }

                } else {
                    ObvaDexLogUtil.d("No Bi Upload ");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errInfo, int type, int httpCode, Object[] params, String tag) {
        super.onError(errInfo, type, httpCode, params, tag);
        ObvaDexLogUtil.e("excute:try report again BI fail ");
        // The new BiUploader is used only for its onError, which stores params[0] in the cache
        // directory again.
        new BiUploader().onError(errInfo, type, httpCode, params, tag);
    }

    @Override
    public void onSuccess(String content, int httpCode, Object[] params, String tag) {
        super.onSuccess(content, httpCode, params, tag);
        ObvaDexLogUtil.d("excute:try report again  BI success ");
    }
}
