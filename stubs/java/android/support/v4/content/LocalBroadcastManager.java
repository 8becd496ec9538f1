/*
 * Stand-in for the support library's LocalBroadcastManager: delivers an intent to every receiver
 * of this process whose filter matches, on the main thread.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context appContext;
    private final List<Object[]> receivers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The library keeps one instance per process; this stub replaces it whenever another
        // application context asks, which drops the earlier registrations.
        if (instance == null || instance.appContext != app) {
            instance = new LocalBroadcastManager(app);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[]{receiver, filter});
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.removeIf(entry -> entry[0] == receiver);
    }

    /** Queues the intent for the matching receivers; false when none matches. */
    public synchronized boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        for (Object[] entry : receivers) {
            if (((IntentFilter) entry[1]).match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                targets.add((BroadcastReceiver) entry[0]);
            }
        }
        main.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                synchronized (LocalBroadcastManager.this) {
                    if (receivers.stream().noneMatch(e -> e[0] == receiver)) {
                        continue;
                    }
                }
                receiver.onReceive(appContext, intent);
            }
        });
        return !targets.isEmpty();
    }
}
