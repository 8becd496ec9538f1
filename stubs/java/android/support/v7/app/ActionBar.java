/* Stand-in for AppCompat's ActionBar: the action bar of a Toolbar; the display options it takes change nothing. */
package android.support.v7.app;

public class ActionBar {
    public void setHomeButtonEnabled(boolean enabled) {
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
    }
}
