/*
 * Builds the channel page: onViewCreated puts a FullVideoView into the video container and asks
 * HomBiz for the channel, and show fills the guide rows once it arrives. Each row is labelled, and
 * made tappable or not, by whether its programme is past, on air or still to come. The host's
 * lifecycle calls resume, pause and stop the same player.
 */
package com.android.jsbcmasterapp.tvdetail.model;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.view.FullVideoView;

/**
 * TV channel page: plays the channel live over today's programme guide; a past programme
 * plays from its catch-up address.
 */
public class WatchTVDetailDefaultAssist extends WatchTvDetailAssist {
    private final AppCompatActivity activity;
    private final String extraId;
    private FullVideoView video;
    private TextView tv_channel;
    private TextView tv_playing;
    private LinearLayout ll_epg;

    public WatchTVDetailDefaultAssist(AppCompatActivity activity, String extraId, String globalId) {
        this.activity = activity;
        this.extraId = extraId;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("watch_tv_detail");
    }

    @Override
    public void onViewCreated(View view) {
        ViewGroup container = (ViewGroup) view.findViewById(Res.getWidgetID("video_container"));
        tv_channel = (TextView) view.findViewById(Res.getWidgetID("tv_channel"));
        tv_playing = (TextView) view.findViewById(Res.getWidgetID("tv_playing"));
        ll_epg = (LinearLayout) view.findViewById(Res.getWidgetID("ll_epg"));
        video = new FullVideoView(activity);
        video.setParentViewGroup(container);
        container.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A null channel leaves the page with no guide and no playback; the result code and
        // message are not used.
        HomBiz.getInstance().obtainChannel(activity, extraId, new OnHttpRequestListener<ChannelDetailBean>() {
            @Override
            public void onResult(int code, String message, ChannelDetailBean channel) {
                if (channel != null) {
                    show(channel);
                }
            }
        });
    }

    private void show(final ChannelDetailBean channel) {
        tv_channel.setText(channel.channelName);
        // Needs epg.EPG to hold an entry at HomBiz.todayIndex; other days' guides are not shown.
        EPGBean today = channel.epg.EPG.get(HomBiz.todayIndex(channel));
        long now = System.currentTimeMillis();
        for (final EPGDetailBean programme : today.Data) {
            TextView row = (TextView) View.inflate(activity, Res.getLayoutID("item_epg"), null);
            // Timestamps are compared with currentTimeMillis, so they are in milliseconds. With
            // now at 20:30, a 20:00 to 21:00 programme is on air, one ending at 20:00 is past, and
            // one starting at 21:00 gets no label and no listener.
            boolean past = programme.endTimeStamp <= now;
            boolean onAir = programme.timeStamp <= now && now < programme.endTimeStamp;
            row.setText(HomBiz.clock(programme.timeStamp) + "  " + programme.title + (onAir ? "  直播中" : past ? "  回看" : ""));
            if (past) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(programme.title, programme.getPlayBackUrl());
                    }
                });
            } else if (onAir) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playLive(channel, programme);
                    }
                });
                // The on-air programme starts playing as soon as its row is built; if two rows
                // overlapped now, the later one in the list would be the one left playing.
                playLive(channel, programme);
            }
            ll_epg.addView(row);
        }
    }

    private void playLive(ChannelDetailBean channel, EPGDetailBean programme) {
        // Live playback uses the first play info of the first live entry whichever programme is
        // tapped, so both lists must be non-empty.
        play(programme.title, channel.liveInfo.data.get(0).playInfos.get(0).replayUrl);
    }

    /**
     * Sets the now-playing title, then hands the address to the one shared player.
     */
    private void play(String title, String url) {
        tv_playing.setText(title);
        video.play(url, 0);
    }

    @Override
    public void onResume() {
        video.resumePlay();
    }

    @Override
    public void onPause() {
        video.pausePlay();
    }

    @Override
    public void onBackPressed() {
        video.stop();
    }

    @Override
    public void onDestroy() {
        video.stop();
    }
}
