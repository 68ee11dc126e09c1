/*
 * Manages files the SDK keeps on device storage: a timed sweep that removes the whole obvaDex
 * folder, removal of the call-step log, recursive file and directory deletion, and a persistent
 * UUID kept both in a UUID.txt on external storage and in the SdkCacheUtils key MyUUID. Deletion
 * goes through deletePath, which picks deleteSingleFile or the recursive deleteDirectory. getUuid
 * reads the file first, falls back to the cache, and copies a cached id back into the file through
 * saveUuid and readUuid. Slow work such as the sweep and the memory lookup runs on the
 * ThreadPoolUtils pool.
 */
package com.obvadex.mediation.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.utils.SdkCacheUtils;
import com.obvadex.global.ObvaDexGlobal;
import com.obvadex.sdkutils.ObvaDexLogUtil;
import com.obvadex.sdkutils.ThreadPoolUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * 类的作用：SDK缓存管理工具类
 */
public class CacheFileUtils {
    /**
     * SDK正常运行需要保存一些数据到本地文件中，长期不清除会导致有用文件和无用文件占用过多存储空间
     */
    @SuppressWarnings({"JavaDoc", "LongLogTag"})
    public static void clearExpiredCache(final Context context) {
        try {
            // The first call only records the current time in fileTime and deletes nothing; later
            // calls measure elapsed time against that stamp.
            if ("".equals(SdkCacheUtils.getInstance().getValue("fileTime"))) {
                SdkCacheUtils.getInstance().setValue("fileTime", System.currentTimeMillis() + "");
            } else {
                //13231231s - 13131s = 100s
                long intervalTime = (System.currentTimeMillis() - Long.parseLong(SdkCacheUtils.getInstance().getValue("fileTime"))) / 1000;
                // The interval is in seconds and is compared with deleteCacheTime. When it is
                // exceeded, the whole obvaDex directory under the storage path is removed, not only
                // expired files.
                if (intervalTime > DnGlobal.getInstance().deleteCacheTime) {
                    // Example: fileTime stored 90,500 ms ago gives intervalTime 90 s after integer
                    // division; with deleteCacheTime 60 the sweep is queued, and with 120 it is
                    // not.
                    ObvaDexLogUtil.d("more than one day");
                    //删除旧的文件,这里的 doNews是第一层文件夹
                    ThreadPoolUtils.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // fileTime is reset before the deletion, so the next sweep waits a
                            // full deleteCacheTime interval even if deletePath fails part way.
                            try {
                                //update time
                                SdkCacheUtils.getInstance().setValue("fileTime", System.currentTimeMillis() + "");
                                // If the obvaDex folder is absent, deletePath just logs and
                                // returns false, which changes nothing here.
                                String path = StoragePathUtils.getStoragePath(context) + File.separator + "obvaDex";
                                deletePath(path);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Reached when fileTime does not parse as a long or a cache lookup throws. The sweep
            // is skipped and the stored time is left as it was.
            throwable.printStackTrace();
            ObvaDexLogUtil.w("init delete try catch exception:" + throwable.getMessage());
        }
    }

    /**
     * 长按删除缓存目录下的写的文件日志
     */
    public static void deleteCacheOnLongClick(final Context context) {
        // The deletion runs on the pool, so this returns before the file is gone; a missing file
        // only produces a log line from deletePath.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ObvaDexLogUtil.d(true, "long click delete cache file");
                try {
                    // Only MethodCallStep.txt under obvaDex is removed; other cached files stay.
                    String path = StoragePathUtils.getStoragePath(context) + File.separator + "obvaDex/MethodCallStep.txt";
                    deletePath(path);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取存储在 SD卡中的UUID
     *
     * @return UUID，没有时返回空字符串
     */
    public static String getUuid(Context context) {
        // The lookup tries the .DNUUID/UUID.txt file on mounted, non-removable external storage
        // first, then the MyUUID cache entry. An empty string comes back when neither holds a
        // value or anything throws.
        try {
            String path = "";
            // Above API 26 the write-storage permission must be granted before external storage is
            // used; at or below that level no permission check is made.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (hasStoragePermission(context) && Environment.getExternalStorageState().equals("mounted") && !Environment.isExternalStorageRemovable()) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".DNUUID";
                    ObvaDexLogUtil.d(true, "6.0以上SD卡中path路径：" + path);
                    String content = readUuid(path);
                    if (!TextUtils.isEmpty(content)) {
                        ObvaDexLogUtil.d(true, "6.0以上SD卡中有UUID的值：" + content);
                        return content;
                    } else {
                        //先拿默认的缓存中的
                        //但要先同步该缓存内容到path
                        content = SdkCacheUtils.getInstance().getValue("MyUUID");
                        // A cached id is copied into the file so the next read finds it there;
                        // saveUuid leaves an existing non-empty file untouched.
                        if (!TextUtils.isEmpty(content)) {
                            ObvaDexLogUtil.d(true, "6.0以上缓存中有UUID的值：" + content);
                            //把UUID存入path中
                            saveUuid(path, content);
                            return content;
                        }
                    }
                } else {
                    //App 6.0以上 没有SD卡！
                    //先拿默认的缓存中的
                    String content = SdkCacheUtils.getInstance().getValue("MyUUID");
                    // Without permission or usable storage, only the cache is consulted and
                    // nothing is written to a file.
                    if (!TextUtils.isEmpty(content)) {
                        ObvaDexLogUtil.d(true, "6.0以上没有SD卡缓存中有UUID的值：" + content);
                        return content;
                    }
                }
            } else {
                // This follows the same sequence as the newer-API branch, minus the permission
                // check: read the file first, then fall back to the cache and write the cached id
                // back.
                if (Environment.getExternalStorageState().equals("mounted") && !Environment.isExternalStorageRemovable()) {
                    ObvaDexLogUtil.d(true, "App 6.0一下 有SD卡！");
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".DNUUID";
                    ObvaDexLogUtil.d(true, "SD卡path值：" + path);
                    String content = readUuid(path);
                    if (!TextUtils.isEmpty(content)) {
                        ObvaDexLogUtil.d(true, "SD卡中有UUID的值：" + content);
                        return content;
                    } else {
                        ObvaDexLogUtil.d(true, "SD卡中没有UUID的值");
                        content = SdkCacheUtils.getInstance().getValue("MyUUID");
                        if (!TextUtils.isEmpty(content)) {
                            ObvaDexLogUtil.d(true, "缓存中有UUID的值：" + content);
                            saveUuid(path, content);
                            return content;
                        }
                    }
                } else {
                    ObvaDexLogUtil.d(true, "App 6.0以下没有SD卡！");
                    String content = SdkCacheUtils.getInstance().getValue("MyUUID");
                    if (!TextUtils.isEmpty(content)) {
                        ObvaDexLogUtil.d(true, "App 6.0以下读取缓存path内容:" + content);
                        return content;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A missing support library surfaces as a NoClassDefFoundError from ContextCompat,
            // which is a Throwable and so lands here; every other failure logs the same message.
            ObvaDexLogUtil.e("DnLogMsg", "SupprotV4包没有找到，请添加非AndroidX版本对应的V4 V7支持包");
        }
        return "";
    }

    /**
     * 删除单个文件
     *
     * @param filePath 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String filePath) {
        // Only a regular file is deleted; a directory or a missing path returns false and nothing
        // changes.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                ObvaDexLogUtil.d(true, "Copy_Delete.deleteSingleFile: " + "删除单个文件" + filePath + "成功！");
                return true;
            } else {
                ObvaDexLogUtil.d(true, "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            ObvaDexLogUtil.d(true, "删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * 异步获取可用内存和总内存并保存到全局变量中
     */
    public static void loadMemoryInfo(final Context context) {
        // The values reach ObvaDexGlobal as strings only when the task runs, so readers right
        // after this call may still see earlier values. On failure the fields keep what they held.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObvaDexGlobal.getInstance().availmemory = "" + DeviceInfoUtils.getAvailMemory(context);
                    ObvaDexGlobal.getInstance().totalmemory = "" + DeviceInfoUtils.getTotalMemory(context);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            ObvaDexLogUtil.d(true, "删除目录失败：" + filePath + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are removed depth-first, through deleteSingleFile or a recursive call. The
        // first failure stops the loop, leaves the later entries in place and returns false.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        // The folder itself is removed last, because File.delete succeeds only on an empty
        // directory.
        if (!flag) {
            ObvaDexLogUtil.d(true, "删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            ObvaDexLogUtil.d(true, "Copy_Delete.deleteDirectory: " + "删除目录" + filePath + "成功！");
            return true;
        } else {
            ObvaDexLogUtil.d(true, "删除目录：" + filePath + "失败！");
            return false;
        }
    }

    /**
     * 检查 手机的存储空间权限
     *
     * @param context 上下文
     * @return true：有写存储权限或无需该权限 false：没有权限
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // At or below API 26 this reports true without asking the system.
            return (PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE));
        } else {
            return true;
        }
    }

    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param filePath 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false。
     */
    public static boolean deletePath(String filePath) {
        File file = new File(filePath);
        // 判断目录或文件是否存在
        if (!file.exists()) {
            // 不存在返回 false
            ObvaDexLogUtil.d(true, "删除文件失败:" + filePath + "不存在！");
            return false;
        } else {
            // 判断是否为文件
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteSingleFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }

    /**
     * 方法的作用：保存数据
     */
    public static void saveUuid(String path, String content) {
        // path is treated as a folder that holds UUID.txt. When the folder is absent, it is
        // created and the id is written. When it exists, the id is written only if readUuid finds
        // no content, so an existing id is never replaced.
        FileOutputStream fos = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(content);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
                fos = new FileOutputStream(path + "/UUID.txt");
                //将StringBuffer中的数据到入到文件中
                fos.write(sb.toString().getBytes());
            } else {
                String uuid = CacheFileUtils.readUuid(path);
                if (TextUtils.isEmpty(uuid)) {
                    fos = new FileOutputStream(path + "/UUID.txt");
                    //将StringBuffer中的数据到入到文件中
                    fos.write(sb.toString().getBytes());
                }
            }
        } catch (Throwable throwable) {
            // Failures end here with only a warning, for example when path is a plain file so
            // UUID.txt cannot be created under it. The finally block still closes any opened
            // stream.
            ObvaDexLogUtil.w("an warn occured while writing file...");
        } finally {
            //当使用完文件流后，要将该文件流关闭掉
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 方法的作用：读取缓存的内容
     */
    public static String readUuid(String path) {
        // Reads path/UUID.txt in 1024-byte chunks with the platform default charset. A missing or
        // unreadable file, or any error, yields an empty string, which getUuid treats as no id.
        String content = "";
        FileInputStream fis = null;
        try {
            File cacheFileTxt = new File(path + "/UUID.txt");
            if (cacheFileTxt.exists() && cacheFileTxt.canRead()) {
                int len;
                fis = new FileInputStream(cacheFileTxt);
                byte[] buffer = new byte[1024];
                while ((len = fis.read(buffer)) != -1) {
                    content = new String(buffer, 0, len);
                }
            } else {
                ObvaDexLogUtil.d(true, "content file not exist");
            }
        } catch (Throwable throwable) {
            ObvaDexLogUtil.w("an warn occured while read file...");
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
