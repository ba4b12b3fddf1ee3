/*
 * Base for template ads that passes ad events to one optional IAdListener, catching and logging
 * anything the listener throws. It holds the context, the built root container and an optional
 * click delegate. destroy() tears these down once: it empties and drops the root, notifies the
 * delegate, reports dismissal, then drops the listener. A refresh rebuilds only when a root
 * already exists, so it must follow a successful build.
 */
package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;

public abstract class AbstractTemplateAd implements ITemplateAd, IAdListener {

    private static final String TAG = "AbstractTemplateAd";

    protected Context mContext;
    private IAdListener mAdListener;
    /**
     * Set by destroy(); any later destroy call returns at once, so the delegate and listener are
     * notified only once.
     */
    protected boolean mIsDestroy = false;
    protected ViewGroup templateAdViewRootContainer = null;
    protected IMixAdActionTemplateDelegate mMixAdActionTemplateDelegate = null;
    /**
     * Defaults to false; when true, needCheckAdViewCoverInsert returns false, so lock-screen ads
     * skip the cover check.
     */
    protected boolean needCheckScreenLock = false;

    public AbstractTemplateAd(Context context) {
        mContext = context;
    }

    protected boolean needCheckAdViewCoverInsert() {
        return !needCheckScreenLock;
    }

    /**
     * A click filtered by NoDoubleClickListener is reported through onAdClick, so the listener
     * sees at most one of several rapid taps.
     */
    protected View.OnClickListener clickListener = new NoDoubleClickListener() {

        @Override
        protected void onNoDoubleClick(View view) {
            AdLogUtils.d(TAG, " onNoDoubleClick adView");
            onAdClick();
        }
    };

    @Override
    public void setAdListener(IAdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void switchUiMode(boolean isVideoMute) {
        // default ui mode is light mode
    }

    /**
     * getPkg
     * @return String
     */
    @Override
    public String getPkg() {
        return null;
    }

    /**
     * getUiType
     * default ui mode is light mode
     * @return int
     */
    @Override
    public int getUiType() {
        // Returns the fixed value 1 for the default light mode; subclasses can override it.
        return 1;
    }

    @Override
    public void destroy() {
        if(mIsDestroy) {
            return;
        }

        mIsDestroy = true;
        if(templateAdViewRootContainer != null) {
            // Child views are removed before the root is dropped, so a later refresh returns early
            // because the root is null.
            templateAdViewRootContainer.removeAllViews();
            templateAdViewRootContainer = null;
        }

        if(mMixAdActionTemplateDelegate != null) {
            mMixAdActionTemplateDelegate.onDestroy();
        }
        // Dismissal is reported before the listener is cleared, so the listener still gets it;
        // events after destroy are dropped because the listener is null.
        onAdDismissed();
        mAdListener = null;
    }

    @Override
    final public void onAdExpose() {
        try {
            if(mAdListener != null) {
                mAdListener.onAdExpose();
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    final public void onAdClick() {
        try {
            if(mAdListener != null) {
                mAdListener.onAdClick();
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public void onAdClose() {
        try {
            if(mAdListener != null) {
                mAdListener.onAdClose();
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    final public void onAdDismissed() {
        try {
            if(mAdListener != null) {
                mAdListener.onAdDismissed();
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        try {
            if(mAdListener != null) {
                mAdListener.onAdError(errorCode, errorMsg);
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    public void resetContext(Context context) {
        if(context != null) {
            mContext = context;
        }
    }

    @Override
    public void setMixAdActionTemplateDelegate(IMixAdActionTemplateDelegate delegate) {
        AdLogUtils.d(TAG, "setMixAdActionTemplateDelegate...");
        mMixAdActionTemplateDelegate = delegate;
    }

    @Override
    public void refreshTemplateView(Context context) {
        // Without an earlier successful build, nothing is rebuilt and the call only logs; this
        // overload passes no attributes and keeps the stored context.
        if (templateAdViewRootContainer == null){
            AdLogUtils.i(TAG, "refreshTemplateView fail !!   templateAdViewRootContainer is null!! ");
            return;
        }
        buildTemplateView(context);
    }

    @Override
    public void refreshTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        if (templateAdViewRootContainer == null){
            AdLogUtils.i(TAG, "refreshTemplateView fail !!   templateAdViewRootContainer is null!! ");
            return;
        }
        // Goes through the two-argument build, so the context, the stored attributes and
        // needCheckScreenLock are updated as well.
        buildTemplateView(context, templateAdViewAttributes);
    }
}
