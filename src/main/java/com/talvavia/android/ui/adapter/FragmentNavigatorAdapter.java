/*
 * Hands prebuilt fragments and their tags to the fragment navigator library by position. The count
 * comes from the tags array, so the fragments array needs at least as many entries, at matching
 * indexes.
 */
package com.talvavia.android.ui.adapter;

import android.support.v4.app.Fragment;

public class FragmentNavigatorAdapter implements com.aspsine.fragmentnavigator.FragmentNavigatorAdapter {

  private final Fragment[] mFragments;
  private final String[] mTags;

  public FragmentNavigatorAdapter(final Fragment[] fragments, final String[] tags) {
    this.mFragments = fragments;
    this.mTags = tags;
  }

  @Override
  public Fragment onCreateFragment(final int position) {
    return mFragments[position];
  }

  @Override
  public String getTag(final int position) {
    return mTags[position];
  }

  @Override
  public int getCount() {
    return mTags.length;
  }
}
