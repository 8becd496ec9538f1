/* Stand-in for AppCompat's ActionBar: the options of a Toolbar set as the action bar. */
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class ActionBar {
    private final Toolbar toolbar;
    private boolean homeAsUp;

    ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setHomeButtonEnabled(boolean enabled) {
    }

    /** Shows or hides the toolbar's navigation button. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        homeAsUp = showHomeAsUp;
    }

    public boolean isDisplayHomeAsUpEnabled() {
        return homeAsUp;
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
    }
}
