/*
 * Pages through three list fragments for one preparation and organization, takes page titles from
 * the given array, and remembers the fragment currently shown so callers can reach it. Because
 * FragmentStatePagerAdapter can destroy and rebuild pages, getItem builds a new fragment on every
 * call.
 */
package com.talvavia.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.talvavia.android.ui.fragment.CacheCloudListFragment;
import com.talvavia.android.ui.fragment.CloudListFragment;
import com.talvavia.android.ui.fragment.OriginalListFragment;

public class PreparationTaskViewPagerAdapter extends FragmentStatePagerAdapter {

  private final long mPreparationId;
  private final long mOrganizationId;
  private final String[] mTitles;

  private Fragment mCurrentFragment;

  public PreparationTaskViewPagerAdapter(final long preparationId, final long organizationId, final String[] titles, final FragmentManager fm) {
    super(fm);
    this.mPreparationId = preparationId;
    this.mOrganizationId = organizationId;
    this.mTitles = titles;
  }

  @Override
  public Fragment getItem(final int position) {
    switch (position) {
      case 0:
        return CloudListFragment.newInstance(mPreparationId, mOrganizationId);
      case 1:
        return OriginalListFragment.newInstance(mPreparationId, mOrganizationId);
      case 2:
        return CacheCloudListFragment.newInstance(mPreparationId, mOrganizationId);
    }
    // Positions outside 0 to 2 fall back to the cloud list; a fourth title, for example, would
    // show a second cloud list.
    return CloudListFragment.newInstance(mPreparationId, mOrganizationId);
  }

  @Override
  public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
    // The ViewPager calls this whenever the primary page changes, so the field follows the visible
    // page; it stays null until the first call.
    mCurrentFragment = (Fragment) object;
    super.setPrimaryItem(container, position, object);
  }

  @Override
  public int getCount() {
    // The page count comes from the titles, so any titles beyond three get the fallback fragment.
    return mTitles.length;
  }

  @Override
  public CharSequence getPageTitle(final int position) {
    return mTitles[position];
  }

  public Fragment getCurrentFragment() {
    return mCurrentFragment;
  }
}
