/*
 * Android data binding for an assignee detail screen. Three variables (assignee, isMine, isLeader)
 * drive the text, visibility, enabled state, checked state and images of the mapped views. Each
 * setter stores its value, ORs in its own dirty bit (0x1, 0x2 or 0x4), notifies the property
 * change and requests a rebind, while invalidateAll sets 0x8. executeBindings takes the
 * accumulated bits and recomputes only the groups whose mask includes a set bit; every mask
 * includes 0x8, so a full invalidation refreshes everything. Assignee data fills the header, role
 * rows, phone and apply-to-join texts, while isMine and isLeader decide whether the remove button,
 * disable switch and role row can be used.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.bind_adapter.CharacterImageBindAdapter;
import com.talvavia.android.ui.bind_adapter.TextBindAdapter;
import com.talvavia.android.utils.UserUtils;

public class ActivityAssigneeDetailsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Ids map to slots 19 to 25. Slot 0 is the root, and slots 1 to 18 hold the views that
   * executeBindings writes.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 19);
    sViewsWithIds.put(R.id.toolbar, 20);
    sViewsWithIds.put(R.id.buttonApprove, 21);
    sViewsWithIds.put(R.id.buttonReject, 22);
    sViewsWithIds.put(R.id.layoutContact, 23);
    sViewsWithIds.put(R.id.textView2, 24);
    sViewsWithIds.put(R.id.layoutRoleHint, 25);
  }
  // views
  public final AppBarLayout appBar;
  public final Button buttonApprove;
  public final Button buttonReject;
  public final Button buttonRemove;
  public final ImageView imageViewAvatar;
  public final FrameLayout layoutContact;
  public final FrameLayout layoutDisable;
  public final FrameLayout layoutRole;
  public final FrameLayout layoutRoleHint;
  private final RelativeLayout rootLayout;
  private final LinearLayout verifiedLayout;
  private final TextView roleText;
  private final TextView collectorText;
  private final TextView partTimerText;
  private final ImageView avatarLarge;
  private final TextView displayNameText;
  private final RelativeLayout hintLayout;
  private final TextView applyMessageText;
  private final RelativeLayout phoneLayout;
  private final TextView phoneText;
  public final SwitchCompat switchDisable;
  public final TextView textView;
  // variables
  private Assignee mAssignee;
  private boolean mIsMine;
  private boolean mIsLeader;
  public final TextView textView2;
  public final TextView textViewApplyToJoin;
  public final TextView textViewDisableHint;
  public final Toolbar toolbar;
  // Dirty Flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityAssigneeDetailsBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // There are 26 slots, indices 0 to 25.
    final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
    this.appBar = (AppBarLayout) bindings[19];
    this.buttonApprove = (Button) bindings[21];
    this.buttonReject = (Button) bindings[22];
    this.buttonRemove = (Button) bindings[18];
    this.buttonRemove.setTag(null);
    this.imageViewAvatar = (ImageView) bindings[5];
    this.imageViewAvatar.setTag(null);
    this.layoutContact = (FrameLayout) bindings[23];
    this.layoutDisable = (FrameLayout) bindings[15];
    this.layoutDisable.setTag(null);
    this.layoutRole = (FrameLayout) bindings[10];
    this.layoutRole.setTag(null);
    this.layoutRoleHint = (FrameLayout) bindings[25];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.verifiedLayout = (LinearLayout) bindings[1];
    this.verifiedLayout.setTag(null);
    this.roleText = (TextView) bindings[11];
    this.roleText.setTag(null);
    this.collectorText = (TextView) bindings[12];
    this.collectorText.setTag(null);
    this.partTimerText = (TextView) bindings[13];
    this.partTimerText.setTag(null);
    this.avatarLarge = (ImageView) bindings[2];
    this.avatarLarge.setTag(null);
    this.displayNameText = (TextView) bindings[3];
    this.displayNameText.setTag(null);
    this.hintLayout = (RelativeLayout) bindings[4];
    this.hintLayout.setTag(null);
    this.applyMessageText = (TextView) bindings[7];
    this.applyMessageText.setTag(null);
    this.phoneLayout = (RelativeLayout) bindings[8];
    this.phoneLayout.setTag(null);
    this.phoneText = (TextView) bindings[9];
    this.phoneText.setTag(null);
    this.switchDisable = (SwitchCompat) bindings[16];
    this.switchDisable.setTag(null);
    this.textView = (TextView) bindings[14];
    this.textView.setTag(null);
    this.textView2 = (TextView) bindings[24];
    this.textViewApplyToJoin = (TextView) bindings[6];
    this.textViewApplyToJoin.setTag(null);
    this.textViewDisableHint = (TextView) bindings[17];
    this.textViewDisableHint.setTag(null);
    this.toolbar = (Toolbar) bindings[20];
    setRootTag(root);
    invalidateAll();
  }
  public void invalidateAll() {
    synchronized(this) {
            // No setter uses 0x8, so it marks a full refresh. Every mask tested in executeBindings
            // (0x9, 0xa, 0xc, 0xe, 0x8) contains it.
            mDirtyFlags = 0x8L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * The assignee may be null. executeBindings then leaves role, verified, disabled and user at
   * their defaults and hides the hint.
   */
  public void setAssignee(Assignee Assignee) {
    this.mAssignee = Assignee;
    synchronized(this) {
      // The bit is set before requestRebind, so the scheduled pass is sure to see 0x1 and rebuild
      // every assignee-derived view.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.assignee);
    super.requestRebind();
  }
  public void setIsMine(boolean IsMine) {
    this.mIsMine = IsMine;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.isMine);
    super.requestRebind();
  }
  public void setIsLeader(boolean IsLeader) {
    this.mIsLeader = IsLeader;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.isLeader);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are read and reset under the lock. A setter that runs during this pass sets fresh
      // bits and requests another rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // These are defaults for skipped groups. Each view write below is guarded by the same mask as
    // the values it uses, so a default never reaches a view through a skipped group.
    int leaderVisibility = 0;
    char userNameChar = '\0';
    int collectorVisibility = 0;
    Assignee assignee = mAssignee;
    Assignee.Role role = null;
    boolean notMine = false;
    boolean assigneeNull = false;
    boolean verified = false;
    String avatar = null;
    boolean roleClickable = false;
    boolean disabled = false;
    boolean isMine = mIsMine;
    int verifiedVisibility = 0;
    int isLeaderVisibility = 0;
    String displayName = null;
    String applyToJoinText = null;
    int hintVisibility = 0;
    String applyToJoinMessage = null;
    boolean isLeader = mIsLeader;
    int roleNameResId = 0;
    int partTimerVisibility = 0;
    String phoneNumber = null;
    User user = null;

    // values derived from the assignee
    if ((dirtyFlags & 0x9L) != 0) {
        if (assignee != null) {
            role = assignee.getRole();
            verified = assignee.isVerified();
            disabled = assignee.isDisabled();
            user = assignee.getUser();
        }
        if ((dirtyFlags & 0x9L) != 0) {
            if (verified) {
                dirtyFlags |= 0x2000L;
            } else {
                dirtyFlags |= 0x1000L;
            }
        }
        assigneeNull = assignee == null;
        if ((dirtyFlags & 0x9L) != 0) {
            if (assigneeNull) {
                dirtyFlags |= 0x800L;
            } else {
                dirtyFlags |= 0x400L;
            }
        }
        // A null role matches none of the three roles, so the leader, collector and part-timer
        // markers all become GONE.
        boolean roleLeader = role == Assignee.Role.LEADER;
        boolean roleCollector = role == Assignee.Role.COLLECTOR;
        roleNameResId = UserUtils.getRoleNameResId(role);
        boolean rolePartTimer = role == Assignee.Role.PART_TIMER;
        // An unverified assignee gets GONE here, and the phone row below reuses this value.
        verifiedVisibility = verified ? View.VISIBLE : View.GONE;
        userNameChar = UserUtils.extractUserNameInChar(user, true);
        phoneNumber = UserUtils.phoneNumberOfUser(user);
        if ((dirtyFlags & 0x9L) != 0) {
            if (roleLeader) {
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            if (roleCollector) {
                dirtyFlags |= 0x80L;
            } else {
                dirtyFlags |= 0x40L;
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            if (rolePartTimer) {
                dirtyFlags |= 0x80000L;
            } else {
                dirtyFlags |= 0x40000L;
            }
        }
        if (user != null) {
            avatar = user.getAvatar();
            displayName = user.getDisplayName();
        }
        leaderVisibility = roleLeader ? View.VISIBLE : View.GONE;
        collectorVisibility = roleCollector ? View.VISIBLE : View.GONE;
        partTimerVisibility = rolePartTimer ? View.VISIBLE : View.GONE;
        // Formats the message with the phone number and the title with the display name.
        // displayName stays null when the assignee has no user.
        applyToJoinMessage = applyMessageText.getResources().getString(R.string.apply_to_join_message, phoneNumber);
        applyToJoinText = textViewApplyToJoin.getResources().getString(R.string.apply_to_join_title, displayName);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        notMine = !isMine;
    }
    // 0xe covers isMine, isLeader and a full refresh. When isLeader is true this sets 0x200, which
    // later forces notMine to be recomputed.
    if ((dirtyFlags & 0xeL) != 0) {
        if ((dirtyFlags & 0xeL) != 0) {
            if (isLeader) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            if (isLeader) {
                dirtyFlags |= 0x8000L;
            } else {
                dirtyFlags |= 0x4000L;
            }
        }
        // 0xc covers isLeader or a full refresh. The leader-only controls are VISIBLE for leaders
        // and GONE otherwise.
        if ((dirtyFlags & 0xcL) != 0) {
            isLeaderVisibility = isLeader ? View.VISIBLE : View.GONE;
        }
    }
    if ((dirtyFlags & 0x9L) != 0) {
        // the hint is hidden when there is no assignee or it is already verified
        boolean hideHint = assigneeNull ? true : verified;
        if ((dirtyFlags & 0x9L) != 0) {
            if (hideHint) {
                dirtyFlags |= 0x20000L;
            } else {
                dirtyFlags |= 0x10000L;
            }
        }
        // For example, a present but unverified assignee gives hideHint false and hintLayout
        // VISIBLE, while a null or verified assignee gives GONE.
        hintVisibility = hideHint ? View.GONE : View.VISIBLE;
    }
    // Example: setIsLeader(true) alone leaves flags at 0x4, so the 0xa block above was skipped and
    // notMine is still false. Bit 0x200 from the isLeader branch recomputes it here as !isMine
    // before roleClickable reads it.
    if ((dirtyFlags & 0x200L) != 0) {
        notMine = !isMine;
    }
    if ((dirtyFlags & 0xeL) != 0) {
        // The role row is clickable only when isLeader is true and isMine is false. When isLeader
        // is false it is never clickable, whatever isMine is.
        roleClickable = isLeader ? notMine : false;
    }

    if ((dirtyFlags & 0xaL) != 0) {
        // The remove button and the disable switch are enabled only when isMine is false. This
        // block refreshes on an isMine change or a full refresh.
        this.buttonRemove.setEnabled(notMine);
        this.switchDisable.setEnabled(notMine);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        // The same leader visibility hides or shows the remove button, the disable row and its
        // hint together.
        this.buttonRemove.setVisibility(isLeaderVisibility);
        this.layoutDisable.setVisibility(isLeaderVisibility);
        this.textViewDisableHint.setVisibility(isLeaderVisibility);
    }
    if ((dirtyFlags & 0x9L) != 0) {
        // The same character and avatar string feed both the small and the large image view.
        CharacterImageBindAdapter.loadImage(this.imageViewAvatar, userNameChar, avatar, true);
        this.verifiedLayout.setVisibility(verifiedVisibility);
        this.roleText.setText(roleNameResId);
        this.collectorText.setVisibility(collectorVisibility);
        this.partTimerText.setVisibility(partTimerVisibility);
        CharacterImageBindAdapter.loadImage(this.avatarLarge, userNameChar, avatar, true);
        TextViewBindingAdapter.setText(this.displayNameText, displayName);
        this.hintLayout.setVisibility(hintVisibility);
        TextViewBindingAdapter.setText(this.applyMessageText, applyToJoinMessage);
        // The phone row shares the verified visibility, so it appears only for verified assignees.
        this.phoneLayout.setVisibility(verifiedVisibility);
        TextViewBindingAdapter.setText(this.phoneText, phoneNumber);
        // The switch shows the assignee's disabled state; with a null assignee it is unchecked.
        CompoundButtonBindingAdapter.setChecked(this.switchDisable, disabled);
        this.textView.setVisibility(leaderVisibility);
        TextViewBindingAdapter.setText(this.textViewApplyToJoin, applyToJoinText);
    }
    if ((dirtyFlags & 0xeL) != 0) {
        this.layoutRole.setClickable(roleClickable);
    }
    // Only invalidateAll sets 0x8, so the chevron icons are applied at construction and on
    // explicit full refreshes, never by a setter.
    if ((dirtyFlags & 0x8L) != 0) {
        TextBindAdapter.setVectorDrawableRight(this.roleText, R.drawable.ic_chevron_right);
        TextBindAdapter.setVectorDrawableRight(this.phoneText, R.drawable.ic_chevron_right);
    }
  }

  public static ActivityAssigneeDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view carrying this layout's marker tag is accepted. Any other tag, including null,
    // throws RuntimeException.
    if (!"layout/activity_assignee_details_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityAssigneeDetailsBinding(bindingComponent, view);
  }
}
