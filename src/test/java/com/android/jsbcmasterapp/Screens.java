package com.android.jsbcmasterapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.search.LocationAddressUtil;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.AppServer;

/**
 * Drives the app as its host would: starts the activities and services it asks for, runs the
 * main looper, reads and draws screens.
 */
public class Screens {
    /**
     * Screens only starts the server, never stops it; the caller stops it.
     */
    public final AppServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity last built by start(). follow() replaces it when a new screen opens.
     */
    public ActivityController<? extends Activity> current;
    public final RadioPlayService radio;

    /**
     * Starts the backend replacement and points the app at it; the permissions are granted.
     * Statics left by an earlier test in the same sandbox are reset, as a new process has them.
     */
    public Screens() throws Exception {
        server = new AppServer();
        // SERVER is set before initUrls so that the rebuilt map uses the local server. The map is
        // cleared first so that entries built against an earlier test's server do not remain.
        Urls.SERVER = server.url();
        Urls.serverMap.clear();
        Urls.initUrls();
        LocationAddressUtil.CONNECTION_URL = LocationAddressUtil.CONNECTION_URL.replaceFirst("^https?://[^/]+/", server.url());
        SystemBiz.AndroidStartUpCount = 0;
        com.android.jsbcmasterapp.utils.PlayerUtils.getInstance().release();
        ApiRequest.timeStampExtra = 0;
        com.android.jsbcmasterapp.application.BaseApplication.serverTimeDiff = 0;
        TokenUtils.getInstance().deleteObservers();
        // Reset through reflection, like the statics above, so a value left by an earlier test
        // does not carry over.
        java.lang.reflect.Field requesting = TokenUtils.class.getDeclaredField("isRequesting");
        requesting.setAccessible(true);
        requesting.setBoolean(TokenUtils.getInstance(), false);
        // Granted before any screen starts and asks for them.
        shadowOf(app).grantPermissions(Configs.PERMESSION_ARR);
        // each test's application wrapped the toast service again: keep one wrapper, as in a process
        Object toastProxy = java.lang.reflect.Proxy.getInvocationHandler(ReflectionHelpers.getStaticField(android.widget.Toast.class, "sService"));
        Object service = ReflectionHelpers.getField(toastProxy, "mService");
        // Peels off every layer the app's ToastProxy added, down to the first inner service that
        // is not one, and sets that as the only inner service.
        while (java.lang.reflect.Proxy.isProxyClass(service.getClass())
                && java.lang.reflect.Proxy.getInvocationHandler(service) instanceof com.android.jsbcmasterapp.utils.ToastProxy) {
            service = ReflectionHelpers.getField(java.lang.reflect.Proxy.getInvocationHandler(service), "mService");
        }
        ReflectionHelpers.setField(toastProxy, "mService", service);
        // as the splash does, for tests that open a later screen directly
        ApiRequest.getInstace().init(app, server.url());
        // the radio service that the application bound at start
        shadowOf(Looper.getMainLooper()).idle();
        radio = ((com.android.jsbcmasterapp.application.MyApplication) app).playService;
        // Robolectric lists that binding among the started services too
        shadowOf(app).clearStartedServices();
    }

    /** Signs in the seed user u1001 with role ("user" or "guest"), as a login stores it. */
    public void signIn(String role) {
        // The token is valid for 3600 s, and token_expire holds the same span in ms (3600_000).
        // Keep the two in step.
        Utils.saveData(app, "token", server.issueToken("u1001", role, 3600));
        Utils.saveLongData(app, "token_expire", System.currentTimeMillis() + 3600_000L);
        Utils.saveData(app, "role", role);
        Utils.saveData(app, "uid", "u1001");
    }

    /** Runs the main looper (clock stopped) until condition holds; fails after 10 s. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time. Each round sleeps 10 ms and then runs only tasks already due
        // on the stopped looper clock, so delayed posts need tick().
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the detail screen as a tap on an article of this type and id does. */
    public Activity openDetail(int articleType, long globalId, String extraId) {
        com.android.jsbcmasterapp.model.NewsListBean bean = new com.android.jsbcmasterapp.model.NewsListBean();
        bean.articleType = articleType;
        bean.globalId = globalId;
        bean.extraId = extraId;
        // Route only records the started intent, which is then taken from the shadow and built
        // here. Route must start an activity, or start() gets null.
        bean.Route(app, bean);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** Drags a finger over view from y1 to y2 (in its own coordinates), then lifts it. */
    public static void drag(View view, float y1, float y2) {
        touch(view, y1, y2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag whose posted work has not run yet. */
    public static void touch(View view, float y1, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Down at y1, one move a third of the way, another at y2, then up at y2. For y1 0 and y2
        // 300 that is 0, 100, 300, 300.
        float[] ys = {y1, y1 + (y2 - y1) / 3, y2, y2};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Every event shares down time t and is 10 ms after the last, so the view sees them as
            // one gesture.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The first view under root of type cls that is shown, or null. */
    public static <T extends View> T find(View root, Class<T> cls) {
        // A view that is not visible hides its whole subtree. The search is depth-first in child
        // order, so the first match wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves the main looper's clock on by ms. */
    public static void tick(long ms) {
        // Runs the work falling due within ms of looper time, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent must name an explicit component whose class is on the test classpath.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible.
            current = Robolectric.buildActivity(cls, intent).setup();
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for ms of real time, following started activities and services. */
    public Activity run(long ms) throws InterruptedException {
        // The looper clock moves 20 ms for each 20 ms of real sleep, keeping it roughly in step
        // with real time. At least one round always runs, even for ms of 0.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
        } while (System.currentTimeMillis() < end);
        return current.get();
    }

    /** Starts the next activity and services the app has asked for; true if a screen opened. */
    @SuppressWarnings("unchecked")
    public boolean follow() {
        Intent service;
        // All pending services start first, then at most one activity per call.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                if (cls.isInstance(radio)) {
                    // one instance of a service, started or bound
                    radio.onStartCommand(service, 0, 1);
                } else {
                    // Any other service gets a new instance for each start.
                    Robolectric.buildService(cls, service).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        ActivityController<? extends Activity> previous = current;
        start(next);
        // The previous screen is paused and stopped as when another screen covers it, but not
        // destroyed. A finishing one is left alone. start() or launch() must have run first, or
        // previous is null.
        if (!previous.get().isFinishing()) {
            previous.pause().stop();
        }
        return true;
    }

    /** The view with the resource id named id under root. */
    public static View view(View root, String id) {
        return root.findViewById(Res.getWidgetID(id));
    }

    /** The text of the TextView named id under root. */
    public static String text(View root, String id) {
        // Throws ClassCastException if the view named id is not a TextView.
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The view with the resource id named id on activity's screen. */
    public static View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    public static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the visible TextViews under view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped. A parent's text comes before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into target/screenshots/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        // Lets pending layout and 100 ms of posted work run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        // A window not laid out yet has size 0, and createBitmap rejects 0. At least 1×1 avoids
        // that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        // The path is relative to the working directory. A file with the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
