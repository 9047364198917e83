/*
 * Binds one selectable assignee row: a radio button drawn as a checkbox, plus the avatar, name,
 * phone, role label and leader badge, all taken from a single Assignee. setAssignee sets bit 0x1
 * and invalidateAll sets 0x2. executeBindings updates the assignee views on either bit but
 * restyles the radio button only on 0x2. Verification and disabled state are never read, and the
 * role text is set on every pass that touches the assignee views.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter;
import com.talvavia.android.utils.UserUtils;

public class ItemAssigneeWithCheckboxBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // layout_avatar is the only view without a binding expression, so it is registered by id
        // at slot 7; the other slots are found by their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_avatar, 7);
    }

    public final RadioButton checkbox;
    public final FrameLayout layoutAvatar;
    public final TextView textViewName;
    public final TextView textViewPhone;
    public final TextView textViewRole;
    private final FrameLayout rootLayout;
    private final ImageView imageViewAvatar;
    private final ImageView imageViewLeader;
    /**
     * 0x1 means the assignee changed and 0x2 means a full refresh. It is -1 only until the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    private Assignee mAssignee;

    public ItemAssigneeWithCheckboxBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0, the bound views at 1 to 6, and layoutAvatar at 7, whose tag
        // is left unchanged.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.checkbox = (RadioButton) bindings[1];
        this.checkbox.setTag(null);
        this.layoutAvatar = (FrameLayout) bindings[7];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageViewAvatar = (ImageView) bindings[2];
        this.imageViewAvatar.setTag(null);
        this.imageViewLeader = (ImageView) bindings[3];
        this.imageViewLeader.setTag(null);
        this.textViewName = (TextView) bindings[4];
        this.textViewName.setTag(null);
        this.textViewPhone = (TextView) bindings[5];
        this.textViewPhone.setTag(null);
        this.textViewRole = (TextView) bindings[6];
        this.textViewRole.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemAssigneeWithCheckboxBinding bind(View view,
                                                      DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, fails here before any slot is cast.
        if (!"layout/item_assignee_with_checkbox_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAssigneeWithCheckboxBinding(bindingComponent, view);
    }

    public static ItemAssigneeWithCheckboxBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 drives both the radio button drawables and, through the 0x3 mask, the assignee
            // views.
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
        // Stored before the bit is set, so the pass started by requestRebind reads it. A null
        // assignee leaves the role, the user and the strings derived from them null.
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
        char userNameChar = '\0';
        Assignee assignee = mAssignee;
        Assignee.Role assigneeRole = null;
        String assigneeUserAvatar = null;
        int imageViewLeaderVisibility = 0;
        String assigneeUserDisplayName = null;
        int roleNameResId = 0;
        String assigneeUserPhone = null;
        User assigneeUser = null;
        if ((0x3L & dirtyFlags) != 0) {
            // With a null assignee, role and user stay null, and the UserUtils calls below still
            // run with a null user.
            if (assignee != null) {
                assigneeRole = assignee.getRole();
                assigneeUser = assignee.getUser();
            }
            boolean assigneeIsLeader = assigneeRole == Assignee.Role.LEADER;
            roleNameResId = UserUtils.getRoleNameResId(assigneeRole);
            userNameChar = UserUtils.extractUserNameInChar(assigneeUser, true);
            assigneeUserPhone = UserUtils.phoneNumberOfUser(assigneeUser);
            // 0x8 or 0x4 records in the local flags whether the leader branch was taken.
            if ((0x3L & dirtyFlags) != 0) {
                if (assigneeIsLeader) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if (assigneeUser != null) {
                assigneeUserAvatar = assigneeUser.getAvatar();
                assigneeUserDisplayName = assigneeUser.getDisplayName();
            }
            // The badge is VISIBLE only for Role.LEADER; a null role hides it.
            imageViewLeaderVisibility = assigneeIsLeader ? View.VISIBLE : View.GONE;
        }
        // Only 0x2 applies the unchecked and checked drawables, so setAssignee (0x1) alone never
        // reapplies them. They are set after construction and again after each invalidateAll.
        if ((0x2L & dirtyFlags) != 0) {
            CompoundButtonBindAdapter.setButtonDrawable(this.checkbox, R.drawable.ic_check_unchecked, R.drawable.ic_check_checked);
        }
        if ((0x3L & dirtyFlags) != 0) {
            // Written as one group, so the row always shows a single assignee's values.
            // textViewRole's visibility is never changed here; only its text is.
            CharacterImageBindAdapter.loadImage(this.imageViewAvatar, userNameChar, assigneeUserAvatar, true);
            this.imageViewLeader.setVisibility(imageViewLeaderVisibility);
            TextViewBindingAdapter.setText(this.textViewName, assigneeUserDisplayName);
            TextViewBindingAdapter.setText(this.textViewPhone, assigneeUserPhone);
            this.textViewRole.setText(roleNameResId);
        }
    }
}
