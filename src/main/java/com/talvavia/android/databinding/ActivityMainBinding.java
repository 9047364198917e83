/*
 * Binds the main layout: a DrawerLayout root with a navigation button, two text views, a role
 * button and a NavigationView. No variables are bound. The class maps six views into public fields
 * once, and its rebind pass has nothing to write.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvavia.android.R;

public class ActivityMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ImageButtonNavigation, 1);
        sViewsWithIds.put(R.id.textViewTitle, 2);
        sViewsWithIds.put(R.id.textViewNewVersion, 3);
        sViewsWithIds.put(R.id.buttonRole, 4);
        // These entries give slots 1 to 5; with the root at 0, that makes the 6 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.navigationView, 5);
    }
    // views
    public final Button buttonRole;
    public final DrawerLayout drawerLayout;
    public final ImageButton ImageButtonNavigation;
    public final NavigationView navigationView;
    public final TextView textViewNewVersion;
    public final TextView textViewTitle;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonRole = (Button) bindings[4];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // The root's tag is cleared after mapping, so a second bind on the same view finds null
        // and throws.
        this.drawerLayout.setTag(null);
        // R.id.ImageButtonNavigation maps to slot 1, hence bindings[1] here.
        this.ImageButtonNavigation = (ImageButton) bindings[1];
        this.navigationView = (NavigationView) bindings[5];
        this.textViewNewVersion = (TextView) bindings[3];
        this.textViewTitle = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag; setting it replaces the all-ones start value.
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
            // Taking and zeroing the flags under the lock ends the pending state; there are no
            // views to update.
            mDirtyFlags = 0;
        }
    }

    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
