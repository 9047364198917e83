/*
 * Supplies DiffUtil with two lists to compare. Each setNewDataSet call moves the previous new list
 * into the old slot, so successive calls describe the change from one list to the next. Items
 * count as the same, and as having the same contents, whenever ObjectUtils.equals finds them
 * equal.
 */
package com.talvavia.android.ui.adapter;

import android.support.v7.util.DiffUtil;

import com.talvavia.android.modellibrary.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class DiffCallBack extends DiffUtil.Callback {

  private List mOldDataSet = new ArrayList<>();
  private List mNewDataSet;

  public List getOldDataSet() {
    return mOldDataSet;
  }

  public List getNewDataSet() {
    return mNewDataSet;
  }

  public void setNewDataSet(final List newDataSet) {
    // On the first call the old list becomes null, which the size methods count as 0.
    mOldDataSet = mNewDataSet;
    mNewDataSet = newDataSet;
  }


  @Override
  public int getOldListSize() {
    return mOldDataSet != null ? mOldDataSet.size() : 0;
  }

  @Override
  public int getNewListSize() {
    return mNewDataSet != null ? mNewDataSet.size() : 0;
  }

  @Override
  public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
    return ObjectUtils.equals(mOldDataSet.get(oldItemPosition), mNewDataSet.get(newItemPosition));
  }

  @Override
  public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
    return ObjectUtils.equals(mOldDataSet.get(oldItemPosition), mNewDataSet.get(newItemPosition));
  }
}
