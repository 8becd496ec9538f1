/*
 * Checks how tapped push notifications open programme screens. tap hands a notification-opened
 * broadcast straight to PushCustomReceiver with a message id and a JSON extra, then returns the
 * activity it started; the vendor-channel test instead launches PushActivity with the payload as
 * its data URI. Both paths record the message id in the push SDK's opened set and choose the
 * screen from the payload.
 */
package com.android.jsbcmasterapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.audio.RadioDetailActivity;
import com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** Taps a notification of the push SDK carrying extra as its payload. */
    private Intent tap(String extra) {
        new PushCustomReceiver().onReceive(screens.app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.MSG_ID", "m1").putExtra("cn.jpush.android.EXTRA", extra));
        return shadowOf(screens.app).getNextStartedActivity();
    }

    @Test
    public void aTappedNotificationOpensItsTvOrRadioProgramme() {
        // isRadio false with a channelId routes to the TV detail screen and passes channelId on.
        Intent tv = tap("{\"nid\":\"n1\",\"isRadio\":false,\"channelId\":\"1\"}");
        assertEquals(WatchTVDetailActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("1", tv.getStringExtra("channelId"));
        assertTrue(JPushInterface.opened.contains("m1"));

        // isRadio true routes to the radio detail screen and passes extraId on.
        Intent radio = tap("{\"nid\":\"n2\",\"isRadio\":true,\"extraId\":\"r1\"}");
        assertEquals(RadioDetailActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("r1", radio.getStringExtra("extraId"));
        assertTrue("started from outside an activity", (radio.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aVendorChannelTapReportsTheOpenAndDispatchesThePayload() {
        // The outer JSON holds msg_id, rom_type and n_extras, and n_extras is itself a JSON string
        // escaped inside it, with the fields a direct tap carries.
        String payload = "{\"msg_id\":\"v9\",\"rom_type\":1,\"n_extras\":\"{\\\"nid\\\":\\\"n1\\\",\\\"channelId\\\":\\\"1\\\"}\"}";
        // The payload arrives as the data URI of an ACTION_VIEW intent.
        Robolectric.buildActivity(PushActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(payload))).setup();
        assertTrue(JPushInterface.opened.contains("v9"));
        Intent tv = shadowOf(screens.app).getNextStartedActivity();
        // n_extras has no isRadio field, and the tap still routes to the TV detail screen.
        assertEquals(WatchTVDetailActivity.class.getName(), tv.getComponent().getClassName());
    }
}
