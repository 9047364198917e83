/*
 * Drives one log entry row. Five setters store a flag, a type label or a Log bean, and each ORs
 * its own bit into mDirtyFlags and requests a rebind. executeBindings later snapshots and clears
 * those bits and refreshes only the views whose inputs changed. Divider visibility follows isFirst
 * and isLast, the assign panel follows assignMe, and the bean supplies the time and the memo text,
 * with the memo hidden when it is empty. invalidateAll sets a separate bit that every update mask
 * includes, which forces a full refresh.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.talvavia.android.BR;
import com.talvavia.android.R;

public class ItemLogBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views found by id rather than by binding tag; the two buttons take slots 7 and 8,
     * after the tagged views in slots 0 to 6.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_modify, 7);
        sViewsWithIds.put(R.id.button_assign, 8);
    }
    // views
    public final android.widget.Button buttonAssign;
    public final android.widget.Button buttonModify;
    private final android.widget.LinearLayout rootLayout;
    private final android.view.View topDivider;
    private final android.view.View bottomDivider;
    private final android.widget.TextView timeText;
    private final android.widget.TextView typeTextView;
    private final android.widget.TextView memoText;
    private final android.widget.RelativeLayout assignLayout;
    // variables
    private boolean mIsFirst;
    private boolean mAssignMe;
    private boolean mIsLast;
    private CharSequence mTypeText;
    private com.talvavia.android.modellibrary.bean.Log mBean;

    /**
     * Every bit is set at first; the invalidateAll call in the constructor then replaces this with
     * 0x40 alone.
     */
    private long mDirtyFlags = -1L;
    public ItemLogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // The buttons are located through sViewsWithIds, so unlike the views below they have no
        // binding tag to clear.
        this.buttonAssign = (android.widget.Button) bindings[8];
        this.buttonModify = (android.widget.Button) bindings[7];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topDivider = (android.view.View) bindings[1];
        this.topDivider.setTag(null);
        this.bottomDivider = (android.view.View) bindings[2];
        this.bottomDivider.setTag(null);
        this.timeText = (android.widget.TextView) bindings[3];
        this.timeText.setTag(null);
        this.typeTextView = (android.widget.TextView) bindings[4];
        this.typeTextView.setTag(null);
        this.memoText = (android.widget.TextView) bindings[5];
        this.memoText.setTag(null);
        this.assignLayout = (android.widget.RelativeLayout) bindings[6];
        this.assignLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask that executeBindings tests (0x41, 0x42, 0x44, 0x50, 0x60),
                // so this one bit refreshes every bound view; bits 0x1 to 0x20 belong to the
                // individual setters.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void setIsFirst(boolean IsFirst) {
        // The value is stored before the bit is set, so the pass the bit triggers reads it;
        // isFirst's bit is 0x1.
        this.mIsFirst = IsFirst;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isFirst);
        super.requestRebind();
    }
    public void setAssignMe(boolean AssignMe) {
        this.mAssignMe = AssignMe;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.assignMe);
        super.requestRebind();
    }
    public void setIsLast(boolean IsLast) {
        this.mIsLast = IsLast;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isLast);
        super.requestRebind();
    }
    public void setTypeText(CharSequence TypeText) {
        // Uses bit 0x10, which only the 0x50 block reads, so changing the type label re-sets
        // typeTextView and nothing else.
        this.mTypeText = TypeText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.typeText);
        super.requestRebind();
    }
    public void setBean(com.talvavia.android.modellibrary.bean.Log Bean) {
        // Uses bit 0x20, which the 0x60 block tests, so a new bean, or null, refreshes the time,
        // the memo text and the memo visibility together.
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the reset happen under one lock, so a bit set by a setter during this
        // pass is either seen now or kept for the next pass, never lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final boolean isFirst = mIsFirst;
        int bottomDividerVisibility = 0;
        final boolean assignMe = mAssignMe;
        final boolean isLast = mIsLast;
        java.lang.String beanMemo = null;
        int topDividerVisibility = 0;
        int assignLayoutVisibility = 0;
        int memoVisibility = 0;
        final java.lang.CharSequence typeText = mTypeText;
        java.util.Date beanCreatedAt = null;
        final com.talvavia.android.modellibrary.bean.Log bean = mBean;

        // Example: after setIsFirst(true) the flags are 0x1, and 0x1 & 0x41 is nonzero, so
        // topDivider becomes INVISIBLE, which still takes up its space in the row.
        if ((dirtyFlags & 0x41L) != 0) {

                if ((dirtyFlags & 0x41L) != 0) {
                    if(isFirst) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                    // read isFirst ? View.INVISIBLE : View.VISIBLE
                    topDividerVisibility = ((isFirst) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // assignMe uses GONE rather than INVISIBLE, so when it is false the assign panel takes no
        // space.
        if ((dirtyFlags & 0x42L) != 0) {

                if ((dirtyFlags & 0x42L) != 0) {
                    if(assignMe) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read assignMe ? View.VISIBLE : View.GONE
                    assignLayoutVisibility = ((assignMe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The last row hides its bottom divider the same way the first row hides its top one.
        if ((dirtyFlags & 0x44L) != 0) {

                if ((dirtyFlags & 0x44L) != 0) {
                    if(isLast) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // read isLast ? View.INVISIBLE : View.VISIBLE
                    bottomDividerVisibility = ((isLast) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // A null bean leaves beanMemo and beanCreatedAt null; TextUtils.isEmpty treats null as
        // empty, so the memo view is hidden and setDateText receives null.
        if ((dirtyFlags & 0x60L) != 0) {

                if (bean != null) {
                    // read bean.memo
                    beanMemo = bean.getMemo();
                    // read bean::createdAt
                    beanCreatedAt = bean.getCreatedAt();
                }
                // read TextUtils.isEmpty(bean::memo)
                boolean memoEmpty = android.text.TextUtils.isEmpty(beanMemo);
            if ((dirtyFlags & 0x60L) != 0) {
                if(memoEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

                    // read TextUtils.isEmpty(bean::memo) ? View.GONE : View.VISIBLE
                    memoVisibility = ((memoEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Each view is written only when its mask matches, so a change through one setter leaves
        // unrelated views untouched.
        if ((dirtyFlags & 0x41L) != 0) {

            this.topDivider.setVisibility(topDividerVisibility);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            this.bottomDivider.setVisibility(bottomDividerVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Formatting of the creation date is left to TextBindAdapter.setDateText.
            com.talvavia.android.ui.bind_adapter.TextBindAdapter.setDateText(this.timeText, beanCreatedAt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.memoText, beanMemo);
            this.memoText.setVisibility(memoVisibility);
        }
        // Example: setTypeText alone gives flags 0x10; 0x10 & 0x50 is nonzero while 0x10 & 0x60 is
        // zero, so only the type label changes.
        if ((dirtyFlags & 0x50L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.typeTextView, typeText);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            this.assignLayout.setVisibility(assignLayoutVisibility);
        }
    }
    public static ItemLogBinding bind(View view) {
        // Convenience overload that supplies DataBindingUtil's default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemLogBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws if the view's tag is not this layout's marker, including when the tag is null.
        if (!"layout/item_log_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLogBinding(bindingComponent, view);
    }
}
