package com.android.jsbcmasterapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q -Pstart test): starts the backend replacement and the launcher
 * activity, runs the app in real time for -Dlaunch.seconds, and prints and draws each screen
 * it opens into target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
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
        while (System.currentTimeMillis() < end) {
            Activity now = screens.run(100);
            if (now != shown || System.currentTimeMillis() - lastShot > 1500) {
                show(now, n++, now != shown ? "opened" : "now");
                shown = now;
                lastShot = System.currentTimeMillis();
            }
        }
        screens.server.stop();
    }

    private static void show(Activity activity, int n, String what) throws Exception {
        String name = String.format("%02d_%s", n, activity.getClass().getSimpleName());
        Screens.screenshot(activity, name);
        System.out.println("== " + what + ": " + activity.getClass().getName() + "  (target/screenshots/" + name + ".png)");
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            System.out.println("   | " + text);
        }
    }
}
