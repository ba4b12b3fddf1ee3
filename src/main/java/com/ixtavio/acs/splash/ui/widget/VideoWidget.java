/*
 * Plays one video without sound into a TextureView and reports its progress to a
 * VideoActionListener. The constructor creates the MediaPlayer and the TextureView and registers
 * this object as the listener on both. play() then sets the source and starts asynchronous
 * preparation; onPrepared starts playback, while the surface callbacks attach the output Surface.
 * The first rendered frame is reported as onPlayStart through a Handler, completion as onPlayEnd
 * and errors as onPlayError. endPlay() schedules teardown 300 ms later; after it the player and
 * Surface are released and set to null, so the widget cannot play again.
 */
package com.ixtavio.acs.splash.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.ixtavio.acs.splash.ui.listener.VideoActionListener;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

import java.io.IOException;

public class VideoWidget implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, TextureView.SurfaceTextureListener {

    private Context context;
	private MediaPlayer mediaPlayer;
	private TextureView textureView;
    private VideoActionListener actionListener;
    /**
     * False until the first surface arrives; after that, each new surface resumes playback instead
     * of only attaching it.
     */
    private boolean surfaceReady = false;
    /**
     * Wraps the TextureView's SurfaceTexture; it is owned here and released by the teardown
     * message.
     */
    private Surface surface;
    private int deviceWidth = 0;

	public VideoWidget(Context context){
        this.context = context;
        init();
	}

	/**
	 * Wires every MediaPlayer callback to this object, so the player's events arrive in the
	 * overrides below. The TextureView delivers surface callbacks only once the caller attaches
	 * getView() to a window.
	 */
	private void init(){
		AdLogUtils.d("VideoWidget","init video widget.");
        surfaceReady = false;
		WindowManager wm = (WindowManager)this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        deviceWidth = outMetrics.widthPixels;
        AdLogUtils.d("VideoWidget","mDeviceWidth="+deviceWidth);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // With looping off, reaching the end fires onCompletion instead of restarting the video.
        mediaPlayer.setLooping(false);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
	}

	/**
	 * Returns true once asynchronous preparation has been requested, not when playback starts;
	 * onPrepared starts it later. Returns false for a null or empty path, after teardown has
	 * cleared the player, or when the player throws. One such case is IllegalStateException from
	 * setDataSource when play is called a second time on the same player.
	 */
	public boolean play(String path){
        if(TextUtils.isEmpty(path)||mediaPlayer==null){
            AdLogUtils.d("VideoWidget","path is null.");
            return false;
        }
        try{
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            // Both channels are set to zero, so the video plays silent.
            mediaPlayer.setVolume(0,0);
            return  true;
        }catch (IOException e){
            AdLogUtils.w("VideoWidget","",e);
        } catch (IllegalArgumentException e) {
            AdLogUtils.w("VideoWidget","",e);
        } catch (SecurityException e) {
            AdLogUtils.w("VideoWidget","",e);
        } catch (IllegalStateException e) {
            AdLogUtils.w("VideoWidget","",e);
        } catch (Exception e){
            AdLogUtils.e("VideoWidget",e);
        }
        return false;
	}
	
	/**
	 * Returns the same TextureView on every call; the caller must add it to a layout before the
	 * surface callbacks, and so the picture, can start.
	 */
	public View getView() {
		return textureView;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
        AdLogUtils.d("VideoWidget","onBufferingUpdate:percent="+percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
        AdLogUtils.d("VideoWidget"," VideoWidget onCompletion");
        if(actionListener!=null){
            actionListener.onPlayEnd();
        }
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        AdLogUtils.d("VideoWidget","onError:what="+what+",extra="+extra);
        if(actionListener!=null){
            actionListener.onPlayError(what,extra);
            return  true;
        }
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
	    AdLogUtils.d("VideoWidget","onInfo:what="+what+",extra="+extra);
        // Only the first-rendered-frame event is consumed here; it becomes onPlayStart, posted
        // through handler so the listener runs on the handler's thread.
        if(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START==what){
            AdLogUtils.d("VideoWidget","onInfo Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1");
            // Posting is skipped while a start message is still queued, so repeated events before
            // it is handled yield a single onPlayStart.
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
            return true;
        }
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        AdLogUtils.d("VideoWidget","onPrepared");
		if(mediaPlayer==null){
            AdLogUtils.d("VideoWidget","onPrepared mMediaPlayer == null");
            if(actionListener!=null){
                actionListener.onPlayEnd();
            }
			return;
		}
		mediaPlayer.start();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
        AdLogUtils.d("VideoWidget","onSeekComplete");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AdLogUtils.d("VideoWidget","onVideoSizeChanged:width="+width+",height="+height);
	}

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        AdLogUtils.d("VideoWidget","onSurfaceTextureAvailable");
        // Each new SurfaceTexture gets a fresh Surface, which is then attached to the player.
        this.surface = new Surface(surface);
        if(mediaPlayer==null){
            AdLogUtils.d("VideoWidget","onSurfaceTextureAvailable mMediaPlayer == null");
            if(actionListener!=null){
                actionListener.onPlayEnd();
            }
            return;
        }
        mediaPlayer.setSurface(this.surface);
        mediaPlayer.setScreenOnWhilePlaying(true);
        // On the first surface, starting playback is left to onPrepared. On any later one, for
        // example after onSurfaceTextureDestroyed paused the player, playback is resumed here.
        if(!surfaceReady){
            surfaceReady = true;
        }else{
            try {
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
               AdLogUtils.w("VideoWidget","",e);
            } catch (Exception e){
                AdLogUtils.e("VideoWidget",e);
            }
        }
    }

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AdLogUtils.d("VideoWidget","onSurfaceTextureDestroyed!!!");
		// Pauses rather than stops, so a later surface can resume with start(). Returning true
		// lets the TextureView release the SurfaceTexture itself.
		if(mediaPlayer!=null){
            try {
                mediaPlayer.pause();
            } catch (IllegalArgumentException e) {
               AdLogUtils.w("VideoWidget","",e);
            } catch (Exception e){
                AdLogUtils.e("VideoWidget",e);
            }
        }
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}
    
    public void setActionListener(VideoActionListener actionListener){
            AdLogUtils.d("VideoWidget","setIVideoActionListener");
            this.actionListener = actionListener;
    }

    /**
     * Teardown runs 300 ms later on the handler's thread, not immediately; further calls while it
     * is pending are ignored because of the hasMessages check.
     */
    public void endPlay(){
        AdLogUtils.d("VideoWidget","endPlay");
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 300L);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the widget. Message 0 reports playback start and message 1 tears the player down.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:{
                    if(actionListener!=null){
                        actionListener.onPlayStart();
                    }
                    break;
                }
                case 1:{
                    if(mediaPlayer!=null){
                        try {
                            // stop() can throw IllegalStateException in states such as idle or
                            // error; the exception is caught so that reset and release still run.
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                           AdLogUtils.w("VideoWidget","",e);
                        } catch (Exception e){
                            AdLogUtils.e("VideoWidget",e);
                        }
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // Detaching the listener keeps later surface callbacks from reaching a
                        // released player.
                        textureView.setSurfaceTextureListener(null);
                        if(null!=surface){
                            surface.release();
                            surface = null;
                        }
                    }
                    break;
                }
            }
        }
    };
}
