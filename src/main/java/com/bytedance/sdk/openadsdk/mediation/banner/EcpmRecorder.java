/*
 * Keeps a per-slot history of eCPM values for a rolling window of days and averages it. Each
 * slot's list is loaded from the database DAO on first use and cached in a concurrent map.
 * recordEcpm appends to and prunes that list, and getAverageEcpm reads it; each recorded value is
 * also inserted into the database. The lists are plain ArrayLists, so each one is guarded by
 * synchronizing on the list itself. buildEcpmArray works separately: it serializes averages kept
 * in user settings storage, not this cache.
 */
package com.bytedance.sdk.openadsdk.mediation.banner;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.ad.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger;
import com.bytedance.sdk.openadsdk.mediation.bidding.result.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.EcpmRecord;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.db.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.db.dao.EcpmDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcpmRecorder {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile EcpmRecorder INSTANCE;

    /**
     * Keyed by ad slot id. The map is concurrent but the lists are not, so code locks a list
     * before changing or iterating it.
     */
    private final Map<String, ArrayList<EcpmRecord>> ecpmMap = new ConcurrentHashMap<>();

    private final EcpmDao ecpmManager;

    private EcpmRecorder() {
        ecpmManager = MediationConfig.getInstance().getDbManager().getEcpmDao();
    }

    public static EcpmRecorder getInstance() {
        if (INSTANCE == null) {
            synchronized (EcpmRecorder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EcpmRecorder();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the mean of the slot's parseable eCPM strings, or -1 when the key is empty, fewer
     * than times records are cached, or none parse. Unparseable entries are dropped from the
     * divisor: for "1.5", "abc", "2.5", sec goes from 3 to 2 and the result is 4.0 / 2 = 2.0.
     */
    public double getAverageEcpm(String key, int dayRange, int times) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        ArrayList<EcpmRecord> records = getRecords(key, dayRange);
        if (records.size() < times) {
            return -1;
        }
        double val = 0;
        int sec = 0;
        synchronized (records) {
            sec = records.size();
            for (EcpmRecord Info : records) {
                try {
                    val += Double.parseDouble(Info.getEcpm());
                } catch (Throwable e) {
                    sec--;
                }
            }
        }

        if (sec > 0) {
            return val / sec;
        } else {
            return -1;
        }
    }

    public void recordEcpm(AdWrapper AdWrapper, String adSlotId, int dayRange) {
        EcpmRecord ecpmInfo = new EcpmRecord(adSlotId, "" + AdWrapper.getEcpm(), AdWrapper.getAdnName(), AdWrapper.getAdSlotId(), System.currentTimeMillis());
        // dayRange only shapes the database query the first time a slot is loaded; after that the
        // cached list is reused whatever dayRange is passed.
        ArrayList<EcpmRecord> records = getRecords(adSlotId, dayRange);
        synchronized (records) {
            records.add(ecpmInfo);
            try {
                long maxDate = System.currentTimeMillis();
                // The window is [now - dayRange days, now]; dayRange 7 gives 7 * 86,400,000 =
                // 604,800,000 ms, computed in long because of the L literal. With dayRange 0, even
                // the record just added is dropped if a millisecond has passed since it was
                // stamped.
                long minDate = System.currentTimeMillis() - dayRange * 86400_000L;
                Iterator<EcpmRecord> iter = records.iterator();
                while (iter.hasNext()) {
                    EcpmRecord info = iter.next();
                    if (!(info.getTimestamp() >= minDate && info.getTimestamp() <= maxDate)) {
                        iter.remove();
                    }
                }
            } catch (Throwable e) {
                Logger.error("PAGMediationSDK", e.getMessage());
            }
        }
        // The database insert runs outside the lock and happens even if the in-memory copy was
        // pruned above.
        ecpmManager.insert(ecpmInfo);
    }

    /**
     * Same steps as the AdWrapper overload, but the adn name and slot id come from the
     * AdInstance's adn info.
     */
    public void recordEcpm(AdInstance ad, String adSlotId, int dayRange) {
        EcpmRecord ecpmInfo = new EcpmRecord(adSlotId, "" + ad.getEcpm(), ad.getAdnInfo().getAdnName(), ad.getAdnInfo().getSlotId(), System.currentTimeMillis());
        ArrayList<EcpmRecord> records = getRecords(adSlotId, dayRange);
        synchronized (records) {
            records.add(ecpmInfo);
            try {
                long maxDate = System.currentTimeMillis();
                long minDate = System.currentTimeMillis() - dayRange * 86400_000L;
                Iterator<EcpmRecord> iter = records.iterator();
                while (iter.hasNext()) {
                    EcpmRecord info = iter.next();
                    if (!(info.getTimestamp() >= minDate && info.getTimestamp() <= maxDate)) {
                        iter.remove();
                    }
                }
            } catch (Throwable e) {
                Logger.error("PAGMediationSDK", e.getMessage());
            }
        }
        ecpmManager.insert(ecpmInfo);
    }

    /**
     * 不存在则从数据库获取
     */
    private ArrayList<EcpmRecord> getRecords(String adSlotId, int dayRange) {
        // Double-checked on the map lock, so concurrent first calls for one slot share a single
        // list and query the database once. A null query result becomes an empty list.
        ArrayList<EcpmRecord> records = ecpmMap.get(adSlotId);
        if (records == null) {
            synchronized (ecpmMap) {
                records = ecpmMap.get(adSlotId);
                if (records == null) {
                    List<EcpmRecord> DBInfos = ecpmManager.query(adSlotId, dayRange);
                    if (DBInfos != null) {
                        records = new ArrayList<EcpmRecord>(DBInfos);
                    } else {
                        records = new ArrayList<>();
                    }
                    ecpmMap.put(adSlotId, records);
                }
            }
        }
        return records;
    }

    /**
     * 生成ecpm的json array
     */
    public static JSONArray buildEcpmArray() {
        // Emits one {ad_unit_id, avg_ecpm} object per entry of the stored average map. It returns
        // an empty array when there is no map and null if anything throws.
        try {
            JSONArray adAppAverage = new JSONArray();
            Map averageMap = SettingsManager.getUserValueStorage().getAverageEcpmMap();
            if (averageMap != null) {
                Iterator<Map.Entry> it = ((Set<Map.Entry>) averageMap.entrySet()).iterator();
                while (it.hasNext()) {
                    Map.Entry entry = it.next();
                    JSONObject ecpmObject = new JSONObject();
                    ecpmObject.put("ad_unit_id", entry.getKey());
                    ecpmObject.put("avg_ecpm", entry.getValue());
                    adAppAverage.put(ecpmObject);
                }
            }
            return adAppAverage;
        } catch (Throwable ignore) {
        }
        return null;
    }

}
