/*
 * Wraps one adapter ad together with the mediation state kept around it: identifiers, pricing
 * inputs, show and ready priorities, load and display flags, and free-form params and extras.
 * Creative queries such as title, icon, media view and readiness are forwarded to the wrapped ad,
 * and the native-only ones cast it to PAGMNativeAd. The price comes from computeEcpm, which picks
 * a formula by priceSource, and instances sort by priority rank and then by load state. The load
 * result is reported at most once per instance, timed from construction.
 */
package com.bytedance.sdk.openadsdk.mediation.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.xr.base.feed.NativeAdBase;
import com.bytedance.sdk.openadsdk.mediation.event.AdLoadReporter;
import com.bytedance.sdk.openadsdk.mediation.util.MediationLogger;
import com.bytedance.sdk.openadsdk.mediation.slot.frequency.control.FrequencyController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdWrapper implements Comparable {

	/**
	 * May be null; every delegating method checks it and falls back to a default such as an empty
	 * string, null, false or an empty map.
	 */
	private PAGMBaseAd baseAd;

	private int sortPriority;

	private int loadOrder;

	/**
	 * One-shot flags set by markLoading, markShown and markReported; nothing in this class clears
	 * them.
	 */
	private volatile boolean loadingStarted;

	private volatile boolean showStarted;

	private volatile boolean reportStarted;

	private volatile boolean closeStarted;

	/**
	 * Guards reportLoadResult so the report goes out at most once, even when threads race.
	 */
	private final AtomicBoolean loadedOnce = new AtomicBoolean(false);

	private String adnSlotId;
	private String networkName;
	private String adnKey;
	private String mediationKey;
	private String statusMessage;
	private String adUnitId;
	private String sdkVersion;
	private String placementId;

	private int loadState;
	private int priorityRank;

	private String errorMessage;

	private List<String> tags;

	protected NativeAdBase binder;
	private View logoView;
	private boolean closed;
	private String bidResponse;
	private String requestId;
	private int bidType;
	/**
	 * The default priorities apply when the slot key asked about is not this wrapper's adnKey; all
	 * four priorities start at 1.
	 */
	private int defaultShowPriority = 1;
	private int defaultReadyPriority = 1;
	private int showPriority = 1;
	private int readyPriority = 1;
	private int rank = 0;
	private volatile boolean shown;
	private String adSlotName;
	/**
	 * Kept as text and parsed on every computeEcpm call; a value that does not parse leaves the
	 * price at the plain ecpm.
	 */
	private String ecpmRatio = "1";
	private double ecpmMultiplier = 1.0;
	private boolean initialized;
	private String bidCurrency;
	private boolean preloadFlag;
	private boolean priceVerified;
	private static final String LOG_TAG = "PAGMediationSDK";
	private final long createTime;//ms since device boot -- > SystemClock.elapsedRealtime()
	private long firstLoadTime;
	private int fallbackCount = 0;
	private boolean bidSuccess;
	private boolean preloadRequested;

	public AdWrapper(PAGMBaseAd bridge) {
		this.baseAd = bridge;
		// All three collections exist from construction, so putParam, putExtra and getExtras never
		// meet a null map.
		this.params = new HashMap<>();
		this.extras = new HashMap<>();
		this.tags = new ArrayList<>();
		this.createTime = SystemClock.elapsedRealtime();
	}

	public PAGMBaseAd getBaseAd() {
		return baseAd;
	}

	public boolean markLoading() {
		// The first call sets the flag and returns false; every later call returns true. markShown
		// and markReported follow the same pattern.
		if (loadingStarted) {
			return true;
		}
		loadingStarted = true;
		return false;
	}

	public boolean markShown() {
		if (showStarted) {
			return true;
		}
		showStarted = true;
		return false;
	}

	public boolean markReported() {
		if (reportStarted) {
			return true;
		}
		reportStarted = true;
		return false;
	}

	public int getSortPriority() {
		return sortPriority;
	}

	public void setSortPriority(int sortPriority) {
		this.sortPriority = sortPriority;
	}

	public String getAdnSlotId() {
		return adnSlotId;
	}

	public void setAdnSlotId(String adnSlotId) {
		this.adnSlotId = adnSlotId;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public boolean isPreload() {
		// With no wrapped ad, the wrapper is never treated as an adapter preload.
		if (baseAd != null) {
			return baseAd.isAdnPreload();
		}
		return false;
	}

	public int getBidType() {
		return bidType;
	}

	public void setBidType(int bidType) {
		this.bidType = bidType;
	}

	public int getLoadOrder() {
		return loadOrder;
	}

	public void setLoadOrder(int loadOrder) {
		this.loadOrder = loadOrder;
	}

	public void setAdnKey(String adnKey) {
		this.adnKey = adnKey;
	}

	public void setShowPriority(int showPriority) {
		this.showPriority = showPriority;
	}

	public void setReadyPriority(int readyPriority) {
		this.readyPriority = readyPriority;
	}

	public int getShowPriority(String slotKey) {
		// TextUtils.equals is null-safe, so a null slot key matches when adnKey is also null; e.g.
		// adnKey "a" with slot key "b" returns the default priority.
		if (TextUtils.equals(slotKey, adnKey)) {
			return showPriority;
		}
		return defaultShowPriority;
	}

	public void setDefaultShowPriority(int defaultShowPriority) {
		this.defaultShowPriority = defaultShowPriority;
	}

public int getReadyPriority(String slotKey) {
		if (TextUtils.equals(slotKey, adnKey)) {
			return readyPriority;
		}
		return defaultReadyPriority;
	}

	public void setDefaultReadyPriority(int defaultReadyPriority) {
		this.defaultReadyPriority = defaultReadyPriority;
	}

	private Map<String, Object> params;

	public void putParam(String key, Object object) {
		// Empty keys and null values are dropped without notice, so this method never stores them.
		if (TextUtils.isEmpty(key) || object == null) {
			return;
		}
		params.put(key, object);
	}

	public String getBidResponse() {
		return bidResponse;
	}

	public void setBidResponse(String bidResponse) {
		this.bidResponse = bidResponse;
	}

	public String getSlotToken() {
		return requestId;
	}

	public boolean isDisplayed() {
		return shown;
	}

	public void setDisplayed(boolean isShow) {
		this.shown = isShow;
	}

	public void reportLoadResult(MediationAd backupAd, boolean isVerify, boolean isSucceed, boolean preloadFlag) {
		// getAndSet flips the flag and returns the old value in one atomic step, so only the first
		// caller reports; the latency is milliseconds since construction, e.g. created at 10000
		// and reported at 10350 gives 350.
		boolean isAlreadySend = loadedOnce.getAndSet(true);
		if (!isAlreadySend) {
			AdLoadReporter.report(this, backupAd, SystemClock.elapsedRealtime() - createTime, isVerify, isSucceed, preloadFlag);
		}
	}
	/** 只记录第一次的时间 */
	public final void recordFirstLoadTime(long initTime) {
		// Zero means unset, so a call that passes 0 leaves the slot open for a later real time.
		if (firstLoadTime == 0) {
			firstLoadTime = initTime;
		}
	}

	public final long getFirstLoadTime() {
		return firstLoadTime;
	}

	private Map<String, Object> extras;

	/**
	 * Returns the live map, so changes made by callers show up here and skip the null and
	 * empty-key checks in putExtra.
	 */
	public Map<String, Object> getExtras() {
		return extras;
	}

	public void putExtra(String key, Object object) {
		if (TextUtils.isEmpty(key) || object == null) {
			return;
		}
		extras.put(key, object);
	}

	public void setEcpmRatio(String ecpmFactor) {
		this.ecpmRatio = ecpmFactor;
	}

	public void setEcpmMultiplier(String ecpmMultiplier) {
		// Parsing a null string throws; any throw, and any zero or negative result, falls back to
		// 1. E.g. "0.8" stays 0.8, while "-2" or "x" gives 1.
		try {
			this.ecpmMultiplier = Double.parseDouble(ecpmMultiplier);
			if (this.ecpmMultiplier <= 0) {
				this.ecpmMultiplier = 1;
			}
		} catch (Throwable ignore) {
			this.ecpmMultiplier = 1;
		}
	}


	public String getEcpmRatio() {
		return ecpmRatio;
	}

	public void setBidCurrency(String bidCurrency) {
		this.bidCurrency = bidCurrency;
	}

	public String getBidCurrency() {
		return bidCurrency;
	}

	public void setAdSlotName(String adSlotName) {
		this.adSlotName = adSlotName;
	}

	public String getAdSlotName() {
		return adSlotName;
	}
	public void setAdnVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getAdnVersion() {
		return sdkVersion;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public int getAdPresentationType() {
		int adPresentationType;
		// Requires baseAd to be a PAGMNativeAd, or the cast throws; a video ad gives 5, and
		// anything else or a null ad gives 1.
		if (baseAd != null && ((PAGMNativeAd) baseAd).isVideo()) {
			adPresentationType = 5;
		} else {
			adPresentationType = 1;
		}
		return adPresentationType;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getMediationKey() {
		return mediationKey;
	}

	public String getExtraTag() {
		return extraTag;
	}

	/**
	 * 最终价格，计算方式
	 */
	public double computeEcpm() {
		// Starts from the plain ecpm, which stays the answer for publisher-defined and adn-default
		// sources and whenever ecpmRatio fails to parse.
		double value = this.ecpm;
		try {
			if (isServerBidding()) {
				// Server bidding uses the server price and clamps a negative one to 0.
				value = getServerEcpm() < 0.0D ? 0.0D : getServerEcpm();
			} else if (isClientBidding()) {
				if (baseAd != null) {
					// Refreshes the cached client price from the ad on every call, before any
					// parsing can fail.
					clientBiddingCpm = baseAd.getClientBiddingCpm();
				}
				if (clientBiddingCpm > 0.0D) {
					// E.g. client price 2.0, ratio "1.5" and multiplier 1.0 give 3.0.
					value = clientBiddingCpm * Double.valueOf(ecpmRatio) * ecpmMultiplier;
				} else {
					// Records that the client price was missing or not positive and clientEcpm was
					// used in its place; the count is set to 1, never incremented.
					fallbackCount = 1;
					value = clientEcpm * Double.valueOf(ecpmRatio) * ecpmMultiplier;
				}
			} else if (isThirdPartyBidding()) {
				value = ecpm * Double.valueOf(ecpmRatio) * ecpmMultiplier;
			}
		} catch (NumberFormatException | NullPointerException ignore) {
		}

		return value;
	}

	public void setEcpm(double ecpm) {
		this.ecpm = ecpm;
	}

	private String extraTag;
	private double ecpm;
	public String getSubAdnName() {
		String subAdnName = "";
		if (baseAd != null) {
			subAdnName = baseAd.getSubAdnName();
		}
		return subAdnName;
	}

	public JSONObject getAdnEventExtra() {
		if (baseAd != null) {
			return baseAd.getAdnEventExtra();
		}
		return null;
	}

	public double getServerEcpm() {
		return serverEcpm;
	}

	public void setServerEcpm(double serverEcpm) {
		this.serverEcpm = serverEcpm;
	}
	private double serverEcpm;


	public double getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(double bidPrice) {
		this.bidPrice = bidPrice;
	}

	private double bidPrice;

	private double clientBiddingCpm;

	private double clientEcpm;

	public String getEcpmString() {
		if (isServerBidding()) {
			// Unlike computeEcpm, a negative server price is reported as "-1" rather than clamped
			// to 0.
			return getServerEcpm() < 0.0D ? "-1" : String.valueOf(getServerEcpm());
		}
		return String.valueOf(computeEcpm());
	}

	public String getBidPriceString() {
		if (isServerBidding()) {
			// Server bidding reports the bid price, with a negative one as "-1"; other sources
			// reuse computeEcpm, so bidPrice plays no part for them.
			return getBidPrice() < 0.0D ? "-1" : String.valueOf(getBidPrice());
		}
		return String.valueOf(computeEcpm());
	}

	public boolean isServerBidding() {
		return priceSource == 2;
	}

	public boolean isLoadable() {
		// Publisher-defined and adn-default sources always qualify; client bidding qualifies only
		// when preloadFlag is false, and server or third-party sources never do.
		return priceSource == 0 ||
				priceSource == 100 ||
				(priceSource == 1 && !preloadFlag);
	}

	public boolean isEcpmVerified() {
		// True only for client bidding outside a preload, with priceVerified set.
		return priceSource == 1 && !preloadFlag && priceVerified;
	}

	public boolean isClientBidding() {
		return priceSource == 1;
	}

	public boolean isThirdPartyBidding() {
		return priceSource == 3;
	}

	public boolean isPublisherDefined() {
		return priceSource == 0;
	}

	public boolean isAdnDefault() {
		return priceSource == 100;
	}

	private int sourceRank;
	// 0 publisher defined, 1 client bidding, 2 server bidding, 3 third party, 100 adn default
	private int priceSource;

	public void setSourceRank(int sourceRank) {
		this.sourceRank = sourceRank;
	}

	public int getPriceSource() {
		return priceSource;
	}

	public void setPriceSource(int priceSource) {
		this.priceSource = priceSource;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setPriorityRank(int priorityRank) {
		this.priorityRank = priorityRank;
	}

	public int getPriorityRank() {
		return priorityRank;
	}

	/**
	 * A native-only accessor: baseAd must be a PAGMNativeAd or the cast throws, and a null ad
	 * gives an empty string. The title, description and action text methods work the same way.
	 */
	public String getIconUrl2() {
		if (baseAd != null) return ((PAGMNativeAd) baseAd).getIconUrl();
		return "";
	}

	public String getActionText2() {
		if (baseAd != null) return ((PAGMNativeAd) baseAd).getActionText();
		return "";
	}

	public int getSourceRank() {
		return sourceRank;
	}

	public String getTitle2() {
		if (baseAd != null) return ((PAGMNativeAd) baseAd).getTitle();
		return "";
	}

	public String getAdDescription2() {
		if (baseAd != null) return ((PAGMNativeAd) baseAd).getAdDescription();
		return "";
	}

	/**
	 * 没有isReady api时
	 * 通过频控判断是否已经被消耗了
	 */
	public final boolean isReadyFor(String scene) {
		// ADN_NO_READY_API, which also covers a null or throwing ad, defers to the frequency
		// controller: the ad counts as ready while the scene has not consumed it. Any other status
		// is ready only if it equals AD_IS_READY.
		PAGMBaseAd.AdIsReadyStatus readyStatus = getReadyStatus();
		if (readyStatus == PAGMBaseAd.AdIsReadyStatus.ADN_NO_READY_API) {
			return !FrequencyController.getInstance().isConsumed(scene, this);
		}
		return readyStatus == PAGMBaseAd.AdIsReadyStatus.AD_IS_READY;
	}

	public PAGMBaseAd.AdIsReadyStatus getReadyStatus() {
		// Catching Throwable means a failing adapter is logged and treated as lacking a ready API,
		// rather than crashing the caller.
		try {
			if (baseAd != null) {
				return baseAd.isReadyStatus();
			}
		} catch (Throwable t) {
			MediationLogger.error(LOG_TAG, "isReadyStatus", t.getMessage());
		}
		return PAGMBaseAd.AdIsReadyStatus.ADN_NO_READY_API;
	}

	@Deprecated
	public View getAdLogoViewDetached() {
		// The logo view is fetched once and cached, then detached from any parent, because Android
		// rejects adding a view that already has a parent.
		if (logoView == null && baseAd != null) {
			logoView = ((PAGMNativeAd) baseAd).getAdLogoView();
		}
		if (logoView != null) {
			ViewParent parent = logoView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(logoView);
			}
		}
		return logoView;
	}

	public String getReqId() {
		if (baseAd != null) {
			return baseAd.getReqId();
		}
		return null;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void registerInteractionViews(PAGMViewBinder binder, List<View> interactionViewList) {
		// The native cast sits inside the try, so a non-native ad or a failing adapter is logged
		// rather than thrown.
		try {
			if (baseAd != null) {
				((PAGMNativeAd) baseAd).registerViewForInteraction(binder, interactionViewList);
			}
		} catch (Throwable t) {
			MediationLogger.error(LOG_TAG, "registerViewForInteraction", t.getMessage());
		}
	}

	public void registerViews(Context context, ViewGroup adContainer, List<View> behaviours, List<View> dislikes, List<View> clicks, PAGMViewBinder binder) {
		if (clicks != null) {
			if (behaviours == null) {
				behaviours = new ArrayList<View>();
			} else {
				behaviours = new ArrayList<View>(behaviours);
			}
			behaviours.addAll(clicks);
		}
		registerInteractionViews(binder, behaviours);
	}

	public void unregisterViews() {
		// Failures, including a non-native ad, are logged and swallowed.
		try {
			if (baseAd != null) {
				((PAGMNativeAd) baseAd).unregisterView();
			}
		} catch (Throwable t) {
			MediationLogger.error(LOG_TAG, "unregisterView", t.getMessage());
		}
	}

	public void releaseBinder() {
		binder = null;
	}

	@Override
	public int compareTo(Object o) {
		// An argument that is not an AdWrapper throws ClassCastException.
		AdWrapper other = (AdWrapper) o;
		return compareWith(other);
	}

	/**
	 * @param other
	 * @return 0 =，1 > ，-1 <
	 */
	public int compareWith(AdWrapper other) {
		// Orders ascending by priorityRank, then by loadState; a null other ranks below this
		// wrapper, and equal ranks in both give 0 whatever the prices. E.g. ranks 1 and 2 give -1
		// before load states are looked at.
		if (other == null) return 1;
		//比较优先级排序
		if (getPriorityRank() > other.getPriorityRank()) {
			return 1;
		} else if (getPriorityRank() < other.getPriorityRank()) {
			return -1;
		}
		//比较状态排序
		if (getLoadState() > other.getLoadState()) {
			return 1;
		} else if (getLoadState() < other.getLoadState()) {
			return -1;
		}

		return 0;
	}

	public boolean isBidSuccess() {
		return bidSuccess;
	}

	public Map<String, Object> getMediaExtraInfo() {
		if (baseAd != null) {
			// Returns a fresh empty map, not null, when no ad is wrapped.
			return baseAd.getMediaExtraInfo();
		}
		return new HashMap<>();
	}

	public View getMediaView2() {
		if (baseAd != null) return ((PAGMNativeAd) baseAd).getMediaView();
		return null;
	}

	public void setBidSuccess(boolean bidSuccess) {
		this.bidSuccess = bidSuccess;
	}

	public void setPreloadRequested(boolean preloadRequested) {
		this.preloadRequested = preloadRequested;
	}

	public boolean isPreloadRequested() {
		return preloadRequested;
	}

	public void setPreloadFlag(boolean preloadFlag) {
		this.preloadFlag = preloadFlag;
	}

	public void setPriceVerified(boolean priceVerified) {
		this.priceVerified = priceVerified;
	}

	public String getPriceAccuracy() {
		// A verified price reports "undefined"; otherwise publisher-defined gives its own label,
		// client and server bidding give "exact", and every other source gives "undefined".
		if (priceVerified) {
			return "undefined";
		}
		switch (priceSource) {
			case 0:
				return "publisher_defined";
			case 1:
			case 2:
				return "exact";

		}
		return "undefined";
	}

	private String adNetworkPlatformId;
	private String adNetworkRitId;
	private int bidPriceCode = 0;

	public void setBidPriceCode(int bidPriceCode) {
		this.bidPriceCode = bidPriceCode;
	}

	public String getBidPriceText() {
		// E.g. the default code 0 gives "0".
		String bidPriceText = String.valueOf(bidPriceCode);
		return bidPriceText;
	}

	public void setAdNetworkPlatformId(String adNetworkPlatformId) {
		this.adNetworkPlatformId = adNetworkPlatformId;
	}

	public String getAdNetworkPlatformId() {
		return adNetworkPlatformId;
	}

	public String getAdNetworkRitId() {
		return adNetworkRitId;
	}

	public void setAdNetworkRitId(String adNetworkRitId) {
		this.adNetworkRitId = adNetworkRitId;
	}

	public void setClientEcpm(double clientEcpm) {
		this.clientEcpm = clientEcpm;
	}

	public double getClientEcpm() {
		return clientEcpm;
	}

	public int getFallbackCount() {
		return fallbackCount;
	}

	/**
	 * Fixed answers: there is no placeholder view, and neither capability is supported.
	 */
	public View getPlaceholderView() {
		return null;
	}

	public boolean supportsMediaView() {
		return false;
	}

	public boolean supportsTemplateRender() {
		return false;
	}
}
