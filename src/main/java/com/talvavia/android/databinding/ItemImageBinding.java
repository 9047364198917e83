/*
 * Binds a layout whose root is an ImageView to one image URL. setImageUrl stores the URL and marks
 * bit 0x1. executeBindings then hands the URL and a placeholder drawable to
 * ImageBindAdapter.loadImagePlaceholder. The constructor's invalidateAll marks bit 0x2, so the
 * first pass runs even if no URL has been set.
 */
package com.talvavia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ItemImageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.ImageView mboundView0;
    // variables
    private java.lang.String mImageUrl;
    private long mDirtyFlags = -1L;

    public ItemImageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.ImageView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. It lies inside the 0x3 mask, so the image is loaded
                // once after construction even with a null URL.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setImageUrl(java.lang.String ImageUrl) {
        this.mImageUrl = ImageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.imageUrl);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String imageUrl = mImageUrl;
        // Both a new URL and a full refresh pass this mask.
        if ((dirtyFlags & 0x3L) != 0) {

                // The placeholder comes from the ic_image_placeholder resource and is fetched
                // again on every pass.
                com.talvavia.android.ui.bind_adapter.ImageBindAdapter.loadImagePlaceholder(this.mboundView0, imageUrl, getDrawableFromResource(this.mboundView0, com.talvavia.android.R.drawable.ic_image_placeholder));
        }
    }
    public static ItemImageBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemImageBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException when the view's tag does not match this layout's marker
        // string.
        if (!"layout/item_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemImageBinding(bindingComponent, view);
    }
}
