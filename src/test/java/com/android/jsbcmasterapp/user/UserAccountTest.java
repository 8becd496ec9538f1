/*
 * Drives the user-account screens under Robolectric against the test server held by Screens. Each
 * test starts activities, types into fields found by resource name and clicks. It then checks the
 * next started activity, the latest toast, local broadcasts, or what the server recorded in its
 * log and accounts. setUp clears the static MyApplication user beans and countdown and fixes
 * HomBiz.loginPlatform, so login state in these statics cannot pass from one test to the next.
 * Asynchronous results are waited for with await on a condition, and tick is called between steps
 * that need time to pass.
 */
package com.android.jsbcmasterapp.user;

import static com.android.jsbcmasterapp.Screens.await;
import static com.android.jsbcmasterapp.Screens.tick;
import static com.android.jsbcmasterapp.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.Screens;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.CollectActivity;
import com.android.jsbcmasterapp.user.activity.FeedBackActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.user.activity.MyMessageActivity;
import com.android.jsbcmasterapp.user.activity.NewCollectActivity;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;
import com.android.jsbcmasterapp.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import backend.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * Fresh for each test; supplies the application, the server and the current activity
     * controller that the helpers and tests below use.
     */
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        // Reset because these statics outlive a test: a signed-in user or a running SMS countdown
        // (MyApplication.time, seen at 60 then 57 in the register test) would otherwise carry
        // over.
        MyApplication.userCenterBean = null;
        MyApplication.userInfoBean = null;
        MyApplication.time = 0;
        // the login ways the start-up configuration enables: QQ, Wechat, Weibo, ID card
        HomBiz.loginPlatform.clear();
        // Cleared before filling because the list is static and would keep entries added by
        // earlier tests.
        HomBiz.loginPlatform.addAll(Arrays.asList(2, 3, 4, 7));
    }

    @After
    public void tearDown() {
        // Stops the server this test's Screens started, so it does not outlive the test.
        screens.server.stop();
    }

    /**
     * Sets the text directly rather than through key events, so the field's key listener takes no
     * part in what ends up in the field.
     */
    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /**
     * Takes the next intent Robolectric recorded as started on the application and removes it.
     * Returns null when none was started, so each call checks the effect of a single click.
     */
    private String nextScreen() {
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The "Me" tab's page, opened from the main screen. */
    private View meTab() {
        // Child 3 of the bottom menu is clicked as the Me tab.
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        ((ViewGroup) view(main, "bottom_menu")).getChildAt(3).performClick();
        // The parent of ll_list is returned so callers can look up tv_name, recyclerView and
        // iv_head on the same page.
        return (View) view(main, "ll_list").getParent();
    }

    @Test
    public void theMeTabShowsTheGuestThenTheUserAndTheMessageDot() throws Exception {
        View main = meTab();
        // A guest sees the login prompt in place of a name.
        assertEquals("点击登录", ((TextView) view(main, "tv_name")).getText().toString());
        RecyclerView top = (RecyclerView) view(main, "recyclerView");
        // Four entries in the top row; the fourth, index 3, carries the message dot checked below.
        assertEquals(4, top.getChildCount());
        assertEquals(8, ((ViewGroup) view(main, "ll_list")).getChildCount());

        tick(10);
        // Action 101 with isShow true is the unread-message signal; a later test records the same
        // action when the app sends it.
        LocalBroadcastManager.getInstance(screens.app).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 101).putExtra("isShow", true));
        tick(10);
        assertEquals(View.VISIBLE, top.getChildAt(3).findViewById(Res.getWidgetID("tv_circle")).getVisibility());

        // After signIn, action 112 makes the page show the user, and await waits for the name the
        // server holds for this account.
        screens.signIn("user");
        LocalBroadcastManager.getInstance(screens.app).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        await(() -> "读者小王".equals(((TextView) view(main, "tv_name")).getText().toString()));
    }

    @Test
    public void eachEntryOpensItsScreenAskingAGuestToLogInWhereItMust() throws Exception {
        View main = meTab();
        RecyclerView top = (RecyclerView) view(main, "recyclerView");
        // As a guest, the messages entry leads to the login screen instead of the message list.
        top.getChildAt(3).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        tick(600);
        ((ViewGroup) view(main, "ll_list")).getChildAt(4).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextScreen());
        tick(600);
        ((ViewGroup) view(main, "ll_list")).getChildAt(1).performClick();
        // Row 1 opens no screen and only shows a toast.
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());

        screens.signIn("user");
        tick(600);
        top.getChildAt(3).performClick();
        assertEquals(MyMessageActivity.class.getName(), nextScreen());
        tick(600);
        top.getChildAt(1).performClick();
        // Top index 1 opens CollectActivity with type 2. The default of 0 passed to getIntExtra
        // makes a missing extra fail the check.
        Intent history = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(2, history.getIntExtra("type", 0));
        tick(600);
        ((ViewGroup) view(main, "ll_list")).getChildAt(0).performClick();
        // Row 0 starts its page asynchronously, so the test waits for an intent before taking it;
        // the mall is a WebJSActivity whose url contains h5/mall/.
        await(() -> shadowOf(screens.app).peekNextStartedActivity() != null);
        Intent mall = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getStringExtra("url").contains("h5/mall/"));
    }

    @Test
    public void loginByPhoneOrIdCardAndTheMessagesOfBadInput() throws Exception {
        Activity left = screens.start(new Intent(screens.app, LoginActivity.class));
        // Backing out before any login must leave the result code unset.
        left.onBackPressed();
        assertEquals("leaving is no login", Activity.RESULT_CANCELED, shadowOf(left).getResultCode());

        Activity login = screens.start(new Intent(screens.app, LoginActivity.class));
        DigitsKeyListener keys = (DigitsKeyListener) ((EditText) view(login, "et_phone")).getKeyListener();
        // filter returns null when it accepts the source unchanged, so the letter j is accepted:
        // the field's allowed characters go beyond digits.
        assertEquals("every letter can be typed", null, keys.filter("j", 0, 1, new android.text.SpannedString(""), 0, 0));
        view(login, "tv_login").performClick();
        // With both fields empty, the page asks for a phone or ID number before any request.
        assertEquals("请输入手机号/身份证号码", ShadowToast.getTextOfLatestToast());
        tick(600);
        // 1380013, seven digits, is refused by the format check, while 13800138000 (11 digits) and
        // the 18-character ID below pass it.
        type(login, "et_phone", "1380013");
        type(login, "et_pwd", "123456");
        view(login, "tv_login").performClick();
        assertEquals("请输入正确的号码格式", ShadowToast.getTextOfLatestToast());
        tick(600);
        type(login, "et_phone", "13800138000");
        type(login, "et_pwd", "wrong");
        view(login, "tv_login").performClick();
        // A wrong password gets past the format check and is refused by the server, hence await on
        // the toast.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        tick(600);

        // The ID number logs in as the same account u1001 and stores platform 7, the ID-card way
        // in setUp's loginPlatform.
        type(login, "et_phone", "110101199003071233");
        type(login, "et_pwd", "123456");
        view(login, "tv_login").performClick();
        await(login::isFinishing);
        assertEquals("u1001", Utils.obtainData(screens.app, "uid", ""));
        assertEquals(7, Utils.obtainIntData(screens.app, "platform", 0));
        assertEquals("读者小王", MyApplication.userInfoBean.userName);
    }

    @Test
    public void anUnboundThirdPartyAccountBindsAPhoneThenLogsInUnderItsPlatformName() throws Exception {
        Activity login = screens.start(new Intent(screens.app, LoginActivity.class));
        // A Wechat account with no bound phone is sent to BindPhoneActivity.
        view(login, "tv_wechat").performClick();
        await(() -> shadowOf(screens.app).peekNextStartedActivity() != null);
        Intent bind = shadowOf(screens.app).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

        // Robolectric only records started activities, so the bind intent is started here by hand.
        Activity binding = screens.start(bind);
        type(binding, "et_phone", "13900139000");
        view(binding, "tv_get_code").performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // 000000 is not the code the server sent, so submitting it is refused.
        type(binding, "et_code", "000000");
        type(binding, "et_pwd", "abcdef");
        view(binding, "tv_submit").performClick();
        tick(600);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("a refused code keeps the page open", binding.isFinishing());
        tick(600);
        // The real code is read from the server's smsCodes map, keyed by phone number.
        type(binding, "et_code", screens.server.accounts.smsCodes.get("13900139000"));
        view(binding, "tv_submit").performClick();
        await(binding::isFinishing);

        tick(600);
        // Clicking Wechat again now finds the bound account and logs in, finishing the login page.
        view(login, "tv_wechat").performClick();
        await(login::isFinishing);
        assertEquals("user", Utils.obtainData(screens.app, "role", ""));
        View me = meTab();
        // The name shown is the platform name followed by 用户.
        await(() -> "Wechat用户".equals(((TextView) view(me, "tv_name")).getText().toString()));
    }

    @Test
    public void theMeTabShowsTheSignedInUsersPortrait() throws Exception {
        screens.signIn("user");
        final ImageView head = (ImageView) view(meTab(), "iv_head");
        // the served portrait is 360 x 640; the default head is square
        await(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() > ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        // The portrait came from the test server's image path for u1001.
        assertTrue(screens.server.log.contains("GET img/portrait-u1001.png"));
    }

    @Test
    public void theMainScreenShowsTheUnreadDotUntilTheLastMessageIsRead() throws Exception {
        screens.signIn("user");
        // Records the isShow value of each action-101 broadcast, in arrival order.
        final List<Boolean> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(screens.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("action", 0) == 101) {
                    told.add(intent.getBooleanExtra("isShow", false));
                }
            }
        }, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        // Starting the main screen signed in sends one broadcast, and the bottom menu's fourth
        // entry shows its dot.
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        View dot = ((ViewGroup) view(main, "bottom_menu")).getChildAt(3).findViewById(Res.getWidgetID("tv_circle"));
        await(() -> told.size() == 1);
        assertEquals(View.VISIBLE, dot.getVisibility());

        Activity messages = screens.start(new Intent(screens.app, MyMessageActivity.class));
        XRecyclerView list = (XRecyclerView) view(messages, "listview");
        // Ten message rows plus two further children of the XRecyclerView.
        await(() -> list.getChildCount() == 2 + 10);
        // the six unread messages come first
        for (int i = 1; i <= 6; i++) {
            list.getChildAt(i).performClick();
            final int count = i + 1;
            await(() -> told.size() == count);
        }
        // The first true came at start-up; five reads still leave unread messages, and reading the
        // sixth sends false.
        assertEquals(Arrays.asList(true, true, true, true, true, true, false), told);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void theMessagesEntryGetsTheDotWhenTheMeTabOpensLaterAndSigningOutClearsBoth() throws Exception {
        screens.signIn("user");
        Activity main = screens.start(new Intent(screens.app, MainActivity.class));
        // Kept so the test can move the main screen's lifecycle by hand while the settings screen
        // is shown.
        ActivityController<? extends Activity> mainScreen = screens.current;
        ViewGroup menu = (ViewGroup) view(main, "bottom_menu");
        View tabDot = menu.getChildAt(3).findViewById(Res.getWidgetID("tv_circle"));
        // Signed in, the tab dot appears without any broadcast from the test.
        await(() -> tabDot.getVisibility() == View.VISIBLE);
        menu.getChildAt(3).performClick();
        View me = (View) view(main, "ll_list").getParent();
        RecyclerView top = (RecyclerView) view(me, "recyclerView");
        // Opening Me after the dot is already set still shows the dot on its messages entry.
        await(() -> top.getChildAt(3).findViewById(Res.getWidgetID("tv_circle")).getVisibility() == View.VISIBLE);

        // 设置, then 退出登录, then back to the main screen
        mainScreen.pause().stop();
        // The logout button is clicked on a freshly started settings screen.
        view(screens.start(new Intent(screens.app, SettingActivity.class)), "tv_logout").performClick();
        // The main screen is restarted and resumed before both dots are awaited GONE.
        mainScreen.restart().resume();
        await(() -> tabDot.getVisibility() == View.GONE && top.getChildAt(3).findViewById(Res.getWidgetID("tv_circle")).getVisibility() == View.GONE);
    }

    @Test
    public void anSmsCodeAnswerArrivingAfterTheRegisterPageClosedIsIgnored() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // The route blocks its answer until the latch is released, so the reply comes only after
        // the register page is destroyed.
        screens.server.route("api/sms/register", request -> {
            closed.await();
            return AppServer.answer(200, "验证码已发送");
        });
        Activity register = screens.start(new Intent(screens.app, RegisterActivity.class));
        type(register, "et_phone", "13700137000");
        view(register, "tv_get_code").performClick();
        // Waits until the request has reached the server, so the page is destroyed while the
        // answer is pending.
        await(() -> screens.server.log.contains("POST api/sms/register"));
        screens.current.pause().stop().destroy();
        // Releases the answer, gives it time to arrive, then ticks.
        closed.countDown();
        Thread.sleep(500);
        tick(10);
        // The late answer starts no service; in the next test the live page does start one after
        // the code is sent.
        assertNull(shadowOf(screens.app).peekNextStartedService());
    }

    @Test
    public void registerWithAnSmsCodeDirectlyOrThroughTheCaptchaAndTheCountdownSurvives() throws Exception {
        Activity register = screens.start(new Intent(screens.app, RegisterActivity.class));
        TextView getCode = (TextView) view(register, "tv_get_code");
        type(register, "et_phone", "13700137000");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // Sending the code starts a service; once Screens.follow has handled it, the shared
        // countdown reads 60.
        await(() -> shadowOf(screens.app).peekNextStartedService() != null);
        screens.follow();
        assertEquals(60, MyApplication.time);
        // 3000 ticked brings it to 57.
        tick(3000);
        assertEquals(57, MyApplication.time);
        register.finish();
        // A new register page reads the shared countdown: its button is disabled and shows 57.
        Activity again = screens.start(new Intent(screens.app, RegisterActivity.class));
        assertFalse(view(again, "tv_get_code").isEnabled());
        assertTrue(((TextView) view(again, "tv_get_code")).getText().toString().contains("57"));

        type(again, "et_phone", "13700137000");
        type(again, "et_code", screens.server.accounts.smsCodes.get("13700137000"));
        type(again, "et_pwd", "secret1");
        view(again, "tv_submit").performClick();
        await(again::isFinishing);
        // Registering finishes the page with the phone number in its result intent.
        assertEquals("13700137000", shadowOf(again).getResultIntent().getStringExtra("phone"));
        // The server account now accepts the upper-case MD5 of the new password for this phone.
        assertNotNull(screens.server.accounts.login(1, "13700137000", com.android.jsbcmasterapp.utils.MD5.Md5("secret1").toUpperCase()));

        // The countdown is reset so the button is live again. validateCodeType 2 is set both in
        // the server's config and in the preferences to choose the captcha path.
        MyApplication.time = 0;
        screens.server.seed.getAsJsonObject("config").addProperty("validateCodeType", 2);
        Utils.saveIntData(screens.app, "validateCodeType", 2);
        Activity captcha = screens.start(new Intent(screens.app, RegisterActivity.class));
        type(captcha, "et_phone", "13600136000");
        view(captcha, "tv_get_code").performClick();
        // The test ends once the server holds a code for the new number, so the captcha path still
        // reaches the SMS request.
        await(() -> screens.server.accounts.smsCodes.containsKey("13600136000"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Activity forget = screens.start(new Intent(screens.app, ForgetPasswordActivity.class));
        type(forget, "et_phone", "13800138000");
        view(forget, "tv_get_code").performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, "et_code", "000000");
        type(forget, "et_pwd", "newpass");
        view(forget, "tv_submit").performClick();
        // The wrong code is refused and the page stays open.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        tick(600);
        type(forget, "et_code", screens.server.accounts.smsCodes.get("13800138000"));
        view(forget, "tv_submit").performClick();
        await(forget::isFinishing);
        // The new password logs in as u1001, the account under this phone.
        assertEquals("u1001", screens.server.accounts.login(1, "13800138000", com.android.jsbcmasterapp.utils.MD5.Md5("newpass").toUpperCase()));
    }

    @Test
    public void identityIsCheckedSubmittedAndReadBack() throws Exception {
        screens.signIn("user");
        // A blank UserInfoBean gives the page a user with no verified identity.
        MyApplication.userInfoBean = new com.android.jsbcmasterapp.model.me.UserInfoBean();
        Activity identity = screens.start(new Intent(screens.app, IdentityVerificationActivity.class));
        type(identity, "et_name", "王小明");
        type(identity, "et_identity", "110101199003071234");
        view(identity, "tv_submit").performClick();
        // This number is refused by the ID check before anything is sent; the next number passes
        // it.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        tick(600);
        type(identity, "et_identity", "320102198511124566");
        view(identity, "tv_submit").performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Submitting asks for confirmation in a dialog; tv_sure confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_sure")).performClick();
        await(identity::isFinishing);
        assertTrue(MyApplication.userInfoBean.isIDNumberValid);

        Activity again = screens.start(new Intent(screens.app, IdentityVerificationActivity.class));
        // A new page loads the saved name back into its field.
        await(() -> "王小明".equals(((EditText) view(again, "et_name")).getText().toString()));
    }

    @Test
    public void messagesCollectionsFeedbackAndProfile() throws Exception {
        screens.signIn("user");
        Activity messages = screens.start(new Intent(screens.app, MyMessageActivity.class));
        XRecyclerView list = (XRecyclerView) view(messages, "listview");
        await(() -> list.getChildCount() == 2 + 10);
        // The first message row is unread and shows its dot.
        View unread = list.getChildAt(1);
        assertEquals(View.VISIBLE, unread.findViewById(Res.getWidgetID("tv_circle")).getVisibility());
        unread.performClick();
        // Reading it posts its id, 512, to the server and hides the dot.
        await(() -> screens.server.log.contains("POST api/user/messages/read/512"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(Res.getWidgetID("tv_circle")).getVisibility());
        list.scrollTo(0, 1 << 20);
        // Dragging the list after scrolling to its end loads two more messages, twelve in all.
        Screens.drag(list, 300, 50);
        await(() -> list.getChildCount() == 2 + 12);

        Activity collection = screens.start(new Intent(screens.app, CollectActivity.class).putExtra("type", 3));
        XRecyclerView collected = (XRecyclerView) view(collection, "listview");
        await(() -> collected.getChildCount() == 2 + 10);
        // with the community module's page missing, its tab shows the not-found page
        Activity withPosts = screens.start(new Intent(screens.app, NewCollectActivity.class).putExtra("type", 3));
        // The posts tab is opened, then edit is clicked.
        view(withPosts, "rl_post").performClick();
        view(withPosts, "tv_edit").performClick();
        assertEquals("nothing to edit there", "编辑", ((TextView) view(withPosts, "tv_edit")).getText().toString());

        Activity feedback = screens.start(new Intent(screens.app, FeedBackActivity.class));
        type(feedback, "et_content", "希望增加夜间模式");
        view(feedback, "tv_submit").performClick();
        await(feedback::isFinishing);
        // The feedback text reaches the server as the content of the first entry.
        assertEquals("希望增加夜间模式", screens.server.accounts.feedback.get(0).get("content").getAsString());

        Activity profile = screens.start(new Intent(screens.app, PersonalInformationActivity.class));
        await(() -> "读者小王".equals(((EditText) view(profile, "et_name")).getText().toString()));
        type(profile, "et_name", "小王");
        view(profile, "tv_save").performClick();
        // Saving the profile changes userName on the server's record for u1001.
        await(() -> "小王".equals(screens.server.accounts.users.get("u1001").get("userName").getAsString()));
    }
}
