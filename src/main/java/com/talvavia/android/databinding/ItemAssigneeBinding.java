/*
 * Binds one assignee row: from a single Assignee it derives the avatar, name, phone, role label,
 * leader badge, unverified and disabled labels, and the transparency of the info block.
 * setAssignee stores the object and sets bit 0x1, and invalidateAll sets 0x2. executeBindings
 * consumes either bit and recomputes every view from the current assignee. Bits above 0x2 exist
 * only in the local copy inside executeBindings, where they record which branch each condition
 * took.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.utils.UserUtils;

public class ItemAssigneeBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Every view in the row carries a binding tag, so there are no included layouts and no
        // id-only views, and both tables are null.
        sViewsWithIds = null;
    }

    private final FrameLayout rootLayout;
    private final LinearLayout layoutInfo;
    private final ImageView imageViewAvatar;
    private final ImageView imageViewLeader;
    private final TextView textViewRole;
    private final TextView textViewDisabled;
    private final TextView textViewUnverified;
    public final TextView textViewName;
    public final TextView textViewPhone;
    /**
     * 0x1 means the assignee changed and 0x2 means a full refresh; both lead to the same full
     * update. It is -1 only until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;
    private Assignee mAssignee;

    public ItemAssigneeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0 and the eight bound views at 1 to 8, each found by its tag and
        // then reset to a null tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.layoutInfo = (LinearLayout) bindings[1];
        this.layoutInfo.setTag(null);
        this.imageViewAvatar = (ImageView) bindings[2];
        this.imageViewAvatar.setTag(null);
        this.imageViewLeader = (ImageView) bindings[3];
        this.imageViewLeader.setTag(null);
        this.textViewRole = (TextView) bindings[6];
        this.textViewRole.setTag(null);
        this.textViewDisabled = (TextView) bindings[7];
        this.textViewDisabled.setTag(null);
        this.textViewUnverified = (TextView) bindings[8];
        this.textViewUnverified.setTag(null);
        this.textViewName = (TextView) bindings[4];
        this.textViewName.setTag(null);
        this.textViewPhone = (TextView) bindings[5];
        this.textViewPhone.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemAssigneeBinding bind(View view,
                                          DataBindingComponent bindingComponent) {
        // Rejects any view whose tag differs from this layout's, including a null tag, before the
        // constructor casts the slots.
        if (!"layout/item_assignee_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAssigneeBinding(bindingComponent, view);
    }

    public static ItemAssigneeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 falls inside the 0x3 mask, so the next pass rebinds every view even when the
            // assignee has not changed.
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

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.assignee:
                setAssignee((Assignee) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setAssignee(Assignee Assignee) {
        // Stored before the bit is set, so the requested pass sees the new object. A null assignee
        // is accepted, and the null checks below leave every value read from it at its default.
        this.mAssignee = Assignee;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.assignee);
        super.requestRebind();
    }

    public Assignee getAssignee() {
        return mAssignee;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults for when the assignee or its user is null: false flags, null strings and zero
        // ints.
        char userNameChar = '\0';
        Assignee assignee = mAssignee;
        float layoutInfoAlpha = 0.0f;
        Assignee.Role assigneeRole = null;
        int textViewRoleVisibility = 0;
        int textViewDisabledVisibility = 0;
        boolean assigneeIsVerified = false;
        String assigneeUserAvatar = null;
        int imageViewLeaderVisibility = 0;
        int textViewUnverifiedVisibility = 0;
        boolean assigneeIsDisabled = false;
        String assigneeUserDisplayName = null;
        int roleNameResId = 0;
        boolean assigneeIsEnabled = false;
        String assigneeUserPhone = null;
        User assigneeUser = null;
        if ((0x3L & dirtyFlags) != 0) {
            // Only these four reads touch the assignee. With a null assignee, verified and
            // disabled stay false and role and user stay null.
            if (assignee != null) {
                assigneeRole = assignee.getRole();
                assigneeIsVerified = assignee.isVerified();
                assigneeIsDisabled = assignee.isDisabled();
                assigneeUser = assignee.getUser();
            }
            if ((0x3L & dirtyFlags) != 0) {
                // 0x20 marks that the enabled state has to be evaluated below
                if (assigneeIsVerified) {
                    dirtyFlags |= 0x20L | 0x2000L | 0x8000L;
                } else {
                    dirtyFlags |= 0x10L | 0x1000L | 0x4000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0) {
                if (assigneeIsDisabled) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // The role is compared by identity on the enum, so a null role is simply not the
            // leader. The UserUtils calls receive the user even when it is null.
            boolean assigneeIsLeader = assigneeRole == Assignee.Role.LEADER;
            roleNameResId = UserUtils.getRoleNameResId(assigneeRole);
            textViewUnverifiedVisibility = assigneeIsVerified ? View.GONE : View.VISIBLE;
            // Example: a disabled assignee gets alpha 0.4 on the info block; any other gets 1.0.
            layoutInfoAlpha = assigneeIsDisabled ? 0.4f : 1.0f;
            userNameChar = UserUtils.extractUserNameInChar(assigneeUser, true);
            assigneeUserPhone = UserUtils.phoneNumberOfUser(assigneeUser);
            if ((0x3L & dirtyFlags) != 0) {
                if (assigneeIsLeader) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if (assigneeUser != null) {
                assigneeUserAvatar = assigneeUser.getAvatar();
                assigneeUserDisplayName = assigneeUser.getDisplayName();
            }
            imageViewLeaderVisibility = assigneeIsLeader ? View.VISIBLE : View.GONE;
        }
        if ((0x3L & dirtyFlags) != 0) {
            // The disabled label appears only for an assignee who is both verified and disabled.
            // An unverified assignee shows the unverified label instead, even if disabled.
            boolean assigneeIsVerifiedAndDisabled = assigneeIsVerified ? assigneeIsDisabled : false;
            if ((0x3L & dirtyFlags) != 0) {
                if (assigneeIsVerifiedAndDisabled) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            textViewDisabledVisibility = assigneeIsVerifiedAndDisabled ? View.VISIBLE : View.GONE;
        }
        // When the assignee is unverified this step is skipped and assigneeIsEnabled stays false.
        // The result below is the same, because the verified check already fails.
        if ((0x20L & dirtyFlags) != 0) {
            assigneeIsEnabled = !assigneeIsDisabled;
        }
        if ((0x3L & dirtyFlags) != 0) {
            // The role label is visible only when the assignee is verified and not disabled.
            // Verified and enabled gives VISIBLE; verified and disabled gives GONE, with the
            // disabled label VISIBLE; unverified gives GONE.
            boolean assigneeIsVerifiedAndEnabled = assigneeIsVerified ? assigneeIsEnabled : false;
            if ((0x3L & dirtyFlags) != 0) {
                if (assigneeIsVerifiedAndEnabled) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            textViewRoleVisibility = assigneeIsVerifiedAndEnabled ? View.VISIBLE : View.GONE;
        }
        if ((0x3L & dirtyFlags) != 0) {
            // View.setAlpha exists from API 11, so on older builds the transparency is not
            // applied.
            if (getBuildSdkInt() >= 11) {
                layoutInfo.setAlpha(layoutInfoAlpha);
            }
            // All views are written together from the values computed above, so after any pass the
            // row shows the current assignee, or the defaults for a null one.
            CharacterImageBindAdapter.loadImage(this.imageViewAvatar, userNameChar, assigneeUserAvatar, true);
            this.imageViewLeader.setVisibility(imageViewLeaderVisibility);
            this.textViewRole.setText(roleNameResId);
            this.textViewRole.setVisibility(textViewRoleVisibility);
            this.textViewDisabled.setVisibility(textViewDisabledVisibility);
            this.textViewUnverified.setVisibility(textViewUnverifiedVisibility);
            TextViewBindingAdapter.setText(this.textViewName, assigneeUserDisplayName);
            TextViewBindingAdapter.setText(this.textViewPhone, assigneeUserPhone);
        }
    }
}
