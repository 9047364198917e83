/*
 * Binds a photo-album item to a PhotoAlbum by showing the album's getNameChinese text in a
 * TextView above a RecyclerView. Only the title is data-bound, and the RecyclerView is found by id
 * and exposed as a public field for the caller to fill. setPhotos sets dirty bit 1 and
 * invalidateAll sets bit 2. executeBindings takes and clears the mask under the object lock and
 * refreshes the title if either bit is set. bind checks the root's layout tag first.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;

public class ItemPhotosBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The RecyclerView takes slot 2, after the root (0) and the tagged title (1).
        sViewsWithIds.put(R.id.recyclerViewPhotos, 2);
    }

    private long mDirtyFlags;
    @Nullable
    private PhotoAlbum mPhotos;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    public final RecyclerView recyclerViewPhotos;

    public ItemPhotosBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 marks everything dirty during construction until invalidateAll narrows it to bit 2.
        this.mDirtyFlags = -1L;
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Found by id rather than by a binding tag, so no tag is cleared here.
        this.recyclerViewPhotos = (RecyclerView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @NonNull
    public static ItemPhotosBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPhotosBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from the item_photos layout.
        if (!"layout/item_photos_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPhotosBinding(bindingComponent, view);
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

    public void setPhotos(@Nullable PhotoAlbum photos) {
        this.mPhotos = photos;
        synchronized (this) {
            // Bit 1 shares the single title refresh with the full-invalidation bit 2 (mask 3).
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.photos);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the pending bits in one locked step, so a setPhotos call during
            // this pass schedules another.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String nameChinese = null;
        PhotoAlbum photos = mPhotos;
        // A null album leaves the name null, and the title is still set, which clears any earlier
        // album's text.
        if ((dirtyFlags & 3) != 0 && photos != null) {
            nameChinese = photos.getNameChinese();
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, nameChinese);
        }
    }
}
