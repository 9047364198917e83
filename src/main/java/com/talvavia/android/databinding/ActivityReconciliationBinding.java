/*
 * Gives the reconciliation activity typed access to its toolbar and a content frame inside a
 * linear root. The constructor maps the two ids to array slots 1 and 2, with the root in slot 0,
 * stores them, tags the root with this binding and marks it dirty. bind builds an instance only
 * for a root carrying this layout's tag.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvavia.android.R;

public class ActivityReconciliationBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolBar, 1);
        sViewsWithIds.put(R.id.frameLayoutContent, 2);
    }
    // views
    public final FrameLayout frameLayoutContent;
    private final LinearLayout rootLayout;
    public final Toolbar toolBar;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityReconciliationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus two mapped ids; growing the id table means raising this count
        // with it.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.frameLayoutContent = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolBar = (Toolbar) bindings[1];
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
        // The copy and reset happen together under the lock, so a concurrent invalidateAll either
        // lands before and is consumed, or lands after and stays pending.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityReconciliationBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_reconciliation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityReconciliationBinding(bindingComponent, view);
    }
}
