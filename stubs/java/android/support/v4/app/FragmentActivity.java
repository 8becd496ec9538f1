/*
 * Stand-in for the support library's FragmentActivity: hosts a FragmentManager, moves its
 * fragments with the activity's lifecycle and routes activity results back to the fragment
 * that asked for them.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    final FragmentManager mFragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.moveAll(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.moveAll(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.moveAll(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.moveAll(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.moveAll(Fragment.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.moveAll(Fragment.INITIALIZING);
        super.onDestroy();
    }

    /** Request codes of fragments carry the fragment's index + 1 in their upper 16 bits. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        FragmentManager fm = fragment.mFragmentManager;
        int index = fm == mFragments ? mFragments.indexOf(fragment) : mFragments.indexOf(topLevel(fragment));
        mPendingFragment = fragment;
        // The library throws IllegalArgumentException for a requestCode wider than 16 bits; this
        // stub masks it to the low 16 bits instead.
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    private Fragment mPendingFragment;

    private static Fragment topLevel(Fragment f) {
        while (f.mParentFragment != null) {
            f = f.mParentFragment;
        }
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0) {
            Fragment target = mPendingFragment != null && mPendingFragment.mActivity == this
                    ? mPendingFragment : mFragments.fragmentAt(index);
            mPendingFragment = null;
            if (target != null) {
                target.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
