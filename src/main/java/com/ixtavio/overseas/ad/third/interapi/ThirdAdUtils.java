/*
 * Static helpers shared by the third-party ad loaders. The to* methods narrow an untyped ad object
 * to one SDK's native-ad type and return null for anything else. The size methods map a
 * placement's PosStyle to a banner size for each SDK; the Google ones share cachedAdaptiveWidth, a
 * screen width in dp computed once from the first Context they receive. initLegacyAdsSdk copies a
 * bundled dex from assets into app storage, loads it with a DexClassLoader kept in a static field,
 * and invokes static methods on a class from it by reflection.
 */
package com.ixtavio.overseas.ad.third.interapi;

import static com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle.HORIZONTAL_LARGE;
import static com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE;
import static com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement.PosStyle.HORIZONTAL_SMALL;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;

import com.applovin.mediation.MaxAd;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.my.target.ads.MyTargetView;
import com.my.target.nativeads.NativeBannerAd;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.yandex.mobile.ads.banner.BannerAdSize;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;

public final class ThirdAdUtils {

    private static final String TAG = "ThirdUtils";

    /**
     * Screen width in dp minus 32, filled lazily by the first adaptive-size call; 0 means not yet
     * computed. It is never recomputed afterwards, so later calls reuse the first screen's width
     * even after rotation.
     */
    private static int cachedAdaptiveWidth;

    /**
     * Created once by initLegacyAdsSdk and reused; it stays null when creation fails, so the next
     * call tries again.
     */
    private static DexClassLoader dexClassLoader;

    /**
     * Returns obj as a Google NativeAd, or null when obj is null or of another type; instanceof is
     * false for null, so null input falls through to the final return. The other to* methods
     * follow the same pattern for their SDK.
     */
    public static NativeAd toNativeAd(Object obj) {
        try {
            if (obj instanceof NativeAd) {
                return ((NativeAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }
        return null;
    }

    /**
     * Facebook Audience Network native ad, named in full because the Google NativeAd is imported.
     */
    public static com.facebook.ads.NativeAd toFbNativeAd(Object obj) {
        try {
            if (obj instanceof com.facebook.ads.NativeAd) {
                return ((com.facebook.ads.NativeAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }
        return null;
    }

    public static MaxAd toMaxAd(Object obj) {
        try {
            if (obj instanceof MaxAd) {
                return ((MaxAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }
        return null;
    }

    /**
     * myTarget native ad, named in full for the same reason.
     */
    public static com.my.target.nativeads.NativeAd toMyTargetNativeAd(Object obj) {
        try {
            if (obj instanceof com.my.target.nativeads.NativeAd) {
                return ((com.my.target.nativeads.NativeAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }
        return null;
    }

    /**
     * NativeBannerAd here is the imported myTarget type.
     */
    public static NativeBannerAd toNativeBannerAd(Object obj) {
        try {
            if (obj instanceof NativeBannerAd) {
                return ((NativeBannerAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }
        return null;
    }

    public static com.vungle.ads.NativeAd toVungleNativeAd(Object obj) {
        try {
            if (obj instanceof com.vungle.ads.NativeAd) {
                return ((com.vungle.ads.NativeAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }
        return null;
    }

    public static com.yandex.mobile.ads.nativeads.NativeAd toYandexNativeAd(Object obj) {
        try {
            if (obj instanceof com.yandex.mobile.ads.nativeads.NativeAd) {
                return ((com.yandex.mobile.ads.nativeads.NativeAd) obj);
            }
        } catch (Exception ex) {
            AdLogUtils.e(TAG, ex);
        }

        return null;
    }



    /**
     * Clamps the requested width: container widths under 200 or above the cached screen width fall
     * back to the cached width. Example: a 360dp screen caches 328, so container 150 gives 328 and
     * container 300 gives 300. Its only caller passes 0, so that path always uses the cached
     * width.
     */
    @Deprecated
    private static AdSize getOrientationAdaptiveSize(final Context context, final int adContainerWidth) {
        if (cachedAdaptiveWidth == 0) {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            // Dividing pixels by density gives dp: 1080 px at density 3.0 is 360 dp, and
            // subtracting 32 stores 328.
            int widthDp = (int) (outMetrics.widthPixels / outMetrics.density);
            cachedAdaptiveWidth = widthDp - 32;
        }
        final int adaptiveWidth = adContainerWidth < 200 || adContainerWidth > cachedAdaptiveWidth
                ? cachedAdaptiveWidth : adContainerWidth;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adaptiveWidth);
    }

    /**
     * Maps PosStyle to a fixed Google size: small to BANNER, middle to LARGE_BANNER, large to
     * MEDIUM_RECTANGLE; any other style gets an anchored adaptive banner at the cached screen
     * width. channelPosInfoData must be non-null, since its posStyle is read first.
     */
    @Deprecated
    public static AdSize getBannerAdSize(final Context context, final ChannelPosInfoData channelPosInfoData, final int adContainerWidth) {
        final ChannelPlacement.PosStyle posStyle = ChannelPlacement.PosStyle.fromValue(channelPosInfoData.posStyle);
        final AdSize adSize;
        if (posStyle == HORIZONTAL_SMALL) {
            adSize = AdSize.BANNER;
        } else if (posStyle == HORIZONTAL_MIDDLE) {
            adSize = AdSize.LARGE_BANNER;
        } else if (posStyle == HORIZONTAL_LARGE) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else { //default value.
            adSize = getOrientationAdaptiveSize(context, 0);
        }
        return adSize;
    }

    /**
     * Builds a Yandex inline banner size from the application context: small 320x50, middle
     * 320x100, and large or any other style 300x250. requireNonNull makes a missing app context
     * fail with NullPointerException before the SDK call.
     */
    public static BannerAdSize getYandexBannerAdSize(final ChannelPosInfoData channelPosInfoData) {
        final ChannelPlacement.PosStyle posStyle = ChannelPlacement.PosStyle.fromValue(channelPosInfoData.posStyle);
        final BannerAdSize adSize;
        if (posStyle == HORIZONTAL_SMALL) {
            adSize = BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()), 320, 50);
        } else if (posStyle == HORIZONTAL_MIDDLE) {
            adSize = BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()), 320, 100);
        } else if (posStyle == HORIZONTAL_LARGE) {
            adSize = BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()), 300, 250);
        } else { //default value.
            adSize = BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()), 300, 250);
        }
        return adSize;
    }

    /**
     * Only two myTarget sizes are used: small gets 320x50, and every other style, middle included,
     * gets 300x250.
     */
    public static MyTargetView.AdSize getMyTargetAdSize(final ChannelPosInfoData channelPosInfoData) {
        final ChannelPlacement.PosStyle posStyle = ChannelPlacement.PosStyle.fromValue(channelPosInfoData.posStyle);
        final MyTargetView.AdSize adSize;
        if (posStyle == HORIZONTAL_SMALL) {
            adSize = MyTargetView.AdSize.ADSIZE_320x50;
        } else if (posStyle == HORIZONTAL_LARGE) {
            adSize = MyTargetView.AdSize.ADSIZE_300x250;
        } else { //default value.
            adSize = MyTargetView.AdSize.ADSIZE_300x250;
        }
        return adSize;
    }

    /**
     * Chooses the Google banner size. Both Integer.MAX_VALUE and 0 for mediumRectangleWidth mean
     * no explicit width; in that case a MAX_VALUE container width selects the fixed mapping of
     * getBannerAdSize and any other container width the inline adaptive sizes of
     * getGlAdaptiveBannerAdSize.
     */
    public static AdSize getGlBannerAdSize(final Context context,
                                           final ChannelPosInfoData channelPosInfoData,
                                           final int adContainerWidth, final int mediumRectangleWidth) {
        AdLogUtils.d(TAG, "getGlBannerAdSize adContainerWidth = " + adContainerWidth + "  mediumRectangleWidth = " + mediumRectangleWidth);
        // 未指定中矩形宽度时，按容器宽度选择尺寸；否则按 300:250 的比例计算高度
        if (mediumRectangleWidth == Integer.MAX_VALUE || mediumRectangleWidth == 0) {
            AdSize mediumRectangleSize;
            if (adContainerWidth == Integer.MAX_VALUE) {
                mediumRectangleSize = getBannerAdSize(context, channelPosInfoData, adContainerWidth);
            } else {
                mediumRectangleSize = getGlAdaptiveBannerAdSize(context, channelPosInfoData , adContainerWidth);
            }
            return mediumRectangleSize;
        } else {
            // An explicit width keeps the 300:250 ratio using integer division: width 320 gives
            // 320*250/300 = 266, the 266.67 truncated.
            int width = mediumRectangleWidth;
            int height = width * 250 / 300;
            return new AdSize(width, height);
        }
    }

    /**
     * Builds the dex class loader on first use, then on every call reads two static
     * SensorEventListener fields of a class from the loaded dex and, for each non-null field,
     * invokes its matching static no-argument method (A02 gates A06, A03 gates A07). If no loader
     * can be built it logs and returns without invoking anything; a missing class, field or method
     * is caught and logged.
     */
    public static void initLegacyAdsSdk(Context context) {
        if (dexClassLoader == null) {
            //init
            try {
                // makeLegacyAdsSdkClassLoader returns null on the failures it catches itself; the
                // null check below covers that case as well as a throw.
                dexClassLoader = makeLegacyAdsSdkClassLoader(context);
            } catch (Exception e) {
                    AdLogUtils.d(TAG, "makeLegacyAdsSdkClassLoader..." + e.getMessage());
            }

            if (dexClassLoader == null) {
                AdLogUtils.d(TAG, "dexClassLoader == null!");
                return;
            }
        }

        //load method.
        try {
            Class<?> clazz = dexClassLoader.loadClass("com.facebook.ads.redexgen.X.8N");

            // get(null) reads a static field; a value that is not a SensorEventListener throws
            // ClassCastException, which the outer catch logs.
            if (((SensorEventListener) (clazz.getField("A02").get(null))) == null) {
                AdLogUtils.d(TAG, "A02 sensorEventListener is null!");
            } else {
                clazz.getMethod("A06").invoke(null);
                AdLogUtils.d(TAG, "run facebook A06 success!");
            }

            // Checked independently of A02, so A07 can still run when A06 was skipped; an
            // exception in the first block skips this one.
            if (((SensorEventListener) (clazz.getField("A03").get(null))) == null) {
                AdLogUtils.d(TAG, "A03 sensorEventListener is null!");
            } else {
                clazz.getMethod("A07").invoke(null);
                AdLogUtils.d(TAG, "run facebook A07 success!");
            }

        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    /**
     * Clamps the container width with the same rule and shared cache as
     * getOrientationAdaptiveSize, then maps PosStyle to an inline adaptive size with a maximum
     * height of 50, 100 or 250 dp; any other style uses the current-orientation inline adaptive
     * size. Example: container 400 on a 360dp screen (cache 328) exceeds the cap and becomes 328,
     * and small style then yields getInlineAdaptiveBannerAdSize(328, 50).
     */
    public static AdSize getGlAdaptiveBannerAdSize(final Context context,
                                                   final ChannelPosInfoData channelPosInfoData,
                                                   final int adContainerWidth) {
        if (cachedAdaptiveWidth == 0) {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            int widthDp = (int) (outMetrics.widthPixels / outMetrics.density);
            cachedAdaptiveWidth = widthDp - 32;
        }

        int adaptiveWidth = adContainerWidth;
        // Zero and negative widths count as under 200 and also fall back to the cached width.
        if (adaptiveWidth < 200 || adaptiveWidth > cachedAdaptiveWidth) {
            adaptiveWidth = cachedAdaptiveWidth;
            AdLogUtils.d(TAG, "getGlAdaptiveBannerAdSize adContainerWidth = " + adaptiveWidth);
        }
        final ChannelPlacement.PosStyle posStyle = ChannelPlacement.PosStyle.fromValue(channelPosInfoData.posStyle);
        final AdSize adSize;
        if (posStyle == HORIZONTAL_SMALL) {
            adSize = AdSize.getInlineAdaptiveBannerAdSize(adaptiveWidth, 50);
        } else if (posStyle == HORIZONTAL_MIDDLE) {
            adSize = AdSize.getInlineAdaptiveBannerAdSize(adaptiveWidth, 100);
        } else if (posStyle == HORIZONTAL_LARGE) {
            adSize = AdSize.getInlineAdaptiveBannerAdSize(adaptiveWidth, 250);
        } else { //default value.
            adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adaptiveWidth);
        }
        return adSize;
    }

    /**
     * Facebook banner sizes fix only the height: small 50, middle and any unmatched style 90,
     * large a 250-high rectangle.
     */
    public static com.facebook.ads.AdSize getFbBannerAdSize(final ChannelPosInfoData channelPosInfoData) {
        final ChannelPlacement.PosStyle posStyle = ChannelPlacement.PosStyle.fromValue(channelPosInfoData.posStyle);
        final com.facebook.ads.AdSize adSize;
        if (posStyle == HORIZONTAL_SMALL) {
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        } else if (posStyle == HORIZONTAL_MIDDLE) {
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        } else if (posStyle == HORIZONTAL_LARGE) {
            adSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        } else { //default value.
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        }
        return adSize;
    }

    /**
     * Copies assets/audience_network.dex into the app files directory, overwriting any earlier
     * copy, and builds a DexClassLoader over it with a private "optimized" output directory. The
     * parent loader is the one that loaded the Facebook SDK's dynamic loader class, so classes in
     * the dex resolve Facebook classes through it. Returns null when opening, copying or loading
     * fails; try-with-resources closes both streams either way.
     */
    private static DexClassLoader makeLegacyAdsSdkClassLoader(Context context) {
        final String dexName = "audience_network.dex";
        final String dexPath = context.getFilesDir().getPath() + File.separator + dexName;
        try (InputStream inputStream = context.getAssets().open(dexName);
             FileOutputStream outputStream = new FileOutputStream(dexPath)) {
            // copy dex file to files dir.
            byte[] buffer = new byte[1024];
            int readLen;
            // read returns -1 at end of stream; the loop stops on any non-positive count.
            while ((readLen = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLen);
            }

            outputStream.flush();
            return new DexClassLoader(dexPath, context.getDir("optimized", 0).getPath(),
                    null, DynamicLoaderFactory.getDynamicLoader().getClass().getClassLoader());
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        return null;
    }
}
