package com.android.jsbcmasterapp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * Page frame: a title bar (hidden until something is put in it) above the layout that
 * getLayoutId() returns. Subclasses fill the bar from inside getLayoutId().
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public boolean is_home_fragment;
    protected String moduleName;
    protected String style;
    protected boolean isNeedTopLine = true;
    /** The content fragment on screen. */
    protected Fragment fragment;
    /** A tool bar with its own back control, for pages shown with one; none by default. */
    protected ToolBar baseToolBar;
    protected TextView tv_title;
    protected View view_line;
    protected View linear_bar;
    private ViewGroup bar_center;
    private ViewGroup bar_right;

    public BaseFragment() {
    }

    public interface ToolBar {
        void showBack(View.OnClickListener listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar views are found before getLayoutId() runs, because subclasses call addBarCenter
        // or addBarRight from inside it.
        View root = inflater.inflate(Res.getLayoutID("base_fragment"), container, false);
        linear_bar = root.findViewById(Res.getWidgetID("linear_bar"));
        view_line = root.findViewById(Res.getWidgetID("view_line"));
        bar_center = (ViewGroup) root.findViewById(Res.getWidgetID("bar_center"));
        bar_right = (ViewGroup) root.findViewById(Res.getWidgetID("bar_right"));
        int layoutId = getLayoutId();
        // 0 leaves base_content empty.
        if (layoutId != 0) {
            inflater.inflate(layoutId, (ViewGroup) root.findViewById(Res.getWidgetID("base_content")), true);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the only place isNeedTopLine is read, so it must be set before the view is
        // created.
        if (!isNeedTopLine && view_line != null) {
            view_line.setVisibility(View.GONE);
        }
    }

    /** Layout of the page content; 0 for none. */
    protected int getLayoutId() {
        return 0;
    }

    protected void standToolBarCenter() {
        linear_bar.setVisibility(View.VISIBLE);
    }

    /**
     * tv_title comes from the added view and is null when that view has no tv_title.
     */
    protected void addBarCenter(View view) {
        linear_bar.setVisibility(View.VISIBLE);
        bar_center.addView(view);
        tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
    }

    protected void addBarRight(View view) {
        linear_bar.setVisibility(View.VISIBLE);
        bar_right.addView(view);
        View back = view.findViewById(Res.getWidgetID("iv_back"));
        // Only a view holding iv_back gets the back behaviour.
        if (back != null) {
            // a tab's page has nothing to close
            back.setVisibility(is_home_fragment ? View.GONE : View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
        }
    }

    protected View getView(View parent, int id) {
        return parent.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    /** Closes the page. */
    public void onBackPress() {
        // A detached fragment has no activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setModule(String moduleName, String style) {
        this.moduleName = moduleName;
        this.style = style;
    }

    protected void dismissLoading() {
    }

    protected void redirectTransition() {
        getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_right"), Res.getAnimID("slide_out_from_left"));
    }

    /** Hides from and shows to in the container, adding to first when it is new. */
    public void switchContent(Fragment from, Fragment to, int containerId) {
        // A null target leaves the container and fragment unchanged.
        if (to == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Switching to the fragment already shown only shows it.
        if (from != null && from != to) {
            transaction.hide(from);
        }
        // A fragment added before is shown again instead of being added a second time, which
        // FragmentManager rejects.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        // This may commit after the state was saved, but the change can then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
        // fragment tracks the target at once, although the transaction runs later.
        fragment = to;
    }

    /** Puts the first fragment in the container, replacing what it held. */
    public void changeContent(Fragment f, int containerId) {
        getChildFragmentManager().beginTransaction().replace(containerId, f).commitAllowingStateLoss();
        fragment = f;
    }
}
