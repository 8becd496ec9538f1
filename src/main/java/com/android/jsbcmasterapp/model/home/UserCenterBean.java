/*
 * Holds two integer lists, row and column, for the user center module.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

public class UserCenterBean extends BaseBean {
    public ArrayList<Integer> row;
    public ArrayList<Integer> column;
}
