/*
 * Base controller that connects a video player, its render surface and an on-screen media view.
 * Surface callbacks record whether a surface exists and pass it to the player. Work that needs a
 * surface goes through runOrQueue and waits in pendingTasks until a surface callback drains it.
 * View callbacks for clicks, mute, full screen and the seek bar update the flags here and forward
 * to videoPlayer and mediaPlayer. Position, duration and start flags feed the report helpers that
 * send playback events. Steps called but not defined here, such as xr(), sy() and QF(boolean,
 * int), are left to subclasses.
 */
package com.bytedance.sdk.openadsdk.core.Uf.QF;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.QF.QF.QF.QF_2;
import com.bytedance.sdk.component.utils.qnq;
import com.bytedance.sdk.openadsdk.WKc.Ld;
import com.bytedance.sdk.openadsdk.WKc.TA.xr.Ik;
import com.bytedance.sdk.openadsdk.core.Bj;
import com.bytedance.sdk.openadsdk.core.MLX.fOp;
import com.bytedance.sdk.openadsdk.core.Uf.WKc.TA;
import com.bytedance.sdk.openadsdk.core.model.qK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class sy implements com.bykv.vk.openvk.QF.QF.QF.WKc.sy, qnq.QF,
        com.bytedance.sdk.openadsdk.core.Uf.xr.xr {
    protected final qK adModel;
    protected final Context context;
    protected final ViewGroup container;

    protected TA videoPlayer;
    protected WKc videoModel;
    protected com.bytedance.sdk.openadsdk.core.Uf.xr.fOp mediaPlayer;
    protected fOp videoStateListener;

    protected SurfaceHolder surfaceHolder;
    protected SurfaceTexture surfaceTexture;

    protected String logTag = "TTAD.VideoController";
    /**
     * Bound to the main looper with this class as its callback, so posted runnables and messages
     * run on the main thread and messages arrive in QF(Message).
     */
    protected final qnq mainHandler = new qnq(Looper.getMainLooper(), this);

    protected boolean isSurfaceAvailable = false;

    /**
     * Seek bar progress is on a scale of 0 to this value; QF(videoView, progress, fromUser)
     * divides by it.
     */
    protected final int progressMax = 100;
    private long bufferTime = 0;
    protected long videoDuration;
    protected long currentPosition = 0L;
    /**
     * The furthest position ever recorded. It only grows through Math.max, so seeking backwards
     * never lowers it or the percentage that XlZ derives from it.
     */
    protected long maxPlayedPosition = 0L;
    /**
     * Set while the seek bar is being dragged and used when tracking stops to perform the actual
     * seek.
     */
    private long seekPosition;

    protected boolean isStarted = false;
    protected boolean isVideoEnabled = true;
    protected boolean isAudioEnabled = true;
    protected boolean isPrepared = false;
    protected boolean isCompleted = false;
    private boolean isAutoPlayEnabled = true;
    protected boolean isMuted = false;
    // When set, pausing skips the play-info report.
    protected boolean isPaused;

    protected com.bykv.vk.openvk.QF.QF.QF.WKc.sy.QF playStateListener;
    protected WeakReference<com.bykv.vk.openvk.QF.QF.QF.WKc.sy.xr> listener;
    /**
     * Divisor applied to uf() in every report, read through getPlaySpeed; it must not be zero or
     * those reports throw ArithmeticException.
     */
    private int timeUnit = 1;
    private final AtomicBoolean isPercent30Reported = new AtomicBoolean(false);

    protected boolean hasStarted = false;
    protected boolean isFullScreen = false;
    /**
     * Guards the first-play report and also gates the play-info report sent on pause.
     */
    protected AtomicBoolean isReportedStart = new AtomicBoolean(false);
    // Tasks deferred until the render surface is available.
    protected final List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    public com.bykv.vk.openvk.QF.QF.QF.WKc.xr MLX() {
        return getMediaPlayer();
    }

    public sy(Context context, qK adModel, ViewGroup container) {
        this.adModel = adModel;
        this.context = context;
        this.container = container;
        // Appending the identity hash gives each controller instance its own log tag.
        this.logTag += hashCode();
    }

    /**
     * Rebinds the player to whichever surface this controller holds. It skips the call when the
     * player already holds that same object, so repeated calls do not reattach.
     */
    protected void updateDisplaySurface() {
        if (videoPlayer == null) {
            return;
        }
        // When mediaPlayer is null this check is false, so the holder path is used.
        if (isTextureRender()) {
            if (surfaceTexture != null && surfaceTexture != videoPlayer.fG()) {
                videoPlayer.QF(surfaceTexture);
                return;
            }
            return;
        }
        if (surfaceHolder != null && surfaceHolder != videoPlayer.Bj()) {
            videoPlayer.QF(surfaceHolder);
        }
    }

    /**
     * The render mode follows the runtime type of mediaPlayer.MLX(), not which surface callback
     * fired last.
     */
    private boolean isTextureRender() {
        if (mediaPlayer != null) {
            return mediaPlayer.MLX() instanceof com.bykv.vk.openvk.QF.QF.QF.fOp.WKc;
        }
        return false;
    }

    @Override
    public long TA() {
        return currentPosition;
    }

    @Override
    public void QF(long position) {
        this.currentPosition = position;
        this.maxPlayedPosition = Math.max(this.maxPlayedPosition, position);
    }

    /**
     * Runs immediately only when mediaPlayer.Net() is true and a surface exists; otherwise the
     * task waits for the next drain. mediaPlayer must be non-null here.
     */
    protected void runOrQueue(Runnable runnable) {
        if (this.mediaPlayer.Net() && this.isSurfaceAvailable) {
            runnable.run();
        } else {
            queueRunnable(runnable);
        }
    }

    protected void queueRunnable(Runnable runnable) {
        this.pendingTasks.add(runnable);
    }

    /**
     * Iterates over a copy so a task can call queueRunnable without a
     * ConcurrentModificationException. The clear() afterwards also discards anything queued during
     * the run.
     */
    protected void drainPendingTasks() {
        if (this.pendingTasks.isEmpty()) {
            return;
        }
        Iterator it = new ArrayList(this.pendingTasks).iterator();
        while (it.hasNext()) {
            ((Runnable) it.next()).run();
        }
        this.pendingTasks.clear();
    }

    @Override
    public void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, SurfaceHolder surfaceHolder) {
        this.isSurfaceAvailable = true;
        this.surfaceHolder = surfaceHolder;
        TA player = this.videoPlayer;
        if (player == null) {
            return;
        }
        player.QF(surfaceHolder);
        drainPendingTasks();
    }

    @Override
    public void xr(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, SurfaceHolder surfaceHolder) {
        this.isSurfaceAvailable = false;
        this.surfaceHolder = null;
        TA player = this.videoPlayer;
        if (player != null) {
            player.QF(false);
        }
    }

    @Override
    public void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, SurfaceTexture surfaceTexture) {
        this.isSurfaceAvailable = true;
        this.surfaceTexture = surfaceTexture;
        TA player = this.videoPlayer;
        if (player != null) {
            player.QF(surfaceTexture);
            this.videoPlayer.QF(this.isSurfaceAvailable);
        }
        drainPendingTasks();
    }

    @Override
    public void xr(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, SurfaceTexture surfaceTexture) {
        this.isSurfaceAvailable = false;
        TA player = this.videoPlayer;
        if (player != null) {
            player.QF(false);
        }
        this.surfaceTexture = null;
        drainPendingTasks();
    }

    protected Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            Object[] logArgs = {"resumeVideo: run ", sy.this.isSurfaceAvailable};
            sy.this.resumeVideo();
        }
    };

    /**
     * postAtFrontOfQueue makes the resume run ahead of messages already waiting on the main
     * thread; the null check happens at run time, not at post time.
     */
    protected void resumeVideo() {
        this.mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (sy.this.videoPlayer != null) {
                    Object[] logArgs = {"resumeVideo: execResumePlay", sy.this.isSurfaceAvailable};
                    sy.this.videoPlayer.XlZ();
                }
            }
        });
    }

    @Override
    public QF_2 DB() {
        return this.videoPlayer;
    }

    public final com.bytedance.sdk.openadsdk.core.Uf.xr.fOp getMediaPlayer() {
        return this.mediaPlayer;
    }

    public boolean isAudioEnabled() {
        return this.isAudioEnabled;
    }

    @Override
    public void QF(boolean enabled) {
        this.isAudioEnabled = enabled;
        com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
        if (media != null) {
            media.WKc(enabled);
        }
    }

    @Override
    public void xr(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    @Override
    public boolean dio() {
        return this.isCompleted;
    }

    @Override
    public void sy(long duration) {
        this.videoDuration = duration;
    }

    @Override
    public final long fOp() {
        TA player = this.videoPlayer;
        if (player == null) {
            return 0L;
        }
        return player.Uf();
    }

    @Override
    public final int Ld() {
        TA player = this.videoPlayer;
        if (player == null) {
            return 0;
        }
        return player.RZ();
    }

    @Override
    public boolean Uf() {
        return this.isMuted;
    }

    @Override
    public final void xr(final boolean muted) {
        this.isMuted = muted;
        TA player = this.videoPlayer;
        if (player != null) {
            player.xr(muted);
            com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.QF(this.mediaPlayer, muted);
        }
        if (this.videoStateListener != null) {
            if (com.bykv.vk.openvk.QF.QF.xr.sy.QF.xr()) {
                this.videoStateListener.QF(muted);
            } else {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sy.this.videoStateListener.QF(muted);
                    }
                });
            }
        }
    }

    @Override
    public final long uf() {
        TA player = this.videoPlayer;
        if (player == null) {
            return 0L;
        }
        return player.Ik();
    }

    @Override
    public boolean RZ() {
        return this.isStarted;
    }

    @Override
    public final void sy(boolean started) {
        this.isStarted = started;
    }

    protected void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }

    public boolean isAutoPlayEnabled() {
        return this.isAutoPlayEnabled;
    }

    @Override
    public final void WKc(boolean autoPlayEnabled) {
        this.isAutoPlayEnabled = autoPlayEnabled;
    }

    @Override
    public void xr(com.bykv.vk.openvk.QF.QF.QF.sy.sy model) {
        WKc videoModelConfig = (WKc) model;
        this.videoModel = videoModelConfig;
        this.isMuted = videoModelConfig.uf();
        model.WKc(String.valueOf(this.adModel.xp()));
    }

    @Override
    public final boolean Ik() {
        return this.isPrepared;
    }

    @Override
    public final int XlZ() {
        return com.bykv.vk.openvk.QF.QF.xr.TA.QF.QF(this.maxPlayedPosition, this.videoDuration);
    }

    @Override
    public void TA(boolean enabled) {
        this.isVideoEnabled = enabled;
    }

    @Override
    public final void xr(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view) {
        toggleFullScreen(videoView, view, false, false);
    }

    /**
     * The flag is flipped before the Activity check, so with a non-Activity context the state
     * toggles but orientation, layout and the listener are left untouched. Orientation values
     * follow ActivityInfo: 0 landscape, 8 reverse landscape, 1 portrait.
     */
    public final void toggleFullScreen(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view, boolean reverseLandscape, boolean byUser) {
        setFullScreen(!this.isFullScreen);
        Context context = this.context;
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (this.isFullScreen) {
            setOrientation(reverseLandscape ? 8 : 0);
            com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
            if (media != null) {
                media.QF(this.container);
                this.mediaPlayer.sy(false);
            }
        } else {
            setOrientation(1);
            com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
            if (media != null) {
                media.xr(this.container);
                this.mediaPlayer.sy(false);
            }
        }
        // The listener is held weakly, so it may already be gone; the null check covers that.
        WeakReference<com.bykv.vk.openvk.QF.QF.QF.WKc.sy.xr> weakReference = this.listener;
        com.bykv.vk.openvk.QF.QF.QF.WKc.sy.xr fullScreenListener = weakReference != null ? weakReference.get() : null;
        if (fullScreenListener != null) {
            fullScreenListener.QF(this.isFullScreen);
        }
    }

    @Override
    public final void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.sy.xr fullScreenListener) {
        this.listener = new WeakReference<>(fullScreenListener);
    }

    @Override
    public final void TA(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view) {
        onVideoPlayClick(videoView, view, false);
    }

    public final boolean isPlayerIdle() {
        TA player = this.videoPlayer;
        return player == null || player.xr();
    }

    public final boolean isVideoPlaying() {
        TA player = this.videoPlayer;
        return player != null && player.fOp();
    }

    /**
     * Applies only to an Activity context. A failure from setRequestedOrientation is swallowed, so
     * the window flag is still updated afterwards.
     */
    public final void setOrientation(int orientation) {
        Context context = this.context;
        if (context == null) {
            return;
        }
        boolean isLandscape = orientation == 0 || orientation == 8;
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        try {
            activity.setRequestedOrientation(orientation);
        } catch (Throwable ignored) {
        }
        // Window flag 1024 is set for the landscape values 0 and 8 and cleared for portrait (1).
        if (isLandscape) {
            activity.getWindow().setFlags(1024, 1024);
        } else {
            activity.getWindow().clearFlags(1024);
        }
    }

    /**
     * Empty here; the play-button callback TA(videoView, view) always lands here with fromUser
     * false.
     */
    public void onVideoPlayClick(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view, boolean fromUser) {
    }

    @Override
    public final void sy(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view) {
        com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
        if (media != null) {
            media.KNe();
        }
        QF(true, 3);
    }

    @Override
    public final void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view, boolean refreshControls, boolean animate) {
        if (this.isAudioEnabled) {
            QF();
        }
        if (refreshControls && !this.isAudioEnabled) {
            if (!isPlayerIdle()) {
                this.mediaPlayer.xr(!isVideoPlaying(), false);
                this.mediaPlayer.QF(animate, true, false);
            }
        }
        TA player = this.videoPlayer;
        // mediaPlayer.fOp() is always called; TA() is called in addition only while the player
        // reports playing.
        if (player != null && player.fOp()) {
            this.mediaPlayer.fOp();
            this.mediaPlayer.TA();
        } else {
            this.mediaPlayer.fOp();
        }
    }

    @Override
    public final void WKc(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, View view) {
        if (this.isFullScreen) {
            setFullScreen(false);
            com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
            if (media != null) {
                media.xr(this.container);
            }
            setOrientation(1);
            return;
        }
        QF(true, 3);
    }

    @Override
    public final void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, int progress, boolean fromUser) {
        if (this.context == null) {
            return;
        }
        long duration = this.videoDuration;
        long position = (long) ((duration * progress * 1.0f) / this.progressMax);
        if (duration > 0) {
            this.seekPosition = (int) position;
        } else {
            this.seekPosition = 0L;
        }
        com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
        if (media != null) {
            media.QF(this.seekPosition);
        }
    }

    @Override
    public final void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, int progress) {
        if (this.videoPlayer == null) {
            return;
        }
        seekTo(this.seekPosition, canSeekTo(progress));
    }

    @Override
    public final void xr(com.bykv.vk.openvk.QF.QF.QF.WKc.xr videoView, int progress) {
        com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
        if (media != null) {
            media.fOp();
        }
    }

    private void seekTo(long position, boolean reset) {
        if (this.videoPlayer == null) {
            return;
        }
        if (reset) {
            resetPlayer();
        }
        this.videoPlayer.QF(position);
    }

    /**
     * mediaPlayer is dereferenced without a null check, so it must exist when the drag ends.
     */
    private boolean canSeekTo(int progress) {
        return this.mediaPlayer.xr(progress);
    }

    private void resetPlayer() {
        com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
        if (media != null) {
            media.WKc(0);
            this.mediaPlayer.QF(false, false);
            this.mediaPlayer.sy(false);
            this.mediaPlayer.TA();
            this.mediaPlayer.Ld();
        }
    }

    /**
     * Empty in this class; messages posted to mainHandler are dropped unless a subclass handles
     * them.
     */
    @Override
    public void QF(Message message) {
    }

    @Override
    public final void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.sy.QF stateListener) {
        this.playStateListener = stateListener;
    }

    @Override
    public final void QF(com.bytedance.sdk.openadsdk.core.widget.qK.QF event, String extra) {
        switch (event) {
            case PAUSE_VIDEO:
                QF();
                return;
            case RELEASE_VIDEO:
                sy();
                return;
            case START_VIDEO:
                xr();
                this.isCompleted = false;
                this.hasStarted = true;
                break;
            default:
                break;
        }
    }

    protected final void reportFirstPlay(Ld callback) {
        // compareAndSet makes this report fire at most once per controller, even when called from
        // several threads.
        if (this.isReportedStart.compareAndSet(false, true)) {
            fOp stateListener = this.videoStateListener;
            if (stateListener != null) {
                stateListener.QF(uf(), Uf());
            }
            Ik.QF eventData = new Ik.QF();
            eventData.QF(isAutoPlayEnabled());
            eventData.sy(uf());
            com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.QF(Bj.QF(), this.mediaPlayer, eventData, callback);
        }
    }

    protected final void reportVideoProgress() {
        Ik.QF eventData = new Ik.QF();
        eventData.QF(TA());
        // Duration is divided by the play speed with integer division, for example uf() of 30000
        // at speed 2 reports 15000.
        eventData.sy(uf() / getPlaySpeed());
        eventData.xr(fOp());
        com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.xr(getMediaPlayer(), eventData);
    }

    protected final void reportPlayInfo() {
        Ik.QF eventData = new Ik.QF();
        eventData.QF(TA());
        eventData.sy(uf() / getPlaySpeed());
        eventData.xr(fOp());
        com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.QF(this.mediaPlayer, eventData);
    }

    protected final void reportVideoPlayEvent(Ld callback) {
        Ik.QF eventData = new Ik.QF();
        eventData.QF(TA());
        eventData.sy(uf() / getPlaySpeed());
        eventData.xr(fOp());
        eventData.WKc(Ld());
        // Unlike the other reports, this one also carries the player's Ld() value.
        com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.xr(this.mediaPlayer, eventData, callback);
    }

    protected final void reportVideoError(com.bykv.vk.openvk.QF.QF.QF.sy.QF error) {
        Ik.QF eventData = new Ik.QF();
        eventData.xr(fOp());
        eventData.sy(uf() / getPlaySpeed());
        eventData.QF(TA());
        eventData.QF(error);
        com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.sy(getMediaPlayer(), eventData);
    }

    protected final void reportAdClick() {
        com.bytedance.sdk.openadsdk.WKc.QF.WKc.QF(com.bytedance.sdk.openadsdk.AZ.QF_2.QF(this.adModel.fmX(), true, this.adModel), 5, this.adModel.MJc());
    }

    protected final void reportVideoStart() {
        com.bytedance.sdk.openadsdk.WKc.TA.QF.QF.QF(this.adModel, this.mediaPlayer, this.videoModel);
    }

    public int getPlaySpeed() {
        return this.timeUnit;
    }

    public void setPlaySpeed(int playSpeed) {
        this.timeUnit = playSpeed;
    }

    @Override
    public final long KNe() {
        return TA() + fOp();
    }

    @Override
    public final void QF() {
        TA player = this.videoPlayer;
        if (player != null) {
            player.dio();
        }
        if (!this.isPaused && this.isReportedStart.get()) {
            reportPlayInfo();
        }
    }

    /**
     * Updates both position fields like QF(long), then tells mediaPlayer and videoPlayer about the
     * new position and the current mute state.
     */
    public final void setCurrentPosition(long position) {
        this.currentPosition = position;
        this.maxPlayedPosition = Math.max(this.maxPlayedPosition, position);
        com.bytedance.sdk.openadsdk.core.Uf.xr.fOp media = this.mediaPlayer;
        if (media != null) {
            media.QF();
        }
        TA player = this.videoPlayer;
        if (player != null) {
            player.QF(true, this.currentPosition, this.isMuted);
        }
    }

    /**
     * Fires at most once per controller, and only when the remote switch is on. For example,
     * position 4000 of duration 10000 gives 0.4 > 0.3 and reports videoPercent30; the flag is set
     * even if adModel is null.
     */
    protected void checkPercent30(long position, long duration) {
        if (this.isPercent30Reported.get()) {
            return;
        }
        if (com.bytedance.sdk.openadsdk.fOp.QF.QF().sy() && (position * 1.0d) / duration > 0.3d) {
            this.isPercent30Reported.set(true);
            qK ad = this.adModel;
            if (ad != null) {
                com.bytedance.sdk.openadsdk.fOp.xr.QF().QF("videoPercent30", ad);
            }
        }
    }

    @Override
    public void QF(com.bykv.vk.openvk.QF.QF.QF.WKc.sy.WKc listener) {
    }

    @Override
    public boolean yn() {
        return true;
    }
}
