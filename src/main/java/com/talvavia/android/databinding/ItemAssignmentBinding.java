/*
 * Binds one Assignee to a list row made of a frame, an avatar image and a leader badge. The
 * frame's opacity shows whether the assignee is disabled, and the badge shows only for leaders.
 * The setter and invalidateAll set bits in mDirtyFlags under the object's lock and request a
 * rebind. executeBindings later takes and clears those bits, derives every display value from the
 * assignee, and writes the values to the three views. The static bind methods check the root's
 * layout tag before constructing, and the constructor marks everything dirty so the first pass
 * sets every view.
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

public class ItemAssignmentBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout mFrameLayout;
    private final ImageView mAvatarView;
    private final ImageView mLeaderIconView;
    private Assignee mAssignee;
    /**
     * Bit 0x1 means the assignee changed and bit 0x2 means a full rebind; executeBindings acts
     * when either is set (mask 0x3). The initial -1 is replaced by the constructor's invalidateAll
     * call.
     */
    private long mDirtyFlags = -1;

    public ItemAssignmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns three tagged views: slot 0 is the root frame, slot 1 the avatar and
        // slot 2 the leader icon. Their tags are cleared right after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mFrameLayout = (android.widget.FrameLayout) bindings[0];
        this.mFrameLayout.setTag(null);
        this.mAvatarView = (android.widget.ImageView) bindings[1];
        this.mAvatarView.setTag(null);
        this.mLeaderIconView = (android.widget.ImageView) bindings[2];
        this.mLeaderIconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x2 alone; this is enough because executeBindings tests the
     * 0x3 mask.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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

    /**
     * A null assignee is accepted; executeBindings then falls back to not disabled, no role and no
     * user.
     */
    public void setAssignee(Assignee Assignee) {
        this.mAssignee = Assignee;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.assignee);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and zeroed inside the lock, so a setter that runs during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        char userNameChar = '\0';
        Assignee assignee = mAssignee;
        float frameLayoutAlpha = 0.0f;
        Assignee.Role assigneeRole = null;
        String assigneeUserAvatar = null;
        int leaderIconVisibility = 0;
        boolean assigneeDisabled = false;
        User assigneeUser = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (assignee != null) {
                    // read assignee.role
                    assigneeRole = assignee.getRole();
                    // read assignee.disabled
                    assigneeDisabled = assignee.isDisabled();
                    // read assignee.user
                    assigneeUser = assignee.getUser();
                }

                // The 0x8/0x4 bits record the disabled branch in the local copy only; mDirtyFlags
                // is not touched.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (assigneeDisabled) {
                        dirtyFlags |= 0x8L;
                    } else {
                        dirtyFlags |= 0x4L;
                    }
                }

            boolean assigneeIsLeader = assigneeRole == Assignee.Role.LEADER;

            // A disabled assignee gives alpha 0.4 and an enabled one gives 1.0; a null assignee
            // counts as enabled.
            frameLayoutAlpha = assigneeDisabled ? 0.4f : 1.0f;

            // The user may be null here; the resulting character goes to loadImage together with
            // the avatar URL.
            userNameChar = UserUtils.extractUserNameInChar(assigneeUser, true);

                if ((dirtyFlags & 0x3L) != 0) {
                    if (assigneeIsLeader) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }

            if (assigneeUser != null) {
                // read assignee.user.avatar
                assigneeUserAvatar = assigneeUser.getAvatar();
            }

            // GONE removes the badge from layout for non-leaders, including a null assignee whose
            // role stays null.
            leaderIconVisibility = assigneeIsLeader ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // Alpha is applied only when the build SDK is 11 or higher; on older builds the frame
            // keeps its current opacity.
            if (getBuildSdkInt() >= 11) {

                this.mFrameLayout.setAlpha(frameLayoutAlpha);
            }


            CharacterImageBindAdapter.loadImage(this.mAvatarView, userNameChar, assigneeUserAvatar, true);
            this.mLeaderIconView.setVisibility(leaderIconVisibility);
        }
    }

    public static ItemAssignmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAssignmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must equal the literal, so a null or different tag throws, and the message
        // includes the actual tag.
        if (!"layout/item_assignment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAssignmentBinding(bindingComponent, view);
    }
}
