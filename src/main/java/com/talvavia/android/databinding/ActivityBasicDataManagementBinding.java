/*
 * Holds the views of the basic data management screen and applies its only bound values, a
 * right-side chevron drawable on two text views. The constructor collects the views through
 * mapBindings, stores them in fields and calls invalidateAll, which sets the single dirty bit and
 * asks for a rebind. executeBindings later takes and clears that bit under the lock, then sets
 * both drawables. The static bind checks the root view's tag before building the object, so only
 * the matching layout root is accepted.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.talvavia.android.R;

public class ActivityBasicDataManagementBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to their slots in the bindings array; slots 0 to 2 (root and the two
     * text views) are not listed because mapBindings finds those by tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolBar, 3);
        sViewsWithIds.put(R.id.linearLayoutContent, 4);
        sViewsWithIds.put(R.id.frameLayoutDepartmentManagement, 5);
        sViewsWithIds.put(R.id.frameLayoutBuildingManagement, 6);
    }
    // views
    public final android.widget.FrameLayout frameLayoutBuildingManagement;
    public final android.widget.FrameLayout frameLayoutDepartmentManagement;
    public final android.widget.LinearLayout linearLayoutContent;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    private final android.widget.TextView textView1;
    private final android.widget.TextView textView2;
    public final android.support.v7.widget.Toolbar toolBar;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x1 before any
     * pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBasicDataManagementBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size 7 covers slots 0 to 6, the highest index used in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.frameLayoutBuildingManagement = (android.widget.FrameLayout) bindings[6];
        this.frameLayoutDepartmentManagement = (android.widget.FrameLayout) bindings[5];
        this.linearLayoutContent = (android.widget.LinearLayout) bindings[4];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // The tag that placed this view in its slot is cleared once the view is stored.
        this.coordinatorLayout.setTag(null);
        this.textView1 = (android.widget.TextView) bindings[1];
        this.textView1.setTag(null);
        this.textView2 = (android.widget.TextView) bindings[2];
        this.textView2.setTag(null);
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[3];
        // Stores this object on the root view so the binding can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets the drawables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, since 0x1 is the only bit this class uses.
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
        // Copying and clearing under the lock means an invalidateAll arriving after this point
        // sets the bit again and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs only after invalidateAll, so the drawables are set once per full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {

                com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(this.textView1, R.drawable.ic_chevron_right);
                com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(this.textView2, R.drawable.ic_chevron_right);
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityBasicDataManagementBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws with the tag it found.
        if (!"layout/activity_basic_data_management_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBasicDataManagementBinding(bindingComponent, view);
    }

}
