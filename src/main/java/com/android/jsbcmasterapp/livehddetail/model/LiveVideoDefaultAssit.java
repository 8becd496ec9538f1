/*
 * Live room helper. onViewCreated puts a FullVideoView into video_container, fetches the room by
 * roomId, fills the title, state, audience count and summary, and starts the stream when
 * roomStatus is 2 or more. onResume, onPause and onDestroy pass straight to that video, which
 * exists only after onViewCreated, so these lifecycle calls must come after it.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.view.FullVideoView;

import org.json.JSONObject;

/**
 * Live room page: the room's title, state and audience over its stream, which plays while the
 * room is live or has a recording.
 */
public class LiveVideoDefaultAssit extends LiveVideoAssist {
    /**
     * Indexed directly by roomStatus, with index 0 as the empty text.
     */
    private static final String[] STATES = {"", "预告", "直播中", "回顾"};
    private final AppCompatActivity activity;
    private final String roomId;
    private FullVideoView video;

    public LiveVideoDefaultAssit(AppCompatActivity activity, String globalId, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("live_video_detail");
    }

    @Override
    public void onViewCreated(final View view) {
        ViewGroup container = (ViewGroup) view.findViewById(Res.getWidgetID("video_container"));
        video = new FullVideoView(activity);
        video.setParentViewGroup(container);
        // The video fills the container in both directions.
        container.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HomBiz.getInstance().obtainLiveRoom(activity, roomId, new OnHttpRequestListener<JSONObject>() {
            @Override
            public void onResult(int code, String message, JSONObject room) {
                // A failed fetch leaves the text views as laid out and the video idle.
                if (room == null) {
                    return;
                }
                // optInt gives 0 when roomStatus is absent, which maps to the empty first state; a
                // status outside 0–3, such as -1 or 4, also shows empty text.
                int status = room.optInt("roomStatus");
                ((TextView) view.findViewById(Res.getWidgetID("tv_title"))).setText(room.optString("title"));
                ((TextView) view.findViewById(Res.getWidgetID("tv_state"))).setText(status >= 0 && status < STATES.length ? STATES[status] : "");
                ((TextView) view.findViewById(Res.getWidgetID("tv_watch_num"))).setText(room.optLong("viewCount") + "人");
                ((TextView) view.findViewById(Res.getWidgetID("tv_summary"))).setText(room.optString("summary"));
                // Statuses 2 and 3 start the stream; 0 and 1 leave the video idle.
                if (status >= 2) {
                    video.play(room.optString("playUrl"), 0);
                }
            }
        });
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
    public void onDestroy() {
        video.stop();
    }
}
