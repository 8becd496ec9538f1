/*
 * Robolectric tests cover video and radio playback: the TV channel page and its programme guide,
 * the live room, the inline player's controls, and the radio page with its notification. They also
 * check whether players outlive or stop with their pages. Video checks read the single
 * IjkMediaPlayer held by PlayerUtils.getInstance(), so a page opened later replaces an earlier
 * page's stream, and a null player means playback was released. Radio checks go through
 * screens.radio instead. Most tests wait with await until playback starts, since a stream begins
 * only after the test server answers.
 */
package com.android.jsbcmasterapp.tvdetail;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.text;
import static com.android.jsbcmasterapp.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.audio.RadioDetailActivity;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.PlayerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSeekBar;

import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    private static IjkMediaPlayer player() {
        // The player is read again on every call because pages create and release it, so callers
        // test for null first.
        return PlayerUtils.getInstance().getPlayer();
    }

    private Activity tv() throws Exception {
        // The third argument "1" selects the stream media/live/1.m3u8. The method returns only
        // once the shared player is playing.
        Activity tv = screens.openDetail(80, 801, "1");
        await(() -> player() != null && player().isPlaying());
        return tv;
    }

    @Test
    public void aTvArticleOpensItsChannelPlayingLiveAndAPastProgrammePlaysAsCatchUp() throws Exception {
        View page = tv().getWindow().getDecorView();
        assertEquals("新闻频道", text(page, "tv_channel"));
        assertEquals(screens.server.url() + "media/live/1.m3u8", player().getDataSource());
        ViewGroup guide = (ViewGroup) view(page, "ll_epg");
        // The guide lists twelve programmes: entry 5 is past and offers catch-up, and entry 6 is
        // on air.
        assertEquals(12, guide.getChildCount());
        TextView past = (TextView) guide.getChildAt(5);
        assertTrue(past.getText().toString().endsWith("回看"));
        assertTrue(((TextView) guide.getChildAt(6)).getText().toString().endsWith("直播中"));
        past.performClick();
        await(() -> player() != null && player().isPlaying());
        // Catch-up plays from media/vod, named by channel and guide index, "1-5" for entry 5.
        assertTrue(player().getDataSource().contains("media/vod/1-5"));
    }

    @Test
    public void aLiveArticleOpensTheLiveRoomPlayingItsStream() throws Exception {
        // "room1" selects both the room shown and the stream live/room1.m3u8.
        View page = screens.openDetail(70, 701, "room1").getWindow().getDecorView();
        await(() -> player() != null && player().isPlaying());
        assertEquals("直播间：城市马拉松", text(page, "tv_title"));
        assertEquals("直播中", text(page, "tv_state"));
        assertEquals(screens.server.url() + "media/live/room1.m3u8", player().getDataSource());
    }

    @Test
    public void theInlinePlayerPausesSeeksGoesFullScreenAndFollowsThePage() throws Exception {
        Activity tv = tv();
        View page = tv.getWindow().getDecorView();
        ((TextView) ((ViewGroup) view(page, "ll_epg")).getChildAt(0)).performClick();
        // Entry 0 is a past programme whose length is two hours, 7 200 000 ms.
        await(() -> player() != null && player().isPlaying() && player().getDuration() == 7200_000);
        // Time moves only when the test ticks the scheduler. After 1500, the page shows a total of
        // 02:00:00 and an elapsed time of 00:01.
        Screens.tick(1500);
        assertEquals("02:00:00", text(page, "totaltime_tv"));
        assertEquals("00:01", text(page, "nowtime_tv"));

        view(page, "play_btn").performClick();
        assertFalse(player().isPlaying());
        view(page, "play_btn").performClick();
        assertTrue(player().isPlaying());

        SeekBar seekbar = (SeekBar) view(page, "seekbar");
        // The listener is taken from the Robolectric shadow and called by hand, as a finished user
        // drag would call it.
        SeekBar.OnSeekBarChangeListener drag = org.robolectric.Shadows.shadowOf(seekbar).getOnSeekBarChangeListener();
        drag.onProgressChanged(seekbar, 500, true);
        drag.onStopTrackingTouch(seekbar);
        // Progress 500 lands on half of 7 200 000 ms; the result is checked to within 2000 ms.
        assertEquals(3600_000, player().getCurrentPosition(), 2000);

        // an upward drag on the left of the picture, which sits below the page's top, brightens the window
        View picture = view(page, "full_videoview");
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertTrue(at[1] > 0);
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {60, 50, 40, 30};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Each event starts in window coordinates at x 10 and y at[1] plus 60 down to 30, ten
            // apart in time. offsetLocation then shifts only the local y, so getY runs 60, 50, 40,
            // 30 while getRawY keeps the window position.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], 10, at[1] + ys[i], 0);
            event.offsetLocation(0, -at[1]);
            picture.dispatchTouchEvent(event);
        }
        // Brightness is read from the window's layout attributes. Above 0.5 shows the upward drag
        // raised it.
        assertTrue(tv.getWindow().getAttributes().screenBrightness > 0.5f);

        view(page, "fullscreen_btn").performClick();
        View video = view(page, "rl_video");
        assertEquals(View.VISIBLE, view(page, "image_back").getVisibility());
        // In full screen, the video container hangs under android.R.id.content, two or three
        // levels up.
        assertTrue(video.getParent().getParent().getParent() == page.findViewById(android.R.id.content) || video.getParent().getParent() == page.findViewById(android.R.id.content));
        view(page, "image_back").performClick();
        // The back arrow leaves full screen and is then INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(page, "image_back").getVisibility());

        // Pausing the activity pauses the shared player, and resuming starts it again.
        screens.current.pause();
        assertFalse(player().isPlaying());
        screens.current.resume();
        assertTrue("the page's return restarts the shared player", player().isPlaying());
    }

    @Test
    public void aTabChangeStopsTheSharedPlayer() throws Exception {
        tv();
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        ((ViewGroup) view(main.getWindow().getDecorView(), "bottom_menu")).getChildAt(1).performClick();
        // Changing the main screen's tab releases the shared player, so player() is null.
        assertNull(player());
    }

    @Test
    public void radioPlaysLiveCatchUpTimeShiftNextPreviousAndStops() throws Exception {
        Activity radio = screens.start(new Intent(screens.app, RadioDetailActivity.class).putExtra("extraId", "r1"));
        View page = radio.getWindow().getDecorView();
        await(() -> screens.radio.isPlaying());
        assertTrue(screens.radio.isLive());
        assertEquals("交通广播", text(page, "tv_name"));
        assertEquals(screens.server.url() + "media/live/r1.mp3", screens.radio.getPlayer().getDataSource());

        ViewGroup guide = (ViewGroup) view(page, "ll_epg");
        int onAir = screens.radio.getCurrenPlayIndex();
        // getCurrenPlayIndex gives the on-air entry, 6. Clicking entry 5 plays r1-5.mp3 with
        // length=7200 as catch-up.
        assertEquals(6, onAir);
        guide.getChildAt(onAir - 1).performClick();
        await(() -> screens.radio.getPlayer().getDataSource().endsWith("r1-" + (onAir - 1) + ".mp3?length=7200") && screens.radio.isPlaying());
        assertTrue(screens.radio.isPlayLiveBack());
        assertEquals(screens.radio.getNowPlay().getEpgTitle(), text(page, "tv_epg"));

        view(page, "tv_next").performClick();
        // After catch-up, next moves to index 6 and plays r1-6.mp3 rather than the live r1.mp3.
        // Previous returns to 5.
        assertEquals("next after a catch-up goes to the next programme", onAir, screens.radio.getCurrenPlayIndex());
        assertTrue(screens.radio.getPlayer().getDataSource().contains("r1-" + onAir + ".mp3"));
        view(page, "tv_front").performClick();
        assertEquals(onAir - 1, screens.radio.getCurrenPlayIndex());

        SeekBar shift = (SeekBar) view(page, "seekbar");
        // setProgress reports a change with fromUser false. onStopTrackingTouch is called by hand,
        // and afterwards the stream URL must carry "starttime=".
        shift.setProgress(60);
        org.robolectric.Shadows.shadowOf(shift).getOnSeekBarChangeListener().onStopTrackingTouch(shift);
        assertTrue(screens.radio.getPlayer().getDataSource().contains("starttime="));

        view(page, "tv_stop").performClick();
        assertFalse(screens.radio.isPlaying());
    }

    private View radioPage() throws Exception {
        View page = screens.start(new Intent(screens.app, RadioDetailActivity.class).putExtra("extraId", "r1")).getWindow().getDecorView();
        await(() -> screens.radio.isPlaying());
        return page;
    }

    @Test
    public void whileTheRadioPlaysANotificationShowsWhatPlaysUntilItStops() throws Exception {
        View page = radioPage();
        NotificationManager notifications = screens.app.getSystemService(NotificationManager.class);
        // The notification may appear before its large icon is set, so the await requires both one
        // notification and its icon.
        await(() -> notifications.getActiveNotifications().length == 1
                && notifications.getActiveNotifications()[0].getNotification().getLargeIcon() != null);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("交通广播", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(screens.radio.getPlayEpg(), shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent targets RadioPlayService, read from its saved intent.
        assertEquals(RadioPlayService.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        view(page, "tv_front").performClick();
        // After previous, the notification text must match the new programme's getPlayEpg.
        await(() -> screens.radio.isPlaying() && screens.radio.getPlayEpg().equals(
                notifications.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TEXT)));
        view(page, "tv_stop").performClick();
        // Stop removes the notification at once, so no await is used.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void theRadioPlaysOnAfterItsPageCloses() throws Exception {
        radioPage();
        screens.current.pause().stop().destroy();
        Screens.tick(100);
        // Radio playback is held by screens.radio rather than the page, so it keeps playing after
        // the page is destroyed and the scheduler ticks by 100.
        assertTrue(screens.radio.isPlaying());
    }

    @Test
    public void aStreamWhoseAnswerArrivesAfterItsPageClosedDoesNotStart() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        // The room route blocks on the latch, holding the answer until the page has been
        // destroyed. screens.run(1000) then lets the late answer arrive.
        screens.server.route("api/live/room", r -> {
            closed.await();
            return screens.server.seed.getAsJsonObject("rooms").get("room1");
        });
        screens.openDetail(70, 701, "room1");
        screens.current.pause().stop().destroy();
        closed.countDown();
        screens.run(1000);
        // A null shared player shows the late answer started no playback.
        assertNull(player());
    }

    @Test
    public void theTvPagePlaysAgainWhenALiveRoomOpenedOverItCloses() throws Exception {
        tv();
        ActivityController<?> tvPage = screens.current;
        // The TV stream is recorded before the live room replaces it in the shared player.
        String stream = player().getDataSource();
        tvPage.pause();
        screens.openDetail(70, 701, "room1");
        await(() -> player() != null && player().isPlaying() && player().getDataSource().contains("room1"));
        screens.current.pause().stop().destroy();
        // Only the live room is destroyed. Resuming the paused TV controller must reopen the TV's
        // own stream, compared by its data source.
        tvPage.resume();
        await(() -> player() != null && player().isPlaying());
        assertEquals(stream, player().getDataSource());
    }
}
