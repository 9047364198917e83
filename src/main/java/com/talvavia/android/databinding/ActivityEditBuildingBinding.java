/*
 * Shows a Building on the edit building screen: its name in an edit field and its floors joined
 * into one text, with the floor row, label and separator hidden while no building is set. setBean
 * stores the building, sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2.
 * executeBindings takes both bits under the lock, recomputes every value when either is set, and
 * uses higher bits in its local copy only, to decide which values it must read. The chevron
 * drawable is set only on a full invalidation.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.talvavia.android.R;

public class ActivityEditBuildingBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 0 to 5 are found by tag, since they carry bound values; slots 6 and 7 come from these
     * ids.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolBar, 6);
        sViewsWithIds.put(R.id.buttonDelete, 7);
    }
    // views
    public final android.widget.Button buttonDelete;
    public final android.widget.EditText editTextName;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutFloor;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    private final android.widget.TextView textViewLabel;
    private final android.view.View viewSeparator;
    public final android.widget.TextView textViewFloors;
    public final android.support.v7.widget.Toolbar toolBar;
    // variables
    private com.talvavia.android.modellibrary.bean.Building mBean;

    /**
     * All bits set until the constructor's invalidateAll assigns 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityEditBuildingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 8 covers slots 0 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.buttonDelete = (android.widget.Button) bindings[7];
        this.editTextName = (android.widget.EditText) bindings[1];
        this.editTextName.setTag(null);
        this.foregroundLinearLayoutFloor = (android.support.design.internal.ForegroundLinearLayout) bindings[4];
        this.foregroundLinearLayoutFloor.setTag(null);
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.textViewLabel = (android.widget.TextView) bindings[2];
        this.textViewLabel.setTag(null);
        this.viewSeparator = (android.view.View) bindings[3];
        this.viewSeparator.setTag(null);
        this.textViewFloors = (android.widget.TextView) bindings[5];
        this.textViewFloors.setTag(null);
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x2 but not 0x1; every value is still recomputed because those checks test
                // 0x3, and 0x2 alone also drives the drawable.
                mDirtyFlags = 0x2L;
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
     * Null is accepted and rebinds to the empty state; the view updates on the next pass, not
     * during this call.
     */
    public void setBean(com.talvavia.android.modellibrary.bean.Building Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // ORed in so a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        // 8 is the generated BR id of the "bean" variable
        notifyPropertyChanged(com.talvavia.android.BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings(){
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String editTextNameText = null;
        java.lang.String floorsText = null;
        boolean beanFloorsIsEmpty = false;
        int beanNullViewGONEViewVISIBLE = 0;
        java.lang.String beanName = null;
        java.util.List<com.talvavia.android.modellibrary.bean.Floor> beanFloors = null;
        java.lang.String floorsJoined = null;
        boolean beanFloorsNullOrEmpty = false;
        boolean beanFloorsNull = false;
        boolean editTextNameEmpty = false;
        // Read once into a local so the whole pass sees the same bean even if setBean runs
        // meanwhile.
        com.talvavia.android.modellibrary.bean.Building bean = mBean;

        // True after setBean (0x1) or invalidateAll (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

                // read android.text.TextUtils.isEmpty(editTextName.getText().toString().trim())
                editTextNameEmpty = android.text.TextUtils.isEmpty(editTextName.getText().toString().trim());
            if((dirtyFlags & 0x3L) != 0) {
                // Bits 0x4 and 0x8 live only in the local copy; 0x8 makes the pass read bean.name
                // below, which is needed only when the field is empty.
                if(editTextNameEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // A null bean leaves beanFloors null, which then counts as no floors.
                if (bean != null) {
                    // read bean.floors
                    beanFloors = bean.getFloors();
                }

                // read bean == null
                boolean beanNull = (bean) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(beanNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // read bean.floors == null
                beanFloorsNull = (beanFloors) == (null);
                // read bean == null ? View.GONE : View.VISIBLE
                beanNullViewGONEViewVISIBLE = ((beanNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // 0x100 marks a non-null floor list, so isEmpty below is called only on a real list.
            if((dirtyFlags & 0x3L) != 0) {
                if(beanFloorsNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // When the list is null, beanFloorsIsEmpty stays false, and the null case is covered by
        // beanFloorsNull.
        if ((dirtyFlags & 0x100L) != 0) {

                if (beanFloors != null) {
                    // read bean.floors.isEmpty()
                    beanFloorsIsEmpty = beanFloors.isEmpty();
                }
        }
        // If the user has typed anything, the bean's name is not read, so typed text survives a
        // rebind.
        if ((dirtyFlags & 0x8L) != 0) {

                if (bean != null) {
                    // read bean.name
                    beanName = bean.getName();
                }
        }
        // Example: a field holding only spaces trims to empty and shows the bean name; a field
        // holding "B2" is set to "B2" again.
        if ((dirtyFlags & 0x3L) != 0) {

                // read android.text.TextUtils.isEmpty(editTextName.getText().toString().trim()) ? bean.name : editTextName.getText().toString()
                editTextNameText = ((editTextNameEmpty) ? (beanName) : (editTextName.getText().toString()));

                // read bean.floors == null || bean.floors.isEmpty()
                beanFloorsNullOrEmpty = beanFloorsNull || beanFloorsIsEmpty;
            // 0x10 marks a list with at least one floor, so the join below runs only then.
            if((dirtyFlags & 0x3L) != 0) {
                if(beanFloorsNullOrEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // Joins each floor's string form; two floors A and B with separator s give "A" + s + "B".
        if ((dirtyFlags & 0x10L) != 0) {

                // join the floors with the delimiter string resource R.string.separator
                floorsJoined = android.text.TextUtils.join(textViewFloors.getResources().getString(R.string.separator), beanFloors);
        }
        // With a null or empty list, the empty-floors string is shown instead of the joined text.
        if ((dirtyFlags & 0x3L) != 0) {

                // string resource R.string.building_floors_empty is shown when there are no floors
                floorsText = ((beanFloorsNullOrEmpty) ? (textViewFloors.getResources().getString(R.string.building_floors_empty)) : (floorsJoined));
        }
        // Applies all values in one place, after every input has been computed.
        if ((dirtyFlags & 0x3L) != 0) {

                // This adapter leaves the view alone when the text is unchanged, so setting the
                // same typed text again does not reset the field.
                android.databinding.adapters.TextViewBindingAdapter.setText(this.editTextName, editTextNameText);
                // The same value hides or shows three views together: GONE when the bean is null,
                // otherwise VISIBLE.
                this.foregroundLinearLayoutFloor.setVisibility(beanNullViewGONEViewVISIBLE);
                this.textViewLabel.setVisibility(beanNullViewGONEViewVISIBLE);
                this.viewSeparator.setVisibility(beanNullViewGONEViewVISIBLE);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewFloors, floorsText);
        }
        // A setBean alone does not repeat this; the drawable depends on no bean value.
        if ((dirtyFlags & 0x2L) != 0) {

                com.talvavia.android.ui.bind_adapter.TextBindAdapter.setVectorDrawableRight(this.textViewFloors, R.drawable.ic_chevron_right);
        }
    }
    /* flag mapping
        flag 0 (0x1L): bean
        flag 1 (0x2L): null
        flag 2 (0x4L): editTextName text is not empty
        flag 3 (0x8L): editTextName text is empty
        flag 4 (0x10L): bean.floors == null || bean.floors.isEmpty() is false
        flag 5 (0x20L): bean.floors == null || bean.floors.isEmpty() is true
        flag 6 (0x40L): bean == null is false
        flag 7 (0x80L): bean == null is true
        flag 8 (0x100L): bean.floors == null is false
        flag 9 (0x200L): bean.floors == null is true
    flag mapping end*/
    public static ActivityEditBuildingBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root whose tag does not name this layout, or has no tag, throws with the tag found.
        if (!"layout/activity_edit_building_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEditBuildingBinding(bindingComponent, view);
    }

}
