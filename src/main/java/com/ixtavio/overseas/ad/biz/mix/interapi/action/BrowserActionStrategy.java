/*
 * Click and progress handling for ads whose actions go through a delegate supplied by the host.
 * Download status changes from the delegate are forwarded to the callback set by startListening.
 * On click, the market SDK path of OapsActionStrategy is used only when the delegate asks for it
 * and the ad supports market download. Otherwise Google Play ads and type 1 or 3 ads open through
 * the click utility, while other ads start, pause or open through the delegate according to
 * download status, and the click is then reported.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.cdo.oaps.api.download.DownloadStatus;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.AdConstants;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IDownloadStatus;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;

public class BrowserActionStrategy extends OapsActionStrategy implements ActionStrategy {

    public BrowserActionStrategy(IAdEntity adItemData, IMixAdActionTemplateDelegate delegate, boolean needCheckScreenLock) {
        super(adItemData, needCheckScreenLock);
        this.delegate = delegate;
        // The delegate must be non-null, because it is dereferenced here during construction.
        delegate.onDownloadStatus(new IDownloadStatus() {
            @Override
            public void onChange(int status, int progress, float speed) {
                AdLogUtils.d(getStrategyName(), "onChange:mProgressCallback=" + progressCallback);
                // The field is copied to a local so that a concurrent stopListening, which nulls
                // the field between the check and the call, cannot cause a null dereference.
                ProgressCallback callback = progressCallback;
                if (callback != null) {
                    callback.onProgress(status, progress, speed);
                }
            }
        });
    }

    @Override
    public void onClickAction(Context context, int status, IAdEntity adEntity) {
        boolean isJustDelegate = delegate.justDelegateExecuteBrowserWeb();
        boolean support = isSupportMarkDownload();
        AdLogUtils.d(
                getStrategyName(),
                "OVERSEAS_AD:AD_CLICK: onClickAction..." + "status=" + status + ",area=" + adEntity.getPkg()
                        + " justDelegateExecuteBrowserWeb = " + isJustDelegate + " isSupportMarkDownload = " + support);
        // Both conditions are needed. Without market download support, the delegate path below is
        // taken even when the delegate asks to delegate.
        if (isJustDelegate && support) {
            super.onClickAction(context, status, adEntity);
            return;
        }
        // These ads skip the download state handling and always take the click route.
        if ("1".equals(adEntity.getTypeCode()) || "3".equals(adEntity.getTypeCode())
                || AdConstants.STORE_TYPE_GOOGLE_PLAY == adEntity.getStoreType()) {
            MixAdClickActionUtil.onMixAdClick(context, "3", adEntity, delegate, needCheckScreenLock);
        } else {
            DownloadStatus currentDownloadStatus = DownloadStatus.valueOf(status);
            String resultCode = "1";
            // For a download that is not started, failed or paused, the delegate starts it with
            // the ad's package, position, channel, trace id and size.
            if (currentDownloadStatus == DownloadStatus.UNINITIALIZED
                    || currentDownloadStatus == DownloadStatus.FAILED
                    || currentDownloadStatus == DownloadStatus.PAUSED) {
                resultCode = "1";
                delegate.onStart(adEntity.getPkg(), adEntity.getPosId(), adEntity.getChannel(), adEntity.getTraceId(),
                        adEntity.getAppSize());
            } else if (currentDownloadStatus == DownloadStatus.STARTED) {
                resultCode = "1";
                delegate.onPause(adEntity.getPkg());
            } else if (currentDownloadStatus == DownloadStatus.INSTALLED
                    || currentDownloadStatus == DownloadStatus.INSTALLING
                    || currentDownloadStatus == DownloadStatus.FINISHED) {
                // Finished states open through the click utility and return without the click
                // report below. Any status not listed in these branches makes no delegate call and
                // is still reported.
                MixAdClickActionUtil.onMixAdClick(context, "3", adEntity, delegate, needCheckScreenLock);
                return;
            }

            // The jump result is -3 for a failed download and 1 otherwise. For example, status
            // FAILED reports -3 even though the delegate was just asked to start.
            MonitorTrackEvent monitorTrackEvent;
            monitorTrackEvent = new MonitorTrackEvent.Builder()
                    .setClickResultType("5")
                    .setJumpRet(currentDownloadStatus == DownloadStatus.FAILED ? "-3" : resultCode)
                    .build();
            MixReportUtils.reportClickArea(context.getApplicationContext(), "3",
                    "1", monitorTrackEvent.getMJumpRet(), monitorTrackEvent, adEntity, "");
        }
    }

    @Override
    String getStrategyName() {
        return "BrowserActionStrategy";
    }
}
