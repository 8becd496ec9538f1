/*
 * Hosts a TV detail page by handing its view and lifecycle to a WatchTvDetailAssist. onCreateView
 * reads the arguments, builds the assist and inflates the layout the assist names. Later callbacks
 * (view creation, resume, pause, back press, destroy, visibility and network changes) are
 * forwarded to that assist. The assist exists only once onCreateView has run, which is why most
 * forwards check it for null.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.tvdetail.model.WatchTVDetailDefaultAssist;
import com.android.jsbcmasterapp.tvdetail.model.WatchTvDetailAssist;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;

public class WatchTVDetailFragment extends BaseLiveFragment {

    public final static String TAG = "tvdetail";
    public WatchTvDetailAssist assist;
    private String id;
    private String globalId;
    private int articletype;
    protected boolean isVisible;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The arguments bundle must be supplied by whoever creates the fragment, since its values
        // are read without a null check.
        Bundle bundle = getArguments();
        id = bundle.getString("extraId");
        globalId = bundle.getString("globalId");
        articletype = bundle.getInt("articletype");

        String style = ModuleConfig.modulesMap.get("tvdetail").getStyle();
        // Every style value, including unknown ones, falls through to the default assist.
        switch (style) {
            case "default":
            default:
                assist = new WatchTVDetailDefaultAssist((AppCompatActivity) getActivity(), id, globalId);
                break;
        }
        // articletype is set right after construction, before any lifecycle call reaches the
        // assist.
        assist.articletype = articletype;
        return inflater.inflate(assist.getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The network receiver is registered here so netChangeResult can react later, and the base
        // class's playService is paused before the assist sets up its view.
        registerNetChangeReceiver();
        playService.pausePlay();

        if (assist != null)
            assist.onViewCreated(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (assist != null)
            assist.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (assist != null)
            assist.onPause();
    }

    @Override
    public void netChangeResult() {
        // When the reported network state is 3 the assist is paused first; the base handling runs
        // in every case.
        if (3 == NetTools.getInstance().getNetworkState(getActivity())) {
            assist.onPause();
        }
        super.netChangeResult();
    }

    @Override
    public void onBackPress() {
        if (assist != null)
            assist.onBackPressed();
        super.onBackPress();
    }

    @Override
    public void onDestroy() {
        if (assist != null)
            assist.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Android may call this before onCreateView, while assist is still null, so the flag is
        // always stored but only forwarded once an assist exists.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        if (assist != null)
            assist.setUserVisibleHint(isVisible);
    }
}
