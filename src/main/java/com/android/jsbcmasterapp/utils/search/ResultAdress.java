/*
 * Top-level search result passed to onGetSuccess; status, count and info are copied as strings,
 * and pois is null when the response held no places.
 */
package com.android.jsbcmasterapp.utils.search;

import java.util.ArrayList;

public class ResultAdress {

    public String status;
    public String count;
    public String info;     //状态说明
    public String infocode;
    public ArrayList<Pois> pois;

    @Override
    public String toString() {
        return "ResultAdress{" +
                "status='" + status + '\'' +
                ", count='" + count + '\'' +
                ", info='" + info + '\'' +
                ", infocode='" + infocode + '\'' +
                ", pois=" + pois +
                '}';
    }
}
