/*
 * Builds a two-page pager, with a device info input fragment at position 0 and a camera fragment
 * at every other position. The camera page takes its DeviceInfoInputListener from the input
 * fragment, so this adapter must create page 0 before page 1. The listener interface lets the
 * camera read the input page's photo albums. setTime or setParcelable has to be called before page
 * 0 is created to change which factory builds it.
 */
package com.talvavia.android.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.ui.fragment.CameraFragment;
import com.talvavia.android.ui.fragment.DeviceInfoInputFragment;

import java.util.List;

public class InputViewPagerAdapter extends FragmentPagerAdapter {

  private final long mPreparationId;
  private final long mOrganizationId;

  private DeviceInfoInputFragment mDeviceInfoInputFragment;
  private Parcelable mParcelable;
  private Long mTime;

  public InputViewPagerAdapter(final long preparationId, final long organizationId, final FragmentManager fm) {
    super(fm);
    this.mPreparationId = preparationId;
    this.mOrganizationId = organizationId;
  }

  @Override
  public Fragment getItem(final int position) {
    // A non-null time takes priority over the parcelable; with neither set, the fragment is built
    // from the two ids alone.
    if (position == 0) {
      if (mTime != null) {
        mDeviceInfoInputFragment = DeviceInfoInputFragment.newInstance(mTime, mPreparationId, mOrganizationId);
      } else if (mParcelable != null) {
        mDeviceInfoInputFragment = DeviceInfoInputFragment.newInstance(mParcelable, mPreparationId, mOrganizationId);
      } else {
        mDeviceInfoInputFragment = DeviceInfoInputFragment.newInstance(mPreparationId, mOrganizationId);
      }
      return mDeviceInfoInputFragment;
    } else {
      final CameraFragment mCameraFragment = CameraFragment.newInstance(mOrganizationId);
      // Relies on mDeviceInfoInputFragment having been set by an earlier getItem(0).
      mCameraFragment.setDeviceInfoInputListener(mDeviceInfoInputFragment.getDeviceInfoInputListener());
      return mCameraFragment;
    }
  }

  @Override
  public int getCount() {
    // Fixed at two pages, matching the two branches of getItem.
    return 2;
  }

  public void setTime(final Long time) {
    mTime = time;
  }

  public void setParcelable(final Parcelable parcelable) {
    this.mParcelable = parcelable;
  }

  public interface DeviceInfoInputListener {
    List<PhotoAlbum> getData();
  }
}
