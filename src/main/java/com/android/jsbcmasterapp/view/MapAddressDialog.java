/*
 * Shows a bottom dialog with a map and a paged list of nearby places, and reports the address the
 * user picks or a request to show no address. onCreate sizes the window, sets up the map, wires
 * the controls, then starts a one-shot location fix whose coordinates feed getAddress. Every
 * search, refresh or load-more goes through getAddress, which passes latitude, longitude, pager,
 * pagerSize and keyword to LocationAddressUtil; its listener stores the response and posts message
 * 13106 so upDate fills the adapter on the handler's thread. pager, isMore and keyword are shared
 * by the list listeners, the search box and the result callbacks.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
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

import ren.solid.skinloader.base.SkinBaseDialog;

public class MapAddressDialog extends SkinBaseDialog {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private AMap aMap;

    private MapView mapView;
    /**
     * 地址控件
     */
    private XRecyclerView location_recyclerview;
    /**
     * Created in initData; upDate hands it the accumulated list after each response.
     */
    private LocationAdapter locationAdapter;
    public ImageView iv_close;
    public RelativeLayout rl_search_image;
    public ImageView iv_delete;
    public TextView tv_cancel;
    public EditText et_search;
    public ScottLocationUtils scottLocationUtils;
    /**
     * Coordinates of the last fix, 0.0 until onLocation or location() sets them; getAddress sends
     * longitude before latitude.
     */
    public  double latitude;
    public  double longitude;
    /**
     * 不显示地址
     */
    public TextView tv_no_show_adress;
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
    public boolean  isMore;
    /**
     * 数据
     */
    public ArrayList<Pois> list = new ArrayList<>();
    /**
     * 地址查询结果
     */
    private ResultAdress resultAdress;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * dialog; upDate, which touches the list and adapter, runs there whichever thread the search
     * result arrives on.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 13106 is the code onGetSuccess sends; any other message code is ignored.
            if (msg.what==13106){
                upDate();
            }
        }
    };
    /**
     * Only the latest result is kept in resultAdress, and upDate reads it when the message is
     * handled. A failed page stops the refresh or load-more indicator and keeps the page number.
     */
    LocationAddressUtil.OnResultAddressListener addressListener = new LocationAddressUtil.OnResultAddressListener() {
        @Override
        public void onGetSuccess(ResultAdress resultAdress) {
            MapAddressDialog.this.resultAdress = resultAdress;
            mHandler.sendEmptyMessage(13106);
        }

        @Override
        public void onGetError(String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a load-more raised pager from 2 to 3; on failure it returns to 2,
                    // so the next load-more asks for page 3 again.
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

    /**
     * Null until setOnClickItem is called; a selection with no listener only hides the keyboard.
     */
    public OnClickItemListener onClickItemListener;

    public void setOnClickItem(OnClickItemListener p) {
        onClickItemListener = p;
    }
    public interface OnClickNoShowAdressListener {
        void noShowAddress();
    }
    /**
     * Null until setOnClickNoShowAdress is called; until then a tap on the no-address text does
     * nothing.
     */
    public OnClickNoShowAdressListener onClickNoShowAdressListener;
    public void setOnClickNoShowAdress(OnClickNoShowAdressListener pp) {
        onClickNoShowAdressListener = pp;
    }

    /**
     * Only stores the context and picks the bottom style; views are looked up in onCreate, so the
     * view fields stay null until the dialog is first created. The context must be an Activity,
     * because the location helper and the search button cast it to one.
     */
    public MapAddressDialog(@NonNull Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window dialogWindow = getWindow();
        setContentView(Res.getLayoutID("comm_popup_posting_location"));
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full width (-1 is MATCH_PARENT) and 1213/1334 of MyApplication.height; multiplying first
        // keeps integer division from giving 0. Example: height 2000 gives 2426000 / 1334 = 1818
        // pixels.
        dialogWindow.setLayout(-1, MyApplication.height * 1213 / 1334);

        location_recyclerview = findViewById(Res.getWidgetID("location_recyclerview"));

        iv_close = findViewById(Res.getWidgetID("iv_close"));
        rl_search_image = findViewById(Res.getWidgetID("rl_search_image"));
        iv_delete = findViewById(Res.getWidgetID("iv_delete"));
        tv_cancel = findViewById(Res.getWidgetID("tv_cancel"));
        et_search = findViewById(Res.getWidgetID("et_search"));
        tv_no_show_adress = findViewById(Res.getWidgetID("tv_no_show_adress"));
        ViewTool.setListviewStyleVertical(context,location_recyclerview);
        mapView = findViewById(Res.getWidgetID("map_view"));
        // The map view gets its onCreate before getMap is read and configured.
        mapView.onCreate(savedInstanceState);
        //地图初始化
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        setupLocationStyle();
        initViews();
        initListener();
        LocationAddressUtil.initMapKey("YOUR_AMAP_KEY");
        initScottLocation();
        // The adapter is attached after the location helper starts; results reach upDate only
        // through a posted message, which is handled after onCreate returns on the same looper, so
        // the adapter exists by then.
        initData();

    }



    /**
     * 设置定位标签样式
     */
    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Border and fill both use alpha 0, so the circle around the location point is invisible
        // and the border width of 5 has no visible effect.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);//设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void initViews() {

    }
    /**
     * Creates the helper only if none exists; its listener handles one result, then destroys the
     * helper and clears the field, so dismiss finds nothing left to release.
     */
    private void initScottLocation() {
        if (scottLocationUtils == null) {
            scottLocationUtils = new ScottLocationUtils((Activity) context);
            scottLocationUtils.onLocationListener = new ScottLocationUtils.OnLocationListener() {
                @Override
                public void onLocation(String result) {
                    try {
                        // An empty result makes no query, but the helper is still destroyed below.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws if the JSON has no address key; the catch then
                            // skips the query and leaves the helper alive until dismiss destroys
                            // it.
                            String address = jsonObject.getString("address");
                            latitude = JsonUtils.validDoubleIsNull(jsonObject,"latitude");
                            longitude = JsonUtils.validDoubleIsNull(jsonObject,"longitude");
                            if (!TextUtils.isEmpty(address)) {
                                // On that literal text the text is toasted and location() replaces
                                // the coordinates; an empty address takes the same fallback
                                // without a toast.
                                if (address.equals("定位失败")) {
                                    ToastUtils.showShort(context, address);
                                    location();
                                } else {
                                    getAddress();
                                }

                            } else {
                                location();
                            }
                        }

                        if (scottLocationUtils!=null){
                            scottLocationUtils.onDestroy();
                            scottLocationUtils=null;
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
        // Expects "latitude,longitude": for "32.05,118.79", latitude becomes 32.05 and longitude
        // 118.79. With fewer than two parts the earlier coordinates (0.0 if none were set) are
        // kept, and getAddress still runs with them.
        String data = LocationUtils.getInstance().getLocations(context);
        String[] strings = data.split(",");
        if (strings != null && strings.length > 1) {
            latitude = Double.parseDouble(strings[0]);
            longitude = Double.parseDouble(strings[1]);
        }
        getAddress();
    }

    private void initData() {
        // Selecting a row hides the keyboard and passes the row's address to onClickItemListener;
        // the dialog stays open.
        locationAdapter = new LocationAdapter(context) {
            @Override
            public void setLocation(String address) {
                hideKeyBoard();
                if (onClickItemListener != null)
                    onClickItemListener.onclick(address);
            }
        };
        location_recyclerview.setAdapter(locationAdapter);

    }

    @Override
    public void dismiss() {
        // The map view and any live location helper are released before the window goes away; the
        // helper field is not cleared here.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (scottLocationUtils!=null){
            scottLocationUtils.onDestroy();
        }
        super.dismiss();
    }

    private void initListener() {
        tv_no_show_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only forwards the tap; the dialog does not dismiss itself.
                if (onClickNoShowAdressListener!=null){
                 onClickNoShowAdressListener.noShowAddress();
                }

            }
        });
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
                // Clearing the box and keyword requests no data, so the rows from the last keyword
                // stay until the next refresh.
                hideKeyBoard();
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
                // The search image stays hidden while the box is used; cancel shows it again.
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
                    hideKeyBoard();
                    // 先隐藏键盘
                    String key = et_search.getText().toString();
                    // Blank input leaves the keyword and page unchanged and shows a toast instead.
                    // A new search starts from the first page.
                    if (!"".equals(key.trim())) {
                        isMore=false;
                        pager=1;
                        keyword = key;
                        getAddress();
                    } else {
                        ToastUtils.showShort(context, Res.getString("search_keyword_empty"), Gravity.CENTER);

                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }

        });
        /**
         * 关闭页面
         */
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
        // A refresh restarts at page 1 and replaces the rows; each load-more asks for the next
        // page and appends. Example: after page 1 and two load-mores pager is 3, and a refresh
        // sets it back to 1.
        location_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isMore=false;
                pager=1;
                getAddress();
            }

            @Override
            public void onLoadMore() {
                isMore=true;
                pager++;
                getAddress();
            }
        });
    }

    public void hideKeyBoard() {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The hide call is made only while an input method is active.
        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

        }
    }

    /**
     * isMore chooses between replacing and appending the list, and also which XRecyclerView
     * indicator is stopped. An empty or null result clears the list on refresh.
     */
    private void upDate() {
        if (!isMore) {
            list.clear();
            location_recyclerview.refreshComplete();
        } else {
            location_recyclerview.loadMoreComplete();
        }
        if (resultAdress != null && resultAdress.pois != null) {
            // With pagerSize 25, a refresh followed by two load-mores gives up to 75 rows.
            list.addAll(resultAdress.pois);
        }
        locationAdapter.setData(list);
    }

    /**
     * 获取地址
     */
    public void getAddress() {
        // An empty keyword or either of the two literals uses the overload without a keyword; any
        // other text is sent as the search keyword.
        if (TextUtils.isEmpty(keyword) || keyword.equals("全部") || keyword.equals("all")) {
            LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize, addressListener);
        } else {
            LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize, addressListener, keyword);
        }


    }
}
