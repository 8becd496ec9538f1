/*
 * Base for the user-center header screens: it binds the banner, avatar, name and home-page
 * widgets, fills a four-column menu grid, wires login-aware click handlers and refreshes the shown
 * user from the server. Subclasses inflate their own layout in onCreateView and then call
 * initViews, setMenu (inside their initData), setListener and refreshData in that order. initViews
 * must come first because the other methods use the widgets it assigns. The menu list and adapter
 * stored by setMenu are what showCircle later updates.
 */
package com.android.jsbcmasterapp.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.user.adapter.MeColumnAdapter;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class MeAllAssist {

    /**
     * The owning fragment, used mainly through getActivity() for adapters, image options, activity
     * starts and broadcasts.
     */
    protected UserFragment context;
    private List<MeColunmBean> list;
    protected TextView tv_name;
    protected ImageView iv_background, iv_head;
    private TextView tv_homePage;
    private MeColumnAdapter meColumnAdapter;
    private RecyclerView recyclerView;

    MeAllAssist(UserFragment context) {
        this.context = context;
    }

    //设置控件
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);


    protected void initViews(View view) {
        iv_background = (ImageView) view.findViewById(Res.getWidgetID("iv_background"));
        iv_head = (ImageView) view.findViewById(Res.getWidgetID("iv_head"));
        tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
        tv_homePage = (TextView) view.findViewById(Res.getWidgetID("tv_homePage"));
        recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
        // Four columns match the at most four entries setMenu keeps, so the menu fits in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The configured banner URL is loaded when the check passes; otherwise the bundled
        // user_default image is set, but only when the resource lookup gives a positive id,
        // leaving the view unchanged otherwise.
        if (JsonUtils.checkStringIsNull(MyApplication.UserCenterBannerImage)) {
            ImageLoader.getInstance().displayImage(MyApplication.UserCenterBannerImage, iv_background, MyApplication.initDisplayImageOptions(context.getActivity()));
        } else {
            int id = Res.getMipMapID("user_default");
            if (id > 0) {
                iv_background.setImageResource(id);
            }
        }
    }

    protected void setMenu(List<MeColunmBean> list) {
        this.list = list;
        // At most four entries are shown: a list of up to four is used as given, and a longer one
        // is cut to its first four, e.g. six entries with pos 1 to 6 keep pos 1 to 4. subList
        // returns a view backed by the caller's list, so the stored list still refers to that
        // list.
        if (this.list.size() < 5) {
            meColumnAdapter = new MeColumnAdapter(context.getActivity(), this.list);
            recyclerView.setAdapter(meColumnAdapter);
        } else {
            this.list = this.list.subList(0, 4);
            meColumnAdapter = new MeColumnAdapter(context.getActivity(), this.list);
            recyclerView.setAdapter(meColumnAdapter);
        }
    }

    protected void setListener() {
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNotFastClick drops rapid repeated taps. Logged-in users open
                // PersonalInformationActivity with request code 1, others the login screen with
                // request code 0; both are started from the activity, so their results arrive in
                // the activity's onActivityResult.
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context.getActivity())) {
                        context.getActivity().startActivityForResult(new Intent(context.getActivity(), PersonalInformationActivity.class), 1);
                    } else {
                        context.getActivity().startActivityForResult(new Intent().setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
            }
        });
        // Tapping the name behaves exactly like tapping the avatar.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context.getActivity())) {
                        context.getActivity().startActivityForResult(new Intent(context.getActivity(), PersonalInformationActivity.class), 1);
                    } else {
                        context.getActivity().startActivityForResult(new Intent().setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);

                    }
                }
            }
        });
        tv_homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, the community user page is opened by class name with the current
                // uid and without waiting for a result; otherwise the login screen opens with
                // request code 0.
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context.getActivity())) {
                        Intent intent = new Intent().setClassName(context.getActivity(), "com.example.community.activity.UserDetailsActivity");
                        intent.putExtra("uid", MyApplication.getUid(""));
                        context.startActivity(intent);
                    } else {
                        context.getActivity().startActivityForResult(new Intent().setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
            }
        });
    }


    /**
     * Logged in: the home-page link is shown only when the community module is enabled, and user
     * info is fetched asynchronously. Logged out: the placeholder name and avatar are set and the
     * link hidden. Both paths send the INDEX_CHANGESTYLE local broadcast; the logged-in path sends
     * it once the request reports back, even when no user info came back.
     */
    public void refreshData() {
        if (Configs.isLogin(context.getActivity())) {
            if (ModuleConfig.checkCommunity()) {
                tv_homePage.setVisibility(View.VISIBLE);
            } else {
                tv_homePage.setVisibility(View.GONE);
            }
            MeBiz.getInstance().getUserInfo(context.getActivity(), new OnHttpRequestListener<UserInfoBean>() {
                @Override
                public void onResult(int code, String result, UserInfoBean userInfoBean) {
                    if (userInfoBean != null)
                        setUserInfo(userInfoBean);
                    LocalBroadcastManager.getInstance(context.getActivity()).sendBroadcast(
                            new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.INDEX_CHANGESTYLE));
                }
            });

        } else {
            tv_name.setText(Res.getStringID("unlogin"));
            iv_head.setImageResource(Res.getMipMapID("person_default"));
            tv_homePage.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(context.getActivity()).sendBroadcast(
                    new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.INDEX_CHANGESTYLE));

        }
    }

    private void setUserInfo(UserInfoBean userInfoBean) {
        // Login is checked again because the response arrives after the request; if the user is no
        // longer logged in, the placeholders are shown instead.
        if (Configs.isLogin(context.getActivity())) {
            if (userInfoBean != null) {
                if (!TextUtils.isEmpty(userInfoBean.userName)) {
                    tv_name.setText(userInfoBean.userName);
                } else {
                    int platform = Utils.obtainIntData(context.getActivity(), "platform", 0);
                    if (platform == 1) {
                        if (!TextUtils.isEmpty(userInfoBean.phone)) {
                            tv_name.setText(Utils.hideFourNumberToStar(userInfoBean.phone));
                        }
                    }
                }
                // An empty portrait URL leaves the current avatar in place.
                if (!TextUtils.isEmpty(userInfoBean.userPortrait)) {
                    ImageLoader.getInstance().displayImage(userInfoBean.userPortrait, iv_head, MyApplication.initDisplayImageOptions(context.getActivity()));
                }
            }
        } else {
            tv_name.setText(Res.getStringID("unlogin"));
            iv_head.setImageResource(Res.getMipMapID("person_default"));
        }

    }

    public void showCircle(boolean showCircle) {
        if (showCircle) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void setVisibility(int state) {
        // Nothing happens before setMenu has stored a non-empty list, which also means the adapter
        // below has been created.
        if (list == null || list.size() == 0) {
            return;
        }
        // Only an entry whose pos is 4 can show the circle, and every other entry is cleared, e.g.
        // pos 1, 2, 3, 4 with showCircle(true) marks just the fourth. The beans are changed in
        // place, and notifyDataSetChanged redraws the grid from them.
        for (int i = 0; i < list.size(); i++) {
            MeColunmBean bean = list.get(i);
            if (bean.pos == 4) {
                if (state == View.VISIBLE) {
                    bean.isShowCircle = true;
                } else {
                    bean.isShowCircle = false;
                }
            } else {
                bean.isShowCircle = false;
            }
        }
        meColumnAdapter.notifyDataSetChanged();
    }
}
