/*
 * Covers the splash screen from launch to the next screen: the countdown, skip and back, how
 * server config and tabs are stored, rotating start images, the half- and full-screen layouts,
 * starting from cached config with the server down, and the one-time guide. Tests edit the test
 * server's seed before launching, because Welcome reads config while starting. launch waits until
 * the skip text is visible, and nextScreen pops the next started intent, so each call consumes
 * one.
 */
package com.android.jsbcmasterapp.moduleconfig;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.text;
import static com.android.jsbcmasterapp.Screens.tick;
import static com.android.jsbcmasterapp.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    private Welcome launch() throws Exception {
        final Welcome welcome = (Welcome) screens.launch();
        // The skip text becomes visible once the splash has set itself up, so every test starts
        // from the same point.
        await(() -> view(welcome, "redirecting_tv").getVisibility() == View.VISIBLE);
        return welcome;
    }

    private static ImageView startImage(Activity welcome) {
        ViewGroup top = (ViewGroup) view(welcome, "top_layout");
        // The start image is added as a second child of top_layout; until then this returns null,
        // which the awaits poll on.
        return top.getChildCount() > 1 ? (ImageView) top.getChildAt(1) : null;
    }

    private String nextScreen() {
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started since.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void config(String key, int value) {
        // A seed change only reaches launches that happen after it.
        screens.server.seed.getAsJsonObject("config").addProperty(key, value);
    }

    @Test
    public void splashShowsVersionAndCountsDownToTheMainScreen() throws Exception {
        Welcome welcome = launch();
        assertEquals("v1.0.0", text(welcome, "version_tv"));
        List<String> shown = new ArrayList<>();
        shown.add(text(welcome, "passtime_tv"));
        for (int i = 0; i < 3; i++) {
            tick(1000);
            shown.add(text(welcome, "passtime_tv"));
        }
        // The text stays 3s through the first second and then drops each second, so the main
        // screen opens after the fourth second, not the third.
        assertEquals(Arrays.asList("3s", "3s", "2s", "1s"), shown);
        assertNull(nextScreen());
        tick(1000);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipGoesStraightToTheMainScreen() throws Exception {
        Welcome welcome = launch();
        // Skip opens the main screen at once, and the countdown must not open it a second time.
        view(welcome, "redirecting_tv").performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        tick(5000);
        assertNull("the countdown no longer redirects", nextScreen());
    }

    @Test
    public void backDuringTheCountdownLeavesWithoutOpeningTheMainScreen() throws Exception {
        Welcome welcome = launch();
        tick(1000);
        // Back after one second ends the splash, and the rest of the countdown must not start the
        // main screen.
        welcome.onBackPressed();
        tick(5000);
        assertNull(nextScreen());
    }

    @Test
    public void serverConfigSetsCountdownThemeTabsChannelsAndDomains() throws Exception {
        config("loadingTime", 5);
        screens.server.seed.getAsJsonArray("tabs").remove(2);
        // A cleared theme and a saved timestamp of 1 make the server's tabs count as newer, so the
        // tab list is fetched.
        AppSettingConfig.theme = null;
        Utils.saveLongData(screens.app, "navUpdateTimestamp", 1);
        Welcome welcome = launch();
        assertEquals("5s", text(welcome, "passtime_tv"));
        // Waits for three background results: the theme, the three tabs left after the seed lost
        // one, and the server's nav update time saved as an int.
        await(() -> AppSettingConfig.theme != null && ModuleConfig.moduleBean.tabs.size() == 3
                && Utils.obtainIntData(screens.app, "nav_update_time", 0) == 1765000000);
        // The fetched tabs are also written to the index_tabs file.
        assertEquals(3, ((List<?>) Utils.readObjectFromFile(screens.app, "index_tabs")).size());
        assertEquals(1765000000L, Utils.obtainLongData(screens.app, "navUpdateTimestamp", 0));
        // The channel table in the app database receives two rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(MyApplication.helper.getReadableDatabase(), "channel"));
        String base = screens.server.url();
        // Each domain from the config is rooted at the test server: the H5 host, the chat server
        // and the token endpoint.
        assertEquals(base + "h5/", Urls.serverMap.get("javascript"));
        assertEquals(base + "h5/", ConstData.WEB_HOST);
        assertEquals(base + "chat/", Urls.NODE_SERVER);
        assertEquals(base + "api/token/auth", Urls.AUTH_TOKEN);
        // The raw version response, domainList included, is cached; the server-down test starts
        // from this cache.
        assertTrue(Utils.obtainData(screens.app, "cacheappversiondata", "").contains("domainList"));
    }

    @Test
    public void countdownFallsBackToThreeSecondsAndTabsStayCachedWhenNotNewer() throws Exception {
        // A loading time of 0 falls back to the 3-second default.
        config("loadingTime", 0);
        screens.server.seed.getAsJsonArray("tabs").remove(2);
        Welcome welcome = launch();
        assertEquals("3s", text(welcome, "passtime_tv"));
        tick(100);
        // first start: no saved timestamp, so the tabs shipped with the app stay
        assertEquals(4, ModuleConfig.moduleBean.tabs.size());
        assertEquals(1765000000L, Utils.obtainLongData(screens.app, "navUpdateTimestamp", 0));
        // No tab request reaches the server, so the tab the seed lost never arrives and four tabs
        // remain.
        assertFalse(screens.server.log.contains("GET api/app/tabs"));
    }

    @Test
    public void startImagesRotateAcrossStartsStillThenGif() throws Exception {
        List<Boolean> gif = new ArrayList<>();
        List<Integer> saved = new ArrayList<>();
        // The three launches share stored preferences, so each sees the index the previous one
        // saved; it goes 1, 2, then back to 1, and a still image and a GIF alternate with it.
        for (int start = 0; start < 3; start++) {
            final Welcome welcome = launch();
            await(() -> startImage(welcome) != null && startImage(welcome).getDrawable() != null);
            gif.add(startImage(welcome).getDrawable() instanceof GifDrawable);
            saved.add(Utils.obtainIntData(screens.app, "start_image_index", 0));
        }
        assertEquals(Arrays.asList(false, true, false), gif);
        assertEquals(Arrays.asList(1, 2, 1), saved);
    }

    @Test
    public void halfScreenKeepsTheLogoBandFullScreenHidesItOnceTheImageShows() throws Exception {
        final Welcome half = launch();
        // In half-screen mode the bottom band is 316/1920 of the screen height, 316 pixels on a
        // 1920-pixel screen, and top_layout takes the rest.
        int band = 316 * MyApplication.height / 1920;
        assertEquals(MyApplication.height - band, view(half, "top_layout").getLayoutParams().height);
        assertEquals(band, view(half, "bottom_layout").getLayoutParams().height);
        await(() -> startImage(half) != null && startImage(half).getDrawable() != null);
        // In half mode the logo band stays visible after the image has loaded.
        assertEquals(View.VISIBLE, view(half, "bottom_layout").getVisibility());

        config("isHalfStartPhoto", 0);
        final Welcome full = launch();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(full, "top_layout").getLayoutParams().height);
        // In full-screen mode the band is hidden only once the image shows, so the test polls for
        // GONE.
        await(() -> view(full, "bottom_layout").getVisibility() == View.GONE);
        assertTrue(startImage(full).getDrawable() != null);
    }

    @Test
    public void withTheServerDownTheCachedConfigIsUsedWithAThreeSecondCountdown() throws Exception {
        // The first launch caches config with a loading time of 6; the second runs with the server
        // stopped.
        config("loadingTime", 6);
        launch();
        screens.server.stop();
        // Clearing the domain map and resetting the half-screen flag make the values checked next
        // come from the cache, not from the first launch.
        Urls.serverMap.clear();
        HomBiz.isHalfStartPhoto = 0;
        Welcome welcome = launch();
        // With the server down the countdown uses 3 seconds although the cached config said 6.
        assertEquals("3s", text(welcome, "passtime_tv"));
        assertEquals(screens.server.url() + "h5/", Urls.serverMap.get("javascript"));
        assertEquals(1, HomBiz.isHalfStartPhoto);
        // 4100 ms covers the 3-second countdown plus the extra second seen in the first test.
        tick(4100);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void aNewVersionWithGuidePagesShowsTheGuideFirstOnce() throws Exception {
        // With AndroidStartUpCount at 2 the first launch ends at the guide, which shows two pages.
        config("AndroidStartUpCount", 2);
        launch();
        tick(4100);
        assertEquals(GuideActivity.class.getName(), nextScreen());
        Activity guide = screens.start(new Intent(screens.app, GuideActivity.class));
        assertEquals("1/2", text(guide, "tv_page"));
        // Each tap on next moves the page counter; on the last page it opens the main screen and
        // saves guide_init as 1.
        view(guide, "tv_next").performClick();
        assertEquals("2/2", text(guide, "tv_page"));
        view(guide, "tv_next").performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(1, Utils.obtainIntData(screens.app, "guide_init", 0));

        // The second launch skips the guide because guide_init is saved.
        launch();
        tick(4100);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
