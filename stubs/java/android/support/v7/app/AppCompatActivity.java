/* Stand-in for AppCompat's AppCompatActivity (android.support is not served on Maven Central). */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar actionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        actionBar = toolbar == null ? null : new ActionBar();
    }

    public ActionBar getSupportActionBar() {
        return actionBar;
    }
}
