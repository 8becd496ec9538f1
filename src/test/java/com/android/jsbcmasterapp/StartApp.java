/*
 * Starts the backend replacement and the launcher, then steps the main looper in 100 ms slices
 * through Screens.run, which also follows the activities and services the app starts. After each
 * slice it may tap the next queued text and may draw the current screen. Taps wait until the
 * welcome screen is gone and come at least 2 s apart. A screenshot is taken on each screen change
 * and otherwise every 1.5 s, numbered in order. The backend is stopped when the time is up.
 */
package com.android.jsbcmasterapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q -Pstart test): starts the backend replacement and the launcher
 * activity, runs the app in real time for -Dlaunch.seconds, and prints and draws each screen
 * it opens into target/screenshots/. -Dlaunch.tap="text,text" taps, one after the other and
 * once the main screen shows, the views showing those texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Clears the last run's screenshots; listFiles returns null when the folder is absent.
        java.io.File[] old = new java.io.File("target/screenshots").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Screens screens = new Screens();
        System.out.println("backend replacement at " + screens.server.url());
        Activity shown = screens.launch();
        int n = 0;
        show(shown, n++, "opened");
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 8);
        long lastShot = System.currentTimeMillis();
        java.util.Deque<String> taps = new java.util.ArrayDeque<>();
        // Blank entries, such as those from an empty property or a trailing comma, are dropped.
        for (String tap : System.getProperty("launch.tap", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        long nextTap = 0;
        while (System.currentTimeMillis() < end) {
            Activity now = screens.run(100);
            // A tap leaves the queue only once its text is visible, so a text that never shows
            // holds back every later tap until time runs out.
            if (!taps.isEmpty() && !(now instanceof com.android.jsbcmasterapp.moduleconfig.Welcome) && System.currentTimeMillis() > nextTap) {
                View target = viewWithText(now.getWindow().getDecorView(), taps.peek());
                if (target != null) {
                    System.out.println("-- tap \"" + taps.poll() + "\"");
                    tap(target);
                    nextTap = System.currentTimeMillis() + 2000;
                }
            }
            // For example, a new activity is shot at once as "opened"; if the same screen stays up
            // for more than 1.5 s, a "now" shot follows.
            if (now != shown || System.currentTimeMillis() - lastShot > 1500) {
                show(now, n++, now != shown ? "opened" : "now");
                shown = now;
                lastShot = System.currentTimeMillis();
            }
        }
        screens.server.stop();
    }

    /** Taps view: the nearest clickable view holding it, or the list item it is in. */
    private static void tap(View view) {
        // Climbs to the nearest clickable ancestor; a view that sits directly inside an
        // AdapterView is clicked as that list's item, at its position.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts of the text views on screen. */
    private static void printTexts(View view) {
        // Views that are not shown, or that have no part on screen, are skipped along with their
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   | " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // Only an exact match of the whole text counts, and the first match in depth-first order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void show(Activity activity, int n, String what) throws Exception {
        // Names such as 03_ followed by the activity's simple name, so the files sort in the order
        // they were shown.
        String name = String.format("%02d_%s", n, activity.getClass().getSimpleName());
        Screens.screenshot(activity, name);
        System.out.println("== " + what + ": " + activity.getClass().getName() + "  (target/screenshots/" + name + ".png)");
        printTexts(activity.getWindow().getDecorView());
    }
}
