package com.ixtavio.overseas.ad.entry.nv.api.params;

import com.ixtavio.overseas.ad.third.api.IVideoLifecycleListener;

/**
 * 视频生命周期监听
 *
 * @see IVideoLifecycleListener
 */
public interface INativeEntryVideoListener extends IVideoLifecycleListener {
}
