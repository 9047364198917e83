/*
 * Shows an assignee's avatar in an ImageView inside a FrameLayout. setAssignee stores the
 * Assignee, marks bit 0x1 dirty, notifies listeners of the assignee property and schedules a
 * rebind, while invalidateAll marks bit 0x2. executeBindings takes and clears the flags, walks
 * from Assignee to User to read the avatar and a name character, then hands both to
 * CharacterImageBindAdapter. The two bind overloads differ only in whether the default
 * DataBindingComponent is supplied.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.android.BR;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.utils.UserUtils;

public class ItemSelectedAssigneeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    private final FrameLayout boundView0;
    
    /**
     * Read only in executeBindings; it may be null, which leaves both the user and the avatar
     * null.
     */
    private Assignee mAssignee;
    
    private long mDirtyFlags = -1L;
    
    public final ImageView imageViewAvatar;
    
    public ItemSelectedAssigneeBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Two views are mapped: index 0 is the root FrameLayout and index 1 is the avatar.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, ItemSelectedAssigneeBinding.sIncludes, ItemSelectedAssigneeBinding.sViewsWithIds);
        this.imageViewAvatar = (ImageView) bindings[1];
        this.imageViewAvatar.setTag(null);
        this.boundView0 = (FrameLayout) bindings[0];
        this.boundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    public void invalidateAll() {
        // Bit 2 is the full-refresh bit; together with the assignee bit it forms the 0x3 mask
        // tested in executeBindings.
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    public void setAssignee(final Assignee assignee) {
        // The field is written before the locked flag update, so the value is in place before the
        // dirty bit that announces it.
        this.mAssignee = assignee;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.assignee);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final Assignee assignee = this.mAssignee;
        String avatar = null;
        User user = null;
        char extractUserNameInChar = '\0';
        // Example: after setAssignee(null) the flags are 0x1, and 0x1 & 0x3 is non-zero. The user
        // stays null, the name character is taken from a null user, and avatar stays null, so the
        // adapter receives no image address.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            if (assignee != null) {
                user = assignee.getUser();
            }
            // Called even when user is null, so the utility receives whatever the assignee
            // yielded.
            extractUserNameInChar = UserUtils.extractUserNameInChar(user, true);
            if (user != null) {
                avatar = user.getAvatar();
            }
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            // The character and the avatar go to the adapter together in one call, with the true
            // argument passed through unchanged.
            CharacterImageBindAdapter.loadImage(this.imageViewAvatar, extractUserNameInChar, avatar, true);
        }
    }
    
    public static ItemSelectedAssigneeBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static ItemSelectedAssigneeBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Throws for any root whose tag is not this layout's tag.
        if (!"layout/item_selected_assignee_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSelectedAssigneeBinding(bindingComponent, view);
    }
}
