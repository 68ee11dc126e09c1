/*
 * Keeps process-wide SDK settings and a device profile in one shared instance, and other code
 * reads its public fields directly. initParams first chooses the online or test endpoints, then
 * overwrites the default field values with data from DeviceInfoUtils, DeviceUtils and Build. Until
 * initParams runs, readers see only the defaults declared here. It also sets DnGlobal's
 * first-running flag from the SDK cache and either saves or reloads the installed app list.
 */
package com.obvadex.global;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.utils.SdkCacheUtils;
import com.obvadex.mediation.ad.log.AdLogBuilder;
import com.obvadex.mediation.util.CacheFileUtils;
import com.obvadex.mediation.util.DeviceInfoUtils;
import com.obvadex.mediation.util.DeviceUtils;
import com.obvadex.sdkutils.ObvaDexLogUtil;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ObvaDexGlobal {
    public static final String BASEONLINEURL = "https://g1.adplatform.example";
    public static final String BASEOFFLINEEURL = "https://ad-server-dev.adplatform.example";

    public static final String UPLOADBIONLINEURL = "http://adlog.adplatform.example/ad-behavior/v1/LOG_CHANNEL_KEY";
    public static final String UPLOADBOFFLINEEURL = "http://adlog.adplatform.example/ad-behavior/v1/LOG_CHANNEL_KEY-test";
    public static final String UPLOADONLINEERRORMSGURL = "https://carrier-pigeon.xg.adplatform.example/col";
    public static final String UPLOADOOFFLINEERRORMSGURL = "https://carrier-pigeon.dev.adplatform.example/col";

    public static Map<ObvaDexAdNative, String> preAdTypeMap = new HashMap<>();
    public static Map<ObvaDexAdNative, String> preFSVideoAdTypeMap = new HashMap<>();

    /**
     * The constructor is public, so other instances can exist, but initParams only writes the one
     * returned by getInstance.
     */
    public ObvaDexGlobal() {
    }


    public String LogCachePath = "";

    public String initUrl = "https://adopt-sdk.xg.adplatform.example/sdk/v1/init";
    public String getAdURL = "/v3/ad/aggregation";


    public boolean isHaveInitCSJ = false;


    /**
     * The holder's instance is created the first time SingletonHolder is initialized, and JVM
     * class initialization does that only once. Both getInstance methods therefore return the same
     * object.
     */
    public static class SingletonHolder {
        public static final ObvaDexGlobal instance = new ObvaDexGlobal();

        public static ObvaDexGlobal getInstance() {
            return instance;
        }
    }


    public static ObvaDexGlobal getInstance() {
        return SingletonHolder.getInstance();
    }


    public boolean isFirst = true;

    /**
     * These values are placeholders, for example 1280 by 1920 with a pxratio of 3.0, until
     * initParams replaces them with the real device data.
     */
    public String lang = "zh";
    public String operator = "1";
    public String screensize = "1920*1280";
    public String maca = "";
    public String manufacturer = "";
    public String product = "";
    public String brand = "";
    public String model = "";
    public String id = "";
    public String simstatus = "";
    public String hardware = "";
    public String chicun = "0*0";
    public String battery = "0";
    public String availmemory = "0";
    public String totalmemory = "4G";
    public String appname = "";
    public String packagename = "";
    public String osv = "";
    public String appv = "";
    public String androidid = "";
    public String ip = "";
    public int devicetype = 2;
    public int screenw = 1280;
    public int screenh = 1920;
    public double ppi = 56.8;

    public float pxratio = 3.0f;
    public String suuid = "";
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it. It is created together with the shared instance.
     */
    public Handler globalHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts on the online endpoints. initParams sets all three fields in both branches, so these
     * defaults only matter if it is never called.
     */
    public String BaseUrl = BASEONLINEURL;
    public String uploadBI_behavior = UPLOADBIONLINEURL; //埋点日志 基于用户上报日志的通道
    public String uploadErrorMsgUrl = UPLOADONLINEERRORMSGURL; //上报错误信息的url

    /**
     * 初始化
     *
     * @param context  上下文
     * @param isOnLine 是否使用线上环境
     */
    public static void initParams(final Context context, boolean isOnLine) {
        if (!isOnLine) {
            ObvaDexLogUtil.d("Test environment");
        } else {
            ObvaDexLogUtil.d("OnLine environment");
        }

        //设置上报环境
        if (isOnLine) {
            getInstance().BaseUrl = BASEONLINEURL;
            getInstance().uploadBI_behavior = UPLOADBIONLINEURL;
            getInstance().uploadErrorMsgUrl = UPLOADONLINEERRORMSGURL;
        } else {
            getInstance().BaseUrl = BASEOFFLINEEURL; //请求测试环境广告
            getInstance().uploadBI_behavior = UPLOADBOFFLINEEURL; //上报基于测试环境的埋点
            getInstance().uploadErrorMsgUrl = UPLOADOOFFLINEERRORMSGURL; //请求测试上报错误信息的接口
        }

        // A failure to set up the storage path is logged and swallowed, so device collection still
        // goes ahead.
        try {
            DeviceInfoUtils.initStoragePath(context);
        } catch (Throwable tr) {
            ObvaDexLogUtil.d(true, "获取文件存储路径异常!");
        }

        // startTime is taken once, so the second log line reports time since this point, covering
        // DnGlobal.init as well as getUniqueId.
        long startTime = System.currentTimeMillis();
        //系统配置
        DnGlobal.init();
        ObvaDexLogUtil.d("initConfig time is :" + (System.currentTimeMillis() - startTime));
        // The "" + prefix turns a null result into the text "null" rather than a null field; the
        // other "" + assignments below work the same way.
        getInstance().suuid = "" + DeviceInfoUtils.getUniqueId(context);
        ObvaDexLogUtil.d(AdLogBuilder.create("suuid time is :").append((System.currentTimeMillis() - startTime)).toString());
        getInstance().lang = DeviceInfoUtils.getLanguage();
        getInstance().operator = DeviceInfoUtils.getNetworkGeneration(context);
        getInstance().screensize = DeviceInfoUtils.getScreenResolution(context);
        getInstance().maca = DeviceUtils.getInstance().getMacAddress(context);
        getInstance().manufacturer = Build.MANUFACTURER;
        getInstance().product = Build.PRODUCT;
        getInstance().brand = Build.BRAND;
        getInstance().model = Build.MODEL;
        getInstance().id = Build.ID;
        getInstance().simstatus = DeviceInfoUtils.getSimStateText(context);
        getInstance().hardware = Build.HARDWARE;
        getInstance().chicun = "" + DeviceInfoUtils.getScreenInches(context);
        getInstance().battery = "" + DeviceInfoUtils.getBatteryLevel(context);//电池剩余量
        CacheFileUtils.loadMemoryInfo(context);

        getInstance().appname = "" + DeviceInfoUtils.getAppName(context);
        getInstance().packagename = "" + DeviceInfoUtils.getPackageName(context);
        getInstance().osv = "" + DeviceInfoUtils.getOsRelease(context);
        getInstance().appv = "" + DeviceInfoUtils.getAppBuildNumber(context);
        // Integer.parseInt is not guarded here. A null or non-numeric screen type throws
        // NumberFormatException out of initParams, leaving every field after this line unset.
        getInstance().devicetype = Integer.parseInt(DeviceInfoUtils.getScreenType(context));
        getInstance().androidid = "" + DeviceInfoUtils.getAndroidId(context);
        getInstance().ip = "" + DeviceInfoUtils.getIpAddress(context);

        getInstance().screenw = DeviceInfoUtils.getPhoneWidth(context);
        getInstance().screenh = DeviceInfoUtils.getPhoneHeight(context);
        // Double.parseDouble is likewise unguarded. A value such as "401.0" becomes 401.0, and an
        // unparsable one throws out of initParams.
        getInstance().ppi = Double.parseDouble(DeviceInfoUtils.getScreenPpi(context));
        getInstance().pxratio = DeviceInfoUtils.getDensity(context);
        // A missing key yields true, so a fresh install counts as a first run.
        DnGlobal.getInstance().isFirstRunning = SdkCacheUtils.getInstance().getBooleanValue("isFirstRunning", true);
        ObvaDexLogUtil.d(true, AdLogBuilder.create("isFirstRunning:").append(DnGlobal.getInstance().isFirstRunning).toString());
        // An absent or empty appList cache triggers saving the full installed list; otherwise the
        // cached list is loaded. Errors from either path are printed and swallowed, so initParams
        // still completes.
        if (TextUtils.isEmpty(SdkCacheUtils.getInstance().getValue("appList"))) {
            //获取应用列表信息以及更新缓存
            try {
                DeviceUtils.getInstance().saveInstalledAppList(context);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        } else {
            try {
                DeviceUtils.getInstance().cacheAppList(context);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

    }


}
