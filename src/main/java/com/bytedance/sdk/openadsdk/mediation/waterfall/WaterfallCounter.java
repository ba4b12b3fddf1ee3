/*
 * Tracks how far a waterfall load has progressed. Ready flags per slot drive a remaining count,
 * and per-slot counters and a waterfall total count down as results arrive. The shown and reported
 * id lists make repeated reports for the same ad id count once. The decrements and recounts run
 * under the instance lock, and isIdle holds once remaining and the total both reach zero. reset
 * clears the slot maps, counts, id lists and ended flag.
 */
package com.bytedance.sdk.openadsdk.mediation.waterfall;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.core.model.WaterfallItem;
import com.bytedance.sdk.openadsdk.mediation.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class WaterfallCounter {

    /**
     * Maps slot index to ready flag. setSlotReady only counts a slot that resetSlots first
     * registered as false.
     */
    public final Map<Integer, Boolean> slotReady = new HashMap<>();
    private final Map<Integer, AtomicInteger> slotCounts = new HashMap<>();

    private final AtomicInteger remaining = new AtomicInteger();

    private final AtomicBoolean enabled = new AtomicBoolean(false);
    private final AtomicInteger totalWaterfall = new AtomicInteger();
    private final List<Integer> indexList = new ArrayList<>();

    private final AtomicInteger pendingLoads = new AtomicInteger();
    private final List<String> shownIds = new CopyOnWriteArrayList<>();
    private final List<String> reportedIds = new CopyOnWriteArrayList<>();
    private final AtomicBoolean ended = new AtomicBoolean(false);

    public void setEnabled(boolean val) { enabled.set(val); }
    public boolean getEnabled() { return enabled.get(); }
    public void setTotalWaterfall(int val) { totalWaterfall.set(val); }

    void setPendingLoads(int val) {
        pendingLoads.set(val);
    }

    int getPendingLoads() {
        return pendingLoads.get();
    }

    void decrementPendingLoads() {
        // Floors at zero, so extra decrements leave the count at 0 instead of going negative.
        synchronized (this) {
            if (pendingLoads.get() == 0) return;
            pendingLoads.decrementAndGet();
        }
    }

    /**
     * An id already in shownIds is appended again but does not decrement, while an empty or null
     * id always decrements. With a total of 3, ids "a", "a", "b" leave it at 1.
     */
    public void recordWaterfallShown(String adId) {
        synchronized (this) {
            if (!TextUtils.isEmpty(adId)) {
                boolean dup = shownIds.contains(adId);
                shownIds.add(adId);
                if (dup) return;
            }
            // Floors the total at zero.
            if (totalWaterfall.get() == 0) {
                com.bytedance.sdk.openadsdk.mediation.adapterbridge.utils.Logger.warn("PAGMediationSDK", "decrementTotalWaterfall--waterfall Number-one---- No longer need to be reduced, otherwise it will become -1");
            } else {
                totalWaterfall.decrementAndGet();
            }
        }
    }

    int getTotalWaterfall() {
        synchronized (this) {
            return totalWaterfall.get();
        }
    }

    public void putSlotCount(int slotIndex, int value) {
        slotCounts.put(slotIndex, new AtomicInteger(value));
    }

    /**
     * Same dedupe as recordWaterfallShown, using reportedIds. An unknown slot index, or a counter
     * already at zero, is left alone.
     */
    public void decrementSlotCount(int slotIndex, String adId) {
        synchronized (this) {
            if (!TextUtils.isEmpty(adId)) {
                boolean dup = reportedIds.contains(adId);
                reportedIds.add(adId);
                if (dup) return;
            }
            AtomicInteger counter = slotCounts.get(slotIndex);
            if (counter != null && counter.get() != 0) {
                counter.decrementAndGet();
            }
        }
    }

    public int getSlotCount(int slotIndex) {
        AtomicInteger counter = slotCounts.get(slotIndex);
        // -1 marks a slot index with no counter registered.
        return counter != null ? counter.get() : -1;
    }

    /**
     * remaining becomes the list size, and each listed slot is marked not ready so setSlotReady
     * can later count it.
     */
    public void resetSlots(List<Integer> slots) {
        if (slots == null) return;
        remaining.set(slots.size());
        for (Integer slot : slots) {
            slotReady.put(slot, Boolean.FALSE);
        }
    }

    void reset() {
        totalWaterfall.set(0);
        remaining.set(0);
        slotReady.clear();
        slotCounts.clear();
        enabled.set(false);
        shownIds.clear();
        reportedIds.clear();
        indexList.clear();
        ended.set(false);
    }

    public boolean isSlotReady(int slotId) {
        // An absent slot reads as not ready.
        return slotReady.get(slotId) != null && slotReady.get(slotId);
    }

    public void setSlotReady(int slotId, boolean val) {
        synchronized (this) {
            // Only a registered slot that is still false is updated, and each such update
            // decrements remaining. Unknown slots and slots already true are ignored.
            Boolean readyOld = slotReady.get(slotId);
            if (readyOld != null && !readyOld) {
                slotReady.put(slotId, val);
                remaining.decrementAndGet();
            }
        }
    }

    int getRemaining() {
        synchronized (this) {
            return remaining.get();
        }
    }

    public boolean isIdle() {
        return getRemaining() == 0 && getTotalWaterfall() == 0;
    }

    public void addIndex(int slotId) {
        indexList.add(slotId);
    }

    public void setEnded(boolean val) { ended.set(val); }
    public boolean getEnded() { return ended.get(); }

    /**
     * Recounts remaining as the listed slots not marked true, absent ones included. For slots [1,
     * 2, 3] with 1 true and 2 false, this gives 2. An empty or null list leaves remaining
     * unchanged.
     */
    void updateRemaining(List<Integer> allSlots) {
        if (allSlots == null || allSlots.size() == 0) return;
        synchronized (this) {
            AtomicInteger count = new AtomicInteger();
            for (Integer slot : allSlots) {
                Boolean isFilled = slotReady.get(slot);
                if (isFilled != null && isFilled) continue;
                count.incrementAndGet();
            }
            remaining.set(count.get());
        }
    }

    /**
     * Sets the total to the three list sizes combined, minus excluded header items and minus each
     * item whose slot id is in shownIds, floored at zero. With three header items of which one is
     * excluded, two mergeOther items of which one was shown, and a null otherHeader, the total is
     * 5 - 1 - 1 = 3. An empty header leaves the total unchanged.
     */
    void updateTotalWaterfall(List<WaterfallItem> header, List<WaterfallItem> mergeOther, List<WaterfallItem> otherHeader) {
        if (header == null || header.size() == 0) return;

        synchronized (this) {
            int total = header.size();
            if (mergeOther != null) total += mergeOther.size();
            if (otherHeader != null) total += otherHeader.size();

            for (WaterfallItem item : header) {
                if (item.isExcluded()) total--;

                for (String shownId : shownIds) {
                    if (!TextUtils.isEmpty(shownId) && item != null && shownId.equals(item.getSlotId())) {
                        // break stops at the first matching id, so an item is subtracted at most
                        // once even if its id was recorded twice.
                        total--; break;
                    }
                }
            }

            if (!CollectionUtils.isEmpty(mergeOther)) {
                for (WaterfallItem item : mergeOther) {
                    for (String shownId : shownIds) {
                        if (!TextUtils.isEmpty(shownId) && item != null && shownId.equals(item.getSlotId())) {
                            total--; break;
                        }
                    }
                }
            }

            if (!CollectionUtils.isEmpty(otherHeader)) {
                for (WaterfallItem item : otherHeader) {
                    for (String shownId : shownIds) {
                        if (!TextUtils.isEmpty(shownId) && item != null && shownId.equals(item.getSlotId())) {
                            total--; break;
                        }
                    }
                }
            }

            if (total < 0) total = 0;
            totalWaterfall.set(total);
        }
    }
}
