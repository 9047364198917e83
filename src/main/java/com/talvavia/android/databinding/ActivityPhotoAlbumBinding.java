/*
 * Gives the photo album screen typed access to its app bar, toolbar, tab strip and pager, and
 * tracks whether a rebind is pending. The constructor lets mapBindings place each view into an
 * array by the slot given in the id table, then reads the fields from it; invalidateAll,
 * hasPendingBindings and executeBindings share one flag word under the object's lock.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.android.R;

public class ActivityPhotoAlbumBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 of the mapped array is the root itself, so the four ids here take slots 1 to 4.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.toolBar, 2);
        sViewsWithIds.put(R.id.tabLayout, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
    }
    // views
    public final AppBarLayout appBarLayout;
    private final CoordinatorLayout coordinatorLayout;
    public final TabLayout tabLayout;
    public final Toolbar toolBar;
    public final ViewPager viewPager;

    /**
     * All bits set marks the binding as pending until the constructor's invalidateAll narrows it
     * to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPhotoAlbumBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array size 5 covers the root plus the four ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.tabLayout = (TabLayout) bindings[3];
        this.toolBar = (Toolbar) bindings[2];
        this.viewPager = (ViewPager) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityPhotoAlbumBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly this string is accepted; a null tag fails equals and
        // throws too.
        if (!"layout/activity_photo_album_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPhotoAlbumBinding(bindingComponent, view);
    }
}
