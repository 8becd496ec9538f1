/*
 * Shows one description string: a desc set before the view exists is displayed in onCreateView,
 * and refresh updates both the field and the TextView.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

public class LocalDescFragment extends BaseFragment {
    public String desc;
    private TextView desc_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.getLayoutID("localmatrix_desc_layout"), container, false);
        desc_tv = (TextView) getView(view, Res.getWidgetID("desc_tv"));
        desc_tv.setText(desc);
        return view;
    }

    /**
     * refresh writes to desc_tv directly, so it needs onCreateView to have run first.
     */
    public void refresh(String desc) {
        this.desc = desc;
        desc_tv.setText(desc);
    }

}
