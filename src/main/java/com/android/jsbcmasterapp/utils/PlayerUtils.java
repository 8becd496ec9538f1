/*
 * Keeps one IjkMediaPlayer per process and uses it for inline video. playVideo first pauses the
 * background radio service and releases any earlier player. It then builds a fresh player through
 * initPlayer, attaches the caller's SurfaceTexture and prepares the stream asynchronously; the
 * prepared callback starts playback. The player's size callbacks store the video dimensions and
 * sample aspect ratio and resize the TextureView registered through setFullVideoView. pausePlay,
 * startPlay and stopPlay act only for the Context that started playback, and release tears
 * everything down and clears the shared state.
 */
package com.android.jsbcmasterapp.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.view.FullVideoView;

import tv.danmaku.ijk.media.exo.demo.widget.ScreenResolution;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_CODEC;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_FORMAT;
import static tv.danmaku.ijk.media.player.IjkMediaPlayer.OPT_CATEGORY_PLAYER;

/**
 * 视频播放工具类
 */
public class PlayerUtils {
    /**
     * Index of the item now playing, with -1 meaning none; completion and release reset it, and
     * because the field is static it is shared by every instance.
     */
    public static int currentPlayIndex = -1;
    /**
     * Height of the inline player as a fraction of the screen width, e.g. a 1080 px wide screen
     * gives (int)(1080 * 0.56) = 604 px.
     */
    public float proportion = 0.56f;//屏幕宽高比
    public boolean isPause;
    /**
     * Set by the prepared callback and cleared on completion or release, but left true while
     * paused, so startPlay can tell a paused player from a stopped one.
     */
    public boolean isPlaying;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoRotationDegree;
    /**
     * Sample aspect ratio from the size callback; while either part is zero it is ignored and
     * pixels are treated as square.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    /**
     * Remembered so the size listener can pass it back into setVideoLayout.
     */
    private int mVideoLayout = 0;
    private IjkMediaPlayer ijkMediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private OnPlayStatusListener onPlayStatusListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    /**
     * The Context that started the current playback; the pause, start and stop methods compare
     * against it by identity, and stopPlay clears it.
     */
    private Context context;
    /** Holds the audio focus for the current player. */
    private AudioManager audioManager;
    /**
     * Wraps the caller's SurfaceTexture and is owned here; releaseSurface detaches and frees it.
     */
    Surface surface;
    public String url;

    /**
     * Holder idiom: the JVM creates the instance lazily and once, when getInstance first touches
     * this class.
     */
    private static final class PlayerUtilsInstance {
        private static final PlayerUtils instance = new PlayerUtils();
    }

    public static PlayerUtils getInstance() {
        return PlayerUtilsInstance.instance;
    }

    FullVideoView fullVideoView;
    TextureView textureView;


    public PlayerUtils() {
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void setVideoLayout(int layout) {
        // Needs textureView and context to be set already. Example: a 1920x1080 video with SAR 1:1
        // on a 1080 px screen gives height 604 and width (int)(604.8 * 1.778) = 1075.
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        Pair<Integer, Integer> res = ScreenResolution.getResolution(context);
        int windowWidth = res.first, windowHeight = res.second;
        int sarNum = mVideoSarNum;
        int sarDen = mVideoSarDen;
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            float aspectRatio = (float) mVideoWidth / mVideoHeight;
            float displayRatio = aspectRatio;
            if (sarNum > 0 && sarDen > 0)
                displayRatio = aspectRatio * sarNum / sarDen;
            mSurfaceHeight = mVideoHeight;
            mSurfaceWidth = mVideoWidth;
            // Both sides are derived from the screen width times proportion, not from the window
            // size read above, and the cast truncates.
            lp.height = (int) (MyApplication.width * proportion);
            lp.width = (int) (MyApplication.width * proportion * displayRatio);
            textureView.setLayoutParams(lp);
        }
        // The layout is stored even when the video size is still unknown.
        mVideoLayout = layout;
    }

    public void initPlayer() {
        // A player is built only when none exists; release nulls the field, so the next call
        // creates a fresh player with these options and listeners. Requires context, which
        // playVideo sets first.
        if (ijkMediaPlayer == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Audio focus is requested with no listener, so focus loss is never reported back
            // here; release gives it up.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            //创建播放器
            ijkMediaPlayer = new IjkMediaPlayer();
            // 15 * 1024 * 1024 = 15,728,640 bytes; the cast to long selects the long overload of
            // setOption.
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "max-buffer-size", (long) 15 * 1024 * 1024);
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "opensles", 0);
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "framedrop", 1);
            // Auto-start is off, so the prepared callback below updates the flags and then calls
            // start itself.
            ijkMediaPlayer.setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkMediaPlayer.setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setScreenOnWhilePlaying(true);
            ijkMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            //监听准备完成
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // The flags are updated before start and before the client listener runs, so
                    // the listener already sees the playing state.
                    isPause = false;
                    isPlaying = true;
                    Log.e("aa", getInstance().isPlaying ? "正在播放" : "结束播放");
                    iMediaPlayer.start();
                    if (onPreparedListener != null)
                        onPreparedListener.onPrepared(iMediaPlayer);
                }
            });
            //监听播放完成
            ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    isPlaying = false;
                    Log.e("aa", getInstance().isPlaying ? "正在播放" : "结束播放");
                    isPause = false;
                    // Clearing the shared index lets list screens see that nothing is playing.
                    currentPlayIndex = -1;
                    if (completionListener != null)
                        completionListener.onCompletion(iMediaPlayer);
                }
            });
            //错误
            ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    if (onErrorListener != null)
                        onErrorListener.onError(iMediaPlayer, what, extra);
                    // Returning true reports the error as handled, as in Android's MediaPlayer
                    // contract, so the player does not go on to signal completion.
                    return true;
                }
            });
        }
    }

    public IjkMediaPlayer getPlayer() {
        return ijkMediaPlayer;
    }

    public void setFullVideoView(FullVideoView fullVideoView, TextureView textureView) {
        // The view is replaced first; the previous full-screen view is told to finish before it is
        // dropped.
        this.textureView = textureView;
        if (this.fullVideoView != null) this.fullVideoView.playFinish();
        this.fullVideoView = fullVideoView;
    }

    public void playVideo(Context context, SurfaceTexture surface, String url, int currentPlayIndex) {
        this.context = context;
        //停止后台播放
        RadioPlayService playService = ((MyApplication) context.getApplicationContext()).playService;
        if (playService != null)
            playService.pausePlay();
        this.url = url;
        //释放当前播放资源
        release();
        Log.e("aaa", "结束位置播放6");
        // Writes the static index shared by all instances.
        this.currentPlayIndex = currentPlayIndex;
        //初始化参数
        initPlayer();
        try {
            ijkMediaPlayer.setDataSource(url);
            resetSurface(surface);
            //开始准备
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (onErrorListener != null)
                onErrorListener.onError(ijkMediaPlayer, 0, 0);
        }
    }

    /**
     * Does nothing without a player. A null texture leaves the current surface attached; otherwise
     * the old Surface is released before the new one is attached.
     */
    public void resetSurface(SurfaceTexture surface) {
        System.out.println("onSurfaceTexture_resetSurface:" + surface);
        if (ijkMediaPlayer != null) {
            if (surface != null) {
                releaseSurface();
                this.surface = new Surface(surface);
                ijkMediaPlayer.setSurface(this.surface);
            }
        }
    }

    public void changeSmallScreen(Activity activity) {
        if (fullVideoView != null)
            fullVideoView.changeScreen(false);
    }

    public void changeVideoSize(boolean isFull) {
        // Returns early until the size callback has delivered a height, which also avoids dividing
        // by zero.
        if (textureView == null || mVideoHeight <= 0)
            return;
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        //获取宽高
        int videoWidth = mVideoWidth;//视频宽度
        int videoHeight = mVideoHeight;//视频高度
        float aspectRatio = (float) videoWidth / videoHeight;
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            aspectRatio = aspectRatio * mVideoSarNum / mVideoSarDen;
        // Example for 16:9 on a 1080 px screen: full screen gives width 1920 with a
        // matching-parent height. Inline gives height 604 and width (int)(604 * 1.778) = 1073,
        // because the height is truncated before it is multiplied.
        if (isFull) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = (int) (MyApplication.width * aspectRatio);
        } else {
            lp.height = (int) (MyApplication.width * 0.56);
            lp.width = (int) (lp.height * aspectRatio);
        }
        //重新设置布局参数
        textureView.setLayoutParams(lp);
    }

    public boolean isPlaying() {
        // Asks the native player, unlike the isPlaying field, which stays true while paused.
        return ijkMediaPlayer != null && ijkMediaPlayer.isPlaying();
    }

    public void pausePlay(Context context) {
        // Only the Context that started playback may pause. The status listener gets 0 whenever
        // the contexts match, even if nothing was playing.
        if (this.context == context) {
            if (isPlaying && ijkMediaPlayer != null
                    && ijkMediaPlayer.isPlaying()) {
                isPause = true;
                ijkMediaPlayer.pause();
            }
            if (onPlayStatusListener != null)
                onPlayStatusListener.onPlayStatus(0);
        }
    }

    public void startPlay(Context context) {
        if (this.context == context) {
            // Resumes only a prepared, unfinished player that is not running; the listener gets 1
            // whenever the contexts match.
            if (isPlaying && ijkMediaPlayer != null
                    && !ijkMediaPlayer.isPlaying()) {
                isPause = false;
                ijkMediaPlayer.start();
            }
            if (onPlayStatusListener != null)
                onPlayStatusListener.onPlayStatus(1);
        }
    }

    public void resumePlay(Context context) {
        startPlay(context);
    }


    public void stopPlay(Context context) {
        if (this.context == context) {
            // The context is cleared first, so later pause or start calls from the old screen do
            // nothing.
            this.context = null;
            release();
            Log.e("aaa", "结束位置播放7");
        }
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        // Any exception from the view or the player is printed and swallowed, so callers never see
        // a failure from release.
        try {
            //收起全屏
            if (fullVideoView != null)
                fullVideoView.playerRelease();
            currentPlayIndex = -1;
            isPlaying = false;
            Log.e("aa", getInstance().isPlaying ? "正在播放" : "结束播放");
            // Order matters: stop and reset before release, then detach and free the Surface, then
            // null the field so initPlayer builds a new player. A player in its error state may
            // refuse to stop; it is released all the same.
            if (ijkMediaPlayer != null) {
                try {
                    ijkMediaPlayer.stop();
                    ijkMediaPlayer.reset();
                } finally {
                    // audioManager is non-null here because initPlayer sets it together with the
                    // player.
                    audioManager.abandonAudioFocus(null);
                    ijkMediaPlayer.release();
                    releaseSurface();
                    ijkMediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the surface from the player before freeing it; once surface is null, further calls
     * leave it untouched.
     */
    public void releaseSurface() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Each setter keeps one listener, replaces the previous one and returns this for chaining. The
     * listeners live here rather than on the player, so they carry over to players built later.
     */
    public PlayerUtils setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    public PlayerUtils setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    public PlayerUtils setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.onPlayStatusListener = onPlayStatusListener;
        return this;
    }

    public PlayerUtils setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    /**
     * Receives 0 after pausePlay and 1 after startPlay.
     */
    public interface OnPlayStatusListener {
        void onPlayStatus(int status);
    }

    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Reads the dimensions and SAR from the player rather than the callback arguments, and
            // relays out only when both dimensions are non-zero.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSarNum = mp.getVideoSarNum();
            mVideoSarDen = mp.getVideoSarDen();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                setVideoLayout(mVideoLayout);
            }
        }
    };

    public int getCurrentPlayIndex() {
        return currentPlayIndex;
    }

    public void setCurrentPlayIndex(int currentPlayIndex) {
        this.currentPlayIndex = currentPlayIndex;
    }
}
