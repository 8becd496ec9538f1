/*
 * Robolectric tests cover the media tab of the main screen and the subscription centre. The
 * centre's ViewPager holds the all-publishers page at index 0 and the reader's own page at index
 * 1. The tests also cover publisher search, the publisher page and the offline states, all against
 * the test server in Screens. titles, centre and page look views up by resource name. Tests that
 * change subscriptions call screens.signIn first, then check the server's publisher set for u1001.
 */
package com.android.jsbcmasterapp.subscription;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.find;
import static com.android.jsbcmasterapp.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** Signs the reader u1001 in, as a login leaves the preferences. */
    /** Titles of the publisher rows of a list. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are visited, so the result lists the rows on screen rather than
        // the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = view(list.getChildAt(i), "tv_title");
            // A row with no tv_title, or with a hidden one, is not a publisher row and is skipped;
            // that is how headers and footers drop out.
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    private Activity centre() {
        return screens.start(new Intent(screens.app, SubscriptionActivity.class));
    }

    private static View page(Activity centre, int index) {
        // The index selects a ViewPager child, so both pages must be attached for index 1 to work.
        return ((ViewPager) view(centre.getWindow().getDecorView(), "viewpager")).getChildAt(index);
    }

    @Test
    public void theMediaTabShowsArticlesPublishersAndTheEntryToTheCentre() throws Exception {
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        ((ViewGroup) view(main.getWindow().getDecorView(), "bottom_menu")).getChildAt(2).performClick();
        View page = main.getWindow().getDecorView();
        RecyclerView strip = (RecyclerView) view(page, "rv_media");
        // Child 2 of the bottom menu is the media tab. Its publisher strip is expected to show
        // five children.
        await(() -> strip.getChildCount() == 5);
        XRecyclerView list = find(page, XRecyclerView.class);
        // The list holds three children that are not articles plus the first ten articles.
        await(() -> list.getChildCount() == 3 + 10);
        // The list is scrolled far past its end, then dragged from 300 to 50, to load the next
        // page and bring the list to twenty articles.
        list.scrollTo(0, 1 << 20);
        Screens.drag(list, 300, 50);
        await(() -> list.getChildCount() == 3 + 20);
        // Only the prefix of the URI is matched, so parameters after pageSize do not affect the
        // check.
        assertTrue(screens.server.uris.stream().anyMatch(u -> u.startsWith("api/node/articles?nodeId=2&orderIndex=16&pageSize=10")));

        view(page, "rl_media_order").performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(screens.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCentreListsPublishersByCategoryAndMineAsksAGuestToLogIn() throws Exception {
        Activity centre = centre();
        View all = page(centre, 0);
        ListView categories = (ListView) view(all, "left_listview");
        XRecyclerView publishers = (XRecyclerView) view(all, "right_recyclerView");
        // Categories and publishers load separately, so the await waits for both counts.
        await(() -> categories.getCount() == 3 && titles(publishers).size() == 2);
        assertEquals(List.of("城市发布", "交通出行"), titles(publishers));
        // Clicking position 1 selects the second category, whose publishers then replace the list.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        await(() -> titles(publishers).equals(List.of("城市晚报", "新闻广播")));

        // Without signIn, the reader's page shows its login prompt.
        assertEquals(View.VISIBLE, view(page(centre, 1), "rl_unlogin").getVisibility());
    }

    @Test
    public void subscribingFromARowUpdatesTheRowAndMine() throws Exception {
        screens.signIn("user");
        Activity centre = centre();
        XRecyclerView publishers = (XRecyclerView) view(page(centre, 0), "right_recyclerView");
        XRecyclerView mine = (XRecyclerView) view(page(centre, 1), "my_recyclerView");
        // The signed-in reader starts with one subscription, so each change can be seen as the
        // size of "mine" moving between 1 and 2.
        await(() -> titles(publishers).size() == 2 && titles(mine).equals(List.of("城市发布")));
        // Child 2 is the publisher the reader has not subscribed to; its visible tv_public is the
        // subscribe control.
        View row = publishers.getChildAt(2);
        assertEquals(View.VISIBLE, view(row, "tv_public").getVisibility());
        view(row, "tv_public").performClick();
        await(() -> titles(mine).size() == 2);
        assertTrue(screens.server.publishers.of("u1001").contains("p2"));

        // The child is read again rather than reusing row, since the list may rebind its views
        // after the change.
        View subscribed = publishers.getChildAt(2);
        assertEquals(View.VISIBLE, view(subscribed, "tv_have_public").getVisibility());
        view(subscribed, "tv_have_public").performClick();
        await(() -> titles(mine).size() == 1);
        assertTrue(!screens.server.publishers.of("u1001").contains("p2"));
    }

    @Test
    public void searchFindsPublishersByKeywordAndShowsAnEmptyResult() throws Exception {
        Activity centre = centre();
        EditText search = (EditText) view(page(centre, 0), "et_search");
        search.setText("城市");
        // The search action starts PublishSearchActivity rather than filtering in place, and the
        // test starts the captured intent itself.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(PublishSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity results = screens.start(next);
        XRecyclerView list = (XRecyclerView) view(results.getWindow().getDecorView(), "search_recylerview");
        await(() -> titles(list).equals(List.of("城市发布", "城市晚报")));

        // The keyword reaches the results page in the "value" extra. A keyword with no match shows
        // tv_none.
        Activity none = screens.start(new Intent(screens.app, PublishSearchActivity.class).putExtra("value", "没有这个"));
        await(() -> view(none.getWindow().getDecorView(), "tv_none").getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClosedCentreIgnoresALaterReloadMessage() throws Exception {
        centre();
        // The centre is destroyed before message 111 reaches the static handler. The handler may
        // be null, hence the check. The test has no assertion and passes if ticking the scheduler
        // by 10 throws nothing.
        screens.current.pause().stop().destroy();
        if (MySubScriptionFragment.handler != null) {
            MySubScriptionFragment.handler.sendEmptyMessage(111);
        }
        Screens.tick(10);
    }

    @Test
    public void thePublisherPageShowsItsHeaderArticlesIntroductionAndSubscribes() throws Exception {
        screens.signIn("user");
        // The publisher's id goes in the "extraId" extra. p3 starts unsubscribed, as the "订阅"
        // label shows.
        Activity publisher = screens.start(new Intent(screens.app, LocalMatrixDetailActivity.class).putExtra("extraId", "p3"));
        View page = publisher.getWindow().getDecorView();
        await(() -> "城市晚报".equals(((TextView) view(page, "city_title")).getText().toString()));
        assertEquals("订阅", ((TextView) view(page, "subscribe_tv")).getText().toString());
        XRecyclerView news = (XRecyclerView) view(page, "news_listview");
        // The list holds two children that are not articles plus ten articles. The next page adds
        // eight more, so the count becomes 2 + 18.
        await(() -> news.getChildCount() == 2 + 10);
        news.scrollTo(0, 1 << 20);
        Screens.drag(news, 300, 50);
        await(() -> news.getChildCount() == 2 + 18);

        // Tapping the header's desc_tv moves the ViewPager to page 1. That page has its own
        // desc_tv, found through the id Res.getWidgetID returns for the name.
        view(page, "desc_tv").performClick();
        assertEquals(1, ((ViewPager) view(page, "viewpager")).getCurrentItem());
        TextView intro = (TextView) ((ViewGroup) ((ViewPager) view(page, "viewpager")).getChildAt(1)).findViewById(Res.getWidgetID("desc_tv"));
        assertTrue(intro.getText().toString().startsWith("城市晚报："));

        view(page, "subscribe_tv").performClick();
        // The label flips only after the server call returns, so it is awaited before the server's
        // set is read.
        await(() -> "取消订阅".equals(((TextView) view(page, "subscribe_tv")).getText().toString()));
        assertTrue(screens.server.publishers.of("u1001").contains("p3"));

        view(page, "share_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineThePagesShowTheirNoNetworkState() throws Exception {
        // With no active network, the media tab is checked first, then the reader's list after
        // sign-in.
        shadowOf(screens.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        ((ViewGroup) view(main.getWindow().getDecorView(), "bottom_menu")).getChildAt(2).performClick();
        // ll_no_net is looked up under the list's parent rather than inside the list.
        View media = (View) find(main.getWindow().getDecorView(), XRecyclerView.class).getParent();
        assertEquals(View.VISIBLE, view(media, "ll_no_net").getVisibility());

        screens.signIn("user");
        XRecyclerView mine = (XRecyclerView) view(page(centre(), 1), "my_recyclerView");
        // Dragging from 50 to 300 starts a pull to refresh. Offline, the header at child 0 must
        // already be GONE again.
        Screens.drag(mine, 50, 300);
        assertEquals("the refresh spinner stops", View.GONE, mine.getChildAt(0).getVisibility());
    }
}
