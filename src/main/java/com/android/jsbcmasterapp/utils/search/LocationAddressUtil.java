/*
 * Looks up places around a coordinate through a remote place-search web API and passes the parsed
 * results to a listener. The public entry point checks that a key was set with initMapKey, falls
 * back to default keyword categories when none are given, and builds the request URL. An
 * AddressTask then does the GET on a background thread, parses the JSON into a ResultAdress
 * holding Pois objects, and reports either success or an error message. The key is kept in a
 * static field, so initMapKey must run before any query.
 */
package com.android.jsbcmasterapp.utils.search;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationAddressUtil {

    /**
     * The placeholders are filled in order: key, two coordinates (formatted with %f, six decimals
     * by default), page and page size; the radius is fixed at 10000 and keywords are appended
     * separately.
     */
    public static String CONNECTION_URL = "https://restapi.amap.com/v3/place/around?key=%s&location=%f,%f&radius=10000&page=%d&offset=%d";
    /**
     * Stays empty until initMapKey is called, and queries fail at once with an error while it is
     * empty.
     */
    private static String KEY = "";
    private static String[] DEFAULT_KEYWORDS = {"写字楼", "小区", "学校"};

    public static void initMapKey(String key) {
        KEY = key;
    }
    /**
     * 通过经纬度查询地址信息
     *
     * @param latitude  经度
     * @param longitude 维度
     * @param page      查询地址页数
     * @param offset    每页数量
     * @param keywords  自定义查询类型，默认值  写字楼 小区 学校
     */
    private static void getAdressesForCoordinate(double latitude, double longitude, int page, int offset,
                                                 OnResultAddressListener listener, String... keywords) {
        // Needs at least one keyword, which the public entry point ensures.
        AddressTask task = new AddressTask(listener, keywords);
        String words = keywords[0];
        // Joins keywords with '|', e.g. {"写字楼", "小区"} becomes "写字楼|小区"; a single keyword is used
        // as it is.
        if (keywords.length > 1) {
            for (int i = 1; i < keywords.length; i++) {
                words += "|" + keywords[i];
            }
        }
        // "|" and Chinese keywords are not valid in a URL unencoded
        String finalUrl = String.format(CONNECTION_URL, KEY, latitude, longitude, page, offset) + "&keywords=" + Uri.encode(words);
        // execute returns at once and runs doInBackground on a worker thread; results arrive only
        // through the listener, and AsyncTask expects execute to be called from the main thread.
        task.execute(finalUrl);
    }

    /**
     * 查询地址
     *
     * @param latitude  经度
     * @param longitude 维度
     * @param page      查询地址页数
     * @param offset    每页数量
     * @param keywords  自定义查询类型
     */
    public static void getAdressesForCoordinateKeyWords(double latitude, double longitude, int page, int offset,
                                                        OnResultAddressListener listener, String... keywords) {
        // The key check happens before any network work, so this error reaches the listener on the
        // caller's own thread.
        if (TextUtils.isEmpty(KEY)) {
            if (listener != null) {
                listener.onGetError("请先初始化高德地图官网申请Web服务API类型KEY!");
            }
            return;
        }

        // A null or empty keyword array falls back to the defaults, so the private method can
        // safely read keywords[0].
        if (keywords == null || keywords.length == 0) {
            getAdressesForCoordinate(latitude, longitude, page, offset, listener, DEFAULT_KEYWORDS);
        } else {
            getAdressesForCoordinate(latitude, longitude, page, offset, listener, keywords);
        }
    }

    /**
     * 查询的结果接口
     */
    public interface OnResultAddressListener {
        void onGetSuccess(ResultAdress result);
        void onGetError(String msg);
    }


    /**
     * 异步获取查询结果
     */
    static class AddressTask extends AsyncTask<String, Void, Void> {

        /**
         * Both success and error callbacks are called from doInBackground, on the worker thread
         * rather than the main thread, so the listener must post any UI work itself.
         */
        private OnResultAddressListener addressListener;
        private String[] keywords;

        public AddressTask(OnResultAddressListener listener, String... keywords) {
            this.addressListener = listener;
            this.keywords = keywords;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Only params[0], the full request URL, is used.
            if (null == params || params.length <= 0) {
                return null;
            }

            HttpURLConnection http = null;
            try {
                String my_url = params[0];
                URL url = new URL(my_url);
                http = (HttpURLConnection) url.openConnection();
                http.setRequestMethod("GET");
                http.setConnectTimeout(10 * 1000);
                http.setReadTimeout(10 * 1000);
                http.connect();
                // Any HTTP status other than 200 becomes onGetError with the status as text, e.g.
                // "403".
                if (http.getResponseCode() == 200) {
                    InputStream is = http.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    bufferedReader.close();
                    is.close();
                    JSONObject resultObj = new JSONObject(builder.toString());
                    // The body's info field must be exactly "OK"; any other value, or none, gives
                    // a generic error even when the HTTP status is 200.
                    if (resultObj.optString("info").equals("OK")) {
                        ResultAdress resultAdress = new ResultAdress();
                        resultAdress.status = resultObj.optString("status");
                        resultAdress.count = resultObj.optString("count");
                        resultAdress.info = resultObj.optString("info");

                        ArrayList<Pois> poisList = new ArrayList<>();   //地址信息
                        // pois stays null on the result when the array is missing or empty, so
                        // listeners must check for null; every parsed Pois gets a non-null photos
                        // list, which may be empty.
                        if (resultObj.has("pois") && !resultObj.isNull("pois")) {
                            JSONArray poisArray = resultObj.optJSONArray("pois");
                            if (poisArray.length() > 0) {
                                for (int i = 0; i < poisArray.length(); i++) {
                                    JSONObject object = poisArray.getJSONObject(i);
                                    Pois pois = new Pois();
                                    pois.id = object.optString("id");
                                    pois.parent = object.optString("parent");
                                    pois.childtype = object.optString("childtype");
                                    pois.name = object.optString("name");
                                    pois.type = object.optString("type");
                                    pois.typecode = object.optString("typecode");
                                    pois.address = object.optString("address");
                                    pois.location = object.optString("location");
                                    pois.tel = object.optString("tel");
                                    pois.distance = object.optString("distance");
                                    pois.pname = object.optString("pname");
                                    pois.cityname = object.optString("cityname");
                                    pois.adname = object.optString("adname");
                                    pois.shopinfo = object.optString("shopinfo");

                                    ArrayList<Pois.Photo> photoList = new ArrayList<>();
                                    if (object.has("photos") && !object.isNull("photos")) {
                                        JSONArray photos = object.optJSONArray("photos");
                                        if (photos.length() > 0) {
                                            for (int j = 0; j < photos.length(); j++) {
                                                JSONObject photoObj = photos.getJSONObject(j);
                                                // Photo is an inner class, so each one is created
                                                // through its Pois instance.
                                                Pois.Photo photo = pois.getNewPhoto();
                                                photo.title = (photoObj.optString("title"));
                                                photo.url = (photoObj.optString("url"));
                                                photoList.add(photo);
                                            }
                                        }
                                    }
                                    pois.photos = photoList;
                                    poisList.add(pois);
                                }
                                resultAdress.pois = poisList;
                            }
                        }

                        if (this.addressListener != null) {
                            this.addressListener.onGetSuccess(resultAdress);
                        }
                    } else {
                        if (this.addressListener != null) {
                            this.addressListener.onGetError("未获取到数据");
                        }
                    }
                } else if (this.addressListener != null) {
                    this.addressListener.onGetError(String.valueOf(http.getResponseCode()));
                }
            } catch (Exception e) {
                // Bad URLs, network errors, 10-second timeouts and JSON errors all end here, and
                // the message passed on may be null.
                Log.d("task error", String.valueOf(e.getMessage()));
                if (this.addressListener != null) {
                    this.addressListener.onGetError(e.getMessage());
                }
            } finally {
                // Runs on every path, so the connection is always released.
                if (http != null) {
                    http.disconnect();
                }
            }


            // Nothing is returned for onPostExecute, because all results were already passed to
            // the listener.
            return null;
        }
    }
}
