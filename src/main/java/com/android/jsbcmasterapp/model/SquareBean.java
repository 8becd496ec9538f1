package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * The recommend ticker of a section page: its lines and the node that styles it.
 */
public class SquareBean extends BaseBean {
    public ArrayList<NewsListBean> squareLines;
    /**
     * The node whose settings style the ticker lines.
     */
    public NavInfoBean squareStyle;
}
