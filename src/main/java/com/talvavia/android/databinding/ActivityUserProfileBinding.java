/*
 * Binds a user-profile screen's views to four values: an avatar image string, a preview image
 * string, a User and a preview-mode Boolean. Each setter stores its value, sets one bit in
 * mDirtyFlags, announces the property change and requests a rebind. executeBindings later takes
 * and clears those bits under the object lock and pushes only the affected values into the views.
 * The constructor finds the views through mapBindings with the id table from the static block,
 * then marks everything dirty so the first pass fills every bound view.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.ui.bind_adapter.ImageBindAdapter;
import com.talvavia.android.ui.view.rotate_image_view.RotateImageView;
import com.talvavia.android.utils.UserUtils;

public class ActivityUserProfileBinding extends ViewDataBinding {
    /**
     * Null because the layout pulls in no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expression to their slots in the bindings array,
     * starting after the tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBar;
    public final Button buttonRetake;
    public final Button buttonTake;
    public final EditText editTextFamilyName;
    public final EditText editTextGivenName;
    public final ImageButton imageButtonCrop;
    public final ImageButton imageButtonRotateLeft;
    public final ImageButton imageButtonRotateRight;
    public final ImageView imageViewAvatar;
    public final LinearLayout layoutForm;
    public final LinearLayout linearLayoutEdit;
    /**
     * Bits are 1 avatar data, 2 preview data, 4 user, 8 preview mode and 16 for a full refresh; it
     * is read and written only inside synchronized (this).
     */
    private long mDirtyFlags;
    private String mAvatarImageData;
    private String mPreviewImageData;
    private User mUser;
    private Boolean mPreviewMode;
    private final RelativeLayout rootLayout;
    public final RotateImageView photoView;
    public final Toolbar toolbar;

    public ActivityUserProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Fourteen slots: indices 0 to 5 are views with bindings that the layout tags, and 6 to 13
        // come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[6];
        this.buttonRetake = (Button) bindings[9];
        this.buttonTake = (Button) bindings[13];
        this.editTextFamilyName = (EditText) bindings[2];
        // Clears the lookup tag once the view has been found, here and on the other bound views.
        this.editTextFamilyName.setTag(null);
        this.editTextGivenName = (EditText) bindings[3];
        this.editTextGivenName.setTag(null);
        this.imageButtonCrop = (ImageButton) bindings[11];
        this.imageButtonRotateLeft = (ImageButton) bindings[12];
        this.imageButtonRotateRight = (ImageButton) bindings[10];
        this.imageViewAvatar = (ImageView) bindings[1];
        this.imageViewAvatar.setTag(null);
        this.layoutForm = (LinearLayout) bindings[8];
        this.linearLayoutEdit = (LinearLayout) bindings[5];
        this.linearLayoutEdit.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.photoView = (RotateImageView) bindings[4];
        this.photoView.setTag(null);
        this.toolbar = (Toolbar) bindings[7];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Bit 16 appears in every mask that executeBindings tests (21, 20, 24 and 18), so setting only
     * it refreshes every bound view.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Each setter follows the same pattern: store the value, set its bit under the lock, notify
     * observers, then schedule executeBindings.
     */
    public void setAvatarImageData(String AvatarImageData) {
        this.mAvatarImageData = AvatarImageData;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.avatarImageData);
        super.requestRebind();
    }

    public String getAvatarImageData() {
        return this.mAvatarImageData;
    }

    public void setPreviewImageData(String PreviewImageData) {
        this.mPreviewImageData = PreviewImageData;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.previewImageData);
        super.requestRebind();
    }

    public String getPreviewImageData() {
        return this.mPreviewImageData;
    }

    public void setUser(User User) {
        this.mUser = User;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    public void setPreviewMode(Boolean PreviewMode) {
        this.mPreviewMode = PreviewMode;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(BR.previewMode);
        super.requestRebind();
    }

    public Boolean getPreviewMode() {
        return this.mPreviewMode;
    }

    /**
     * Copies the bits and clears them atomically, so a setter that runs during the pass leaves its
     * bit for the next pass instead of being lost.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        char userNameChar = 0;
        String avatarImageData = this.mAvatarImageData;
        String previewImageData = this.mPreviewImageData;
        User user = this.mUser;
        Boolean previewMode = this.mPreviewMode;
        boolean avatarImageDataIsNull = false;
        int previewVisibility = 0;
        String userAvatar = null;
        String avatarOrUserAvatar = null;
        String userFamilyName = null;
        String userGivenName = null;
        // 21 is 1|4|16: the avatar depends on both avatarImageData and user, so a change to either
        // one, or a full refresh, recomputes it.
        if ((21L & dirtyFlags) != 0L) {
            avatarImageDataIsNull = avatarImageData == null;
            // The character passed to the avatar loader is taken from the user, including when
            // user is null.
            userNameChar = UserUtils.extractUserNameInChar(user, true);
            if ((21L & dirtyFlags) != 0L) {
                // Local bits only: 64 marks that the avatar URL must come from the user, and 32
                // marks that avatarImageData is used.
                if (avatarImageDataIsNull) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            // 20 is 4|16; with a null user both names stay null and null is what the text fields
            // receive.
            if ((20L & dirtyFlags) != 0L && user != null) {
                userGivenName = user.getGivenName();
                userFamilyName = user.getFamilyName();
            }
        }

        if ((24L & dirtyFlags) != 0L) {
            // safeUnbox turns a null Boolean into false, so an unset preview mode hides the edit
            // row and the photo view.
            boolean previewModeUnboxed = DynamicUtil.safeUnbox(previewMode);
            if ((24L & dirtyFlags) != 0L) {
                if (previewModeUnboxed) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }

            // 0 is View.VISIBLE and 8 is View.GONE.
            previewVisibility = previewModeUnboxed ? 0 : 8;
        }

        // The user's avatar is read only when avatarImageData is null, which is the case bit 64
        // marks.
        if ((64L & dirtyFlags) != 0L && user != null) {
            userAvatar = user.getAvatar();
        }

        if ((21L & dirtyFlags) != 0L) {
            // For example, avatarImageData "a.png" is used as given; when it is null the user's
            // avatar is used, and when the user is null too the loader gets null.
            avatarOrUserAvatar = avatarImageDataIsNull ? userAvatar : avatarImageData;
        }

        if ((20L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.editTextFamilyName, userFamilyName);
            TextViewBindingAdapter.setText(this.editTextGivenName, userGivenName);
        }

        if ((21L & dirtyFlags) != 0L) {
            CharacterImageBindAdapter.loadImage(this.imageViewAvatar, userNameChar, avatarOrUserAvatar, true, true);
        }

        if ((24L & dirtyFlags) != 0L) {
            this.linearLayoutEdit.setVisibility(previewVisibility);
            this.photoView.setVisibility(previewVisibility);
        }

        // 18 is 2|16, so the preview image reloads only when the preview data changes or on a full
        // refresh.
        if ((18L & dirtyFlags) != 0L) {
            ImageBindAdapter.loadImage(this.photoView, previewImageData);
        }

    }

    /**
     * Rejects any root view that does not carry this layout's tag, because the slot indices only
     * fit that layout.
     */
    public static ActivityUserProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_user_profile_0".equals(view.getTag())) {
            return new ActivityUserProfileBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        }
    }

    static {
        // Indices 6 to 13 follow the six tagged views, matching the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.layoutForm, 8);
        sViewsWithIds.put(R.id.buttonRetake, 9);
        sViewsWithIds.put(R.id.imageButtonRotateRight, 10);
        sViewsWithIds.put(R.id.imageButtonCrop, 11);
        sViewsWithIds.put(R.id.imageButtonRotateLeft, 12);
        sViewsWithIds.put(R.id.buttonTake, 13);
    }
}
