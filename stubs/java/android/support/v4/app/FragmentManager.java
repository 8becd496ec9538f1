/*
 * Stand-in for the support library's FragmentManager: keeps the added fragments of one host
 * (an activity, or a parent fragment for child managers), inflates their views into their
 * containers and moves them through the lifecycle with the host.
 */
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            // The library searches from the most recently added fragment; here the earliest one
            // with the tag wins.
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (Fragment f : mAdded) {
            // The library searches from the most recently added fragment and also matches the
            // fragment's own id; this stub returns the earliest match on container id only.
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    int indexOf(Fragment f) {
        return mAdded.indexOf(f);
    }

    Fragment fragmentAt(int index) {
        return index >= 0 && index < mAdded.size() ? mAdded.get(index) : null;
    }

    void addFragment(int containerId, Fragment f, String tag) {
        f.mContainerId = containerId;
        f.mTag = tag;
        f.mFragmentManager = this;
        f.mParentFragment = mParent;
        mAdded.add(f);
        moveToState(f, mState);
    }

    void removeFragment(Fragment f) {
        if (mAdded.remove(f)) {
            moveToState(f, Fragment.INITIALIZING);
        }
    }

    void removeContainer(int containerId) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mContainerId == containerId) {
                removeFragment(f);
            }
        }
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) {
            return;
        }
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        f.onHiddenChanged(hidden);
    }

    void moveAll(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    private ViewGroup findContainer(int id) {
        if (id == 0) {
            return null;
        }
        View root = mParent != null ? mParent.mView : mActivity.getWindow().getDecorView();
        return root == null ? null : (ViewGroup) root.findViewById(id);
    }

    private void moveToState(Fragment f, int target) {
        if (f.mState < target) {
            if (f.mState == Fragment.INITIALIZING) {
                f.mActivity = mActivity;
                f.onAttach((android.content.Context) mActivity);
                f.onAttach((android.app.Activity) mActivity);
                f.onCreate(null);
                f.mState = Fragment.CREATED;
            }
            if (target >= Fragment.ACTIVITY_CREATED && f.mState == Fragment.CREATED) {
                // The library throws IllegalArgumentException when a nonzero container id finds no
                // view; this stub leaves the fragment's view unattached.
                f.mContainer = findContainer(f.mContainerId);
                f.mView = f.onCreateView(LayoutInflater.from(mActivity), f.mContainer, null);
                if (f.mView != null) {
                    if (f.mContainer != null) {
                        f.mContainer.addView(f.mView);
                    }
                    if (f.mHidden) {
                        f.mView.setVisibility(View.GONE);
                    }
                    f.onViewCreated(f.mView, null);
                }
                f.onActivityCreated(null);
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            if (target >= Fragment.STARTED && f.mState == Fragment.ACTIVITY_CREATED) {
                f.onStart();
                f.mState = Fragment.STARTED;
            }
            if (target >= Fragment.RESUMED && f.mState == Fragment.STARTED) {
                f.onResume();
                f.mState = Fragment.RESUMED;
            }
        } else if (f.mState > target) {
            if (f.mState == Fragment.RESUMED) {
                f.onPause();
                f.mState = Fragment.STARTED;
            }
            if (target < Fragment.STARTED && f.mState == Fragment.STARTED) {
                f.onStop();
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            if (target < Fragment.ACTIVITY_CREATED && f.mState == Fragment.ACTIVITY_CREATED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.moveAll(Fragment.CREATED);
                }
                f.onDestroyView();
                if (f.mContainer != null && f.mView != null) {
                    f.mContainer.removeView(f.mView);
                }
                f.mView = null;
                f.mContainer = null;
                f.mState = Fragment.CREATED;
            }
            if (target < Fragment.CREATED && f.mState == Fragment.CREATED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.moveAll(Fragment.INITIALIZING);
                }
                f.onDestroy();
                f.onDetach();
                f.mState = Fragment.INITIALIZING;
                f.mActivity = null;
            }
        }
        if (f.mChildFragmentManager != null && f.mState > Fragment.INITIALIZING) {
            f.mChildFragmentManager.moveAll(f.mState);
        }
    }
}
