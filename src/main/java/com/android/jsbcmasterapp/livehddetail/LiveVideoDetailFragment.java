/*
 * Shows a live video detail screen by handing its layout and lifecycle to a LiveVideoAssist
 * helper. onCreateView reads the "id" and "roomId" arguments, builds the default helper, links the
 * helper back to this fragment and inflates the layout the helper names. Later lifecycle and
 * back-press events are forwarded to the helper only while it is non-null. onDestroy releases the
 * helper before calling the superclass.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoAssist;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoDefaultAssit;

public class LiveVideoDetailFragment extends BaseLiveFragment {
    public static final String TAG = "livehddetail";
    public String globalId;
    public String roomId;
    LiveVideoAssist assist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must return a Bundle here; if the fragment was created without arguments,
        // this line throws before any helper exists.
        globalId = getArguments().getString("id");
        roomId = getArguments().getString("roomId");
        // The cast requires the host activity to be an AppCompatActivity, or it fails with a
        // ClassCastException.
        assist = new LiveVideoDefaultAssit((AppCompatActivity) getActivity(), globalId, roomId);
        assist.liveVideoDetailFragment = this;
        // The helper must be fully built before this line, because it alone decides which layout
        // resource is inflated.
        return inflater.inflate(assist.getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (assist != null) {
            assist.onViewCreated(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (assist != null) {
            assist.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (assist != null) {
            assist.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (assist != null) {
            assist.onDestroy();
            // Clearing the reference turns any callback that arrives after destruction into a
            // no-op through the null checks above.
            assist = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPress() {
        if (assist != null) {
            // The helper handles the back press first, and then the base fragment's back handling
            // runs.
            assist.onBackPressed();
        }
        super.onBackPress();
    }
}
