/*
 * Stores, for each ad format, the request parameters and the raw ad response string through
 * SharedHelper, so they can be read back later under fixed keys. The runtime interface of the type
 * argument picks the key set: splash, native, interstitial, banner, template, reward video, cached
 * reward video, draw feed or full-screen video. The writes run in a Runnable handed to
 * ThreadPoolUtils. Within each branch some values are written unconditionally and others only when
 * non-empty or non-zero, and that decides whether an earlier stored value survives a new call.
 */
package com.obvadex.mediation.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.sdkutils.SharedHelper;
import com.obvadex.sdkutils.ThreadPoolUtils;

/**
 * 广告信息缓存
 */
public class AdInfoSaver {


    /**
     * 保存广告接口请求参数
     *
     * @param context
     * @param type       广告类型
     * @param obvaDexAD   广告参数
     * @param newAdInfo  广告数据信息
     */
    public static void saveAdInfo(final Context context,
                                  final Object type,
                                  final ObvaDexAD
                                          obvaDexAD, final String newAdInfo) {

        // The fields of obvaDexAD are read when the Runnable runs, not when saveAdInfo is called,
        // so changes made to that object in between are what gets stored.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first matching branch runs, in the order written here. An object
                    // implementing several of these listener interfaces is stored under the splash
                    // keys if it is a SplashListener, and a type matching none of them stores
                    // nothing.
                    if (type instanceof ObvaDexAdNative.SplashListener) {
                        // The position id is written with no check, so each call replaces the one
                        // stored before for this format.
                        SharedHelper.put(
                                context,
                                "splashListenerObvaDexADPositionId",
                                obvaDexAD.getPositionid());

                        // TextUtils.isEmpty is true for null and for an empty string, and either
                        // leaves the key untouched. After a call with app id "a1" and then one
                        // with "", the key still holds "a1".
                        if (!TextUtils.isEmpty(obvaDexAD.getAppid())) {
                            SharedHelper.put(
                                    context,
                                    "splashListenerObvaDexADAppId",
                                    obvaDexAD.getAppid());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "splashListenerObvaDexExtraData",
                                    obvaDexAD.getExtendExtra());
                        }

                        // The response is kept as the raw string passed in; it is not parsed here.
                        SharedHelper.put(
                                context,
                                "splashListenerNewAdInfo",
                                newAdInfo);

                    }
                    //原生广告
                    else if (type instanceof ObvaDexAdNative.ObvaDexNativesListener) {
                        //缓存数据接口数据
                        SharedHelper.put(
                                context,
                                "obvaDexNativesListenerNewAdInfo",
                                newAdInfo);

                        // A count of 0 skips the write, so a count saved by an earlier call stays
                        // in place.
                        if (obvaDexAD.getCount() != 0) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexNativesListenerCount",
                                    obvaDexAD.getCount());

                        }

                        SharedHelper.put(
                                context,
                                "obvaDexNativesListenerPositionId",
                                obvaDexAD.getPositionid());

                        if (!TextUtils.isEmpty(obvaDexAD.getAppid())) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexNativesListenerAppId",
                                    obvaDexAD.getAppid());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexNativesListenerExtraData",
                                    obvaDexAD.getExtendExtra());
                        }


                    } else if (type instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {

                        // The width and height keys below begin with "ObvaDex", a different
                        // spelling from the "obvadex" prefix of this branch's other keys. Readers
                        // must match each key exactly.
                        SharedHelper.put(
                                context,
                                "obvadexInterstitialNewAdInfo",
                                newAdInfo);

                        if (!TextUtils.isEmpty(obvaDexAD.getAppid())) {
                            SharedHelper.put(
                                    context,
                                    "obvadexInterstitialAppId",
                                    obvaDexAD.getAppid());
                        }

                        SharedHelper.put(
                                context,
                                "obvadexInterstitialPositionId",
                                obvaDexAD.getPositionid());


                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "obvadexInterstitialExtraData",
                                    obvaDexAD.getExtendExtra());
                        }


                        // Width is saved only when non-zero, but height is always saved. With
                        // width 0 and height 0, the stored width keeps its old value while the
                        // stored height becomes 0.
                        if (obvaDexAD.getExpressViewWidth() != 0) {
                            SharedHelper.put(
                                    context,
                                    "ObvaDexInterstitialWidth",
                                    obvaDexAD.getExpressViewWidth());
                        }

                        // Height is saved even when 0, replacing any earlier height.
                        SharedHelper.put(
                                context,
                                "ObvaDexInterstitialHeight",
                                obvaDexAD.getExpressViewHeight());

                    } else if (type instanceof ObvaDexAdNative.ObvaDexBannerADListener) {


                        // Banner saves the same fields as interstitial under its own
                        // "obvaDexBanner" and "ObvaDexBanner" keys, with the same width and height
                        // rules.
                        SharedHelper.put(
                                context,
                                "obvaDexBannerPositionId",
                                obvaDexAD.getPositionid());

                        if (!TextUtils.isEmpty(obvaDexAD.getAppid())) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexBannerAppId",
                                    obvaDexAD.getAppid());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexBannerExtraData",
                                    obvaDexAD.getExtendExtra());
                        }

                        SharedHelper.put(
                                context,
                                "obvaDexBannerNewAdInfo",
                                newAdInfo);

                        if (obvaDexAD.getExpressViewWidth() != 0) {
                            SharedHelper.put(
                                    context,
                                    "ObvaDexBannerWidth",
                                    obvaDexAD.getExpressViewWidth());
                        }

                        SharedHelper.put(
                                context,
                                "ObvaDexBannerHeight",
                                obvaDexAD.getExpressViewHeight());

                    } else if (type instanceof ObvaDexAdNative.ObvaDexTemplateListener) {


                        // Template stores the interstitial fields plus a count. Its size follows
                        // the same rule: width only when non-zero, height always.
                        SharedHelper.put(
                                context,
                                "obvaDexTemplatePositionId",
                                obvaDexAD.getPositionid());

                        if (!TextUtils.isEmpty(obvaDexAD.getAppid())) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexTemplateAppId",
                                    obvaDexAD.getAppid());
                        }
                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexTemplateExtraData",
                                    obvaDexAD.getExtendExtra());
                        }
                        // The count for this type is stored under "obvaDexTemplateAccount". Readers
                        // must use that exact key.
                        if (obvaDexAD.getCount() != 0) {
                            SharedHelper.put(
                                    context,
                                    "obvaDexTemplateAccount",
                                    obvaDexAD.getCount());
                        }

                        SharedHelper.put(
                                context,
                                "obvaDexTemplateNewAdInfo",
                                newAdInfo);



                        if (obvaDexAD.getExpressViewWidth() != 0) {
                            SharedHelper.put(
                                    context,
                                    "ObvaDexTemplateWidth",
                                    obvaDexAD.getExpressViewWidth());
                        }
                        SharedHelper.put(
                                context,
                                "ObvaDexTemplateHeight",
                                obvaDexAD.getExpressViewHeight());
                    } else if (type instanceof ObvaDexAdNative.RewardVideoAdListener) {

                        // Reward video saves orientation, user id, reward amount, reward name and
                        // extra data only when each is non-zero or non-empty. Position id and
                        // response are always written.
                        SharedHelper.put(
                                context,
                                "rewardVideoPositionId",
                                obvaDexAD.getPositionid());

                        // Unlike the full-screen video branch, an orientation of 0 is not stored
                        // here, and any earlier orientation stays.
                        if (obvaDexAD.getOrientation() != 0) {
                            SharedHelper.put(
                                    context,
                                    "rewardVideoOrientation",
                                    obvaDexAD.getOrientation());
                        }


                        // A null or empty user id or reward name keeps the value stored before.
                        if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
                            SharedHelper.put(
                                    context,
                                    "rewardVideoUserId",
                                    obvaDexAD.getUserID());
                        }
                        if (obvaDexAD.getRewardAmount() != 0) {
                            SharedHelper.put(
                                    context,
                                    "rewardVideoRewardCount",
                                    obvaDexAD.getRewardAmount());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
                            SharedHelper.put(
                                    context,
                                    "rewardVideoRewardName",
                                    obvaDexAD.getRewardName());
                        }

                        // This extra-data key starts with a capital R, unlike the other keys of
                        // this branch.
                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "RewardVideoExtraData",
                                    obvaDexAD.getExtendExtra());
                        }

                        // The response is written last in this branch. If an earlier step throws,
                        // the older response stays stored next to any newer parameters already
                        // written.
                        SharedHelper.put(
                                context,
                                "rewardVideoNewAdInfo",
                                newAdInfo);

                    } else if (type instanceof ObvaDexAdNative.RewardVideoAdCacheListener) {

                        // The cached reward video branch saves the same fields as the reward video
                        // branch, with the same conditions, but under "RewardVideoCache" keys, so
                        // the two listener types keep separate values.
                        SharedHelper.put(
                                context,
                                "RewardVideoCachePositionId",
                                obvaDexAD.getPositionid());

                        if (obvaDexAD.getOrientation() != 0) {
                            SharedHelper.put(
                                    context,
                                    "RewardVideoCacheOrientation",
                                    obvaDexAD.getOrientation());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getUserID())) {
                            SharedHelper.put(
                                    context,
                                    "RewardVideoCacheUserId",
                                    obvaDexAD.getUserID());
                        }
                        if (obvaDexAD.getRewardAmount() != 0) {
                            SharedHelper.put(
                                    context,
                                    "RewardVideoCacheRewardCount",
                                    obvaDexAD.getRewardAmount());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getRewardName())) {
                            SharedHelper.put(
                                    context,
                                    "RewardVideoCacheRewardName",
                                    obvaDexAD.getRewardName());
                        }

                        if (!TextUtils.isEmpty(obvaDexAD.getExtendExtra())) {
                            SharedHelper.put(
                                    context,
                                    "RewardVideoCacheExtraData",
                                    obvaDexAD.getExtendExtra());
                        }
                        SharedHelper.put(
                                context,
                                "RewardVideoCacheNewAdInfo",
                                newAdInfo);



                    } else if (type instanceof ObvaDexAdNative.DrawFeedAdListener) {
                        // Draw feed saves no app id or extra data; it stores position id, count,
                        // response and size.
                        SharedHelper.put(
                                context,
                                "ObvaDexDrawPositionId",
                                obvaDexAD.getPositionid());

                        // A count of 0 is stored too.
                        SharedHelper.put(
                                context,
                                "ObvaDexDrawCount",
                                obvaDexAD.getCount());

                        SharedHelper.put(
                                context,
                                "ObvaDexDrawNewAdInfo",
                                newAdInfo);


                        // Here both width and height are written only when non-zero, so a 0 in
                        // either keeps the earlier stored value.
                        if (obvaDexAD.getExpressViewWidth() != 0) {
                            SharedHelper.put(
                                    context,
                                    "ObvaDexDrawWidth",
                                    obvaDexAD.getExpressViewWidth());
                        }

                        if (obvaDexAD.getExpressViewHeight() != 0) {
                            SharedHelper.put(
                                    context,
                                    "ObvaDexDrawHeight",
                                    obvaDexAD.getExpressViewHeight());
                        }

                    } else if (type instanceof ObvaDexAdNative.FullSreenVideoListener) {


                        // Full-screen video writes position id, response and orientation
                        // unconditionally and the size only when non-zero. It saves no app id,
                        // count or extra data.
                        SharedHelper.put(
                                context,
                                "FSVideoPositionId",
                                obvaDexAD.getPositionid());

                        SharedHelper.put(
                                context,
                                "FSVideoNewAdInfo",
                                newAdInfo);

                        // An orientation of 0 is stored too, overwriting any earlier value, unlike
                        // in the reward video branches.
                        SharedHelper.put(
                                context,
                                "FSVideoOrientation",
                                obvaDexAD.getOrientation());


                        if (obvaDexAD.getExpressViewWidth() != 0) {
                            SharedHelper.put(
                                    context,
                                    "FSVideoWidth",
                                    obvaDexAD.getExpressViewWidth());
                        }

                        if (obvaDexAD.getExpressViewHeight() != 0) {
                            SharedHelper.put(
                                    context,
                                    "FSVideoHeight",
                                    obvaDexAD.getExpressViewHeight());
                        }

                    }
                } catch (Throwable e) {
                    // Any exception, such as a null obvaDexAD, ends the task. Values already
                    // written in the same branch remain stored.
                    e.printStackTrace();
                }

            }
        });


    }

}
