/*
 * Response wrapper that holds a list of URL strings.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

public class GetUrlBean extends BaseBean {
    public List<String> list;
}
