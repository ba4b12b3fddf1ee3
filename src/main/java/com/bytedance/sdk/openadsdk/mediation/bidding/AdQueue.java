/*
 * Holds the ad instances loaded for one request in a priority queue ordered by AdInstance's own
 * compareTo, together with the request info and a waterfall item list. Loaders enqueue into it.
 * Consumers peek or poll the head, look at the next-ranked entry with peekSecond, and call
 * fillNext to drop invalid heads and report whether a showable ad is ready.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.PriorityBlockingQueue;

public class AdQueue {
    /**
     * Ordering comes from AdInstance being Comparable. The head is the element that compareTo
     * ranks first.
     */
    private final PriorityBlockingQueue<AdInstance> queue = new PriorityBlockingQueue<>();
    private final AdRequestInfo requestInfo;
    private ArrayList<AdItem> waterfallList = null;

    public AdQueue(AdRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public AdRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void enqueue(AdInstance instance) {
        queue.add(instance);
    }

    public AdInstance peek() {
        return queue.peek();
    }

    public AdInstance poll() {
        return queue.poll();
    }

    public int size() {
        return queue.size();
    }

    public AdInstance peekSecond() {
        if (queue.size() < 2) {
            return null;
        }
        // The array from toArray is not in priority order, so it is sorted with the same natural
        // ordering to find the second-ranked entry.
        Object[] array = queue.toArray();
        Arrays.sort(array);
        return (AdInstance) array[1];
    }

    public void remove(AdInstance instance) {
        queue.remove(instance);
    }

    public void setWaterfallList(ArrayList<AdItem> waterfallList) {
        this.waterfallList = waterfallList;
    }

    public synchronized ArrayList<AdItem> getWaterfallList() {
        return waterfallList;
    }

    public boolean fillNext() {
        // Invalid heads are removed one at a time until a valid head is found or the queue is
        // empty. Valid instances stay in the queue.
        while (!queue.isEmpty()) {
            AdInstance instance = peek();
            if (instance.isValid()) {
                EventReporter.reportMediaShowIsReady(instance, requestInfo);
                return true;
            } else {
                queue.remove(instance);
            }
        }
        // The empty case is reported with a null instance.
        EventReporter.reportMediaShowIsReady(null, requestInfo);
        return false;
    }
}
