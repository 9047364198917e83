/*
 * Holds the views of the building management screen, which has no bound expressions or variables.
 * The constructor fills eight slots through mapBindings, keeps the root and seven id-tagged views
 * in fields, and calls invalidateAll. executeBindings takes and clears the single dirty bit under
 * the lock but updates nothing, so the views are set up by whatever code uses the public fields.
 * bind accepts a view only if its tag names this layout.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.talvavia.android.R;

public class ActivityBuildingManagementBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slot 0, the root, is found by tag; slots 1 to 7 are looked up by these ids.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolBar, 1);
        sViewsWithIds.put(R.id.linearLayoutContent, 2);
        sViewsWithIds.put(R.id.frameLayoutSearch, 3);
        sViewsWithIds.put(R.id.editTextSearch, 4);
        sViewsWithIds.put(R.id.recyclerViewContent, 5);
        sViewsWithIds.put(R.id.indexBar, 6);
        sViewsWithIds.put(R.id.textViewBubble, 7);
    }
    // views
    public final android.widget.EditText editTextSearch;
    public final android.widget.FrameLayout frameLayoutSearch;
    public final com.talvavia.android.ui.view.IndexBar indexBar;
    public final android.widget.LinearLayout linearLayoutContent;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final android.support.v7.widget.RecyclerView recyclerViewContent;
    public final android.widget.TextView textViewBubble;
    public final android.support.v7.widget.Toolbar toolBar;

    /**
     * All bits set until the constructor's invalidateAll replaces the value with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBuildingManagementBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 8 covers slots 0 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.editTextSearch = (android.widget.EditText) bindings[4];
        this.frameLayoutSearch = (android.widget.FrameLayout) bindings[3];
        this.indexBar = (com.talvavia.android.ui.view.IndexBar) bindings[6];
        this.linearLayoutContent = (android.widget.LinearLayout) bindings[2];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Only the root carries a tag here, so it is the only view whose tag is cleared.
        this.coordinatorLayout.setTag(null);
        this.recyclerViewContent = (android.support.v7.widget.RecyclerView) bindings[5];
        this.textViewBubble = (android.widget.TextView) bindings[7];
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        // Sets the bit so hasPendingBindings reports true until the first pass clears it.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings(){
        long dirtyFlags = 0;
        // Clearing the flags under the lock is what makes hasPendingBindings return false after a
        // pass, even though nothing is bound.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityBuildingManagementBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with any other tag, or none, throws with the tag found.
        if (!"layout/activity_building_management_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBuildingManagementBinding(bindingComponent, view);
    }

}
