/*
 * Binds the floor management layout, a toolbar and a RecyclerView with no variables. All the work
 * is in the constructor, which maps the views into fields. The dirty flag only records that the
 * first pass is pending, and executeBindings clears it without touching any view.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.android.R;

public class ActivityFloorManagementBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The key is a view id and the value its slot in the binding array; there are 3 slots in
        // all, with the root at 0.
        sViewsWithIds.put(R.id.toolBar, 1);
        sViewsWithIds.put(R.id.recyclerViewContent, 2);
    }
    // views
    private final CoordinatorLayout coordinatorLayout;
    public final RecyclerView recyclerViewContent;
    public final Toolbar toolBar;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityFloorManagementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // The root's layout tag is dropped after mapping, so a later bind on this view throws.
        this.coordinatorLayout.setTag(null);
        this.recyclerViewContent = (RecyclerView) bindings[2];
        this.toolBar = (Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit; hasPendingBindings stays true until executeBindings zeroes it.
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

    public static ActivityFloorManagementBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_floor_management_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFloorManagementBinding(bindingComponent, view);
    }
}
