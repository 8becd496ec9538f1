/*
 * Fragment base for live pages. It copies the application's RadioPlayService reference whenever it
 * attaches. It can also listen for connectivity broadcasts: a subclass must call
 * registerNetChangeReceiver() itself, each broadcast then reaches netChangeResult() for the
 * subclass to override, and onDestroy unregisters the receiver only if one was registered.
 */
package com.android.jsbcmasterapp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;

/**
 * A page that plays live video: it stops the background radio and hears of network changes.
 */
public class BaseLiveFragment extends BaseFragment {
    /** The background radio, which the application binds at start. */
    protected RadioPlayService playService;
    /**
     * Non-null only between registerNetChangeReceiver() and onDestroy(); onDestroy checks it to
     * decide whether to unregister.
     */
    private BroadcastReceiver netReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copied from the application each time the fragment attaches, so it reflects whatever the
        // application holds at that moment.
        playService = ((MyApplication) context.getApplicationContext()).playService;
    }

    protected void registerNetChangeReceiver() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netChangeResult();
            }
        };
        // Registered on the host activity, so getActivity() must be non-null when this is called.
        getActivity().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The network changed. */
    public void netChangeResult() {
    }

    @Override
    public void onDestroy() {
        if (netReceiver != null) {
            getActivity().unregisterReceiver(netReceiver);
            // Cleared after unregistering, so the receiver is not unregistered a second time.
            netReceiver = null;
        }
        super.onDestroy();
    }
}
