/*
 * Holds the views of the crop screen: a toolbar, a rotating image view with an overlay, and a row
 * with cancel and done buttons. The constructor gathers seven slots through mapBindings, keeps
 * them in fields and calls invalidateAll. With no bound expressions, executeBindings only takes
 * and clears the single dirty bit under the lock, leaving all setup to callers of the public
 * fields. bind accepts only a root view whose tag names this layout.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.talvavia.android.R;

public class ActivityCropBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0, the root, is found by tag; slots 1 to 6 come from these ids.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolBar, 1);
        sViewsWithIds.put(R.id.rotateImageView, 2);
        sViewsWithIds.put(R.id.overlayView, 3);
        sViewsWithIds.put(R.id.linearLayoutControl, 4);
        sViewsWithIds.put(R.id.buttonCancel, 5);
        sViewsWithIds.put(R.id.buttonDone, 6);
    }
    // views
    public final android.widget.ImageButton buttonCancel;
    public final android.widget.ImageButton buttonDone;
    public final android.widget.LinearLayout linearLayoutControl;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final com.talvavia.android.ui.view.rotate_image_view.OverlayView overlayView;
    public final com.talvavia.android.ui.view.rotate_image_view.RotateImageView rotateImageView;
    public final android.support.v7.widget.Toolbar toolBar;

    /**
     * All bits set until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityCropBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 7 covers slots 0 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.buttonCancel = (android.widget.ImageButton) bindings[5];
        this.buttonDone = (android.widget.ImageButton) bindings[6];
        this.linearLayoutControl = (android.widget.LinearLayout) bindings[4];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // The root is the only tagged view, so only its tag is cleared.
        this.coordinatorLayout.setTag(null);
        this.overlayView = (com.talvavia.android.ui.view.rotate_image_view.OverlayView) bindings[3];
        this.rotateImageView = (com.talvavia.android.ui.view.rotate_image_view.RotateImageView) bindings[2];
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, so it is assigned rather than ORed in.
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
        // After this clear, hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityCropBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or missing tag throws with the tag found.
        if (!"layout/activity_crop_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCropBinding(bindingComponent, view);
    }

}
