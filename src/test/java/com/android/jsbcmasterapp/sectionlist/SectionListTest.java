/*
 * Exercises the home section list on MainActivity and the screens reached from it: banners,
 * ticker, menu pages, child sections drawn as lists or grids, refresh and paging, the offline
 * reload button, section detail, search, and routing by article type. home starts MainActivity and
 * waits until ten section rows are laid out. sections counts rows by subtracting the list's fixed
 * children, and nextScreen pops the next started intent and tags it with its articletype extra, -1
 * if absent.
 */
package com.android.jsbcmasterapp.sectionlist;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.find;
import static com.android.jsbcmasterapp.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.sectionlist.adapter.SectionAdapter;
import com.android.jsbcmasterapp.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    private Activity home() throws Exception {
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        // Ten rows are the first page of the seeded home list; tests read rows only after they
        // appear.
        awaitSections(main, 10);
        return main;
    }

    private static void awaitSections(Activity activity, int count) throws InterruptedException {
        await(() -> {
            // The list is looked up again on each poll, since it may not exist until the page has
            // loaded.
            XRecyclerView list = find(activity.getWindow().getDecorView(), XRecyclerView.class);
            return list != null && sections(list) == count;
        });
    }

    /** The section rows of the page: the XRecyclerView's children after the refresh header and header. */
    private static int sections(XRecyclerView list) {
        // For example 13 children give 10 sections.
        return list.getChildCount() - 3;
    }

    private String nextScreen() {
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        // A detail screen opened for type 60 reads as CommonDetailActivity's class name followed
        // by :60.
        return next == null ? null : next.getComponent().getClassName() + ":" + next.getIntExtra("articletype", -1);
    }

    @Test
    public void thePageShowsBannersTickerMenuPagesAndSections() throws Exception {
        Activity main = home();
        View page = main.getWindow().getDecorView();
        ViewPager banners = (ViewPager) view(page, "imageViewPager");
        assertEquals("3 banners with a copy at each end", 5, banners.getAdapter().getCount());
        // Item 1 is the first real banner, since item 0 is the copy at the start end.
        assertEquals(1, banners.getCurrentItem());
        assertEquals("城市新闻专题", ((TextView) view(view(page, "rl_out_title"), "tv_title")).getText().toString());
        assertEquals(3, ((ViewFlipper) view(page, "homepage_notice_recommend")).getChildCount());
        ViewPager menu = (ViewPager) view(page, "viewPager");
        assertEquals("10 buttons at 4 by 2 per page", 2, menu.getAdapter().getCount());
        // One dot per menu page.
        assertEquals(2, ((ViewGroup) view(page, "ll_dot")).getChildCount());
        assertEquals("the tab hides the search bar", View.GONE, view(page, "head_rl_search").getVisibility());
        assertEquals(10, sections(find(page, XRecyclerView.class)));
    }

    @Test
    public void childSectionsAreDrawnAsAListOrAGridOfTheirColumns() throws Exception {
        Activity main = home();
        XRecyclerView list = find(main.getWindow().getDecorView(), XRecyclerView.class);
        int padding = Utils.dip2px(main, 5);
        // sections 11..15 have node types 1..5
        for (int type = 1; type <= 5; type++) {
            // Section rows start at child 2, after the two leading children, so node type t sits
            // at child 1 + t.
            RecyclerView inner = (RecyclerView) view(list.getChildAt(1 + type), "recyclerView");
            int columns = type == 1 ? 1 : type;
            // Type 1 is a one-column list and types 2 to 5 are grids with that many columns; the
            // first row's first and last items share a top edge.
            assertEquals(inner.getChildAt(0).getTop(), inner.getChildAt(columns - 1).getTop());
            if (type >= 4) {
                for (int column = 0; column < columns; column++) {
                    RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) view(inner.getChildAt(column), "iv_image").getLayoutParams();
                    // Outer columns get double padding on their outer side: with 4 columns, column
                    // 0 expects 2p left and p right, columns 1 and 2 p on both sides, and column 3
                    // p left and 2p right.
                    int[] expected = {column == 0 ? 2 * padding : padding, column == columns - 1 ? 2 * padding : padding};
                    assertEquals("column " + column + " of " + columns, expected[0] + "," + expected[1], margins.leftMargin + "," + margins.rightMargin);
                }
            }
        }

        // A section with no node type is drawn with NewsAdapter as a plain list.
        ChildListBean withoutNode = new ChildListBean();
        withoutNode.articles = new ArrayList<>();
        SectionAdapter adapter = new SectionAdapter(main, new ArrayList<>(List.of(withoutNode)));
        BaseViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(((RecyclerView) view(holder.itemView, "recyclerView")).getAdapter() instanceof NewsAdapter);
    }

    @Test
    public void pullToRefreshAndLoadMoreFetchTheFirstAndTheNextPage() throws Exception {
        Activity main = home();
        XRecyclerView list = find(main.getWindow().getDecorView(), XRecyclerView.class);
        Screens.touch(list, 50, 300);
        // Child 0, the refresh header, stays visible until the refresh ends.
        assertEquals("refreshing", View.VISIBLE, list.getChildAt(0).getVisibility());
        await(() -> list.getChildAt(0).getVisibility() == View.GONE);
        // The first page, orderIndex 0, has now been requested twice: once on start and once on
        // refresh.
        assertEquals(2, screens.server.uris.stream().filter(u -> u.contains("nodeId=1&orderIndex=0")).count());

        // 1 << 20 scrolls far past the end so the drag reaches the load-more footer.
        list.scrollTo(0, 1 << 20);
        Screens.drag(list, 300, 50);
        await(() -> sections(list) == 11);
        // The next request begins at orderIndex 20, and the list grows from 10 to 11 sections.
        assertTrue(screens.server.uris.stream().anyMatch(u -> u.contains("nodeId=1&orderIndex=20")));
    }

    @Test
    public void offlineTheReloadButtonShowsAndLoadsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) screens.app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the page shows its no-network layout instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        View noNet = view(main.getWindow().getDecorView(), "ll_no_net");
        assertEquals(View.VISIBLE, noNet.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, reload loads the sections and hides that layout.
        view(noNet, "tv_reload").performClick();
        awaitSections(main, 10);
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void moreOpensTheSectionWithAllItsArticlesPagedBySixty() throws Exception {
        Activity main = home();
        XRecyclerView list = find(main.getWindow().getDecorView(), XRecyclerView.class);
        // Child 2 is the first section row; its more button opens the section detail with the
        // section's nav bean.
        view(list.getChildAt(2), "ll_more").performClick();
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("要闻", ((NavInfoBean) next.getSerializableExtra("bean")).nodeName);

        Activity detail = screens.start(next);
        XRecyclerView articles = find(detail.getWindow().getDecorView(), XRecyclerView.class);
        // Two of the detail list's children are not articles, so 60 articles show after the first
        // page and 70 after the next.
        await(() -> articles.getChildCount() - 2 == 60);
        articles.scrollTo(0, 1 << 20);
        Screens.drag(articles, 300, 50);
        await(() -> articles.getChildCount() - 2 == 70);
        // The paging request asks node 11 from orderIndex 11 with page size 60.
        assertTrue(screens.server.uris.stream().anyMatch(u -> u.contains("nodeId=11&orderIndex=11&pageSize=60")));
    }

    @Test
    public void everyTapSourceOpensTheDetailScreenOfItsArticleType() throws Exception {
        Activity main = home();
        View page = main.getWindow().getDecorView();
        ViewPager banners = (ViewPager) view(page, "imageViewPager");
        // Banner, ticker item, menu button and section row each open CommonDetailActivity with the
        // article type of the tapped item.
        banners.getChildAt(2).performClick();
        assertEquals(CommonDetailActivity.class.getName() + ":80", nextScreen());

        ViewFlipper ticker = (ViewFlipper) view(page, "homepage_notice_recommend");
        ticker.getChildAt(2).performClick();
        assertEquals(CommonDetailActivity.class.getName() + ":60", nextScreen());

        GridView grid = (GridView) ((ViewPager) view(page, "viewPager")).getChildAt(0);
        // Position and id 3 tap the fourth menu button on the first page.
        grid.performItemClick(grid, 3, 3);
        assertEquals(CommonDetailActivity.class.getName() + ":130", nextScreen());

        XRecyclerView list = find(page, XRecyclerView.class);
        RecyclerView rows = (RecyclerView) view(list.getChildAt(2), "recyclerView");
        rows.getChildAt(0).performClick();
        Intent row = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(60, row.getIntExtra("articletype", -1));

        Activity section = screens.openDetail(130, 1, null);
        // The home page already requested node 1 once, so a second request shows the detail screen
        // loaded the section.
        await(() -> screens.server.uris.stream().filter(u -> u.contains("nodeId=1&")).count() == 2);
        assertEquals("a section list as a detail shows its search bar", View.VISIBLE, view(section.getWindow().getDecorView(), "head_rl_search").getVisibility());

        // Type 10 with id 11001 opens a detail screen whose first fragment is NotFoundFragment.
        CommonDetailActivity other = (CommonDetailActivity) screens.openDetail(10, 11001, null);
        List<?> fragments = other.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof NotFoundFragment);
    }

    @Test
    public void theSearchBarListsTheArticlesHoldingATypedOrATappedHotWord() throws Exception {
        // Hot words are saved as one comma-separated string and appear in that order as children
        // of ll_hot.
        Utils.saveData(screens.app, "hotsearch", "马拉松,火星");
        Activity section = screens.openDetail(130, 1, null);
        view(section.getWindow().getDecorView(), "head_rl_search").performClick();
        View page = screens.start(shadowOf(screens.app).getNextStartedActivity()).getWindow().getDecorView();
        EditText box = (EditText) view(page, "et_search");
        // Searching with an empty box must send no request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.tick(100);
        assertFalse("an empty keyword sends nothing", screens.server.log.contains("GET api/search"));

        box.setText("财经新闻");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) view(page, "recyclerView");
        // The results hold articles whose titles contain the typed keyword and none from the other
        // section.
        await(() -> Screens.texts(list).containsAll(List.of("财经新闻1", "财经新闻8")) && !Screens.texts(list).contains("要闻新闻5"));
        list.getChildAt(1).performClick();
        assertEquals(CommonDetailActivity.class.getName() + ":10", nextScreen());

        ViewGroup hot = (ViewGroup) view(page, "ll_hot");
        hot.getChildAt(0).performClick();
        // Tapping the first hot word replaces the earlier results.
        await(() -> Screens.texts(list).contains("直播间：城市马拉松") && !Screens.texts(list).contains("财经新闻1"));
        hot.getChildAt(1).performClick();
        // The second hot word matches nothing, so the empty view shows.
        await(() -> view(page, "empty_view").getVisibility() == View.VISIBLE);
    }
}
