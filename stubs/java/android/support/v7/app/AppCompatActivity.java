/* Stand-in for AppCompat's AppCompatActivity (android.support is not served on Maven Central). */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
