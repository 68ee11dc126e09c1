package com.obvadex.mediation.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.obvadex.b.DnGlobal;
import com.obvadex.b.utils.SdkCacheUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, app and network facts for ad requests and BI reports. Every getter is safe without the
 * permission or service it reads: it then returns "" (text), 0 or a plain default, never null.
 */
public class DeviceInfoUtils {

    /**
     * Sets DnGlobal.path, the root for the BI cache (DNBI).
     */
    public static void initStoragePath(Context context) {
        DnGlobal.path = StoragePathUtils.getStoragePath(context);
    }

    /**
     * The id stored by CacheFileUtils (UUID.txt or the "MyUUID" cache value); when there is none,
     * a new random UUID saved as "MyUUID" (getUuid copies it to UUID.txt on a later read).
     */
    public static String getUniqueId(Context context) {
        String uuid = CacheFileUtils.getUuid(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SdkCacheUtils.getInstance().setValue("MyUUID", uuid);
        }
        return uuid;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable throwable) {
            // no READ_PHONE_STATE, no telephony, or API 29+ for a normal app
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable throwable) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when the system hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "".
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable throwable) {
            // no WebView on this device
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        return ua == null ? "" : ua;
    }

    /**
     * OpenRTB connection type, as the bid request's connectiontype: 0 unknown or none,
     * 1 ethernet, 2 wifi, 3 cellular of unknown generation, 4 2G, 5 3G, 6 4G, 7 5G.
     */
    public static int getNetworkTypeId(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                String generation = getGeneration(info.getSubtype());
                if ("2G".equals(generation)) {
                    return 4;
                } else if ("3G".equals(generation)) {
                    return 5;
                } else if ("4G".equals(generation)) {
                    return 6;
                } else if ("5G".equals(generation)) {
                    return 7;
                }
                return 3;
            default:
                return 0;
        }
    }

    /**
     * "WIFI", "ETHERNET", "2G", "3G", "4G", "5G", "MOBILE" (generation unknown), or "" with no
     * connection.
     */
    public static String getNetworkGeneration(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                String generation = getGeneration(info.getSubtype());
                return TextUtils.isEmpty(generation) ? "MOBILE" : generation;
            default:
                return "";
        }
    }

    /**
     * The connected active network, or null (none, or no ACCESS_NETWORK_STATE).
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    private static String getGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    public static String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName == null ? "" : packageName;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(context.getApplicationInfo().loadLabel(pm));
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * The app's versionCode as a decimal string ("0" when unknown); callers parse it as an int.
     */
    public static String getAppBuildNumber(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Throwable throwable) {
            return "0";
        }
    }

    public static String getOsRelease(Context context) {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * OpenRTB device type as a number: "5" tablet (smallest width of 600 dp or more), else "4"
     * phone.
     */
    public static String getScreenType(Context context) {
        try {
            return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "5" : "4";
        } catch (Throwable throwable) {
            return "4";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Throwable throwable) {
            return "";
        }
    }

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * "width*height" in pixels.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Pixels per inch along the screen diagonal (diagonal pixels / diagonal inches), one decimal,
     * e.g. "401.5"; the caller stores it as ppi.
     */
    public static String getScreenPpi(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            double inches = diagonalInches(dm);
            if (inches <= 0) {
                return String.valueOf(dm.densityDpi);
            }
            double pixels = Math.sqrt((double) dm.widthPixels * dm.widthPixels + (double) dm.heightPixels * dm.heightPixels);
            return String.format(Locale.US, "%.1f", pixels / inches);
        } catch (Throwable throwable) {
            return "0";
        }
    }

    /**
     * Screen diagonal in inches, one decimal, e.g. "6.1"; "0" when unknown.
     */
    public static String getScreenInches(Context context) {
        try {
            return String.format(Locale.US, "%.1f", diagonalInches(context.getResources().getDisplayMetrics()));
        } catch (Throwable throwable) {
            return "0";
        }
    }

    private static double diagonalInches(DisplayMetrics dm) {
        float xdpi = dm.xdpi > 0 ? dm.xdpi : dm.densityDpi;
        float ydpi = dm.ydpi > 0 ? dm.ydpi : dm.densityDpi;
        if (xdpi <= 0 || ydpi <= 0) {
            return 0;
        }
        double w = dm.widthPixels / xdpi;
        double h = dm.heightPixels / ydpi;
        return Math.sqrt(w * w + h * h);
    }

    /**
     * Battery charge in percent (0-100), 0 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return 0;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
        } catch (Throwable throwable) {
            return 0;
        }
    }

    /**
     * "READY", "ABSENT", "LOCKED" (PIN, PUK or network lock), "NOT_READY" or "UNKNOWN".
     */
    public static String getSimStateText(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getSimState()) {
                case TelephonyManager.SIM_STATE_READY:
                    return "READY";
                case TelephonyManager.SIM_STATE_ABSENT:
                    return "ABSENT";
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    return "LOCKED";
                case TelephonyManager.SIM_STATE_NOT_READY:
                    return "NOT_READY";
                default:
                    return "UNKNOWN";
            }
        } catch (Throwable throwable) {
            return "UNKNOWN";
        }
    }

    /**
     * The default locale's language code, e.g. "zh" or "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Available RAM, formatted for display (e.g. "1.52 GB"); "0" when unknown.
     */
    public static String getAvailMemory(Context context) {
        try {
            return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
        } catch (Throwable throwable) {
            return "0";
        }
    }

    /**
     * Total RAM, formatted for display (e.g. "3.75 GB"); "0" when unknown.
     */
    public static String getTotalMemory(Context context) {
        try {
            return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
        } catch (Throwable throwable) {
            return "0";
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
