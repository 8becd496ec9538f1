package com.android.jsbcmasterapp.fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * Shown for an article type or module that is not in this build.
 */
public class NotFoundFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        // Shown under BaseFragment's title bar, which stays hidden because nothing is added to it.
        return Res.getLayoutID("fragment_not_found");
    }
}
