/*
 * Keeps a plain-text call-step log in MethodCallStep.txt under ObvaDexGlobal.LogCachePath.
 * writeLog appends synchronously, writeLogAsync adds a timestamp and appends on the thread pool
 * only when DnGlobal.openWindow is 1, and readLog returns the whole file. All three report
 * failures only to the log.
 */
package com.obvadex.mediation.util;

import com.obvadex.b.DnGlobal;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileUtils {
    /**
     * Creates the folder and the file if needed, then opens the file in append mode so earlier
     * entries are kept. Each entry ends with two newlines that separate it from the next.
     */
    public static void writeLog(String logStr) {
        FileOutputStream fileWriter = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(logStr + "\n\n");
            File file = new File(ObvaDexGlobal.getInstance().LogCachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File txtFile = new File(ObvaDexGlobal.getInstance().LogCachePath, "MethodCallStep.txt");
            if (!txtFile.exists()) {
                txtFile.createNewFile();
            }

            fileWriter = new FileOutputStream(ObvaDexGlobal.getInstance().LogCachePath + "/MethodCallStep.txt", true);
            fileWriter.write(sb.toString().getBytes());
        } catch (Throwable throwable) {
            ObvaDexLogUtil.d(true, "write log accur an warn");
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeLogAsync(final String logMessage) {
        // With openWindow other than 1 the message is dropped. Otherwise the timestamp is appended
        // directly after the message, with no separator between them.
        if (DnGlobal.getInstance().openWindow == 1) {
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ObvaDexLogUtil.d(true, "open window so begin write log");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        writeLog(logMessage + simpleDateFormat.format(new Date()));
                    } catch (Throwable throwable) {
                        ObvaDexLogUtil.w("open window an exception occured while writing log file");
                    }
                }
            });
        }
    }

    /**
     * Collects every chunk into a ByteArrayOutputStream and decodes the result with the default
     * charset; a missing file or any error returns an empty string.
     */
    public static String readLog() {
        String content = "";
        FileInputStream fis = null;
        try {
            File cacheFileTxt = new File(ObvaDexGlobal.getInstance().LogCachePath + "/MethodCallStep.txt");
            if (cacheFileTxt.exists() && cacheFileTxt.canRead()) {
                ObvaDexLogUtil.d("content file exist");
                int len;
                fis = new FileInputStream(cacheFileTxt);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                content = bytes.toString();
                ObvaDexLogUtil.d("content:" + content);
            } else {
                ObvaDexLogUtil.d("content file not exist");
            }
        } catch (Throwable throwable) {
            content = "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
