/*
 * Default user-center layout: a top menu grid and a vertical list of rows below it, both driven by
 * integer entry codes from MyApplication.userCenterBean. The row list fills the grid through
 * setMenu, the column list becomes one inflated item_me_list row per code, and each row click
 * passes its code to MeRedirectUtil. When configuration is missing or empty, the codes fall back
 * to 1 to 4 for the grid and 5 to 11 plus 13 for the rows.
 */
package com.android.jsbcmasterapp.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;

import java.util.ArrayList;

public class MeDefaultAssist extends MeAllAssist {
    private ArrayList<Integer> listUp = new ArrayList<>();
    private ArrayList<Integer> listDown = new ArrayList<>();
    private LinearLayout ll_list_down;
    /**
     * Shadows the base class's private list; it is handed to setMenu, which may keep only its
     * first four entries.
     */
    private ArrayList<MeColunmBean> list = new ArrayList<>();

    public MeDefaultAssist(UserFragment context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Res.getLayoutID("fragment_me_default"), container, false);
        // ll_list must be found before initData, which adds the bottom rows to it; the base
        // widgets must be bound before setListener and refreshData use them.
        ll_list_down = (LinearLayout) view.findViewById(Res.getWidgetID("ll_list"));
        initViews(view);
        initData();
        setListener();
        refreshData();
        return view;
    }

    private void initData() {
        if (MyApplication.userCenterBean != null) {
            if (MyApplication.userCenterBean.row != null && MyApplication.userCenterBean.row.size() != 0) {
                // listUp now refers to the configured list itself, so removeLive removes the entry
                // from MyApplication's data as well.
                listUp = MyApplication.userCenterBean.row;

                removeLive(listUp);
                if (listUp != null && listUp.size() > 0) {
                    for (int i = 0; i < listUp.size(); i++) {
                        MeColunmBean meColunmBean = new MeColunmBean();
                        meColunmBean.pos = listUp.get(i);
                        meColunmBean.isShowCircle = false;
                        list.add(meColunmBean);
                    }
                }
            } else {
                for (int i = 1; i < 5; i++) {
                    MeColunmBean meColunmBean = new MeColunmBean();
                    meColunmBean.pos = i;
                    meColunmBean.isShowCircle = false;
                    list.add(meColunmBean);
                }
            }

            if (MyApplication.userCenterBean.column != null && MyApplication.userCenterBean.column.size() != 0) {
                // The column list is shared the same way, so the removal changes the configured
                // data too.
                listDown = MyApplication.userCenterBean.column;
                removeLive(listDown);
            } else {
                listDown.add(5);
                listDown.add(6);
                listDown.add(7);
                listDown.add(8);
                listDown.add(9);
                listDown.add(10);
                listDown.add(11);
                listDown.add(13);
            }
        } else {
            // Without configuration the top grid shows entries 1 to 4.
            for (int i = 1; i < 5; i++) {
                MeColunmBean meColunmBean = new MeColunmBean();
                meColunmBean.pos = i;
                list.add(meColunmBean);
            }

            listDown.add(5);
            listDown.add(6);
            listDown.add(7);
            listDown.add(8);
            listDown.add(9);
            listDown.add(10);
            listDown.add(11);
            listDown.add(13);
        }
        setMenu(list);

        if (listDown.size() > 0) {
            for (int i = 0; i < listDown.size(); i++) {
                View v_item = LayoutInflater.from(context.getActivity()).inflate(Res.getLayoutID("item_me_list"), null);
                final int finalI = i;
                v_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The code is read from listDown at click time, using the index captured
                        // for this row.
                        MeRedirectUtil.redirectByPosition(context.getActivity(), listDown.get(finalI));
                    }
                });
                TextView textView = (TextView) v_item.findViewById(Res.getWidgetID("tv_name"));
                ImageView iv_icon = (ImageView) v_item.findViewById(Res.getWidgetID("iv_icon"));
                // A code n uses icon and title index n - 1 in UserFragment's arrays, e.g. code 13
                // uses index 12.
                iv_icon.setImageResource(UserFragment.imgs[listDown.get(i) - 1]);
                textView.setText(UserFragment.titles[listDown.get(i) - 1]);
                ll_list_down.addView(v_item);
            }
        }
    }

    // drops the first entry with value 12
    private void removeLive(ArrayList<Integer> list) {
        // The loop stops after the first removal, so a second 12 stays in the list.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == 12) {
                    list.remove(i);
                    return;
                }
            }
        }

    }
}
