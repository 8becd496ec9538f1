/*
 * Shows a bottom popup with a map and a paged list of nearby places, and reports the address the
 * user picks. The constructor inflates the layout, shows the popup at once over the activity's
 * window, starts a one-shot location fix, prepares the map and wires the controls, so creating an
 * instance is enough to display it. Fix coordinates, pager and keyword reach LocationAddressUtil
 * through getAddress; its listener stores the response and posts message 13106 so upDate fills the
 * adapter on the handler's thread. dismiss releases the map view and any live location helper.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.LocationAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocationUtils;
import com.android.jsbcmasterapp.utils.ScottLocationUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.utils.search.LocationAddressUtil;
import com.android.jsbcmasterapp.utils.search.Pois;
import com.android.jsbcmasterapp.utils.search.ResultAdress;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MapAddressPop extends PopupWindow {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The inflated layout; every view is looked up from it, because a PopupWindow has no
     * findViewById of its own.
     */
    private View mPopupWindowView;
    private AMap aMap;

    private MapView mapView;
    /**
     * 地址控件
     */
    private XRecyclerView location_recyclerview;
    private LocationAdapter locationAdapter;
    public ImageView iv_close;
    public RelativeLayout rl_search_image;
    public ImageView iv_delete;
    public TextView tv_cancel;
    public EditText et_search;
    public ScottLocationUtils scottLocationUtils;
    /**
     * 0.0 until the location fix or the fallback in location() sets them; getAddress sends
     * longitude first.
     */
    public double latitude;
    public double longitude;

    /**
     * 搜索关键字
     */
    public String keyword = "";
    public int index = 0;
    /**
     * 分页
     */
    public int pager = 1;
    /**
     * 分页大小
     */
    public int pagerSize = 25;
    /**
     * 是否加载更多
     */
    boolean isMore;
    /**
     * 数据
     */
    public ArrayList<Pois> list = new ArrayList<>();
    /**
     * 地址查询结果
     */
    private ResultAdress resultAdress;

    /**
     * Uses the looper of the thread that constructs the popup, so upDate always runs there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 13106) {
                upDate();
            }
        }
    };
    /**
     * The latest result replaces resultAdress. A failed page stops the list indicators and keeps
     * the page number.
     */
    LocationAddressUtil.OnResultAddressListener addressListener = new LocationAddressUtil.OnResultAddressListener() {
        @Override
        public void onGetSuccess(ResultAdress resultAdress) {
            MapAddressPop.this.resultAdress = resultAdress;
            mHandler.sendEmptyMessage(13106);
        }

        @Override
        public void onGetError(String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a failed load-more of page 4 returns pager to 3, so the next
                    // load-more asks for page 4 again.
                    if (isMore) {
                        pager--;
                        location_recyclerview.loadMoreComplete();
                    } else {
                        location_recyclerview.refreshComplete();
                    }
                }
            });
        }
    };

    public interface OnClickItemListener {
        void onclick(String result);
    }

    public OnClickItemListener onClickItemListener;

    public void setOnClickItem(OnClickItemListener p) {
        onClickItemListener = p;
    }

    /**
     * mContext must be an Activity: it is cast for the anchor window, the location helper and the
     * keyboard calls.
     */
    public MapAddressPop(Context mContext) {
        super(mContext);
        this.context = mContext;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupWindowView = mLayoutInflater.inflate(Res.getLayoutID("comm_popup_posting_location"), null);
        setContentView(mPopupWindowView);

        location_recyclerview = mPopupWindowView.findViewById(Res.getWidgetID("location_recyclerview"));

        iv_close = mPopupWindowView.findViewById(Res.getWidgetID("iv_close"));
        rl_search_image = mPopupWindowView.findViewById(Res.getWidgetID("rl_search_image"));
        iv_delete = mPopupWindowView.findViewById(Res.getWidgetID("iv_delete"));
        tv_cancel = mPopupWindowView.findViewById(Res.getWidgetID("tv_cancel"));
        et_search = mPopupWindowView.findViewById(Res.getWidgetID("et_search"));
        ViewTool.setListviewStyleVertical(context,location_recyclerview);
        // Focusable lets the search box take typing; with a background drawable set, a touch
        // outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 1213/1334 of MyApplication.height, multiplied first so integer division does not give 0;
        // height 1334 gives exactly 1213.
        setHeight(MyApplication.height * 1213 / 1334);
        setAnimationStyle(Res.getStyleID("AnimBottom"));
        // Anchored to the activity's window: the popup's own view has no window yet.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        LocationAddressUtil.initMapKey("YOUR_AMAP_KEY");
        initScottLocation();
        // A popup receives no saved state, so the map view gets onCreate(null).
        initMap(mPopupWindowView);
        // PopupWindow's own update, which applies the settings above to the popup already shown;
        // it is unrelated to upDate.
        update();
        initListener();

        // Results reach upDate only through a posted message, handled after the constructor
        // returns on the same looper, so the adapter exists when it runs.
        initData();
    }

    /**
     * Creates the helper only if none exists; the listener handles one result, then destroys the
     * helper and clears the field.
     */
    private void initScottLocation() {
        if (scottLocationUtils == null) {
            scottLocationUtils = new ScottLocationUtils((Activity) context);
            scottLocationUtils.onLocationListener = new ScottLocationUtils.OnLocationListener() {
                @Override
                public void onLocation(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing address key throws; the catch then skips the query and
                            // leaves the helper for dismiss to destroy.
                            String address = jsonObject.getString("address");
                            latitude = JsonUtils.validDoubleIsNull(jsonObject, "latitude");
                            longitude = JsonUtils.validDoubleIsNull(jsonObject, "longitude");
                            if (!TextUtils.isEmpty(address)) {
                                // Any non-empty address is toasted, the failure text included,
                                // which then falls back to location(); an empty address falls back
                                // without a toast.
                                ToastUtils.showShort(context, address);
                                if (address.equals("定位失败")) {
                                    location();
                                } else {
                                    getAddress();
                                }
                            } else {
                                location();
                            }
                        }
                        if (scottLocationUtils != null) {
                            scottLocationUtils.onDestroy();
                            scottLocationUtils = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            };
        }

    }

    /**
     * 备用定位
     */
    private void location() {
        // Expects "latitude,longitude", e.g. "32.05,118.79" gives latitude 32.05 and longitude
        // 118.79; with fewer than two parts the earlier coordinates stay and getAddress still runs
        // with them.
        String data = LocationUtils.getInstance().getLocations(context);
        String[] strings = data.split(",");
        if (strings != null && strings.length > 1) {
            latitude = Double.parseDouble(strings[0]);
            longitude = Double.parseDouble(strings[1]);
        }
        getAddress();
    }

    private void initMap(View mPopupWindowView) {
        mapView = mPopupWindowView.findViewById(Res.getWidgetID("map_view"));
        mapView.onCreate(null);
        //地图初始化
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }


    private void initListener() {
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
        /**
         * 取消搜索
         */
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the search image and clears the text without hiding the keyboard or
                // requesting data.
                rl_search_image.setVisibility(View.VISIBLE);
                et_search.setText("");
                // the next refresh lists all places again
                keyword = "";
            }
        });
        /**
         * 点击搜索
         */
        rl_search_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_search_image.setVisibility(View.GONE);
                Utils.showSoftKeyBoard((Activity) context, et_search);
            }
        });
        /**
         * 点击上下文搜索
         */
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden through the activity rather than through the search
                    // box's window token.
                    Utils.hideSoftKeyboard((Activity) context);
                    // 先隐藏键盘
                    String key = et_search.getText().toString();
                    // Only non-blank input starts a new keyword search, from the first page.
                    if (!"".equals(key.trim())) {
                        isMore = false;
                        pager = 1;
                        keyword = key;
                        getAddress();
                    } else {
                        ToastUtils.showShort(context, Res.getString("search_keyword_empty"), Gravity.CENTER);

                    }
                }
                // false leaves the action unconsumed for the editor's default handling.
                return false;
            }

        });
        /**
         * 关闭页面
         */
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
        // A refresh resets to page 1 and replaces the rows; each load-more asks for the next page
        // of 25 and appends, so page 3 adds rows 51 to 75.
        location_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isMore = false;
                pager = 1;
                getAddress();
            }

            @Override
            public void onLoadMore() {
                isMore = true;
                pager++;
                getAddress();
            }
        });
    }

    private void initData() {
        locationAdapter = new LocationAdapter(context) {
            @Override
            public void setLocation(String address) {

                // A selection only notifies the listener; the popup stays open and the keyboard is
                // left as it is.
                if (onClickItemListener != null)
                    onClickItemListener.onclick(address);
            }
        };
        location_recyclerview.setAdapter(locationAdapter);

    }


    /**
     * 获取地址
     */
    public void getAddress() {
        // An empty keyword or either of the two literals uses the overload without a keyword; any
        // other text is sent as the keyword.
        if (TextUtils.isEmpty(keyword) || keyword.equals("全部") || keyword.equals("all")) {
            LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize, addressListener);
        } else {
            LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize, addressListener, keyword);
        }


    }

    /**
     * A refresh clears the list even when the result is empty, and the adapter shows the list as
     * it is then.
     */
    private void upDate() {
        if (!isMore) {
            list.clear();
            location_recyclerview.refreshComplete();
        } else {
            location_recyclerview.loadMoreComplete();
        }
        // With pagerSize 25, a refresh and two load-mores give up to 75 rows.
        if (resultAdress != null && resultAdress.pois != null) {
            list.addAll(resultAdress.pois);
        }
        locationAdapter.setData(list);
    }

    /**
     * Goes through the overridden dismiss, so the map and location cleanup also runs.
     */
    public void dismissPopupWindow() {
        this.dismiss();

    }

    @Override
    public void dismiss() {
        // The map view and any helper still alive are released before the window closes; the
        // helper field is not cleared.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (scottLocationUtils != null) {
            scottLocationUtils.onDestroy();
        }
        super.dismiss();
    }


}
