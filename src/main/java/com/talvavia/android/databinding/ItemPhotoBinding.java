/*
 * Binds an image item, whose root is a single ImageView, to a URL. ImageBindAdapter receives the
 * URL and a placeholder drawable whenever the URL changes or the whole binding is invalidated.
 * setUrl sets dirty bit 1 and invalidateAll sets bit 2, and executeBindings takes and clears both
 * under the object lock, loading the image if either is set (mask 3). bind checks the root's
 * layout tag before building the binding.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.ui.bind_adapter.ImageBindAdapter;

public class ItemPhotoBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Nothing is looked up by id, so the one-slot bindings array holds only the root
        // ImageView.
        sViewsWithIds = null;
    }

    @NonNull
    private final ImageView imageView;
    private long mDirtyFlags;
    private String mUrl;

    public ItemPhotoBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 marks everything dirty during construction until invalidateAll narrows it to bit 2.
        this.mDirtyFlags = -1L;
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.imageView = (ImageView) bindings[0];
        this.imageView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @NonNull
    public static ItemPhotoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPhotoBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from the item_photo layout.
        if (!"layout/item_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPhotoBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setUrl(@Nullable String url) {
        this.mUrl = url;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.url);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String url = mUrl;
        if ((dirtyFlags & 3) != 0) {
            // A null URL is passed through unchanged. The placeholder drawable is resolved from
            // the image view's resources on every pass.
            ImageBindAdapter.loadImagePlaceholder(this.imageView, url, getDrawableFromResource(this.imageView, R.drawable.ic_image_placeholder));
        }
    }
}
