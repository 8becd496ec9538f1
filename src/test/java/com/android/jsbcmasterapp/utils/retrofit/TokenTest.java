/*
 * Checks how the app's requests obtain, refresh and retry access tokens against the test server,
 * mostly by reading the server's ordered request log after start-up has asked for the theme. Each
 * test puts a token, expiry, refresh token or saved login into the preferences before start, so
 * the first request already sees them. Log entries are a method and a path; a refusal is logged as
 * "refused <path>: <code>".
 */
package com.android.jsbcmasterapp.utils.retrofit;

import static com.android.jsbcmasterapp.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    private Screens screens;
    private List<String> log;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        // The server's own list, so entries appear as requests arrive.
        log = screens.server.log;
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** Starts the splash and waits until the config it loads has asked for the theme. */
    private void start() throws Exception {
        screens.launch();
        await(() -> log.contains("GET api/app/theme"));
    }

    private String pref(String key) {
        return Utils.obtainData(screens.app, key, "");
    }

    /**
     * expireMs is an absolute wall-clock time in milliseconds, like the System.currentTimeMillis()
     * offsets used below.
     */
    private void storeToken(String token, long expireMs) {
        Utils.saveData(screens.app, "token", token);
        Utils.saveLongData(screens.app, "token_expire", expireMs);
    }

    @Test
    public void theFirstRequestFetchesAGuestTokenThatLaterRequestsCarry() throws Exception {
        start();
        // With no stored token, auth comes before the first API call, and the new token is a
        // guest's.
        assertEquals("POST api/token/auth", log.get(0));
        assertEquals("GET api/app/config", log.get(1));
        assertEquals("guest", pref("role"));
        // The server must know the stored token as a Bearer session.
        assertTrue(screens.server.sessionOf("Bearer " + pref("token")) != null);
    }

    @Test
    public void aTokenExpiringWithinAMinuteIsRefreshedWithTheRefreshToken() throws Exception {
        // An expiry 30 s away falls within the one-minute window. The refresh token stays valid
        // for a day, so refresh is used instead of auth.
        storeToken(screens.server.issueToken("guest-1", "guest", 3600), System.currentTimeMillis() + 30000);
        Utils.saveData(screens.app, "refresh_token", screens.server.issueRefreshToken("guest-1", "guest"));
        Utils.saveLongData(screens.app, "token_refresh_expire", System.currentTimeMillis() + 86400000L);
        String old = pref("token");
        start();
        assertEquals("POST api/token/refresh", log.get(0));
        assertFalse(log.contains("POST api/token/auth"));
        assertNotEquals(old, pref("token"));
    }

    @Test
    public void aRejectedTokenReauthenticatesAndRetries() throws Exception {
        // The token is unknown to the server but not locally expired, so config is sent first,
        // refused, then auth runs and config is retried.
        storeToken("unknown.e30.x", System.currentTimeMillis() + 3600000L);
        start();
        assertEquals("GET api/app/config", log.get(0));
        assertEquals("POST api/token/auth", log.get(1));
        assertEquals("GET api/app/config", log.get(2));
    }

    @Test
    public void aRequestRefusedForTheDevicesClockIsSignedAgainWithTheServersTime() throws Exception {
        // The server's clock is an hour ahead. After the first signed auth is refused,
        // ApiRequest.timeStampExtra holds about 3600, within 5.
        screens.server.clockSkew = 3600;
        start();
        assertEquals("guest", pref("role"));
        assertEquals(3600, ApiRequest.timeStampExtra, 5);
        assertEquals("the first sign is refused, the second one taken",
                List.of("POST api/token/auth", "refused api/token/auth: 403", "POST api/token/auth", "GET api/app/config"), List.copyOf(log).subList(0, 4));
    }

    @Test
    public void reauthenticationKeepsTheLoggedInPhoneUser() throws Exception {
        // A saved phone, password hash and platform 1 make auth sign in as that user instead of as
        // a guest.
        Utils.saveData(screens.app, "phone", "13800138000");
        Utils.saveData(screens.app, "password", "E1DB6F0379E148A24BE84916D1457BD0");
        Utils.saveIntData(screens.app, "platform", 1);
        start();
        assertEquals("user", pref("role"));
        assertEquals("u1001", pref("uid"));
    }

    @Test
    public void eachRequestIsAnsweredOnceAcrossLaterTokenFetches() throws Exception {
        // Set directly because no start-up has loaded the config here.
        AppSettingConfig.themeUrl = "api/app/theme";
        final AtomicInteger first = new AtomicInteger();
        final AtomicInteger second = new AtomicInteger();
        HomBiz.getInstance().getTheme(screens.app, new OnHttpRequestListener<ThemeBean>() {
            @Override
            public void onResult(int code, String message, ThemeBean data) {
                first.incrementAndGet();
            }
        });
        await(() -> first.get() == 1);
        // An expiry of 1 is long past, so the second call must fetch a token before its request.
        storeToken(pref("token"), 1);
        HomBiz.getInstance().getTheme(screens.app, new OnHttpRequestListener<ThemeBean>() {
            @Override
            public void onResult(int code, String message, ThemeBean data) {
                second.incrementAndGet();
            }
        });
        await(() -> second.get() == 1);
        // After extra time the first listener has still run once, and the server saw exactly two
        // theme requests.
        Screens.tick(500);
        assertEquals(1, first.get());
        assertEquals(2, log.stream().filter("GET api/app/theme"::equals).count());
    }
}
