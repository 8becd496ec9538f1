/*
 * Shows one radio channel's programme guide for today and drives a RadioPlayService that this
 * activity both starts and binds. Once the binding connects, the service's state callback is
 * hooked to refresh the now-playing labels, and the channel named by the extraId intent extra is
 * fetched. The fetched guide fills ll_epg with one row per programme, and only rows for programmes
 * that have begun can be tapped. The current programme starts playing live on load, and the seek
 * bar is set to seconds since midnight. The play, next, previous and stop controls and the bar
 * call straight into service, so they rely on the binding having connected first.
 */
package com.android.jsbcmasterapp.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.service.RadioPlayService;

import java.util.Calendar;
import java.util.List;

/**
 * Radio channel (extra "extraId"): plays it live through the bound RadioPlayService (the one
 * the application holds as playService); a past programme plays as catch-up, the bar shifts
 * today's stream back in time, and next, previous, pause and stop drive the service.
 */
public class RadioDetailActivity extends BaseCompatActivity {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; it stays null until the
     * asynchronous bind completes.
     */
    private RadioPlayService service;
    /**
     * Holds the channel fetched in load(); onAirIndex() and the row clicks read it, so it is set
     * only after a successful fetch.
     */
    private ChannelDetailBean channel;
    private TextView tv_name, tv_epg, tv_play;
    private LinearLayout ll_epg;
    private SeekBar seekbar;
    /**
     * The binding requested in initData() reports here later, not during onCreate.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioPlayService.LocalBinder) binder).getService();
            // Hooking onStateChanged lets the service refresh the labels whenever playback
            // changes; onDestroy clears it so the service keeps no reference to a finished page.
            service.onStateChanged = new Runnable() {
                @Override
                public void run() {
                    showNowPlaying();
                }
            };
            // Loading only after the connection makes sure service is set when load()'s result
            // calls playLive.
            load();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_radio_detail");
    }

    @Override
    protected void initViews() {
        tv_name = (TextView) getView(Res.getWidgetID("tv_name"));
        tv_epg = (TextView) getView(Res.getWidgetID("tv_epg"));
        tv_play = (TextView) getView(Res.getWidgetID("tv_play"));
        ll_epg = (LinearLayout) getView(Res.getWidgetID("ll_epg"));
        seekbar = (SeekBar) getView(Res.getWidgetID("seekbar"));
    }

    @Override
    protected void initListener() {
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the service's real state rather than on the label text, so the button
                // stays right even if the label lags.
                if (service.isPlaying()) {
                    service.pausePlay();
                } else {
                    service.resumePlay();
                }
            }
        });
        getView(Res.getWidgetID("tv_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.nextMusic();
            }
        });
        getView(Res.getWidgetID("tv_front")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.frontMusic();
            }
        });
        getView(Res.getWidgetID("tv_stop")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.stopPlay();
            }
        });
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the position at release is sent, not every step of the drag, in the units
                // load() gives the bar: seconds since midnight, so 9:30 is 34200.
                service.liveSeekToPlayBack(bar.getProgress());
            }
        });
    }

    @Override
    protected void initData() {
        // started, so that it plays on after this page closes, until it is stopped
        startService(new Intent(this, RadioPlayService.class));
        // Binding as well as starting gives this page a direct handle on the same service
        // instance.
        bindService(new Intent(this, RadioPlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private void load() {
        // A null result, which get() gives on any failure, leaves the guide empty and starts
        // nothing.
        HomBiz.getInstance().obtainChannel(this, getIntent().getStringExtra("extraId"), new OnHttpRequestListener<ChannelDetailBean>() {
            @Override
            public void onResult(int code, String message, ChannelDetailBean data) {
                if (data == null) {
                    return;
                }
                channel = data;
                // todayIndex falls back to day 0 when no guide day matches today's date.
                final int day = HomBiz.todayIndex(data);
                List<EPGDetailBean> programmes = data.epg.EPG.get(day).Data;
                long now = System.currentTimeMillis();
                int onAir = -1;
                // onAir ends as the last programme whose [timeStamp, endTimeStamp) window holds
                // now, such as a 9:00–10:00 show at 9:30, and stays -1 if none does.
                for (int i = 0; i < programmes.size(); i++) {
                    final EPGDetailBean programme = programmes.get(i);
                    // index and programme are final copies, so each row's click handler keeps its
                    // own values.
                    final int index = i;
                    TextView row = (TextView) View.inflate(RadioDetailActivity.this, Res.getLayoutID("item_epg"), null);
                    row.setText(HomBiz.clock(programme.timeStamp) + "  " + programme.title);
                    if (programme.timeStamp <= now && now < programme.endTimeStamp) {
                        onAir = i;
                    }
                    // Programmes that have not begun get no click handler.
                    if (programme.timeStamp <= now) {
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The on-air index is recomputed at click time, because the
                                // programme that was current when the list was built may have
                                // ended since.
                                if (index == onAirIndex()) {
                                    service.playLive(channel, day, index);
                                } else {
                                    service.playLiveBack(channel, programme, day, index);
                                }
                            }
                        });
                    }
                    ll_epg.addView(row);
                }
                Calendar calendar = Calendar.getInstance();
                // Progress counts whole minutes in seconds: at 14:05 it is 14*3600 + 5*60 = 50700.
                seekbar.setProgress(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60);
                // Starts live playback at once; onAir may be -1 when nothing in today's guide
                // covers now.
                service.playLive(channel, day, onAir);
                showNowPlaying();
            }
        });
    }

    /**
     * Same window test as in load(), but returns the first match rather than the last, and -1 when
     * none covers now.
     */
    private int onAirIndex() {
        List<EPGDetailBean> programmes = channel.epg.EPG.get(HomBiz.todayIndex(channel)).Data;
        long now = System.currentTimeMillis();
        for (int i = 0; i < programmes.size(); i++) {
            if (programmes.get(i).timeStamp <= now && now < programmes.get(i).endTimeStamp) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the service's title, programme and state into the header; the play control's label
     * switches with isPlaying().
     */
    private void showNowPlaying() {
        tv_name.setText(service.getPlayName());
        tv_epg.setText(service.getPlayEpg());
        tv_play.setText(service.isPlaying() ? "暂停" : "播放");
    }

    @Override
    protected void onDestroy() {
        // The callback is detached before unbinding; the service was also started, so it keeps
        // running after the unbind.
        service.onStateChanged = null;
        unbindService(connection);
        super.onDestroy();
    }
}
