/*
 * Shows a Borrowing in a row with two text views: the creation date, formatted with a
 * caller-supplied DateFormat, and a status line that combines the department name with a confirmed
 * or unconfirmed string. Each setter raises its own dirty bit, and executeBindings uses separate
 * masks. The date view is rewritten when the format, the bean or everything changes, while the
 * status view ignores format changes. Both writes go through TextBindAdapter, and the
 * constructor's invalidateAll ensures both views are filled on the first pass.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Borrowing;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.ui.bind_adapter.TextBindAdapter;

import java.text.DateFormat;
import java.util.Date;

public class ItemBorrowingBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mLinearLayout;
    private final TextView mCreatedAtView;
    private final TextView mStatusView;
    private Borrowing mBean;
    private DateFormat mDateFormat;
    /**
     * Bit 0x1 means the date format changed, 0x2 the bean changed and 0x4 a full rebind.
     */
    private long mDirtyFlags = -1;

    public ItemBorrowingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mLinearLayout = (android.widget.LinearLayout) bindings[0];
        this.mLinearLayout.setTag(null);
        this.mCreatedAtView = (android.widget.TextView) bindings[1];
        this.mCreatedAtView.setTag(null);
        this.mStatusView = (android.widget.TextView) bindings[2];
        this.mStatusView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 falls inside both masks, 0x7 and 0x6, so every view is refreshed.
            mDirtyFlags = 0x4L;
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
     * Only bit 0x1 is set here; 0x1 & 0x7 = 1 but 0x1 & 0x6 = 0, so only the date view is
     * rewritten.
     */
    public void setDateFormat(DateFormat DateFormat) {
        this.mDateFormat = DateFormat;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dateFormat);
        super.requestRebind();
    }

    public void setBean(Borrowing Borrowing) {
        this.mBean = Borrowing;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Borrowing bean = mBean;
        Date beanCreatedAt = null;
        String beanStatusText = null;
        Department beanDepartment = null;
        String beanDepartmentName = null;
        boolean beanIsConfirmed = false;
        DateFormat dateFormat = mDateFormat;

        // The date depends on both the bean and the format, hence the 0x7 mask.
        if ((dirtyFlags & 0x7L) != 0) {

                if (bean != null) {
                    // read bean.createdAt
                    beanCreatedAt = bean.getCreatedAt();
                }
        }

        // The status text does not use the format, so mask 0x6 skips this block when only the
        // format changed.
        if ((dirtyFlags & 0x6L) != 0) {

                if (bean != null) {
                    // read bean.department
                    beanDepartment = bean.getDepartment();
                    // read bean.confirmed
                    beanIsConfirmed = bean.isIsConfirmed();
                }


                if ((dirtyFlags & 0x6L) != 0) {
                    if (beanIsConfirmed) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }

            // A bean without a department leaves the name null, and that null is passed on to
            // setComplexText.
            if (beanDepartment != null) {
                // read bean.department.name
                beanDepartmentName = beanDepartment.getName();
            }

                // A null bean leaves beanIsConfirmed false, so it shows the unconfirmed string.
                if (beanIsConfirmed) {


                beanStatusText = mStatusView.getResources().getString(R.string.borrowing_confirmed);
                } else {


                beanStatusText = mStatusView.getResources().getString(R.string.borrowing_unconfirmed);
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // The date and the format may each be null here; what is then shown is decided in
            // TextBindAdapter.
            TextBindAdapter.setDateText(this.mCreatedAtView, beanCreatedAt, dateFormat);
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // Both colours are resolved from resources against the status view on every pass that
            // reaches this block.
            TextBindAdapter.setComplexText(this.mStatusView, beanDepartmentName, beanStatusText, getColorFromResource(mStatusView, R.color.text_primary), getColorFromResource(mStatusView, R.color.text_secondary));
        }
    }

    public static ItemBorrowingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBorrowingBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws before a binding is created.
        if (!"layout/item_borrowing_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBorrowingBinding(bindingComponent, view);
    }
}
