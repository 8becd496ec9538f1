/*
 * Robolectric tests drive the topic detail screen against the test server held by Screens. Each
 * test opens a topic, waits for its loading view to hide, then checks one area: the summary,
 * channel tabs and grouped news rows, the empty and offline states, sharing, or the behaviours
 * reported to the server. openTopic and rows are the shared helpers. setUp builds a new Screens
 * for every test and tearDown stops its server. HomBiz.sharePlatform is a static list, so the
 * share tests clear it and add one entry before the screen is opened.
 */
package com.android.jsbcmasterapp.specialdetail;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.find;
import static com.android.jsbcmasterapp.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @After
    public void tearDown() {
        // Stops the server of this test's Screens; setUp creates a new one before the next test.
        screens.server.stop();
    }

    private Activity openTopic(long id) throws Exception {
        // The third argument is null here, while other tests pass a stream name. The await blocks
        // until loadingview is GONE, so callers inspect the page only after loading has ended,
        // whether it succeeded or not.
        final Activity topic = screens.openDetail(60, id, null);
        await(() -> view(topic.getWindow().getDecorView(), "loadingview").getVisibility() == View.GONE);
        return topic;
    }

    /** Texts of the list's rows after the refresh header and the topic header. */
    private static List<String> rows(XRecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Children 0 and 1 are the refresh header and the topic header, and the last child is left
        // out. A list of 12 children therefore yields children 2 to 10, nine rows. Each row's
        // texts are joined with "|", so a news row starts with its title.
        for (int i = 2; i < list.getChildCount() - 1; i++) {
            rows.add(String.join("|", Screens.texts(list.getChildAt(i))));
        }
        return rows;
    }

    @Test
    public void aTopicShowsSummaryChannelTabsAndGroupedNewsAndATabOpensAllItsNews() throws Exception {
        Activity topic = openTopic(601);
        View page = topic.getWindow().getDecorView();
        assertEquals("一周城市大事，一页看全。", ((TextView) view(page, "dec_textview")).getText().toString());
        ViewGroup tabs = (ViewGroup) view(page, "topic_titles");
        assertEquals(2, tabs.getChildCount());
        List<String> rows = rows(find(page, XRecyclerView.class));
        // Of the nine rows, row 0 is the first group's title, rows 1 to 3 are its news, row 4 is
        // its "more" row and row 5 is the second group's title.
        assertEquals(9, rows.size());
        assertEquals("最新进展", rows.get(0));
        assertTrue(rows.get(1).startsWith("最新进展新闻1"));
        assertEquals("查看更多", rows.get(4));
        assertEquals("现场图片", rows.get(5));

        // The tab starts another activity rather than switching in place. getNextStartedActivity
        // only reads the captured intent, so the test starts it itself with screens.start.
        tabs.getChildAt(0).performClick();
        Intent all = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(TopicAllNewsActivity.class.getName(), all.getComponent().getClassName());
        // The first tab of topic 601 passes the string "6011" as its channel.
        assertEquals("6011", all.getStringExtra("channelid"));
        Activity channel = screens.start(all);
        XRecyclerView news = find(channel.getWindow().getDecorView(), XRecyclerView.class);
        // The all-news list holds two children besides its six news rows, hence 2 + 6.
        await(() -> news.getChildCount() == 2 + 6);
    }

    @Test
    public void aMissingTopicShowsTheEmptyViewAndOfflineTheNoNetworkOne() throws Exception {
        View page = openTopic(999).getWindow().getDecorView();
        assertEquals(View.VISIBLE, view(page, "empty_view").getVisibility());
        assertEquals("暂无内容", ((TextView) view(page, "tv_empty")).getText().toString());

        ConnectivityManager cm = screens.app.getSystemService(ConnectivityManager.class);
        // Clearing the active network makes the device offline for the rest of this test. The
        // second page is opened with openDetail rather than openTopic, so the spinner must already
        // be GONE without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        View offline = screens.openDetail(60, 601, null).getWindow().getDecorView();
        assertEquals("the spinner stops", View.GONE, view(offline, "loadingview").getVisibility());
        assertEquals(View.VISIBLE, view(offline, "tv_reload").getVisibility());
    }

    @Test
    public void shareSendsTheTopicToAPlatformOrCopiesItsLink() throws Exception {
        HomBiz.sharePlatform.clear();
        // The list is static, so it is reset to the single entry 2 before the screen builds its
        // share picker.
        HomBiz.sharePlatform.add(2);
        Activity topic = openTopic(601);
        view(topic.getWindow().getDecorView(), "share_btn").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(picker.getWindow().getDecorView(), "share_link").getVisibility());
        // The picker is the latest dialog that the share button showed. The second share clicks
        // the button again and fetches the new dialog before using its link entry.
        view(picker.getWindow().getDecorView(), "share_qq").performClick();
        assertEquals("城市新闻专题", ShareSDK.getPlatform(QQ.NAME).getLastShare().get("title"));
        // The toast is awaited because the share result is reported asynchronously.
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        view(topic.getWindow().getDecorView(), "share_btn").performClick();
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share_link").performClick();
        ClipboardManager clipboard = screens.app.getSystemService(ClipboardManager.class);
        // The copied link is the server's base URL followed by h5/topic/601.html, so it follows
        // whatever address the test server runs on.
        assertEquals(screens.server.url() + "h5/topic/601.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aShareFromTheTopicScreenReportsTheTopicsId() throws Exception {
        HomBiz.sharePlatform.clear();
        HomBiz.sharePlatform.add(2);
        // Unlike openTopic, this starts TopicDetailActivity directly with the id as a string
        // extra.
        final View topic = screens.start(new Intent(screens.app, TopicDetailActivity.class).putExtra("id", "601")).getWindow().getDecorView();
        await(() -> view(topic, "loadingview").getVisibility() == View.GONE);
        view(topic, "share_btn").performClick();
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "share_qq").performClick();
        // Behaviours reach the server asynchronously. The test first waits for any type 11 entry,
        // then checks that one of them carries globalId "601".
        await(() -> screens.server.behaviours.stream().anyMatch(b -> b.get("behaviourType").getAsInt() == 11));
        assertTrue(screens.server.behaviours.stream().anyMatch(b -> b.get("behaviourType").getAsInt() == 11 && b.get("globalId").getAsString().equals("601")));
    }

    @Test
    public void leavingATopicReportsTheVisit() throws Exception {
        openTopic(601);
        // The report is only expected after the controller has been driven through pause, stop and
        // destroy. Its first recorded behaviour must be type 2 with the topic's id.
        screens.current.pause().stop().destroy();
        await(() -> !screens.server.behaviours.isEmpty());
        assertEquals(2, screens.server.behaviours.get(0).get("behaviourType").getAsInt());
        assertEquals("601", screens.server.behaviours.get(0).get("globalId").getAsString());
    }
}
