/*
 * Binds a ten-view list item to an Original bean and to separate status text, status color and
 * unconfirmed flag. A bitmask records which inputs changed, so a rebind touches only the views
 * that depend on them. Each setter stores its value, sets its own bit (status 1, statusColor 2,
 * isUnconfirmed 4, bean 8) and requests a rebind, while invalidateAll sets bit 16, which every
 * mask in executeBindings includes. executeBindings takes and clears the mask under the object
 * lock, then derives texts and visibilities, including a department label chosen by comparing the
 * bean's use and affiliated departments. Instances come from bind, which first checks the root
 * view's layout tag.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter;

public class ItemOriginalBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the checkbox container is looked up by id, and it takes slot 9 of the bindings
        // array, after the tagged views in slots 0 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frameLayout_checkBoxContent, 9);
    }

    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final FrameLayout frameLayoutCheckBoxContent;
    @NonNull
    private final TextView assetNumberView;
    /**
     * Pending-change bits: 1 status, 2 statusColor, 4 isUnconfirmed, 8 bean, 16 everything. Reads
     * and writes happen under this object's monitor.
     */
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    public final TextView textMemo;
    private Original mBean;
    private boolean mIsUnconfirmed;
    private String mStatus;
    private int mStatusColor;

    public ItemOriginalBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 marks everything dirty during construction, and invalidateAll at the end then
        // replaces it with the single all-views bit 16.
        this.mDirtyFlags = -1L;
        // Fills a ten-slot array with the root, the tagged child views and the id-listed
        // container, indexed as the casts below expect.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[2];
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.checkBox.setTag(null);
        this.frameLayoutCheckBoxContent = (FrameLayout) bindings[9];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.assetNumberView = (TextView) bindings[7];
        this.assetNumberView.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.textMemo = (TextView) bindings[6];
        this.textMemo.setTag(null);
        // Ties this binding to the root view so a later bind lookup on that view finds it.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @NonNull
    public static ItemOriginalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemOriginalBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from the item_original layout, and the exception message
        // reports the tag actually found.
        if (!"layout/item_original_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemOriginalBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 16 alone selects every block in
            // executeBindings.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or invalidateAll until executeBindings takes and clears
            // the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setStatus(@Nullable String status) {
        this.mStatus = status;
        synchronized (this) {
            // Bit 1 only drives the status text (mask 17).
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }

    public void setStatusColor(int statusColor) {
        this.mStatusColor = statusColor;
        synchronized (this) {
            // Bit 2 only drives the status text color (mask 18), so a color change leaves the text
            // alone.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.statusColor);
        super.requestRebind();
    }

    public void setIsUnconfirmed(boolean isUnconfirmed) {
        this.mIsUnconfirmed = isUnconfirmed;
        synchronized (this) {
            // Bit 4 only drives the unconfirmed marker's visibility (mask 20).
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.isUnconfirmed);
        super.requestRebind();
    }

    public void setBean(@Nullable Original bean) {
        this.mBean = bean;
        synchronized (this) {
            // Bit 8 refreshes every bean-derived text and visibility (mask 24).
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the pending bits in one locked step, so a setter running during the
        // rest of this pass sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String status = mStatus;
        int statusColor = mStatusColor;
        int unconfirmedVisibility = 0;
        @Nullable Department affiliatedDepartment = null;
        boolean isAffiliatedDepartmentEqualsUseDepartment = false;
        boolean isUseDepartmentNull = false;
        int memoVisibility = 0;
        boolean isLocationNotNull = false;
        String affiliatedDepartmentName = null;
        String affiLabel = null;
        String affiDepartmentLabel = null;
        boolean isUnconfirmed = mIsUnconfirmed;
        String name = null;
        String memo = null;
        String location = null;
        String assetNumber = null;
        int locationVisibility = 0;
        Original bean = mBean;
        @Nullable Department useDepartment = null;
        // Bit 4 or 16: the marker view is VISIBLE when unconfirmed, otherwise GONE, so it takes no
        // space.
        if ((dirtyFlags & 20L) != 0) {
            if ((dirtyFlags & 20L) != 0) {
                if (isUnconfirmed) {
                    dirtyFlags |= 256L;
                }
                else {
                    dirtyFlags |= 128L;
                }
            }
            if (isUnconfirmed) {
                unconfirmedVisibility = View.VISIBLE;
            }
            else {
                unconfirmedVisibility = View.GONE;
            }
        }
        // Bit 8 or 16: reads the bean fields once, and a null bean leaves them all null, which
        // clears the name, number and location texts and hides memo and location.
        if ((dirtyFlags & 24L) != 0) {
            if (bean != null) {
                useDepartment = bean.getUseDepartment();
                memo = bean.getMemo();
                location = bean.getLocation();
                assetNumber = bean.getAssetNumber();
                name = bean.getName();
            }
            isUseDepartmentNull = (useDepartment == null);
            boolean isMemoEmpty = TextUtils.isEmpty(memo);
            // Location shows whenever it is non-null, even if empty, while memo hides on both null
            // and empty.
            isLocationNotNull = (location != null);
            // Bit 2048 means a use department exists, so the affiliated department must be
            // compared with it in the next block.
            if ((dirtyFlags & 24L) != 0) {
                if (isUseDepartmentNull) {
                    dirtyFlags |= 4096L;
                }
                else {
                    dirtyFlags |= 2048L;
                }
            }
            if ((dirtyFlags & 24L) != 0) {
                if (isMemoEmpty) {
                    dirtyFlags |= 16384L;
                }
                else {
                    dirtyFlags |= 8192L;
                }
            }
            if ((dirtyFlags & 24L) != 0) {
                if (isLocationNotNull) {
                    dirtyFlags |= 1024L;
                }
                else {
                    dirtyFlags |= 512L;
                }
            }
            memoVisibility = (isMemoEmpty ? View.GONE : View.VISIBLE);
            locationVisibility = (isLocationNotNull ? View.VISIBLE : View.GONE);
        }
        // Example: use D1 and affiliated D1 gives true; use D1 and affiliated null gives false,
        // which leads to the pair format.
        if ((dirtyFlags & 2048L) != 0) {
            if (bean != null) {
                affiliatedDepartment = bean.getAffiliatedDepartment();
            }
            if (affiliatedDepartment == null) {
                isAffiliatedDepartmentEqualsUseDepartment = false;
            }
            else {
                isAffiliatedDepartmentEqualsUseDepartment = affiliatedDepartment.equals(useDepartment);
            }
        }
        // A missing use department counts as a match, so the label falls back to the affiliated
        // name alone. Bit 64 then selects that name, and bit 32 selects the two-department format.
        if ((dirtyFlags & 24L) != 0) {
            if (isUseDepartmentNull) {
                isAffiliatedDepartmentEqualsUseDepartment = true;
            }
            if ((dirtyFlags & 24L) != 0) {
                if (isAffiliatedDepartmentEqualsUseDepartment) {
                    dirtyFlags |= 64L;
                }
                else {
                    dirtyFlags |= 32L;
                }
            }
        }
        // Reads the affiliated department again because the 2048 block is skipped when the use
        // department is null. A null affiliated department leaves the name null.
        if ((dirtyFlags & 64L) != 0) {
            if (bean != null) {
                affiliatedDepartment = bean.getAffiliatedDepartment();
            }
            if (affiliatedDepartment != null) {
                affiliatedDepartmentName = affiliatedDepartment.getName();
            }
        }
        if ((dirtyFlags & 32L) != 0) {
            if (bean != null) {
                useDepartment = bean.getUseDepartment();
                affiliatedDepartment = bean.getAffiliatedDepartment();
            }
            // Passes the two Department objects themselves as format arguments, so the text
            // depends on how the format string renders them. Resources come from the label's own
            // view.
            affiLabel = this.mboundView5.getResources().getString(R.string.department_pair_format, new Object[] { affiliatedDepartment, useDepartment });
        }
        if ((dirtyFlags & 24L) != 0) {
            // Only the affiliated department's name when the use department is absent or the same, otherwise both
            affiDepartmentLabel = (isAffiliatedDepartmentEqualsUseDepartment ? affiliatedDepartmentName : affiLabel);
        }
        if ((dirtyFlags & 16L) != 0) {
            // Runs only on full invalidation, because the checkbox drawables are fixed resources
            // rather than inputs.
            CompoundButtonBindAdapter.setButtonDrawable(this.checkBox, R.drawable.ic_check_unchecked, R.drawable.ic_check_checked);
        }
        if ((dirtyFlags & 20L) != 0) {
            this.mboundView1.setVisibility(unconfirmedVisibility);
        }
        if ((dirtyFlags & 24L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, name);
            // Shows either the affiliated name or the formatted pair, chosen through bits 64 and
            // 32 above.
            TextViewBindingAdapter.setText(this.mboundView5, affiDepartmentLabel);
            TextViewBindingAdapter.setText(this.assetNumberView, assetNumber);
            TextViewBindingAdapter.setText(this.mboundView8, location);
            this.mboundView8.setVisibility(locationVisibility);
            TextViewBindingAdapter.setText(this.textMemo, memo);
            this.textMemo.setVisibility(memoVisibility);
        }
        if ((dirtyFlags & 17L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, status);
        }
        if ((dirtyFlags & 18L) != 0) {
            this.mboundView4.setTextColor(statusColor);
        }
    }
}
