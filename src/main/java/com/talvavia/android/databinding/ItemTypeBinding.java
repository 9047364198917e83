/*
 * Binds a photo album row: an image loaded from a path with a placeholder, and a caption built
 * from the album's name and photo count. setImagePath marks bit 0x1 and setBean marks bit 0x2,
 * each notifying its property and scheduling a rebind; invalidateAll marks bit 0x4.
 * executeBindings takes and clears the flags. It reloads the image when the path bit or the
 * refresh bit is set, and rebuilds the caption when the album bit or the refresh bit is set.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.ui.bind_adapter.ImageBindAdapter;

import java.util.List;

public class ItemTypeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final LinearLayout boundView0;
    
    private final TextView boundView2;
    
    /**
     * May be null; the caption then gets a null name and a count of 0.
     */
    private PhotoAlbum mBean;
    
    private String mImagePath;
    
    private long mDirtyFlags = -1L;
    
    public final ImageView imageViewPhoto;
    
    public ItemTypeBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Three views are mapped: the root at 0, the photo at 1 and the caption at 2.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, ItemTypeBinding.sIncludes, ItemTypeBinding.sViewsWithIds);
        this.imageViewPhoto = (ImageView) bindings[1];
        this.imageViewPhoto.setTag(null);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView2 = (TextView) bindings[2];
        this.boundView2.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is in both masks, so a full refresh reloads the image and also rebuilds the
            // caption.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    public void setImagePath(final String imagePath) {
        this.mImagePath = imagePath;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.imagePath);
        super.requestRebind();
    }
    
    public void setBean(final PhotoAlbum bean) {
        this.mBean = bean;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String imagePath = this.mImagePath;
        final PhotoAlbum bean = this.mBean;
        List<Photo> beanPhotos = null;
        String beanNameChinese = null;
        // Stays 0 whenever the album or its photo list is null.
        int size = 0;
        // Album values are read only when the album bit or the refresh bit is set; otherwise the
        // caption is left as it was.
        if ((dirtyFlags & 0x6L) != 0x0L) {
            if (bean != null) {
                beanPhotos = bean.getPhotos();
                beanNameChinese = bean.getNameChinese();
            }
            final boolean beanPhotosNull = beanPhotos == null;
            if ((dirtyFlags & 0x6L) != 0x0L) {
                if (beanPhotosNull) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // hasPhotos is 1 only when the list is non-null, which guards the size call against a
            // null list.
            int hasPhotos;
            if (beanPhotosNull) {
                hasPhotos = 0;
            }
            else {
                hasPhotos = 1;
            }
            if (hasPhotos != 0) {
                // Example: an album with three photos gives a size of 3.
                size = beanPhotos.size();
            }
        }
        String string = null;
        if ((dirtyFlags & 0x6L) != 0x0L) {
            // The caption is formatted from the photo_type_count string resource, with the name
            // and the count as its two arguments.
            string = this.boundView2.getResources().getString(R.string.photo_type_count, beanNameChinese, size);
        }
        if ((dirtyFlags & 0x5L) != 0x0L) {
            // Example: setImagePath alone leaves flags at 0x1. Since 0x1 & 0x5 is non-zero, the
            // image reloads with the placeholder drawable resolved from the image view; since 0x1
            // & 0x6 is zero, the caption is not rebuilt.
            ImageBindAdapter.loadImagePlaceholder(this.imageViewPhoto, imagePath, getDrawableFromResource(this.imageViewPhoto, R.drawable.ic_image_placeholder));
        }
        if ((dirtyFlags & 0x6L) != 0x0L) {
            TextViewBindingAdapter.setText(this.boundView2, string);
        }
    }
    
    public static ItemTypeBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static ItemTypeBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Throws unless the root view carries this layout's tag.
        if (!"layout/item_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTypeBinding(bindingComponent, view);
    }
}
