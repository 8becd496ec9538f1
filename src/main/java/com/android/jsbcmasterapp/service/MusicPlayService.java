package com.android.jsbcmasterapp.service;

import android.app.Service;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Audio playback in the background: one stream at a time, the current index of the list it
 * comes from, and the now-playing information of subclasses.
 */
public abstract class MusicPlayService extends Service {
    /** Playing a channel live. */
    protected boolean isLive;
    /** Playing a past programme. */
    protected boolean playLiveBack;
    /** Playing today's live stream from an earlier time. */
    protected boolean liveSeekToPlayBack;
    protected String url;
    private int currentPlayIndex = -1;
    private IjkMediaPlayer player;
    /** Told when playback starts, pauses, stops or runs out of things to play. */
    public Runnable onStateChanged;

    /** Plays url from its start, replacing what played. */
    public void playMusic(String url) {
        this.url = url;
        if (player == null) {
            player = new IjkMediaPlayer();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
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
        changed();
    }

    /** "Next" ran past the end of the list. */
    public void noMoreToPlay() {
        stopPlay();
    }

    public void nextMusic() {
    }

    public abstract android.content.Intent getPendingIntent();

    public abstract String getPlayName();

    public abstract String getPlayEpg();

    public abstract String getPlayImg();

    private void changed() {
        if (onStateChanged != null) {
            onStateChanged.run();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
