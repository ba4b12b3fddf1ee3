/*
 * Adapts a wrapped INativeAd from a third-party network to the AbstractNativeTemplateAd contract
 * used to render template native ads. Identity and pricing getters forward to nativeAd. Once that
 * reference is null, which happens after destroy, they fall back to null, an empty string, zero or
 * false. Shared view setup for the ad label, the call-to-action button and the close feedback
 * dialog lives here, while subclasses bind network-specific views. The feedback dialog's close
 * path reports the reason, calls onAdClose and then destroy, which tears down the wrapped ad and
 * clears the reference.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.AbstractNativeTemplateAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.third.nv.R;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.third.api.ext.ThirdAdExtKt;

public abstract class AbsThirdTemplateNativeAd extends AbstractNativeTemplateAd {

  /**
   * The wrapped network ad is set by the constructor and cleared only in destroy, so every null
   * check below guards the after-destroy state.
   */
  protected INativeAd nativeAd;

    /**
     * The super call dereferences ad, so a null ad throws NullPointerException before any field is
     * assigned.
     */
    public AbsThirdTemplateNativeAd(Context mContext, INativeAd ad) {
        super(mContext, ad.getPosType(), ad.getPosStyle());
        this.mContext = mContext;
        this.nativeAd = ad;
    }


    @Override
    public String getAdId() {
        if (nativeAd != null) {
            return nativeAd.getAdId();
        }
        return null;
    }

    @Override
    public String getReqId() {
        // This is the network ad's request id, not the media request id that getCustomReqId
        // returns.
        return getAdReqId();
    }

    @Override
    public String getPosId() {
        if (nativeAd != null) {
            return nativeAd.getPosId();
        }
        return null;
    }

    @Override
    public long getEcpm() {
        if (nativeAd != null) {
            return nativeAd.getEcpm();
        }
        return 0;
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public String getChainId() {
        if (nativeAd != null) {
            return nativeAd.getChainId();
        }
        return null;
    }

    @Override
    public String getTraceId() {
        if (nativeAd != null) {
            return nativeAd.getTraceId();
        }
        return "";
    }

    @Override
    public boolean isAdValid() {
        if (nativeAd != null) {
            return nativeAd.isAdValid();
        }
        return false;
    }

    @Override
    public String getCustomReqId() {
        return getMediaReqId();
    }

    @Override
    public String getAdReqId() {
        if (nativeAd != null) {
            return nativeAd.getAdReqId();
        }
        return "";
    }

    @Override
    public String getMediaReqId() {
        if (nativeAd != null) {
            return nativeAd.getMediaReqId();
        }
        return "";
    }

  @Override
  protected void setAdTextView(TextView view) {
      try {
          // The channel comes from getChannel, so after destroy the label is configured with
          // channel 0; any exception from the helper is logged rather than thrown.
          ADLogoTvHelper.setAdLogoTvInfo(view,
              new ADLogoParams.Builder()
                  .setChannel(getChannel())
                  .setOnlyShowInRussia(false)
                  .setType(ADLogoTvHelper.TYPE_NATIVE).build());

      } catch (Exception e) {
          AdLogUtils.e("AbsThirdTemplateNativeAd", e);
      }
  }

  @Override
  protected void setAdRootView(ViewGroup container) {

  }

  @Override
  protected void setCallToActionView(final DownloadProgressButton ctaButton, TemplateAdViewAttributes attrs) {
    if (null != ctaButton) {
      // Posting defers the styling to the button's UI-thread message queue. nativeAd is read when
      // the task runs, so if destroy has cleared it by then, the exception is caught and logged.
      ctaButton.post(new Runnable() {
        @Override
        public void run() {
          try {
            ctaButton.setIsNormal(true);
            ctaButton.setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.ad_progress_btn_background_color_normal));
            ctaButton.setTextColorNormal(ContextCompat.getColor(mContext, R.color.ad_progress_btn_text_color_normal));
            ctaButton.setCurrentText(nativeAd.getAdCallToAction());
            ctaButton.setGravity(Gravity.CENTER);
            ctaButton.postInvalidate();
          } catch (Throwable e){
            AdLogUtils.e("AbsThirdTemplateNativeAd", e);
          }
        }
      });
    }
  }

  @Override
    public void setAdListener(IAdListener adListener) {
        try {
            // The listener is stored in the base before it is registered with the wrapped ad. If
            // nativeAd is null, the registration throws and is logged, leaving only the base copy.
            super.setAdListener(adListener);
            nativeAd.registerAdListener(adListener);
        } catch (Exception e) {
            AdLogUtils.e("AbsThirdTemplateNativeAd", e);
        }
    }

    @Override
    public int getCreative() {
        if (nativeAd != null) {
            return nativeAd.getCreative();
        }
        return 0;
    }

    @Override
    public int getChannel() {
        if (nativeAd != null) {
            return nativeAd.getChannel();
        }
        return 0;
    }


    @Override
    public String toString() {
        return "AbsThirdTemplateNativeAd{" +
            "mNativeAd=" + nativeAd +
            "} " + super.toString();
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs first. The wrapped ad is then marked destroyed, loses its listener
        // and is destroyed before the reference is cleared.
        animClickListener = null;
        if (nativeAd != null) {
            nativeAd.setAsDestroyed();
            nativeAd.unregisterAdListener();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    protected void showFeedbackDialog() {
        if (nativeAd == null) {
            return;
        }
        // The callback re-checks nativeAd because the ad may have been destroyed while the dialog
        // was open; the close log call runs before that check. After reporting, destroy nulls
        // nativeAd, so a repeated callback returns early.
        AdFeedbackDialogInstance.showAdFeedbackDialog(mContext, reason -> {
            ThirdAdExtKt.logOnAdClosed(nativeAd, "close reason:" + reason);
            if (nativeAd == null) {
                return;
            }
            EventReportUtils.reportClose(nativeAd, Integer.valueOf(reason));
            onAdClose();
            destroy();
        });
    }
}
