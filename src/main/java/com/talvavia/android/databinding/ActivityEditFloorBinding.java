/*
 * Holds a Floor and shows its name in editTextName. Setting the bean records bit 0x1, sends
 * BR.bean and requests a rebind. The pass reads and zeroes the flags under the object lock, so a
 * setter called during the pass marks work for the next one. The name only goes into a blank
 * field, so a later bean never replaces typed text.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Floor;

/**
 * Binds the edit screen to a Floor (bit 0x1, full rebind 0x2): the name goes into editTextName
 * while it is blank.
 */
public class ActivityEditFloorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers for the views found by id. Slot 0 is the root and slot 1, editTextName, is
        // not listed here, which makes 4 the array size passed to mapBindings.
        sViewsWithIds.put(R.id.toolBar, 2);
        sViewsWithIds.put(R.id.buttonDelete, 3);
    }
    // views
    public final Button buttonDelete;
    private final CoordinatorLayout coordinatorLayout;
    public final EditText editTextName;
    public final Toolbar toolBar;
    // variables
    private Floor mBean;

    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityEditFloorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.buttonDelete = (Button) bindings[3];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.editTextName = (EditText) bindings[1];
        this.editTextName.setTag(null);
        this.toolBar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    public void setBean(Floor Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Floor bean = mBean;
        String beanName = null;
        String editTextNameText = null;
        // Runs when bit 0x1 (bean) or bit 0x2 (full rebind) is set.
        if ((dirtyFlags & 0x3L) != 0) {
            // what the user has typed is kept; the bean's name fills the field only while it is blank
            boolean editTextNameEmpty = TextUtils.isEmpty(editTextName.getText().toString().trim());
            if (editTextNameEmpty && bean != null) {
                beanName = bean.getName();
            }
            // Worked cases: a blank field and a bean named "F3" put "F3" in the field. A field
            // holding "2F " keeps "2F " with its trailing space. A blank field with no bean writes
            // null, which leaves the field empty.
            editTextNameText = editTextNameEmpty ? beanName : editTextName.getText().toString();
            TextViewBindingAdapter.setText(this.editTextName, editTextNameText);
        }
    }

    public static ActivityEditFloorBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or already cleared tag throws RuntimeException naming the tag found.
        if (!"layout/activity_edit_floor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEditFloorBinding(bindingComponent, view);
    }
}
