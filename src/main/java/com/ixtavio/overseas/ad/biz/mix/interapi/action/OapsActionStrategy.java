/*
 * Drives the market download SDK through OapsManager. A click starts, pauses or opens the ad
 * depending on its download status, and progress callbacks are registered with OapsManager only
 * when the ad supports market download. SDK calls run on IO threads, so a click returns before the
 * download starts or pauses. stopListening unregisters from OapsManager before it removes the
 * install receiver.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.cdo.oaps.api.download.DownloadStatus;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdTitleAndPkg;

public class OapsActionStrategy extends BaseActionStrategy {

    public OapsActionStrategy(IAdEntity adItemData, boolean needCheckScreenLock) {
        super(adItemData, needCheckScreenLock);
    }

    @Override
    public void onClickAction(Context context, int status, IAdEntity adEntity) {
        DownloadStatus currentDownloadStatus = DownloadStatus.valueOf(status);
        String logPrefix = "OVERSEAS_AD:AD_CLICK: onClickAction..." + "status=" + status + " " + "currentDownloadStatus:" + currentDownloadStatus
                + ",ad=" + new AdTitleAndPkg(adEntity.getTitle(), adEntity.getPkg());

        AdLogUtils.d(getStrategyName(), logPrefix);

        // Not-started, failed or paused statuses start the download, STARTED pauses it, and
        // finished states open the app and return early.
        if (currentDownloadStatus == DownloadStatus.UNINITIALIZED
                || currentDownloadStatus == DownloadStatus.FAILED
                || currentDownloadStatus == DownloadStatus.PAUSED) {
            AdLogUtils.d(getStrategyName(), logPrefix + "  [ Oaps start download ]");
            ThreadPoolTool.executeIOTask(() -> OapsManager.getInstance().startDownload(adEntity));

        } else if (currentDownloadStatus == DownloadStatus.STARTED) {
            AdLogUtils.d(getStrategyName(), logPrefix + "  [ Oaps pause download ]");
            ThreadPoolTool.executeIOTask(() -> OapsManager.getInstance().pause(adEntity.getPkg()));

        } else if (currentDownloadStatus == DownloadStatus.INSTALLED
                || currentDownloadStatus == DownloadStatus.INSTALLING
                || currentDownloadStatus == DownloadStatus.FINISHED) {
            AdLogUtils.d(getStrategyName(), logPrefix + "  [ onClickAreaCheckScreenLock ] ");
            MixAdClickActionUtil.onMixAdClick(context, "3", adEntity, delegate, needCheckScreenLock);
            return;
        }

        // This is reached after the start and pause branches and for any other status. The jump
        // result is -3 when the status was FAILED and 1 otherwise.
        String resultCode = "1";
        MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType("5")
                .setJumpRet(currentDownloadStatus == DownloadStatus.FAILED ? "-3" : resultCode).build();
        MixReportUtils.reportClickArea(context, "3", "1", monitorTrackEvent.getMJumpRet(),
                monitorTrackEvent, adEntity, "");
    }

    @Override
    public void stopListening(String pkgName, ProgressCallback callback) {
        // Unregistering goes through the same delegate and support checks as registerCallback, so
        // a callback added there is removed here.
        unregisterCallback(pkgName, callback);
        super.stopListening(pkgName, callback);
    }

    @Override
    public void unregisterCallback(String pkgName, ProgressCallback callback) {
        // A null delegate, as in a plain OapsActionStrategy, or a delegate that asks to delegate
        // allows OapsManager registration. Otherwise OapsManager is never reached.
        if (delegate == null || delegate.justDelegateExecuteBrowserWeb()) {
            if (isSupportMarkDownload()) {
                ThreadPoolTool.executeIOTask(() -> OapsManager.getInstance().unregister(pkgName, callback));
            }
        }
    }

    /**
     * This depends on OapsManager init having run; before that it returns false for every ad.
     */
    boolean isSupportMarkDownload() {
        return OapsManager.getInstance().isSupportDownload(entity);
    }

    @Override
    public void registerCallback(String pkgName, ProgressCallback callback) {
        if (delegate == null || delegate.justDelegateExecuteBrowserWeb()) {
            if (isSupportMarkDownload()) {
                ThreadPoolTool.executeIOTask(() -> OapsManager.getInstance().register(pkgName, callback));
            }
        }
    }

    @Override
    String getStrategyName() {
        return "OapsActionStrategy";
    }
}
