/*
 * Floating user-center layout: the same entry codes as the default layout fill the top menu grid,
 * but the lower codes go into a MeFloatAdapter shown in a MyDividerGridView instead of inflated
 * rows. initData takes the configured row and column lists from MyApplication.userCenterBean or
 * falls back to fixed codes, then hands them to setMenu and the adapter. A grid item click
 * redirects by the code at its position.
 */
package com.android.jsbcmasterapp.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.user.adapter.MeFloatAdapter;
import com.android.jsbcmasterapp.utils.MyDividerGridView;

import java.util.ArrayList;

public class MeFloatAssist extends MeAllAssist {

    private ArrayList<Integer> listUp = new ArrayList<>();
    private ArrayList<Integer> listDown = new ArrayList<>();
    private ArrayList<MeColunmBean> list = new ArrayList<>();
    private MyDividerGridView myGridView;
    private MeFloatAdapter adapter;

    public MeFloatAssist(UserFragment context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Res.getLayoutID("fragment_me_float"), container, false);
        // myGridView must be assigned before initData, which sets its adapter; the base widgets
        // are bound before setListener and refreshData use them.
        myGridView = (MyDividerGridView) view.findViewById(Res.getWidgetID("myGridView"));
        initViews(view);
        initData();
        setListener();
        refreshData();
        return view;
    }
    private void initData() {
        if (MyApplication.userCenterBean != null) {

            if (MyApplication.userCenterBean.row != null && MyApplication.userCenterBean.row.size() != 0) {
                // listUp refers to the application's configured list, so removeLive changes that
                // shared list too.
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
                // A configuration without rows gives the grid codes 1 to 4, each with its circle
                // cleared.
                for (int i = 1; i < 5; i++) {
                    MeColunmBean meColunmBean = new MeColunmBean();
                    meColunmBean.pos = i;
                    meColunmBean.isShowCircle = false;
                    list.add(meColunmBean);
                }
            }

            if (MyApplication.userCenterBean.column != null && MyApplication.userCenterBean.column.size() != 0) {
                // listDown is likewise the configured column list, and the adapter and click
                // handler read it directly.
                listDown = MyApplication.userCenterBean.column;
                removeLive(listDown);
            } else {
                // Fallback column codes run 5 to 11 and then 13.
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

        adapter = new MeFloatAdapter(context.getActivity(), listDown);
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into listDown, the same list handed to
                // the adapter.
                MeRedirectUtil.redirectByPosition(context.getActivity(), listDown.get(position));
            }
        });
    }

    // drops the first entry with value 12
    private void removeLive(ArrayList<Integer> list) {
        // Returning right after the removal keeps later indices from shifting under the loop, and
        // a second 12 remains.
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
