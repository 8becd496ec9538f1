/*
 * Robolectric tests check MainActivity's bottom tab bar: which tabs appear, how a tap swaps the
 * visible page and recolours the labels, how the bar answers local broadcasts, and how a push
 * payload opens an article. setUp resets AppSettingConfig.bottomColor, starts the main screen and
 * waits until the server log shows an articles request. Pages are child fragments of TabFragment.
 * shown() returns the first one that is not hidden, or null if none is. broadcast sends every
 * command on one action string and then ticks the scheduler.
 */
package com.android.jsbcmasterapp.tab;

import static com.android.jsbcmasterapp.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.fragment.CommonTabFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.sectionlist.SectionListFragment;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.RedirectUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Screens screens;
    private FragmentActivity main;
    private ViewGroup menu;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        // bottomColor is static and one test sets it, so it is reset before the screen is built.
        AppSettingConfig.bottomColor = null;
        main = (FragmentActivity) screens.start(new Intent(screens.app, MainActivity.class));
        menu = (ViewGroup) main.findViewById(Res.getWidgetID("bottom_menu"));
        // Waiting for the articles request means the home page has started loading before any test
        // touches the bar.
        await(() -> screens.server.log.contains("GET api/node/articles"));
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    private TabFragment tabs() {
        // TabFragment is the first fragment of the activity's manager; the tab pages live in its
        // child manager.
        return (TabFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The tab fragment whose page is on screen. */
    private Fragment shown() {
        for (Fragment f : tabs().getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private int textColor(int tab) {
        return ((TextView) menu.getChildAt(tab).findViewById(Res.getWidgetID("menu_text"))).getCurrentTextColor();
    }

    private void broadcast(Intent extras) {
        // The command is carried in the extras. LocalBroadcastManager delivers on the main looper,
        // so the tick lets receivers run before the caller asserts.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtras(extras));
        Screens.tick(10);
    }

    @Test
    public void theBarShowsTheConfiguredTabsAndATapSwitchesContentAndStyle() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The first text inside each tab child is its label.
            titles.add(Screens.texts(menu.getChildAt(i)).get(0));
        }
        assertEquals(List.of("首页", "旅游", "订阅", "我的"), titles);
        // The selected tab uses getsTabTextColor, the others getTabTextColor.
        assertEquals(AppSettingConfig.getsTabTextColor(), textColor(0));
        assertEquals(AppSettingConfig.getTabTextColor(), textColor(1));
        Fragment home = shown();
        assertTrue(home instanceof SectionListFragment);

        menu.getChildAt(2).performClick();
        assertEquals(AppSettingConfig.getTabTextColor(), textColor(0));
        assertEquals(AppSettingConfig.getsTabTextColor(), textColor(2));
        // Switching hides the old page instead of removing it. That is why returning to tab 0 must
        // give back the same instance.
        assertTrue(home.isHidden());
        Fragment second = shown();
        assertTrue(second != home && second.getView().getVisibility() == View.VISIBLE);

        menu.getChildAt(0).performClick();
        assertTrue("the tab's page is reused", shown() == home);
    }

    @Test
    public void aTabOverANodeShowsThatNodesArticles() throws Exception {
        menu.getChildAt(1).performClick();
        final Fragment page = shown();
        assertTrue(page instanceof CommonTabFragment);
        await(() -> Screens.texts(page.getView()).containsAll(List.of("旅游", "旅游新闻1", "旅游新闻8")));

        ChannelItem subChannel = new ChannelItem();
        // A ChannelItem with only articleType 100 set must still redirect to something non-null.
        subChannel.articleType = 100;
        assertNotNull("a sub-channel without a module name", RedirectUtil.redirectFromNode(subChannel));
    }

    @Test
    public void theBarFollowsTheAppBroadcasts() {
        View dot = menu.getChildAt(3).findViewById(Res.getWidgetID("tv_circle"));
        // Action 101 with isShow true makes the dot on tab 3 visible.
        broadcast(new Intent().putExtra("action", 101).putExtra("isShow", true));
        assertEquals(View.VISIBLE, dot.getVisibility());

        // The receiver is registered only now, so it records just the action-101 broadcasts sent
        // afterwards.
        final List<Boolean> resent = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("action", 0) == 101) {
                    resent.add(intent.getBooleanExtra("isShow", false));
                }
            }
        }, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        // Action 118 makes the screen send action 101 again with the dot's state, true since the
        // first broadcast. The extra tick delivers that second broadcast.
        broadcast(new Intent().putExtra("action", 118));
        Screens.tick(10);
        assertEquals(List.of(true), resent);

        View bar = main.findViewById(Res.getWidgetID("bottom_menu_layout"));
        // Action 1003 hides the whole bar layout when isFullScreen is true and shows it again when
        // false.
        broadcast(new Intent().putExtra("action", 1003).putExtra("isFullScreen", true));
        assertEquals(View.GONE, bar.getVisibility());
        broadcast(new Intent().putExtra("action", 1003).putExtra("isFullScreen", false));
        assertEquals(View.VISIBLE, bar.getVisibility());

        AppSettingConfig.bottomColor = "#123456";
        // Action 121 applies bottomColor. "#123456" becomes the opaque colour 0xFF123456 on the
        // bar's ColorDrawable.
        broadcast(new Intent().putExtra("action", 121));
        assertEquals(0xFF123456, ((ColorDrawable) bar.getBackground()).getColor());

        menu.getChildAt(3).performClick();
        // After tab 3 is selected, action 111 brings the bar back to tab 0 and its
        // SectionListFragment.
        broadcast(new Intent().putExtra("action", 111));
        assertEquals(AppSettingConfig.getsTabTextColor(), textColor(0));
        assertTrue(shown() instanceof SectionListFragment);

        broadcast(new Intent().putExtra("action", 119));
        assertEquals(4, menu.getChildCount());

        // two more tabs before "user" put it past the buttons
        ModuleConfig.moduleBean.tabs.add(0, new ModuleBean());
        ModuleConfig.moduleBean.tabs.add(0, new ModuleBean());
        // There is no assertion here: the test passes if showing the dot with the added tabs
        // throws nothing.
        broadcast(new Intent().putExtra("action", 101).putExtra("isShow", true));
    }

    @Test
    public void aPushPayloadHandedToTheMainScreenOpensItsArticle() {
        // The data field is itself a JSON string, hence the double escaping. Its articleType 130
        // and globalId 1 come out as the "articletype" and "id" extras.
        screens.start(new Intent(screens.app, MainActivity.class)
                .putExtra("pushdata", "{\"data\":\"{\\\"articleType\\\":130,\\\"globalId\\\":1}\"}"));
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(CommonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(130, next.getIntExtra("articletype", 0));
        assertEquals("1", next.getStringExtra("id"));
        // Reading isPush with default false only shows that the extra is absent or false.
        assertFalse(next.getBooleanExtra("isPush", false));
    }
}
