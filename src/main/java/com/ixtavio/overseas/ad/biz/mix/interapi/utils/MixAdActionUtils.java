/*
 * Turns a click on an ad area into an action and reports the outcome. handleClickArea picks a
 * route from the ad's type code: store or download handling when the package is missing, a deep
 * link, a target URL, or a onelink URL. It returns the updated CTA status. The URL routes hand the
 * link to the delegate's executeBrowserWeb and report from its result callback, so if the delegate
 * answers later, those reports come after handleClickArea returns. openDeepLink falls back to the
 * target URL or the app's home screen when the deep link is missing or fails.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.AdConstants;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.IResultCallback;
import com.ixtavio.overseas.ad.api.delegate.AdUrlType;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionDelegate;
import com.ixtavio.overseas.ad.api.utils.ActionUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;

@Deprecated
public class MixAdActionUtils {
    private static final String TAG = "OVERSEAS_AD:AD_CLICK:MixAdActionUtils";

    /**
     * The caller passes the current CTA status in and should keep the returned one. A null or
     * empty argument, or a current status of 6, returns the input unchanged and does nothing.
     */
    @Deprecated
    public static int handleClickArea(
            final Context context,
            final String area,
            int ctaCurrentStatus,
            final IAdData adData,
            final IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.w(TAG, "onClickArea: context=" + context + ",area=" + area + ",downloadStatus="
                + ctaCurrentStatus + ",adData=" + adData + ",mixAdActionDelegate="
                + mixAdActionDelegate);
        if (context == null || TextUtils.isEmpty(area) || adData == null
                || mixAdActionDelegate == null || ctaCurrentStatus == 6) {
            return ctaCurrentStatus;
        }
        // Exceptions from the delegate or the reporting calls are logged and swallowed, and the
        // status as changed so far is still returned.
        try {
            AdLogUtils.d(TAG, "onClickArea urls>>" +
                    (adData.getEventUrlList(IAdEntity.TRACK_TYPE_CLICK) != null ?
                            adData.getEventUrlList(IAdEntity.TRACK_TYPE_CLICK).toString() : null));
            switch (adData.getTypeCode()) {
                case "2":
                    // For type "2", an installed package sets the status to 7 before the deep link
                    // is tried. openDeepLink itself handles an empty deep link by opening the
                    // app's home screen.
                    if (InstallPkgUtil.hasPkgInstalled(adData.getPkg())) {
                        ctaCurrentStatus = 7;
                        openDeepLink(context, area, adData, mixAdActionDelegate);
                    } else {
                        AdLogUtils.d(TAG, "apk no install and targetUrl is empty!");
                        // These are the values reported when no jump succeeds. jumpRet stays "-3"
                        // unless a step sets it to "1", and clickAction and typeName go to
                        // reportClickArea below.
                        String jumpRet = "-3";
                        String clickAction = "1";
                        String typeName = "5";
                        // Play Store ads open edlUrl in the Play Store app and report the download
                        // with false as the fourth argument, where the other branch passes true.
                        // The click action and result type both become "6".
                        if (adData.getStoreType() == AdConstants.STORE_TYPE_GOOGLE_PLAY) {
                            AdLogUtils.d(TAG, "apk no install and open targetUrl err, execute gp download!");
                            if (jumpGooglePlay(context, adData.getEdlUrl())) {
                                jumpRet = "1";
                            }
                            MixReportUtils.reportDownload(context, area, jumpRet, false, adData);
                            clickAction = "6";
                            typeName = "6";
                        } else {
                            if ("3".equals(area)) {
                                // advance the CTA download state for a click on this area
                                switch (ctaCurrentStatus) {
                                    // Example: status 0 or 2 becomes 1 and reports a download at
                                    // once; 1 becomes 2; 3 becomes 0. Any other value, such as 5,
                                    // is kept but is still passed to onCTAStatusChanged.
                                    case 1:
                                        ctaCurrentStatus = 2;
                                        break;
                                    case 2:
                                    case 0:
                                        ctaCurrentStatus = 1;
                                        MixReportUtils.reportDownload(context, "3", "1", true, adData);
                                        break;
                                    case 3:
                                        ctaCurrentStatus = 0;
                                        break;
                                    default:
                                        break;
                                }
                                AdLogUtils.d(TAG, "mixAdListener != null downloadStatus>>" + ctaCurrentStatus);
                                mixAdActionDelegate.onCTAStatusChanged(ctaCurrentStatus);
                                mixAdActionDelegate.onDownloadImpl(adData.getPkg(), adData.getPlacementId(), adData.getChannel(), adData.getTraceId(), adData.getAppSize());
                                // Set to "1" whatever the status step was, since the outcome of
                                // onDownloadImpl is not checked.
                                jumpRet = "1";
                            } else {
                                AdLogUtils.d(TAG, "apk no install and no targetUrl, to browser jumpDownloadDetail!");
                                if (mixAdActionDelegate.jumpDownloadDetail(adData.getPkg(), adData.getPlacementId(), adData.getChannel(), adData.getTraceId())) {
                                    jumpRet = "1";
                                }
                            }
                            // Both non-Play branches report the download here, so a status move
                            // from 0 or 2 to 1 produces two reportDownload calls.
                            MixReportUtils.reportDownload(context, area, jumpRet, true, adData);
                        }
                        // Sent for every type "2" click whose package is not installed, after the
                        // download report.
                        MixReportUtils.reportClickArea(context, area, clickAction, jumpRet,
                                new MonitorTrackEvent.Builder().setClickResultType(typeName).setJumpRet(jumpRet).build(), adData, "");
                    }
                    break;
                case "3":
                case "1":
                    // Types "1" and "3" try the deep link only when the package is installed and a
                    // deep link exists; otherwise they open the target URL.
                    if (InstallPkgUtil.hasPkgInstalled(adData.getPkg()) && !TextUtils.isEmpty(adData.getDplUrl())) {
                        openDeepLink(context, area, adData, mixAdActionDelegate);
                    } else {
                        openTargetUrl(context, area, adData, mixAdActionDelegate);
                    }
                    break;
                case "10":
                    openOnelinkUrl(context, area, adData, mixAdActionDelegate);
                    break;
                // Unknown type codes do nothing and return the status unchanged.
                default:
                    break;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        return ctaCurrentStatus;
    }

    /**
     * Asks the delegate to open the onelink URL and reports from the callback. Success gives
     * result "1" and failure "-4", both with click action and result type "7". On failure for a
     * type "2" ad, the download detail page is tried instead, and its outcome ("1" or "-3") is
     * reported with action "1" and type "5".
     */
    private static void openOnelinkUrl(final Context context, final String area,
                                       final IAdEntity adData, final IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.d(TAG, "onBrowserOpenTargetUrl...context=" + context + ",area=" + area + ",adData=" + adData);
        if (context != null && !TextUtils.isEmpty(area) && adData != null && mixAdActionDelegate != null) {
            mixAdActionDelegate.executeBrowserWeb(adData.getOnelinkUrl(), AdUrlType.URL_ONELINK, new IResultCallback() {
                @Override
                public void onResult(AdUrlType urlType, boolean isOk) {
                    AdLogUtils.d(TAG, "iMixAdListener.executeBrowserWeb...urlType=" + urlType + ",isSuccess=" + isOk + ",typeCode=" + adData.getTypeCode());
                    String typeName = "7";
                    String clickAction = "7";
                    String result = isOk ? "1" : "-4";
                    if (!isOk && "2".equals(adData.getTypeCode())) {
                        AdLogUtils.d(TAG, "open targetUrl err and this is app download ad, to jumpDownloadDetail");
                        typeName = "5";
                        clickAction = "1";
                        result = mixAdActionDelegate.jumpDownloadDetail(adData.getPkg(), adData.getPlacementId(),
                                adData.getChannel(), adData.getTraceId()) ? "1" : "-3";
                    }
                    MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(typeName).setJumpRet(result).build();
                    MixReportUtils.reportClickArea(context, area, clickAction, result, monitorTrackEvent, adData, "");
                }
            });
        }
    }

    /**
     * Follows the same pattern as openOnelinkUrl for the target URL, opened as URL_NORMAL. Success
     * gives "1" and failure "-2", with click action "3" and result type "1". Type "2" ads get the
     * same download detail fallback.
     */
    private static void openTargetUrl(final Context context, final String area, final IAdEntity adData,
                                      final IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.d(TAG, "onBrowserOpenTargetUrl...context=" + context + ",area=" + area + ",adData=" + adData);
        if (context != null && !TextUtils.isEmpty(area) && adData != null && mixAdActionDelegate != null) {
            mixAdActionDelegate.executeBrowserWeb(adData.getTargetUrl(), AdUrlType.URL_NORMAL, new IResultCallback() {
                @Override
                public void onResult(AdUrlType urlType, boolean isOk) {
                    AdLogUtils.d(TAG, "iMixAdListener.executeBrowserWeb...urlType=" + urlType + ",isSuccess=" + isOk + ",typeCode=" + adData.getTypeCode());
                    String typeName = "1";
                    String clickAction = "3";
                    String result = isOk ? "1" : "-2";
                    if (!isOk && "2".equals(adData.getTypeCode())) {
                        AdLogUtils.d(TAG, "open targetUrl err and this is app download ad, to jumpDownloadDetail");
                        typeName = "5";
                        clickAction = "1";
                        result = mixAdActionDelegate.jumpDownloadDetail(adData.getPkg(), adData.getPlacementId(),
                                adData.getChannel(), adData.getTraceId()) ? "1" : "-3";
                    }
                    MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(typeName).setJumpRet(result).build();
                    MixReportUtils.reportClickArea(context, area, clickAction, result, monitorTrackEvent, adData, "");
                }
            });
        }
    }

    /**
     * Opens the deep link through the delegate and reports according to the URL type the callback
     * names. With no deep link it goes straight to the fallbacks. Here the local typeName fills
     * reportClickArea's click-action argument, and clickResultType fills the monitor event.
     */
    private static void openDeepLink(final Context context, final String area, final IAdEntity adData,
                                     final IMixAdActionDelegate mixAdActionDelegate) {
        AdLogUtils.d(TAG, "onBrowserOpenDeepLink...context=" + context + ",area=" + area + ",adData=" + adData);
        if (context != null && !TextUtils.isEmpty(area) && adData != null && mixAdActionDelegate != null) {
            if (!TextUtils.isEmpty(adData.getDplUrl())) {
                mixAdActionDelegate.executeBrowserWeb(adData.getDplUrl(), AdUrlType.URL_DEEPLINK, new IResultCallback() {

                    @Override
                    public void onResult(AdUrlType urlType, boolean isOk) {
                        AdLogUtils.d(TAG, "iMixAdListener onResult urlType=" + urlType + ",isSuccess=" + isOk);
                        String typeName = null;
                        String result = null;
                        String clickResultType = "3";
                        // When a deep link fails, a type "2" ad opens the app's home screen and
                        // reports action "4" with "1" or "-3". Types "1" and "3" hand over to
                        // openTargetUrl, which reports on its own, so this callback returns
                        // without reporting.
                        if (urlType == AdUrlType.URL_DEEPLINK) {
                            if (isOk) {
                                typeName = "2";
                                result = "1";
                                clickResultType = "2";
                            } else {
                                AdLogUtils.d(TAG, "typeCode=" + adData.getTypeCode());
                                if ("2".equals(adData.getTypeCode())) {
                                    typeName = "4";
                                    AdLogUtils.d(TAG, "InteractionTools.executeAppHome");
                                    result = ActionUtils.executeAppHome(context, adData.getPkg()) ? "1" : "-3";
                                } else {
                                    if ("1".equals(adData.getTypeCode()) || "3".equals(adData.getTypeCode())) {
                                        openTargetUrl(context, area, adData, mixAdActionDelegate);
                                        return;
                                    }
                                    // Any other type code reports a null action and result, with
                                    // result type "2".
                                    clickResultType = "2";
                                }
                            }
                        } else if (urlType == AdUrlType.URL_NORMAL) {
                            // The delegate may answer with URL_NORMAL, reported as action "3" with
                            // "1" or "-1". Any other URL type ends the callback without a report.
                            clickResultType = "1";
                            typeName = "3";
                            result = isOk ? "1" : "-1";
                        } else {
                            return;
                        }
                        // Only the monitor event gets "0" in place of a null result;
                        // reportClickArea below still receives result as it is.
                        final String res = result == null ? "0" : result;
                        MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(clickResultType).setJumpRet(res).build();
                        MixReportUtils.reportClickArea(context, area, typeName, result, monitorTrackEvent, adData, "");
                    }
                });
            } else {
                AdLogUtils.d(TAG, "dplUrl is null, typeCode=" + adData.getTypeCode());
                // Without a deep link, type "2" opens the app's home screen and reports at once.
                // Types "1" and "3" go to the target URL, and other types report nothing.
                if ("2".equals(adData.getTypeCode())) {
                    AdLogUtils.d(TAG, "InteractionTools.executeAppHome");
                    String result = ActionUtils.executeAppHome(context, adData.getPkg()) ? "1" : "-3";
                    MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType("3").setJumpRet(result).build();
                    MixReportUtils.reportClickArea(context, area, "4", result, monitorTrackEvent, adData, "");
                } else if ("1".equals(adData.getTypeCode()) || "3".equals(adData.getTypeCode())) {
                    openTargetUrl(context, area, adData, mixAdActionDelegate);
                }
            }
        }
    }

    /**
     * 跳转GP
     */
    public static boolean jumpGooglePlay(Context context, String edlUrl) {
        // Returns true only when startActivity returned without throwing. A null context or empty
        // edlUrl returns false without trying.
        AdLogUtils.d(TAG, "jumpGooglePlayDownload context=" + context + ",edlUrl=" + edlUrl);
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(edlUrl)) {
            try {
                Uri parse = Uri.parse(edlUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                // Restricting the intent to the Play Store app's package keeps browsers from
                // handling the link. If that app is absent, startActivity throws and the catch
                // below leaves the result false.
                intent.setPackage("com.android.vending");
                // NEW_TASK is required because the context may not be an Activity, and starting an
                // activity from a non-Activity context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
                AdLogUtils.d(TAG, "jumpGooglePlayDownload success!");
            } catch (Exception e) {
                AdLogUtils.d(TAG, "jumpGooglePlayDownload failed!");
            }
        }
        return result;
    }
}
