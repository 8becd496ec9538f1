/*
 * Abstract base for background audio. It holds one IjkMediaPlayer, built on the first playMusic
 * call and reset for each new stream, which starts once asynchronous preparation is done. Every
 * start, pause, resume and stop goes through changed(), which refreshes the foreground
 * notification while playing and runs onStateChanged. Subclasses supply the name, programme,
 * picture and tap intent for the notification. They set the mode flags and override nextMusic,
 * which runs when a stream completes.
 */
package com.android.jsbcmasterapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Audio playback in the background: one stream at a time, the current index of the list it
 * comes from, and the now-playing information of subclasses, shown in a notification while it
 * plays.
 */
public abstract class MusicPlayService extends Service {
    /** Playing a channel live. */
    protected boolean isLive;
    /** Playing a past programme. */
    protected boolean playLiveBack;
    /** Playing today's live stream from an earlier time. */
    protected boolean liveSeekToPlayBack;
    protected String url;
    /**
     * Stays -1 until a caller sets an index.
     */
    private int currentPlayIndex = -1;
    /**
     * Null until the first playMusic call, so every control checks it first.
     */
    private IjkMediaPlayer player;
    /** Told when playback starts, pauses, stops or runs out of things to play. */
    public Runnable onStateChanged;
    /** The picture of what plays, once loaded, and its address. */
    private Bitmap picture;
    private String pictureUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification must name an existing channel. Low importance keeps the
        // now-playing notice silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("play", Res.getString("now_playing"), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Plays url from its start, replacing what played. */
    public void playMusic(String url) {
        this.url = url;
        // The listeners are attached once, when the player is built, and stay in place through
        // every later reset.
        if (player == null) {
            player = new IjkMediaPlayer();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // prepareAsync returns before the stream is ready, so playback starts here.
                    // changed() then posts the notification.
                    mp.start();
                    changed();
                }
            });
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    nextMusic();
                }
            });
        }
        // The reused player must be reset before it accepts a new data source.
        player.reset();
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IjkMediaPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setCurrenPlayIndex(int index) {
        currentPlayIndex = index;
    }

    public int getCurrenPlayIndex() {
        return currentPlayIndex;
    }

    public boolean isPlayLiveBack() {
        return playLiveBack;
    }

    public boolean isLive() {
        return isLive;
    }

    public void pausePlay() {
        if (player != null) {
            player.pause();
            // Once paused, isPlaying is false, so the notification is not refreshed and only
            // onStateChanged runs.
            changed();
        }
    }

    public void resumePlay() {
        if (player != null) {
            player.start();
            changed();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.reset();
        }
        // This leaves the foreground state and removes the notification, even when no player
        // exists.
        stopForeground(true);
        changed();
    }

    /** "Next" ran past the end of the list. */
    public void noMoreToPlay() {
        stopPlay();
    }

    /**
     * Empty here, so a finished stream simply ends unless a subclass overrides this.
     */
    public void nextMusic() {
    }

    public abstract Intent getPendingIntent();

    public abstract String getPlayName();

    public abstract String getPlayEpg();

    public abstract String getPlayImg();

    private void changed() {
        if (isPlaying()) {
            showNotification();
        }
        if (onStateChanged != null) {
            onStateChanged.run();
        }
    }

    /** The now-playing notification: name, programme and picture; a tap sends getPendingIntent(). */
    private void showNotification() {
        String img = getPlayImg();
        // A new picture is loaded only when JsonUtils.checkStringIsNull accepts the address and it
        // differs from the last one. The old picture is cleared so it never shows beside a new
        // item. When the load finishes, the notification is posted again, but only if playback is
        // still running.
        if (JsonUtils.checkStringIsNull(img) && !img.equals(pictureUrl)) {
            pictureUrl = img;
            picture = null;
            Glide.with(getApplicationContext()).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    picture = resource;
                    if (isPlaying()) {
                        showNotification();
                    }
                }
            });
        }
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("play");
        }
        // The fixed id 1 means each call replaces the same notification. A tap starts the service
        // from getPendingIntent(), and FLAG_UPDATE_CURRENT replaces the extras of an existing
        // pending intent.
        startForeground(1, builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getPlayName())
                .setContentText(getPlayEpg())
                .setLargeIcon(picture)
                .setContentIntent(PendingIntent.getService(this, 0, getPendingIntent(), PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // Releasing frees the player's native resources. The player must not be used after
            // this.
            player.release();
        }
        super.onDestroy();
    }
}
