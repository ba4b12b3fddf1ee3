/*
 * Keeps a process-wide cache of Ld entries in two tiers: an in-memory ConcurrentHashMap and a
 * backing store built from QF_2.QF(). Reads check the map first, then fall back to the store and
 * copy any hit into the map. Writes and removals touch both tiers, and entries go into the map
 * under cacheEntry.WKc(). Lookups and removals that take two keys join them as tableKey + "_" +
 * key.
 */
package com.bytedance.sdk.openadsdk.mediation.WKc.fOp;

import com.bytedance.sdk.openadsdk.mediation.WKc.QF_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class uf {

    private static final String QF_4 = "PAGMediationSDK_uf";

    private com.bytedance.sdk.openadsdk.mediation.uf.QF.xr<Ld> sy;
    /**
     * Memory tier; because it is a ConcurrentHashMap, a null key or null WKc() result throws
     * NullPointerException.
     */
    private Map<String, Ld> xr;

    private uf() {
        sy = new com.bytedance.sdk.openadsdk.mediation.uf.QF.sy(QF_2.QF());
        xr = new ConcurrentHashMap<>();
    }

    public static uf QF() {
        return QF.QF;
    }

    /**
     * Holder idiom: the single instance is built on the first call to QF(), and JVM class
     * initialization makes that thread-safe.
     */
    private static class QF {

        private static uf QF = new uf();
    }

    public void QF(String key) {
        if (sy != null) {
            if (xr != null) {
                xr.remove(key);
            }
            sy.xr(key);
        }
    }

    /**
     * The map key is composed, so tableKey "a" and key "b" remove "a_b".
     */
    public void QF(String tableKey, String key) {
        if (sy != null) {
            if (xr != null) {
                xr.remove(tableKey + "_" + key);
            }
            sy.xr(tableKey, key);
        }
    }

    /**
     * Which lookup is used depends on cacheEntry.QF(): the two-key form with xr() and sy(), or the
     * single-key form with xr(). A missing entry goes to sy.xr(); a found one goes through xr(Ld),
     * which calls sy.QF().
     */
    public void QF(Ld cacheEntry) {
        Ld lastCacheEntry = null;
        if (cacheEntry.QF()) {
            lastCacheEntry = xr(cacheEntry.xr(), cacheEntry.sy());
        } else {
            lastCacheEntry = xr(cacheEntry.xr());
        }
        if (lastCacheEntry == null) {
            if (sy != null) {
                if (xr != null) {
                    xr.put(cacheEntry.WKc(), cacheEntry);
                }
                sy.xr(cacheEntry);
            }
        } else {
            // Carry over state from previously stored items with the same key
            Map<String, TA> map = new HashMap<>();
            // Previous items are indexed by sy(); if two share an id, the later one wins.
            for (TA item : lastCacheEntry.MLX()) {
                map.put(item.sy(), item);
            }
            // New items with no matching id in the previous entry are left unchanged.
            for (TA item : cacheEntry.MLX()) {
                if (map.containsKey(item.sy())) {
                    TA lastCacheItem = map.get(item.sy());
                    if (lastCacheItem != null) {
                        item.QF(lastCacheItem);
                    }
                }
            }
            if (xr != null) {
                xr.put(cacheEntry.WKc(), cacheEntry);
            }
            xr(cacheEntry);
        }
    }

    /**
     * A store hit is cached under entry.WKc(), which need not equal the key that was asked for.
     */
    public Ld xr(String key) {
        if (sy != null) {
            Ld entry = null;
            if (xr != null) {
                entry = xr.get(key);
            }
            if (entry != null) {
                return entry;
            }
            entry = sy.sy(key);
            if (entry != null) {
                if (xr != null) {
                    xr.put(entry.WKc(), entry);
                }
                return entry;
            }
        }
        return null;
    }

    public Ld xr(String tableKey, String key) {
        if (sy != null) {
            Ld entry = null;
            if (xr != null) {
                entry = xr.get(tableKey + "_" + key);
            }
            if (entry != null) {
                return entry;
            }
            entry = sy.sy(tableKey, key);
            if (entry != null) {
                if (xr != null) {
                    xr.put(entry.WKc(), entry);
                }
                return entry;
            }
        }
        return null;
    }

    public void xr(Ld cacheEntry) {
        if (sy != null) {
            if (xr != null) {
                xr.put(cacheEntry.WKc(), cacheEntry);
            }
            sy.QF(cacheEntry);
        }
    }

    /**
     * Mutates the caller's entry before caching and persisting it, so the caller sees the new
     * value too.
     */
    public void QF(Ld cacheEntry, String key, int intValue) {
        if (sy != null) {
            cacheEntry.QF(key, intValue);
            if (xr != null) {
                xr.put(cacheEntry.WKc(), cacheEntry);
            }
            sy.QF(cacheEntry);
        }
    }

    public void QF(Ld cacheEntry, String key, long longValue) {
        if (sy != null) {
            cacheEntry.QF(key, longValue);
            if (xr != null) {
                xr.put(cacheEntry.WKc(), cacheEntry);
            }
            sy.QF(cacheEntry);
        }
    }

}
