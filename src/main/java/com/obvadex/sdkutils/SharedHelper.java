/*
 * Wraps one private SharedPreferences file named "share_data" in static helpers that save, read,
 * remove, clear and list entries. put picks the editor call from the runtime type of the value,
 * and get picks the getter from the runtime type of the default, so both sides must agree on one
 * of String, Integer, Long, Boolean or Float. The string constants are the key names for entries
 * in that file. put writes with commit, while remove and clear go through SharedPreferencesCompat,
 * which calls apply through reflection when it is found and falls back to commit otherwise.
 */
package com.obvadex.sdkutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

@Keep
public class SharedHelper {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * Key lookups are exact and case-sensitive, so any code reading an entry must pass these same
     * constant values.
     */
    public static final String IMEI = "phoneIMEI";
    public static final String IMSI = "phoneIMSI";
    public static final String ICCID = "phoneICCID";
    public static final String OAID = "phoneOAID";
    public static final String DEVICEID = "phoneDeviceId";
    public static final String UA = "phoneUa";
    public static final String APPLIST = "appList";
    public static final String APPLISTTime = "appListTime";
    public static final String MAC = "mac";

    /**
     * Screen size entries are saved under their own keys, separate from the per-ad-type Height and
     * Width keys below.
     */
    public static final String PHONE_WIDTH = "phone_width";
    public static final String PHONE_HEIGHT = "phone_height";

    public static final String IHAVECSJ = "isHaveCSJ";
    

    /**
     * Each ad type has its own group of keys, so values saved for one ad type never overwrite
     * another's in the shared file.
     */
    public static final String SplashADAppId = "splashListenerObvaDexADAppId";
    public static final String SplashADPositionId = "splashListenerObvaDexADPositionId";
    public static final String SplashNewAdInfo = "splashListenerNewAdInfo";
    public static final String SplashExtraData = "splashListenerObvaDexExtraData";

    public static final String ObvaDexNativesAppId = "obvaDexNativesListenerAppId";
    public static final String ObvaDexNativesPositionId = "obvaDexNativesListenerPositionId";
    public static final String ObvaDexNativesCount = "obvaDexNativesListenerCount";
    public static final String ObvaDexNativesExtraData = "obvaDexNativesListenerExtraData";
    public static final String ObvaDexNativesNewAdInfo = "obvaDexNativesListenerNewAdInfo";
    public static final String ObvaDexNativesJson = "obvaDexNativesListenerJson";

    /**
     * The RewardVideoCache keys and the RewardVideo keys below are different strings, so
     * RewardVideoCacheExtraData and RewardVideoExtraData name two separate entries and a value
     * saved under one is not seen through the other.
     */
    public static final String RewardVideoCacheNewAdInfo = "RewardVideoCacheNewAdInfo";
    public static final String RewardVideoCacheExtraData = "RewardVideoCacheExtraData";
    public static final String RewardVideoCachePositionId = "RewardVideoCachePositionId";
    public static final String RewardVideoCacheOrientation = "RewardVideoCacheOrientation";
    public static final String RewardVideoCacheUserId = "RewardVideoCacheUserId";
    public static final String RewardVideoCacheRewardName = "RewardVideoCacheRewardName";
    public static final String RewardVideoCacheRewardCount = "RewardVideoCacheRewardCount";


    public static final String RewardVideoNewAdInfo = "rewardVideoNewAdInfo";
    public static final String RewardVideoExtraData = "RewardVideoExtraData";
    public static final String RewardVideoPositionId = "rewardVideoPositionId";
    public static final String RewardVideoOrientation = "rewardVideoOrientation";
    public static final String RewardVideoUserId = "rewardVideoUserId";
    public static final String RewardVideoRewardName = "rewardVideoRewardName";
    public static final String RewardVideoRewardCount = "rewardVideoRewardCount";

    public static final String ObvaDexTemplateAppId = "obvaDexTemplateAppId";
    public static final String ObvaDexTemplatePositionId = "obvaDexTemplatePositionId";
    public static final String ObvaDexTemplateExtraData = "obvaDexTemplateExtraData";
    public static final String ObvaDexTemplateNewAdInfo = "obvaDexTemplateNewAdInfo";
    public static final String ObvaDexTemplateAccount = "obvaDexTemplateAccount";
    public static final String ObvaDexTemplateHeight = "ObvaDexTemplateHeight";
    public static final String ObvaDexTemplateWidth = "ObvaDexTemplateWidth";

    public static final String ObvaDexDrawPositionId = "ObvaDexDrawPositionId";
    public static final String ObvaDexDrawNewAdInfo = "ObvaDexDrawNewAdInfo";
    public static final String ObvaDexDrawCount = "ObvaDexDrawCount";
    public static final String ObvaDexDrawHeight = "ObvaDexDrawHeight";
    public static final String ObvaDexDrawWidth = "ObvaDexDrawWidth";

    public static final String ObvaDexInterstitialHeight = "ObvaDexInterstitialHeight";
    public static final String ObvaDexInterstitialWidth = "ObvaDexInterstitialWidth";

    public static final String ObvaDexBannerAppId = "obvaDexBannerAppId";
    public static final String ObvaDexBannerPositionId = "obvaDexBannerPositionId";
    public static final String ObvaDexBannerExtraData = "obvaDexBannerExtraData";
    public static final String ObvaDexBannerNewAdInfo = "obvaDexBannerNewAdInfo";
    public static final String ObvaDexBannerHeight = "ObvaDexBannerHeight";
    public static final String ObvaDexBannerWidth = "ObvaDexBannerWidth";

    /**
     * The ObvadexInterstitial keys are distinct from ObvaDexInterstitialHeight and
     * ObvaDexInterstitialWidth above, although all of them live in the same file.
     */
    public static final String ObvadexInterstitialPositionId = "obvadexInterstitialPositionId";
    public static final String ObvadexInterstitialNewAdInfo = "obvadexInterstitialNewAdInfo";
    public static final String ObvadexInterstitialAppId = "obvadexInterstitialAppId";
    public static final String ObvadexInterstitialExtraData = "obvadexInterstitialExtraData";


    public static final String FSVideoPositionId = "FSVideoPositionId";
    public static final String FSVideoNewAdInfo = "FSVideoNewAdInfo";
    public static final String FSVideoOrientation = "FSVideoOrientation";
    public static final String FSVideoHeight = "FSVideoHeight";
    public static final String FSVideoWidth = "FSVideoWidth";


    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    @Keep
    public static <T> void put(Context context, String key, T object) {

        // Every helper opens the file by the same name and mode, so all of them read and write one
        // shared store.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only the five listed types are stored. Any other value, for example a Double 1.5 or a
        // null, matches no branch, so nothing is written, yet commit still runs and the key keeps
        // its old value.
        if (object instanceof String) {
            editor.putString(key, object.toString());
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        // commit writes synchronously and returns a success flag, which is discarded here. The
        // calling thread waits for the write, unlike remove and clear.
        editor.commit();
    }

    /**
     * 获取保存的数据，根据默认值的到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    @Keep
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The stored type must match the default's type. If 1080 was saved as an Integer and get
        // is called with the default 0L, getLong throws a ClassCastException instead of returning
        // the default.
        if (defaultObject instanceof String) {
            return (T) sp.getString(key, defaultObject.toString());
        } else if (defaultObject instanceof Integer) {
            // The getter returns a primitive, which is boxed again so it can be cast to T. The
            // caller's T must match the default's type.
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
        } else if (defaultObject instanceof Boolean) {
            return (T) Boolean
                    .valueOf(sp.getBoolean(key, (Boolean) defaultObject));
        } else if (defaultObject instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
        }

        // Reached when the default is null or of an unsupported type, such as a Double. The result
        // is then null even when the key exists.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    @Keep
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Removal goes through the compat helper, so it is asynchronous when apply was found and
        // synchronous when the helper falls back to commit.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    @Keep
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This empties the whole share_data file, which includes every key group declared above.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     */
    @Keep
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // The result is true for an entry of any stored type, so it does not tell a caller which
        // getter is safe to use.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    @Keep
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Values come back boxed in the type they were stored with, for example an Integer for an
        // entry saved through putInt.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    @Keep
    public static class SharedPreferencesCompat {
        /**
         * The lookup is done once, when this nested class is initialized, and every later apply
         * call reuses the result.
         */
        public static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Keep
        public static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds only public methods and throws NoSuchMethodException when the
                // editor type has no apply.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            // A null result sends every apply call down the commit path.
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        @Keep
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply takes no arguments. It updates memory at once and writes to disk in
                    // the background.
                    sApplyMethod.invoke(editor);
                    // Returning here keeps the same edits from being written a second time by the
                    // commit below.
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply was not found or its reflective call threw one of the three
            // caught exceptions. commit then writes synchronously.
            editor.commit();
        }
    }

}
