/*
 * Exercises the two comment list adapters and the dialogs they open, against comments held by the
 * test server. comments() turns each stored comment into the CommentBean a detail screen receives;
 * CommentListAdapter is shown in a RecyclerView inside a bare activity, while CommentAdpater's
 * rows are built directly with getView. Likes, replies and deletes go to the server, and the tests
 * poll until the views change. send fills and submits whatever dialog opened last, so it must
 * follow the tap that opens a reply dialog.
 */
package com.android.jsbcmasterapp.adapter;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.text;
import static com.android.jsbcmasterapp.Screens.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.LottieDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private Screens screens;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        screens.server.stop();
    }

    /** The comments of an article as a detail screen receives them. */
    private List<CommentBean> comments() {
        // The list is rebuilt on each call, so two calls give two separate sets of beans; the
        // second test relies on this to double the list.
        List<CommentBean> list = new ArrayList<>();
        for (JsonObject comment : screens.server.comments.comments) {
            list.add(new Gson().fromJson(screens.server.comments.view(comment, "u1001", false), CommentBean.class));
        }
        return list;
    }

    private static void send(String reply) {
        // The latest dialog shown anywhere must be the reply dialog, so a tap that opened
        // something else fails here rather than later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReplyDialog);
        ((EditText) dialog.findViewById(Res.getWidgetID("et_reply"))).setText(reply);
        dialog.findViewById(Res.getWidgetID("tv_send")).performClick();
    }

    @Test
    public void theCommentListShowsLikesAndSendsAGuestToLoginBeforeReplying() throws Exception {
        screens.signIn("guest");
        CommentListAdapter adapter = new CommentListAdapter(activity);
        adapter.setData(comments());
        RecyclerView list = new RecyclerView(activity);
        ViewTool.setListviewStyleVertical(activity, list);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the RecyclerView lay out its rows before they are read.
        tick(10);
        View row = list.getChildAt(0);
        assertEquals("江南烟雨", text(row, "nickname"));
        assertEquals("12", text(row, "dianzan"));
        // to_comment both counts the replies and opens a reply; the first comment has one.
        assertEquals("1回复", text(row, "to_comment"));
        // The date is shown as month-day hour:minute, for example 03-14 09:05.
        assertTrue(text(row, "date").matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        row.findViewById(Res.getWidgetID("ll_dianzan")).performClick();
        // The count changes only after the server answers, so the test polls until it reads 13,
        // one above the seeded 12.
        await(() -> "13".equals(text(row, "dianzan")));
        // kept in the bean: a redraw shows the like, and a second tap sends no other
        adapter.notifyDataSetChanged();
        tick(10);
        assertEquals("13", text(list.getChildAt(0), "dianzan"));
        list.getChildAt(0).findViewById(Res.getWidgetID("ll_dianzan")).performClick();
        // The refusal of the second like is reported through this toast.
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

        list.getChildAt(2).findViewById(Res.getWidgetID("to_comment")).performClick();
        // A guest tapping reply is sent to the login screen instead of getting the reply dialog.
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", shadowOf(screens.app).getNextStartedActivity().getComponent().getClassName());

        screens.signIn("user");
        // Signed in as a user, the same tap now opens the reply dialog.
        list.getChildAt(2).findViewById(Res.getWidgetID("to_comment")).performClick();
        send("说得对");
        await(() -> "1回复".equals(text(list.getChildAt(2), "to_comment")));
        // The reply is stored on the third comment at the server, not only counted on screen.
        assertEquals(1, screens.server.comments.comments.get(2).getAsJsonArray("replies").size());
    }

    @Test
    public void theShortListShowsThreeAndItsDialogLikesRepliesToARepliesAndDeletes() throws Exception {
        screens.signIn("user");
        CommentAdpater adapter = new CommentAdpater(activity);
        adapter.list = comments();
        adapter.list.addAll(comments());
        // Six beans go in, since the server holds three comments and keeps two after one delete,
        // yet the short list reports three rows.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // Tapping reply on a row opens the comment dialog, which then loads that comment's
        // replies.
        row.findViewById(Res.getWidgetID("to_comment")).performClick();

        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ListView replies = dialog.findViewById(Res.getWidgetID("lv_replies"));
        await(() -> replies.getAdapter().getCount() == 1);
        // Delete stays hidden on this dialog; only the third row's dialog shows it below.
        assertEquals(View.GONE, dialog.findViewById(Res.getWidgetID("tv_delete")).getVisibility());
        View reply = replies.getAdapter().getView(0, null, replies);
        assertEquals("同感", text(reply, "tv_content"));
        reply.findViewById(Res.getWidgetID("ll_prise")).performClick();
        // Liking a reply raises its count to 3 once the server answers, and an animation dialog is
        // shown.
        await(() -> "3".equals(text(reply, "tv_prise")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LottieDialog);
        // After 5 seconds of simulated time the animation dialog is no longer showing.
        tick(5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // tv_report on a reply opens a reply dialog that quotes it.
        reply.findViewById(Res.getWidgetID("tv_report")).performClick();
        send("我也同感");
        await(() -> replies.getAdapter().getCount() == 2);
        View quoting = replies.getAdapter().getView(1, null, replies);
        assertEquals("我也同感", text(quoting, "tv_content"));
        // The new reply carries a quote block holding the text of the reply it answered.
        assertEquals(View.VISIBLE, quoting.findViewById(Res.getWidgetID("ll_report")).getVisibility());
        assertTrue(text(quoting, "tv_report_content").contains("同感"));
        dialog.dismiss();

        // one's own comment: the dialog offers delete, and the list drops it
        View own = adapter.getView(2, null, new FrameLayout(activity));
        // Here the tap goes to the row itself, not its reply button; this also opens a
        // CommentDialog.
        own.performClick();
        CommentDialog ownDialog = (CommentDialog) ShadowDialog.getLatestDialog();
        await(() -> ownDialog.findViewById(Res.getWidgetID("tv_delete")).getVisibility() == View.VISIBLE);
        ownDialog.findViewById(Res.getWidgetID("tv_delete")).performClick();
        // Only one of the six entries is dropped, and the server keeps two of its three comments.
        await(() -> adapter.list.size() == 5);
        assertEquals(2, screens.server.comments.comments.size());
    }
}
