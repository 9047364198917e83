// Replacement of the unserved FragmentNavigator library: shows one page of an adapter in a container, adding it
// under its tag the first time and hiding the other pages, and keeps the current position across re-creation.
package com.aspsine.fragmentnavigator;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentNavigator {
    private static final String KEY_CURRENT_POSITION = "fragment_navigator_current_position";

    private final FragmentManager mFragmentManager;
    private final FragmentNavigatorAdapter mAdapter;
    private final int mContainerViewId;
    private int mDefaultPosition;
    /** -1 until onCreate or showFragment makes a page current. */
    private int mCurrentPosition = -1;

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter, @IdRes int containerViewId) {
        mFragmentManager = fragmentManager;
        mAdapter = adapter;
        mContainerViewId = containerViewId;
    }

    public void setDefaultPosition(int defaultPosition) {
        mDefaultPosition = defaultPosition;
    }

    public void onCreate(Bundle savedInstanceState) {
        mCurrentPosition = savedInstanceState == null
                ? mDefaultPosition : savedInstanceState.getInt(KEY_CURRENT_POSITION, mDefaultPosition);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_POSITION, mCurrentPosition);
    }

    public void showFragment(int position) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mFragmentManager.findFragmentByTag(mAdapter.getTag(i));
            if (i == position) {
                if (fragment == null) {
                    transaction.add(mContainerViewId, mAdapter.onCreateFragment(i), mAdapter.getTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
