/*
 * Plays the shared PlayerUtils player on a TextureRenderView and drives a control bar with
 * play/pause, a seek bar and time labels. play() registers this view with PlayerUtils, stores its
 * player and hooks the prepared, completion, status and error callbacks; these update the controls
 * and forward to listeners given through the chained setters. A Handler carries a one-second
 * progress tick (what 0), a five-second auto-hide of the controls (what 1) and a delayed pause
 * after entering full screen (what 109). Full screen moves this view from the setParentViewGroup
 * group into the activity content root in landscape. Vertical swipes on the outer screen quarters
 * set volume or brightness.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;

import tv.danmaku.ijk.media.exo.demo.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Media Video ijkplayer 播放
 */

public class FullVideoView extends LinearLayout {
    private Context mContext;
    public RelativeLayout rl_video;
    public ImageView image_back;
    private LinearLayout progressview;
    private TextureRenderView videoview;
    /**
     * When both are nonzero, play() hands their ratio (height over width) to PlayerUtils as
     * proportion.
     */
    public int mVideoWidth, mVideoHeight;
    public View progress_layout;
    private ImageView play_btn, fullscreen_btn;

    private SeekBar seekbar;
    private TextView nowtime_tv, totaltime_tv;
    private View progressbar;
    /**
     * Set before the view leaves its parent when entering full screen, and cleared only after it
     * is back when leaving, so the surface-destroyed callback reads true during either move.
     */
    private boolean isFullScreen;
    private ViewGroup content;
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    /**
     * 当前声音
     */
    private int mVolume = -1;
    /**
     * 当前亮度
     */
    private float mBrightness = -1f;
    public OnStopListener stopListener;
    private ViewGroup parentViewGroup;
    /**
     * Seek bar position from the last drag, on the same per-mille-of-duration scale the tick
     * computes; the tick never shows less than it, and play() resets it to 0.
     */
    private long seekScrollerTime = 0;
    /** The stream this view plays, played again on resume when another page released the player. */
    private String url;
    /**
     * When false, neither a tap on the video nor a prepared stream reveals the control bar.
     */
    public boolean isShowProgress = true;
    /**
     * When true, losing the surface outside full screen does not stop and hide the player.
     */
    public boolean isCommend = false;

    public FullVideoView(Context context) {
        super(context);
        init(context);
    }

    public FullVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setShowProgeess(boolean show) {
        isShowProgress = show;
    }
    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    /**
     * The context must be an Activity, because the content root and, later, the window are reached
     * through a cast. Listeners are wired last because they use the widgets found above.
     */
    private void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This content root receives the view while in full screen.
        content = ((Activity) context).findViewById(android.R.id.content);
        View view = View.inflate(context, Res.getLayoutID("full_video_layout"), null);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rl_video = view.findViewById(Res.getWidgetID("rl_video"));
        image_back = view.findViewById(Res.getWidgetID("image_back"));
        progressview = view.findViewById(Res.getWidgetID("progressview"));
        videoview = view.findViewById(Res.getWidgetID("full_videoview"));

        progress_layout = view.findViewById(Res.getWidgetID("progress_layout"));
        play_btn = (ImageView) view.findViewById(Res.getWidgetID("play_btn"));
        fullscreen_btn = (ImageView) view.findViewById(Res.getWidgetID("fullscreen_btn"));

        seekbar = (SeekBar) view.findViewById(Res.getWidgetID("seekbar"));
        nowtime_tv = (TextView) view.findViewById(Res.getWidgetID("nowtime_tv"));
        totaltime_tv = (TextView) view.findViewById(Res.getWidgetID("totaltime_tv"));
        progressbar = view.findViewById(Res.getWidgetID("progressbar"));

        initListener();
    }

    /**
     * Passing true makes progressview invisible, and passing false makes it visible.
     */
    public void setIsShow(boolean isShow) {
        if (isShow) {
            progressview.setVisibility(View.INVISIBLE);
        } else {
            progressview.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        rl_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHidePro();
            }
        });
        image_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeScreen(false);
            }
        });
        play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holds the state after the click, which picks the icon: resuming shows btn_pause,
                // while pausing or having no player yet shows btn_play; the five-second auto-hide
                // then restarts.
                boolean isPlaying = false;
                if (player != null) {
                    if (!player.isPlaying()) {
                        isPlaying = true;
                        resumePlay();
                    } else {
                        pausePlay();
                    }
                }
                changePlayBtn(isPlaying);
                hideProgress();
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // These cache the last progress and its fromUser flag, because onStopTrackingTouch
            // receives neither.
            int progress;
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekScrollerTime = progress;
                try {
                    if (fromUser) {
                        // Progress is read as per-mille of duration and multiplied first so the
                        // long math keeps precision: with a duration of 240000 ms and progress
                        // 500, it seeks to 120000 ms. Any exception, for instance when there is no
                        // player yet, is caught, so the drag then does not seek.
                        long currentTime = player.getDuration() * progress / 1000;
                        String time = Utils.generateTime(currentTime);
                        player.seekTo((int) currentTime);
                        if (nowtime_tv != null)
                            nowtime_tv.setText(time);
                    }
                } catch (Exception ex) {
                }
            }
        });
        fullscreen_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeScreen();
            }
        });

        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The percent is the total vertical drag since the gesture began (e1) over screen
                // height, positive when moving up; with a baseline captured once per gesture, each
                // onScroll sets an absolute level rather than adding up. With a width of 1080, x
                // above 810 sets volume, x below 270 sets brightness, and the middle does nothing.
                float mOldX = e1.getX(), mOldY = e1.getY();
                int y = (int) e2.getY();
                Display disp = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                int windowWidth = disp.getWidth();
                int windowHeight = disp.getHeight();
                if (mOldX > windowWidth * 3.0 / 4.0)// 右边滑动
                    onVolumeSlide((mOldY - y) / windowHeight);
                else if (mOldX < windowWidth / 4.0)// 左边滑动
                    onBrightnessSlide((mOldY - y) / windowHeight);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

        });
        videoview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true in every case keeps this view receiving the rest of the gesture.
                // On ACTION_UP, endGesture clears the baselines so the next swipe reads fresh
                // values, and the controls toggle if allowed.
                if (mGestureDetector.onTouchEvent(event))
                    return true;
                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        if (isShowProgress)
                            showOrHidePro();
                        break;
                }
                return true;
            }
        });

        videoview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                System.out.println("******onSurfaceTextureAvailable");
                // Each new surface, including the one created after the view is reparented, goes
                // to PlayerUtils so the shared player draws on it.
                PlayerUtils.getInstance().resetSurface(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                System.out.println("******onSurfaceTextureDestroyed");
                // Reparenting for a full-screen switch destroys the surface, and the isFullScreen
                // guard keeps that from ending playback. Returning false leaves releasing the
                // SurfaceTexture to the caller instead of the TextureView.
                if (!isFullScreen && !isCommend)
                    playFinish();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }

        });
    }

    /**
     * Toggles the control bar; showing it also starts the five-second auto-hide.
     */
    private void showOrHidePro() {
        if (progress_layout != null) {
            if (progress_layout.isShown()) {
                progress_layout.setVisibility(View.GONE);
            } else {
                progress_layout.setVisibility(View.VISIBLE);
                hideProgress();
            }
        }

    }

    /**
     * Notifies the stop listener and stops PlayerUtils, then hides this view and reports
     * completion with the player field, which is null if play() never ran.
     */
    public void playFinish() {
        stop();
        playerRelease();
    }

    public void playerRelease() {
        setVisibility(View.GONE);
        if (onCompletionListener != null)
            onCompletionListener.onCompletion(player);
    }

    private void changePlayBtn(boolean isPlaying) {
        // True shows the pause icon for a playing stream; false shows the play icon.
        String play_btn_url = isPlaying ? "btn_pause" : "btn_play";
        play_btn.setBackgroundResource(Res.getMipMapID(play_btn_url));
    }

    public void play(String url, int currentPosition) {
        // a page that is gone starts no stream, such as when a slow answer arrives after it closed
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed())
            return;
        this.url = url;
        // For example, 1080 by 1920 gives 0.5625. If either size is zero, whatever proportion
        // PlayerUtils already holds stays.
        if (mVideoHeight != 0 && mVideoWidth != 0) {
            PlayerUtils.getInstance().proportion = (float) mVideoHeight / (float) mVideoWidth;
        }
        seekScrollerTime = 0;
        // The view registers before playVideo, and player is read only after it, so the field
        // holds the player that playVideo leaves in PlayerUtils.
        PlayerUtils.getInstance().setFullVideoView(this, videoview);
        PlayerUtils.getInstance().playVideo(mContext, videoview.getSurfaceTexture(), url, currentPosition);
        setVisibility(View.VISIBLE);
        videoview.setVisibility(View.VISIBLE);
        player = PlayerUtils.getInstance().getPlayer();
        progressbar.setVisibility(View.GONE);
        // Callbacks are re-registered on every play, and the progress tick restarts at once.
        setPlayerListener();
        refreshProgress(true);
    }

    public void setVolume(float mute, float volume) {
        if (PlayerUtils.getInstance().getPlayer() != null) {
            PlayerUtils.getInstance().getPlayer().setVolume(mute, volume);
        }
    }

    /**
     * Prepared hides the spinner, shows the pause icon, the controls and the total time, and
     * restarts the tick and the auto-hide. Completion hides the controls, stops the tick and
     * leaves full screen. Status 0 means paused and 1 means playing; other states are ignored.
     * Errors are forwarded, and true is returned in every case.
     */
    private void setPlayerListener() {
        PlayerUtils.getInstance().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                progressbar.setVisibility(View.GONE);
                if (onPreparedListener != null)
                    onPreparedListener.onPrepared(mp);
                changePlayBtn(true);
                if (isShowProgress)
                    progress_layout.setVisibility(View.VISIBLE);
                if (totaltime_tv != null)
                    totaltime_tv.setText(Utils.generateTime(mp.getDuration()));
                refreshProgress(true);
                hideProgress();
            }
        }).setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                progress_layout.setVisibility(View.GONE);
                refreshProgress(false);
                if (isFullScreen)
                    changeScreen(false);
                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(mp);
            }
        }).setOnPlayStatusListener(new PlayerUtils.OnPlayStatusListener() {
            @Override
            public void onPlayStatus(int state) {
                switch (state) {
                    case 0:
                        changePlayBtn(false);
                        refreshProgress(false);
                        break;
                    case 1:
                        changePlayBtn(true);
                        refreshProgress(true);
                        break;
                }
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (onErrorListener != null)
                    onErrorListener.onError(mp, what, extra);
                return true;
            }
        });
    }

    /**
     * Pending ticks are cleared first, so at most one tick loop runs; true starts a tick
     * immediately, while false only stops it.
     */
    private void refreshProgress(boolean flag) {
        if (handler == null)
            return;
        handler.removeMessages(0);
        if (flag)
            handler.sendEmptyMessage(0);
    }

    /**
     * Each call restarts the countdown, so the controls hide five seconds after the last
     * interaction.
     */
    private void hideProgress() {
        if (handler == null)
            return;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    public void pausePlay() {
        PlayerUtils.getInstance().pausePlay(mContext);
    }

    /**
     * The application's playService player is paused first so that only this stream plays. The
     * re-play branch starts the stream from position 0.
     */
    public void resumePlay() {
        MyApplication application = (MyApplication) mContext.getApplicationContext();
        if (application.playService != null)
            application.playService.pausePlay();
        // another page released the shared player meanwhile: this page plays its stream again
        if (PlayerUtils.getInstance().getPlayer() == null && url != null)
            play(url, 0);
        else
            PlayerUtils.getInstance().startPlay(mContext);
    }

    /**
     * The stop listener is told before PlayerUtils stops playback.
     */
    public void stop() {
        if (stopListener != null)
            stopListener.stop();
        PlayerUtils.getInstance().stopPlay(mContext);
    }

    /**
     * From portrait this enters full screen; from any other orientation it leaves it.
     */
    public void changeScreen() {
        if (ViewTool.isPortraitScreen(mContext))
            changeScreen(true);
        else
            changeScreen(false);
    }

    /**
     * Requires setParentViewGroup to have been called, since both branches move this view between
     * that group and the content root.
     */
    public void changeScreen(boolean isFullScreen) {
        if (isFullScreen) {
            this.isFullScreen = isFullScreen;
            fullscreen_btn.setBackgroundResource(Res.getMipMapID("zoomout"));
            changeScreen((Activity) mContext, true);
            parentViewGroup.removeView(FullVideoView.this);
            content.addView(FullVideoView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image_back.setVisibility(View.VISIBLE);
            // A paused video is resumed, then message 109 pauses it again 100 ms later and
            // restores the play icon, so it stays paused in full screen.
            if (player != null && !player.isPlaying()) {
                resumePlay();
                handler.sendEmptyMessageDelayed(109, 100);
            }
        } else {
            fullscreen_btn.setBackgroundResource(Res.getMipMapID("zoomin"));
            changeScreen((Activity) mContext, false);
            content.removeView(FullVideoView.this);
            parentViewGroup.addView(FullVideoView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.isFullScreen = isFullScreen;
            image_back.setVisibility(View.INVISIBLE);
        }
        // Runs in both branches, so PlayerUtils resizes the video for the new mode.
        PlayerUtils.getInstance().changeVideoSize(isFullScreen);
    }

    /**
     * Entering sets the window's FLAG_FULLSCREEN and forces landscape; leaving clears the flag and
     * forces portrait.
     */
    public static void changeScreen(Activity activity, boolean isFullScreen) {
        if (isFullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean isPortraitScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The value -1 marks that no baseline is held, so the next slide reads the current volume or
     * brightness.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
    }

    /**
     * With a maximum of 15, a baseline of 5 and an upward swipe of half the screen (percent 0.5),
     * the index is 7 + 5 = 12, clamped to 0 through the maximum. Flags of 0 set the volume without
     * the system volume UI.
     */
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    private void onBrightnessSlide(float percent) {
        // A negative screenBrightness means the window follows the system setting, so any value of
        // 0 or below starts from 0.5. The baseline is read once per gesture; 0.5 plus a swipe of
        // 0.3 gives 0.8, clamped to 0.01 through 1.0.
        if (mBrightness < 0) {
            mBrightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        ((Activity) mContext).getWindow().setAttributes(lpa);
    }

    /**
     * The player from PlayerUtils, stored by play(); it is null until then, and the click and
     * full-screen paths check for that.
     */
    private IMediaPlayer player;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so this view must be
     * created on a looper thread such as the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The tick stops rescheduling once the player is not playing;
                    // refreshProgress(true) restarts it from play, prepare or status 1.
                    if (player != null && player.isPlaying()) {
                        long position = player.getCurrentPosition();
                        long duration = player.getDuration();
                        if (seekbar != null) {
                            if (duration > 0) {
                                // A position of 30000 in 120000 gives 250. After a drag to 600, a
                                // computed 598 still shows 600.
                                long pos = 1000L * position / duration;
                                if (pos < seekScrollerTime) {
                                    pos = seekScrollerTime;
                                }
                                seekbar.setProgress((int) pos);
                                seekbar.setSecondaryProgress((int) pos);
                            }
                        }
                        if (nowtime_tv != null) {
                            // The label never shows more than the duration.
                            if (position > duration)
                                position = duration;
                            nowtime_tv.setText(Utils.generateTime(position));
                        }
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    if (progress_layout != null)
                        progress_layout.setVisibility(View.GONE);
                    break;
                case 109:
                    // pause again shortly after switching to full screen
                    pausePlay();
                    changePlayBtn(false);
                    hideProgress();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public TextureView getVideoview() {
        return videoview;
    }

    /**
     * Set through the chained setters and called from the player callbacks; a null listener is
     * skipped.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public FullVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    public FullVideoView setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    public FullVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
        return this;
    }

    public FullVideoView setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    /**
     * Called by stop() before PlayerUtils stops playback.
     */
    public interface OnStopListener {
        public void stop();
    }

    public interface OnChangeSmallScreenListener {
        public void onChangeSmallScreen();
    }

    public OnChangeSmallScreenListener smallScreenListener;
}
