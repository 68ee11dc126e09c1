/*
 * Groups the numeric error codes and message texts handed back to callers into nested interfaces.
 * Permission covers missing runtime permissions, AdErrorCode covers general and per-channel ad
 * failures, and AdErrorMsg holds the texts. All of them are compile-time constants that Java
 * inlines into the classes using them, so changing a value needs those classes recompiled.
 */
package com.obvadex.interfaces;

/**
 * Numeric error codes and message texts passed back to callers. The codes run from 100010 to
 * 100070.
 */
public interface CallBackErrorCode {

    /**
     * These three codes, 100010 to 100012, are the lowest in the range.
     */
    interface Permission {
        int NO_ACCESS_FINE_LOCATION = 100010;       //没有定位权限
        int NO_READ_PHONE_STATE = 100011;
        int NO_WRITE_EXTERNAL_STORAGE = 100012;       //没有写存储权限
    }

    /**
     * General failures use 100013 to 100021, and the per-channel SDK exception codes continue from
     * 100022.
     */
    interface AdErrorCode {

        int NULL_IDEOAD = 100013;
        int ERROR_VIDEO = 100014;
        int ERROR_PARAMS = 100015;
        int NOAD_EXCEPTION = 100016;
        int NO_AD = 100017;
        int TIMEOUT = 100018;
        int FAIL_AD = 100019;
        int NO_CHANNEL = 100020;
        int REWARDVIDEO_CACHEFAIL = 100021;

        /**
         * SDK-specific exception codes follow the general codes. The last one used is 100070, so
         * new codes belong above it.
         */
        int SDKEXP = 100022;
        int SDKRDCEXP = 100023;
        int SDKRDEXP = 100024;
        int SDKTPEXP = 100025;
        int SDKISTEXP = 100026;
        int SDKBANEXP = 100027;
        int SDKSPLASHEXP = 100028;
        int SDKPAMSEXP = 100029;
        /**
         * Declaration order does not follow numeric order: 100069 sits here and 100070 sits among
         * the splash codes. Across Permission and AdErrorCode, each value from 100010 to 100070 is
         * used exactly once, so the next unused value is 100071. Check for clashes by value, not
         * by position.
         */
        int SDKDISCHAEXP = 100069;
        int SDKPARSPAMSEXP = 100030;
        int SDKCDDEXP = 100031;
        int SDKZKBANEXP = 100032;

        int SDKGDTBANEXP = 100033;
        int SDKTTBANEXP = 100034;
        int SDKZKINFOEXP = 100035;
        int SDKGDTINFOEXP = 100036;
        int SDKKSINFOEXP = 100037;
        int SDKZKINSTEXP = 100038;
        int SDKGDTINSTEXP = 100039;
        int SDKOPTINSTEXP = 100040;
        int SDKTTINSTEXP = 100041;
        int SDKZKSPLASHEXP = 100070;
        int SDKGDTSPLASHEXP = 100042;
        int SDKKSSPLASHEXP = 100043;
        int SDKMTGSPLASHEXP = 100044;
        int SDKOPTSPLASHEXP = 100045;
        int SDKSIGSPLASHEXP = 100046;
        int SDKTTSPLASHEXP = 100047;
        int SDKKSTEMPEXP = 100048;
        int SDKGDTTEMPEXP = 100049;
        int SDKTTTEMPEXP = 100050;
        int SDKZKREWARDEXP = 100051;
        int SDKGDTREWARDEXP = 100052;
        int SDKOPTREWARDEXP = 100053;
        int SDKTTREWARDEXP = 100054;
        int SDKMTGREWARDEXP = 100055;
        int SDKSIGREWARDEXP = 100056;
        int SDKKSREWARDEXP = 100057;
        int SDKZKREWARDCACHEEXP = 100058;
        int SDKGDTREWARDCACHEEXP = 100059;
        int SDKOPTREWARDCACHEEXP = 100060;
        int SDKTTREWARDCACHEEXP = 100061;
        int SDKMTGREWARDCACHEEXP = 100062;
        int SDKSIGREWARDCACHEEXP = 100063;
        int SDKKSREWARDCACHEEXP = 100064;
        int SDKTTDRAWEXP = 100065;
        int SDKKSDRAWEXP = 100066;
        int SDKTTFSVIDEOEXP = 100067;
        int SDKKSFSVIDEOEXP = 100068;
    }

    /**
     * Nothing in this interface maps a message to a code, so each caller pairs them itself.
     */
    interface AdErrorMsg {
        String SDK_NOCHANNEL = "Sdk has not this channel yet";
        String SDK_ZKNOFUNCTION = "直客 has not this function yet";
        String TEMPLATE_EXCEPTION = "obtain templateAD happen exception";
        String SPLSH_EXCEPTION = "obtain splashAD happen exception";
        String BANNER_EXCEPTION = "obtain bannerAD happen exception";
        String VIDEO_EXCEPTION = "obtain rewardVideoAD happen exception";
        String INFORMATION_EXCEPTION = "obtain informationAD happen exception";
        String INTERSTITIAL_EXCEPTION = "obtain interstitialAD happen exception";
        String SDK_NOAD = "Sdk has not got the advertisement yet !";
        String REWRADVIDEOCACHEFAIL = "SigMbo RewardVideo Cache Fail";
    }
}
