/*
 * Shows any object as text. setBean stores an arbitrary object, and executeBindings writes its
 * toString() into the name TextView, or null when no bean is set. The root frame and the name view
 * are found through binding tags. The handle ImageButton is found through its resource ID via
 * sViewsWithIds and is exposed as a public field so callers can attach behaviour.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;

public class ItemBasicDataBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps R.id.imageButton_handle to slot 2 of the bindings array, so mapBindings finds the
     * button by ID rather than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.imageButton_handle, 2);
    }

    public final FrameLayout frameLayoutDepartmentManagement;
    private Object mBean;
    public final ImageButton imageButtonHandle;
    public final TextView textViewName;
    private long mDirtyFlags = -1;

    public ItemBasicDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.frameLayoutDepartmentManagement = (android.widget.FrameLayout) bindings[0];
        this.frameLayoutDepartmentManagement.setTag(null);
        // The button was found by ID, not by a binding tag, so its tag is left as is, unlike the
        // other two views.
        this.imageButtonHandle = (android.widget.ImageButton) bindings[2];
        this.textViewName = (android.widget.TextView) bindings[1];
        this.textViewName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is a full rebind and bit 0x1 a bean change; the 0x3 mask in executeBindings
            // covers both.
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
     * Any object, including null, may be passed; only its toString() result is displayed.
     */
    public void setBean(Object Object) {
        this.mBean = Object;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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

        java.lang.String methodResultToStringNull = null;
        java.lang.Object bean = mBean;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null bean yields null text instead of throwing; an Integer 5, for example,
                // shows as "5".
                methodResultToStringNull = ((bean) != (null)) ? bean.toString() : null;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.textViewName, methodResultToStringNull);
        }
    }

    public static ItemBasicDataBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemBasicDataBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_basic_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBasicDataBinding(bindingComponent, view);
    }
}
