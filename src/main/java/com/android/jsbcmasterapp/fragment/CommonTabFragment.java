package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.sectionlist.SectionDetailFragment;

/**
 * A bottom tab over one navigation node (TabFragment, nodeType > 0): the node's articles as
 * SectionDetailFragment shows them, for the node that the tab's globalId, nodeType and title
 * name.
 */
public class CommonTabFragment extends SectionDetailFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the node from the tab's arguments as "bean". getArguments() must not be null,
        // and a missing globalId or nodeType reads as 0.
        NavInfoBean bean = new NavInfoBean();
        bean.id = getArguments().getInt("globalId");
        bean.nodeType = getArguments().getInt("nodeType");
        bean.nodeName = getArguments().getString("title");
        getArguments().putSerializable("bean", bean);
    }
}
