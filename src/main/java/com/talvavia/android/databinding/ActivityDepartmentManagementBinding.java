/*
 * Holds the views of the department management screen: a toolbar, a search field in a frame, a
 * list, an index bar and a bubble text view. No values are bound, so after the constructor fills
 * eight slots through mapBindings and calls invalidateAll, executeBindings only takes and clears
 * the single dirty bit under the lock. The views are therefore set up by code that reads the
 * public fields. bind rejects any root whose tag does not name this layout.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.talvavia.android.R;

public class ActivityDepartmentManagementBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 are found by these ids; slot 0, the root, is found by its tag.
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
     * All bits set until the constructor's invalidateAll assigns 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityDepartmentManagementBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 8 covers slots 0 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.editTextSearch = (android.widget.EditText) bindings[4];
        this.frameLayoutSearch = (android.widget.FrameLayout) bindings[3];
        this.indexBar = (com.talvavia.android.ui.view.IndexBar) bindings[6];
        this.linearLayoutContent = (android.widget.LinearLayout) bindings[2];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // The root is the only tagged view, so only its tag is cleared.
        this.coordinatorLayout.setTag(null);
        this.recyclerViewContent = (android.support.v7.widget.RecyclerView) bindings[5];
        this.textViewBubble = (android.widget.TextView) bindings[7];
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        // Leaves one dirty bit so the first rebind has a pass to run.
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
        // Reads the flags under the same lock that executeBindings uses to clear them.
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
        synchronized(this) {
            // Taking and clearing together under the lock stops a concurrent invalidateAll from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityDepartmentManagementBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws with the tag found.
        if (!"layout/activity_department_management_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDepartmentManagementBinding(bindingComponent, view);
    }

}
