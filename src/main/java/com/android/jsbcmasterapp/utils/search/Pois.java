/*
 * Holds one place entry from the search response. AddressTask fills it field by field from the
 * JSON, keeping every value as a string (optString gives "" for a missing key), and attaches a
 * list of photos.
 */
package com.android.jsbcmasterapp.utils.search;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class Pois extends BaseBean {

    public String id;
    public String parent;
    public String childtype;
    public String name;
    public String type;
    public String typecode;
    public String address;
    public String location;
    public String tel;
    /**
     * Kept as the text received, so parse it before comparing values as numbers.
     */
    public String distance;
    public String pname; //省
    public String cityname; //城市
    public String adname; //地区
    public String shopinfo;
    public List<Photo> photos;

    @Override
    public String toString() {
        return "Pois{" +
                "id='" + id + '\'' +
                ", parent='" + parent + '\'' +
                ", childtype='" + childtype + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", typecode='" + typecode + '\'' +
                ", address='" + address + '\'' +
                ", location='" + location + '\'' +
                ", tel='" + tel + '\'' +
                ", distance='" + distance + '\'' +
                ", pname='" + pname + '\'' +
                ", cityname='" + cityname + '\'' +
                ", adname='" + adname + '\'' +
                ", shopinfo='" + shopinfo + '\'' +
                ", photos=" + photos +
                '}';
    }

    /**
     * Photo is a non-static inner class and needs an enclosing Pois, so outside code creates
     * photos through this factory.
     */
    public Photo getNewPhoto() {
        return new Photo();
    }

    public class Photo {
        public String url;
        public String title;

        @Override
        public String toString() {
            return "Photo{" +
                    "url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
