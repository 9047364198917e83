/*
 * Binds the drawer header to one User set through setUser: avatar image, display name and a phone
 * number taken from UserUtils. setUser stores the user, ORs in bit 0x1 and requests a rebind;
 * executeBindings takes and clears the flags and, when the user bit or the full-rebind bit is set,
 * rewrites all three views together. The edit button is the only view found by id and the only
 * public one; the others are found through layout tags and are written only by executeBindings.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.utils.UserUtils;

/**
 * Drawer header showing the user (bit 0x1, full rebind 0x2): avatar, display name and first phone
 * number.
 */
public class NavHeaderMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 4 comes after the three tagged views in slots 1 to 3, with the root at 0.
        sViewsWithIds.put(R.id.imageButtonAccountEdit, 4);
    }
    // views
    public final ImageButton imageButtonAccountEdit;
    private final ImageView imageViewAvatar;
    private final LinearLayout rootLayout;
    private final TextView textViewName;
    private final TextView textViewPhone;
    // variables
    private User mUser;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public NavHeaderMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // The edit button is only exposed; nothing here binds it, so its handling is left to
        // whoever holds the binding.
        this.imageButtonAccountEdit = (ImageButton) bindings[4];
        this.imageViewAvatar = (ImageView) bindings[1];
        this.imageViewAvatar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textViewName = (TextView) bindings[2];
        this.textViewName.setTag(null);
        this.textViewPhone = (TextView) bindings[3];
        this.textViewPhone.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit; executeBindings tests it together with the user bit
            // through mask 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    public void setUser(User User) {
        this.mUser = User;
        synchronized(this) {
            // ORed in under the lock that executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User user = mUser;
        char userNameChar = 0;
        String userAvatar = null;
        String userDisplayName = null;
        String userPhone = null;
        // Example: setUser after the first pass leaves the flags at 0x1, and 0x1 & 0x3 is
        // non-zero, so avatar, name and phone are all rewritten even if only one of them changed.
        if ((dirtyFlags & 0x3L) != 0) {
            // Both UserUtils calls run before the null check, so they receive a null user when
            // none has been set; the avatar URL and name then stay null.
            userNameChar = UserUtils.extractUserNameInChar(user, true);
            userPhone = UserUtils.phoneNumberOfUser(user);
            if (user != null) {
                userAvatar = user.getAvatar();
                userDisplayName = user.getDisplayName();
            }
            CharacterImageBindAdapter.loadImage(this.imageViewAvatar, userNameChar, userAvatar, true);
            TextViewBindingAdapter.setText(this.textViewName, userDisplayName);
            TextViewBindingAdapter.setText(this.textViewPhone, userPhone);
        }
    }

    public static NavHeaderMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static NavHeaderMainBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/nav_header_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NavHeaderMainBinding(bindingComponent, view);
    }
}
