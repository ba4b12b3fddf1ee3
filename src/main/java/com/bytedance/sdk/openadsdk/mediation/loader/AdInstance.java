/*
 * Wraps one selectable ad for a show attempt. It keeps the request and config it was matched with,
 * a scenario copied from the request, and a SourceLink session that owns the bound ad and its
 * price, load time and status flags. Almost every query delegates to that session and falls back
 * to a fixed default when the session is null. Instances order by the sessions' price comparison
 * and are equal when their sessions are equal. The HookPriceInfo is only stored here for callers
 * to read back.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.DB.common.AdMobHookUtils.HookPriceInfo;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;

import java.util.Map;

import org.json.JSONObject;

/**
 * 代表一次广告展示实例的模型类。
 * <p>
 * 把一次广告从请求到展示的完整流程放到一个类里：记录使用的请求条件、配置快照、事件会话，以及最终获得的广告对象、价格和状态。它更像是“这一次展示使用的广告实例”，而不是单纯的广告内容本身。
 * <p>
 * 它负责管理一次展示相关的状态，包括广告是否可用、是否已使用、事件追踪，以及 Hook 价格信息的绑定。
 *
 * @see AdRequestInfo 广告请求信息
 * @see AdLoadResult 广告配置信息
 * @see PAGMBaseAd 底层广告实例
 */
public class AdInstance implements Comparable {

    /**
     * Raw Comparable: the argument is cast, so comparing against anything that is not an
     * AdInstance throws ClassCastException.
     */
    @Override
        public int compareTo(Object obj) {
            return compareWith((AdInstance) obj);
        }

    /**
     * 展示场景。
     */
    private String scenario;

    /**
     * Only the constructor that takes an AdItem starts disabled; the others stay true until
     * setEnabled changes it.
     */
    private boolean enabled = true;

    /**
     * 广告请求信息快照。
     */
    private AdRequestInfo request;

    /**
     * 广告配置快照。
     */
    private AdLoadResult config;

    /**
     * 广告事件会话。
     */
    private SourceLink session;

    /**
     * Hook 价格信息。
     */
    private HookPriceInfo listener;

    /**
     * Reuses the given session as is, so this instance shares its ad, price and status flags with
     * every other holder of that SourceLink; PlacementSelector uses this to rewrap a ready ad
     * under another config.
     */
    public AdInstance(AdRequestInfo request, AdLoadResult config, SourceLink session) {
        this.request = request;
        this.scenario = request.getScenario();
        this.config = config;
        this.session = session;
    }

    /**
     * Builds a fresh session from the unit data with no ad bound, and the instance starts
     * disabled.
     */
    public AdInstance(AdRequestInfo request, AdLoadResult config, AdItem adData) {
        this.request = request;
        this.scenario = request.getScenario();
        this.config = config;
        this.session = new SourceLink(request, config, adData);
        enabled = false;
    }

    /**
     * Builds a session from the request and config, then binds the given ad to it at once.
     */
    public AdInstance(AdRequestInfo request, AdLoadResult config, PAGMBaseAd targetAd) {
        this.request = request;
        this.scenario = request.getScenario();
        this.config = config;
        this.session = new SourceLink(this.request, config);
        this.session.bindAd(targetAd);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Moves only the ad: the other session's ad is bound onto this instance's own session, which
     * must be non-null, and the two sessions remain separate objects.
     */
    public void copyAdFrom(SourceLink sourceLink) {
        this.session.bindAd(sourceLink.getAd());
    }

    public SourceLink getSession() {
        return session;
    }

    /**
     * 判断是否为竞价广告。
     *
     * @return true 表示竞价，false 表示非竞价
     */
    public boolean isBidding() {
        // Reads the bidding type from this instance's config, not from the session, so an ad
        // rewrapped under another config reports that config's type; 2 means bidding.
        return this.config.getReqBiddingType() == 2;
    }

    /**
     * 获取请求快照。
     */
    public AdRequestInfo getRequest() {
        return request;
    }

    /**
     * 获取广告配置
     */
    public AdLoadResult getConfig() {
        return config;
    }

    /**
     * 获取展示场景。
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * A null map leaves the scenario unchanged. A missing key yields null and clears it. A
     * non-String value fails the cast, the error is swallowed, and the old scenario is kept.
     */
    public void updateScenario(Map<String, Object> ext) {
        if (ext != null) {
            try {
                scenario = (String) ext.get("scenario");
            } catch (Throwable ignored) {
                ;
            }
        }
    }

    /**
     * 获取广告实例。
     */
    public PAGMBaseAd getAd() {
        if (session == null) {
            return null;
        }
        return session.getAd();
    }

    /**
     * 获取广告价格。
     *
     * @return 广告的价格
     */
    public double getPrice() {
        if (session == null) {
            return 0D;
        }
        return session.getPrice();
    }

    /**
     * 获取当前广告内容状态。
     *
     * @return true 表示内容已加载，false 表示未加载
     */
    public boolean isLoaded() {
        if (session == null) {
            return false;
        }
        // Returns the session's reported flag, which is the same flag setRendered writes.
        return session.isReported();
    }

    /**
     * 更新广告渲染状态。
     *
     * @param rendered true 表示已渲染，false 表示未渲染
     */
    public void setRendered(boolean rendered) {
        if (session == null) return;
        session.setReported(rendered);
    }

    /**
     * 获取当前广告对象是否可复用。
     *
     * @return true 表示可复用，false 表示已使用
     */
    public boolean isValid() {
        if (session == null) {
            // With no session the instance counts as reusable; otherwise the session's shown flag,
            // written by setPaused, decides.
            return true;
        }
        return session.isShown();
    }

    /**
     * 标记广告的使用状态。
     *
     * @param paused 写入会话的使用状态
     */
    public void setPaused(boolean paused) {
        if (session == null) return;
        session.setShown(paused);
    }

    /**
     * 获取当前广告的竞价单元信息。
     */
    public AdItem getBidInfo() {
        if (session == null) {
            return null;
        }
        return session.getConfig();
    }

    /**
     * 获取当前广告会话的唯一标识。
     */
    public String getSessionId() {
        if (session == null) {
            return "";
        }
        return session.getRequestId();
    }

    /**
     * 获取广告源在当前层级的排序位置。
     */
    public int getSort() {
        if (session == null) {
            return 0;
        }
        return session.getSourceType();
    }

    /**
     * 获取用于展示或分析的广告源名称。
     */
    public String getAdnName() {
        if (session == null) {
            return "";
        }
        return session.getSubAdnName();
    }

    public JSONObject getExtras() {
        if (session == null) {
            return null;
        }
        return session.getAdnEventExtra();
    }

    /**
     * 判断当前广告是否来自缓存。
     *
     * @return true 表示来自缓存命中，false 表示为新加载
     */
    public boolean isFromCache() {
        if (session == null) {
            return false;
        }
        return session.isPreload();
    }

    /**
     * 获取广告内容类型。
     */
    public String getAdType() {
        if (session == null) {
            return "undefined";
        }
        // The content type comes from the session's price accuracy value, and is "undefined" when
        // there is no session.
        return session.getPriceAccuracy();
    }

    /**
     * 获取广告加载的时间戳。
     */
    public long getLoadTime() {
        if (session == null) {
            return 0L;
        }
        return session.getLastUpdateTime();
    }

    /**
     * 返回格式化后的广告价格文本。
     */
    public String getPriceString(boolean isShowPrice) {
        if (session == null) {
            return "0";
        }
        return session.getEcpmText(isShowPrice);
    }

    /**
     * 获取广告的加载 eCPM 价格。
     */
    public double getEcpm() {
        if (session == null) {
            return 0D;
        }
        return session.getLoadEcpm();
    }

    /**
     * 判断当前广告是否已过期。
     *
     * @return true 表示广告已过期，不可用。false 表示广告仍在有效期内
     */
    public boolean isExpired() {
        if (session == null) {
            return false;
        }
        // Reads the session's ready flag; with no session an instance never counts as expired.
        return session.isReady();
    }

    /**
     * 绑定 Hook 价格信息。
     */
    public void setListener(HookPriceInfo listener) {
        // Only stored: nothing in this class reads the listener except getListener.
        this.listener = listener;
    }

    public HookPriceInfo getListener() {
        return this.listener;
    }

    public int compareWith(AdInstance o) {
        if (o == null) {
            return 1;
        }
        // A null argument sorts this instance after it; otherwise the order comes entirely from
        // the sessions' price comparison.
        return this.session.compareByPrice(o.session);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdInstance)) {
            return false;
        }
        AdInstance af = (AdInstance) obj;
        // The sessions decide equality only when both sides have one; otherwise this falls back to
        // identity through Object.equals.
        if (session != null && af.session != null) {
            return session.equals(af.session);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if (session != null) {
            return session.hashCode();
        }
        return super.hashCode();
    }

    public void reportTriggerShowMethod() {
        // Elapsed time is the current elapsedRealtime minus getLoadTime: a load time of 10000 read
        // at 25000 reports 15000. With no session getLoadTime is 0, so the full uptime is
        // reported.
        EventReporter.reportMediaTriggerShowMethod(this,
                request,
                SystemClock.elapsedRealtime() - getLoadTime(),
                isValid());
    }

}
