/*
 * Binds a camera screen to three values: the name and Photo of the last picture taken, and an
 * image string shown in the rotatable photo view. Each setter sets one bit in mDirtyFlags (1 name,
 * 2 photo, 4 image data) and requests a rebind. executeBindings clears the bits under the lock and
 * refreshes only the views those bits affect. Bit 8, which invalidateAll sets, forces every
 * data-driven view to refresh, and it alone triggers assigning the flash checkbox and flashlight
 * toggle drawables. Those drawables are therefore set on the first bind and after each full
 * invalidation. Most other views are only exposed as fields for the owning screen to drive.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.cameraview.CameraView;
import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter;
import com.talvavia.android.ui.bind_adapter.ImageBindAdapter;
import com.talvavia.android.ui.view.CheckBoxCenter;
import com.talvavia.android.ui.view.HoleContainer;
import com.talvavia.android.ui.view.PhotoAlbumTabLayout;
import com.talvavia.android.ui.view.WeChatQrScannerView;
import com.talvavia.android.ui.view.rotate_image_view.RotateImageView;

public class FragmentCameraBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expression to slots 6 to 23 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button buttonRetake;
    public final Button buttonTake;
    public final CameraView cameraView;
    public final CheckBoxCenter checkBoxFlash;
    public final FrameLayout frameLayoutLastPhoto;
    public final HoleContainer holeContainer;
    public final ImageButton imageButtonClose;
    public final ImageButton imageButtonCrop;
    public final ImageButton imageButtonRotateLeft;
    public final ImageButton imageButtonRotateRight;
    public final ImageView imageViewCapture;
    public final FrameLayout layoutBottom;
    public final LinearLayout linearLayoutEdit;
    /**
     * Bits are 1 last-photo name, 2 last photo, 4 image data and 8 full refresh; it is accessed
     * only inside synchronized (this).
     */
    private long mDirtyFlags;
    private String mLastPhotoName;
    private Photo mLastPhoto;
    private String mImageData;
    private final RelativeLayout rootLayout;
    private final TextView lastPhotoNameView;
    private final ImageView lastPhotoView;
    public final PhotoAlbumTabLayout photoAlbumsTabLayout;
    public final RotateImageView photoview;
    public final WeChatQrScannerView qrScannerView;
    public final SeekBar seekBar;
    public final LinearLayout seekBarLinearLayout;
    public final TextView textViewQrCode;
    public final ToggleButton toggleButtonFlashlight;
    public final Toolbar toolbar;

    public FragmentCameraBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Twenty-four slots: 0 to 5 are the tagged views that have bindings (root, photo view,
        // name text, thumbnail, flashlight toggle, flash checkbox), and the rest come from
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.buttonRetake = (Button) bindings[21];
        this.buttonTake = (Button) bindings[22];
        this.cameraView = (CameraView) bindings[6];
        this.checkBoxFlash = (CheckBoxCenter) bindings[5];
        // Clears the lookup tag once the view has been found; the other bound views do the same.
        this.checkBoxFlash.setTag(null);
        this.frameLayoutLastPhoto = (FrameLayout) bindings[10];
        this.holeContainer = (HoleContainer) bindings[7];
        this.imageButtonClose = (ImageButton) bindings[11];
        this.imageButtonCrop = (ImageButton) bindings[16];
        this.imageButtonRotateLeft = (ImageButton) bindings[17];
        this.imageButtonRotateRight = (ImageButton) bindings[15];
        this.imageViewCapture = (ImageView) bindings[20];
        this.layoutBottom = (FrameLayout) bindings[18];
        this.linearLayoutEdit = (LinearLayout) bindings[14];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.lastPhotoNameView = (TextView) bindings[2];
        this.lastPhotoNameView.setTag(null);
        this.lastPhotoView = (ImageView) bindings[3];
        this.lastPhotoView.setTag(null);
        this.photoAlbumsTabLayout = (PhotoAlbumTabLayout) bindings[19];
        this.photoview = (RotateImageView) bindings[1];
        this.photoview.setTag(null);
        this.qrScannerView = (WeChatQrScannerView) bindings[8];
        this.seekBar = (SeekBar) bindings[13];
        this.seekBarLinearLayout = (LinearLayout) bindings[12];
        this.textViewQrCode = (TextView) bindings[23];
        this.toggleButtonFlashlight = (ToggleButton) bindings[4];
        this.toggleButtonFlashlight.setTag(null);
        this.toolbar = (Toolbar) bindings[9];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 8 is part of every mask that executeBindings tests (9, 10, 12 and 8), so one pass
            // updates all bound views.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Stores the name, sets bit 1 and schedules a pass; the label is formatted only during that
     * pass.
     */
    public void setLastPhotoName(String LastPhotoName) {
        this.mLastPhotoName = LastPhotoName;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.lastPhotoName);
        super.requestRebind();
    }

    /**
     * Sets bit 2, which reloads the thumbnail from the photo's small-image value.
     */
    public void setLastPhoto(Photo LastPhoto) {
        this.mLastPhoto = LastPhoto;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.lastPhoto);
        super.requestRebind();
    }

    public Photo getLastPhoto() {
        return this.mLastPhoto;
    }

    /**
     * Sets bit 4, which reloads the rotatable photo view.
     */
    public void setImageData(String ImageData) {
        this.mImageData = ImageData;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(BR.imageData);
        super.requestRebind();
    }

    /**
     * Takes and clears the bits atomically so that a setter called during the pass is handled on
     * the next one.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String lastPhotoNameText = null;
        String lastPhotoName = this.mLastPhotoName;
        Photo lastPhoto = this.mLastPhoto;
        String imageData = this.mImageData;
        String lastPhotoSmallPhoto = null;
        // 9 is 1|8; the name is an argument to a format string resource, and Resources.getString
        // formats a null argument as the text "null".
        if ((9L & dirtyFlags) != 0L) {
            lastPhotoNameText = this.lastPhotoNameView.getResources().getString(R.string.last_photo_name_format, lastPhotoName);
        }

        // 10 is 2|8; a null photo leaves the thumbnail source null, and that null is passed to the
        // loader.
        if ((10L & dirtyFlags) != 0L && lastPhoto != null) {
            lastPhotoSmallPhoto = lastPhoto.getSmallPhoto();
        }

        // The on and off drawables do not depend on any variable, so they are set only on a full
        // refresh.
        if ((8L & dirtyFlags) != 0L) {
            CompoundButtonBindAdapter.setButtonDrawable(this.checkBoxFlash, R.drawable.ic_flash_off, R.drawable.ic_flash_on);
            CompoundButtonBindAdapter.setButtonDrawableTop(this.toggleButtonFlashlight, R.drawable.ic_flashlight_off, R.drawable.ic_flashlight_on);
        }

        if ((9L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.lastPhotoNameView, lastPhotoNameText);
        }

        if ((10L & dirtyFlags) != 0L) {
            ImageBindAdapter.loadImageForImageView(this.lastPhotoView, lastPhotoSmallPhoto);
        }

        // 12 is 4|8, so the photo view reloads only when imageData changes or on a full refresh.
        if ((12L & dirtyFlags) != 0L) {
            ImageBindAdapter.loadImage(this.photoview, imageData);
        }

    }

    /**
     * Uses the default binding component set on DataBindingUtil.
     */
    public static FragmentCameraBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCameraBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentCameraBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_camera, root, attachToRoot, bindingComponent);
    }

    /**
     * The slot indices only fit this layout, so a root view with another tag is rejected with a
     * RuntimeException.
     */
    public static FragmentCameraBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_camera_0".equals(view.getTag())) {
            return new FragmentCameraBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
    }

    static {
        // Indices 6 to 23 follow the six tagged views and must match the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cameraView, 6);
        sViewsWithIds.put(R.id.holeContainer, 7);
        sViewsWithIds.put(R.id.qrScannerView, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.frameLayoutLastPhoto, 10);
        sViewsWithIds.put(R.id.imageButtonClose, 11);
        sViewsWithIds.put(R.id.seekBarLinearLayout, 12);
        sViewsWithIds.put(R.id.seekBar, 13);
        sViewsWithIds.put(R.id.linearLayoutEdit, 14);
        sViewsWithIds.put(R.id.imageButtonRotateRight, 15);
        sViewsWithIds.put(R.id.imageButtonCrop, 16);
        sViewsWithIds.put(R.id.imageButtonRotateLeft, 17);
        sViewsWithIds.put(R.id.layoutBottom, 18);
        sViewsWithIds.put(R.id.photoAlbumsTabLayout, 19);
        sViewsWithIds.put(R.id.imageViewCapture, 20);
        sViewsWithIds.put(R.id.buttonRetake, 21);
        sViewsWithIds.put(R.id.buttonTake, 22);
        sViewsWithIds.put(R.id.textViewQrCode, 23);
    }
}
