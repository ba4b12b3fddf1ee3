/*
 * Holds the state of one ad request: the request info, the load result wrapper, an optional AdItem
 * config, a priority, a finished flag and a timeout runnable. setConfig and setPriority return
 * this, so they can be chained after construction. The start time is fixed when the task is
 * created.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.mediation.model.AdItem;

/**
 * 广告请求任务封装类
 */
public class AdRequestTask {
    // 请求信息
    private AdRequestInfo request;
    /**
     * Returned unchanged by getWrapper.
     */
    private AdLoadResult wrapper;
    private AdItem config;
    // 请求开始时间
    private final long startTime;
    // 请求优先级
    private int priority = 0;
    // 是否已完成
    private boolean finished;
    // 超时任务引用
    private Runnable timeoutTask;

    
    /**
     * 创建广告请求任务
     * @param request 请求信息
     * @param wrapper 广告数据包装对象
     */
    public AdRequestTask(AdRequestInfo request, AdLoadResult wrapper) {
        this.request = request;
        this.wrapper = wrapper;
        // elapsedRealtime is monotonic and unaffected by wall-clock changes, so a duration is
        // computed as SystemClock.elapsedRealtime() minus this value.
        this.startTime = SystemClock.elapsedRealtime();
    }

    public AdRequestTask setConfig(AdItem config) {
        this.config = config;
        return this;
    }

    public AdRequestTask setPriority(int priority) {
        this.priority = priority;
        return this;
    }
    
    /**
     * 设置超时任务
     */
    public void setTimeoutTask(Runnable timeoutTask) {
        // Only stored here; scheduling or cancelling the runnable is up to the caller.
        this.timeoutTask = timeoutTask;
    }
    
    /**
     * 获取超时任务
     */
    public Runnable getTimeoutTask() {
        return timeoutTask;
    }
    
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    /**
     * 判断是否已完成
     */
    public boolean isFinished() {
        return finished;
    }
    
    public AdLoadResult getWrapper() {
        return wrapper;
    }
    
    public AdItem getConfig() {
        return config;
    }
    
    public AdRequestInfo getRequest() {
        return request;
    }

    /**
     * 获取请求开始时间
     */
    public long getStartTime() {
        return startTime;
    }
    
    /**
     * 获取请求优先级
     */
    public int getPriority() {
        return priority;
    }
}
