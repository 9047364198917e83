/*
 * Connects the device-info input layout to five bound values: floor, building, use department and
 * affiliated department objects, plus a device status string. Each setter stores its value, sets
 * that value's bit in mDirtyFlags and requests a rebind. executeBindings later snapshots and
 * clears those bits, then writes each changed value into its own TextView, using toString for the
 * objects. The constructor maps the inflated view tree into an indexed array and keeps direct
 * references to the views the fragment works with. It then calls invalidateAll so the first pass
 * fills every bound text view. Instances come from the static inflate methods or from bind on a
 * view that is already inflated.
 */
package com.talvavia.android.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class FragmentDeviceInfoInputBinding extends ViewDataBinding {

    /**
     * This layout has no included sub-layouts, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id that has no binding expression to its slot in the array built by
     * mapBindings. Slots 6 to 25 come from this table, while slots 0 to 5 hold the root and the
     * five text views that carry expressions.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.talvavia.android.R.id.toolbar, 6);
        sViewsWithIds.put(com.talvavia.android.R.id.rvTypes, 7);
        sViewsWithIds.put(com.talvavia.android.R.id.recyclerViewShortCodes, 8);
        sViewsWithIds.put(com.talvavia.android.R.id.imageButtonDelete, 9);
        sViewsWithIds.put(com.talvavia.android.R.id.etAssetNumber, 10);
        sViewsWithIds.put(com.talvavia.android.R.id.foregroundLinearLayoutDeviceType, 11);
        sViewsWithIds.put(com.talvavia.android.R.id.toggleButtonNonMedical, 12);
        sViewsWithIds.put(com.talvavia.android.R.id.foregroundLinearLayoutDeviceStatus, 13);
        sViewsWithIds.put(com.talvavia.android.R.id.foregroundLinearLayoutAffiliatedDepartment, 14);
        sViewsWithIds.put(com.talvavia.android.R.id.foregroundLinearLayoutUseDepartment, 15);
        sViewsWithIds.put(com.talvavia.android.R.id.foregroundLinearLayoutBuilding, 16);
        sViewsWithIds.put(com.talvavia.android.R.id.foregroundLinearLayoutFloor, 17);
        sViewsWithIds.put(com.talvavia.android.R.id.editTextDeviceName, 18);
        sViewsWithIds.put(com.talvavia.android.R.id.etMemo, 19);
        sViewsWithIds.put(com.talvavia.android.R.id.linearLayoutTag, 20);
        sViewsWithIds.put(com.talvavia.android.R.id.recyclerViewTag, 21);
        sViewsWithIds.put(com.talvavia.android.R.id.linearLayoutRelation, 22);
        sViewsWithIds.put(com.talvavia.android.R.id.switchRelation, 23);
        sViewsWithIds.put(com.talvavia.android.R.id.textViewRelation, 24);
        sViewsWithIds.put(com.talvavia.android.R.id.btCommit, 25);
    }
    public final android.widget.Button btCommit;
    public final android.widget.EditText editTextDeviceName;
    public final android.widget.AutoCompleteTextView etAssetNumber;
    public final android.widget.EditText etMemo;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutAffiliatedDepartment;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutBuilding;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutDeviceStatus;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutDeviceType;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutFloor;
    public final android.support.design.internal.ForegroundLinearLayout foregroundLinearLayoutUseDepartment;
    public final android.widget.ImageButton imageButtonDelete;
    public final android.widget.LinearLayout linearLayoutRelation;
    public final android.widget.LinearLayout linearLayoutTag;
    /**
     * Dirty bits are 0x1 floor, 0x2 deviceStatus, 0x4 building, 0x8 useDepartment, 0x10
     * affiliatedDepartment and 0x20 rebind everything. Starting at -1 sets every bit, so
     * hasPendingBindings reports true even before invalidateAll runs. All reads and writes of this
     * field happen while holding the lock on this.
     */
    private long mDirtyFlags = -1L;
    private com.talvavia.android.modellibrary.bean.Floor mFloor;
    private java.lang.String mDeviceStatus;
    private com.talvavia.android.modellibrary.bean.Building mBuilding;
    private com.talvavia.android.modellibrary.bean.Department mUseDepartment;
    private com.talvavia.android.modellibrary.bean.Department mAffiliatedDepartment;
    public final android.support.v7.widget.RecyclerView recyclerViewShortCodes;
    public final com.talvavia.android.ui.view.CantTouchRecyclerView recyclerViewTag;
    public final android.support.v7.widget.RecyclerView rvTypes;
    public final android.widget.Switch switchRelation;
    public final android.widget.TextView textViewAffiliatedDepartment;
    public final android.widget.TextView textViewBuilding;
    public final android.widget.TextView textViewDeviceStatus;
    public final android.widget.TextView textViewFloor;
    public final android.widget.TextView textViewRelation;
    public final android.widget.TextView textViewUseDepartment;
    public final android.widget.ToggleButton toggleButtonNonMedical;
    public final android.support.v7.widget.Toolbar toolbar;
    private final android.widget.LinearLayout layoutRoot;

    public FragmentDeviceInfoInputBinding(android.databinding.DataBindingComponent ctx, android.view.View root) {
        super(ctx, root, 0);
        // The size of 26 is one more than the highest slot used, 25, so every index from
        // sViewsWithIds and from the expression-bound views fits in the array.
        final Object[] bindings = mapBindings(ctx, root, 26, sIncludes, sViewsWithIds);
        this.btCommit = (android.widget.Button) bindings[25];
        this.editTextDeviceName = (android.widget.EditText) bindings[18];
        this.etAssetNumber = (android.widget.AutoCompleteTextView) bindings[10];
        this.etMemo = (android.widget.EditText) bindings[19];
        this.foregroundLinearLayoutAffiliatedDepartment = (android.support.design.internal.ForegroundLinearLayout) bindings[14];
        this.foregroundLinearLayoutBuilding = (android.support.design.internal.ForegroundLinearLayout) bindings[16];
        this.foregroundLinearLayoutDeviceStatus = (android.support.design.internal.ForegroundLinearLayout) bindings[13];
        this.foregroundLinearLayoutDeviceType = (android.support.design.internal.ForegroundLinearLayout) bindings[11];
        this.foregroundLinearLayoutFloor = (android.support.design.internal.ForegroundLinearLayout) bindings[17];
        this.foregroundLinearLayoutUseDepartment = (android.support.design.internal.ForegroundLinearLayout) bindings[15];
        this.imageButtonDelete = (android.widget.ImageButton) bindings[9];
        this.linearLayoutRelation = (android.widget.LinearLayout) bindings[22];
        this.linearLayoutTag = (android.widget.LinearLayout) bindings[20];
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        // The root and the five expression-bound text views were located through their tags, and
        // those tags are cleared once the views are captured; views found only by id are left as
        // they are.
        this.layoutRoot.setTag(null);
        this.recyclerViewShortCodes = (android.support.v7.widget.RecyclerView) bindings[8];
        this.recyclerViewTag = (com.talvavia.android.ui.view.CantTouchRecyclerView) bindings[21];
        this.rvTypes = (android.support.v7.widget.RecyclerView) bindings[7];
        this.switchRelation = (android.widget.Switch) bindings[23];
        this.textViewAffiliatedDepartment = (android.widget.TextView) bindings[2];
        this.textViewAffiliatedDepartment.setTag(null);
        this.textViewBuilding = (android.widget.TextView) bindings[4];
        this.textViewBuilding.setTag(null);
        this.textViewDeviceStatus = (android.widget.TextView) bindings[1];
        this.textViewDeviceStatus.setTag(null);
        this.textViewFloor = (android.widget.TextView) bindings[5];
        this.textViewFloor.setTag(null);
        this.textViewRelation = (android.widget.TextView) bindings[24];
        this.textViewUseDepartment = (android.widget.TextView) bindings[3];
        this.textViewUseDepartment.setTag(null);
        this.toggleButtonNonMedical = (android.widget.ToggleButton) bindings[12];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[6];
        // Links this binding to the root view, then invalidateAll schedules the first full bind.
        // Both calls come last so that every view field is assigned before any bind pass can run.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them in: 0x20 alone is enough because every
                // mask in executeBindings includes it, so the next pass rewrites all five text
                // views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set; the bits are cleared only at the start of
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a BR id to its typed setter and returns false for any id this layout does not
     * declare. A value of the wrong type fails with a ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.talvavia.android.BR.floor == variableId) {
            setFloor((com.talvavia.android.modellibrary.bean.Floor) variable);
        }
        else if (com.talvavia.android.BR.deviceStatus == variableId) {
            setDeviceStatus((java.lang.String) variable);
        }
        else if (com.talvavia.android.BR.building == variableId) {
            setBuilding((com.talvavia.android.modellibrary.bean.Building) variable);
        }
        else if (com.talvavia.android.BR.useDepartment == variableId) {
            setUseDepartment((com.talvavia.android.modellibrary.bean.Department) variable);
        }
        else if (com.talvavia.android.BR.affiliatedDepartment == variableId) {
            setAffiliatedDepartment((com.talvavia.android.modellibrary.bean.Department) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // No observable fields are bound in this layout.
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every setter follows the same order: store the value, set its dirty bit under the lock,
     * notify observers of that property, then request a rebind.
     */
    public void setFloor(com.talvavia.android.modellibrary.bean.Floor Floor) {
        this.mFloor = Floor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.floor);
        super.requestRebind();
    }
    public com.talvavia.android.modellibrary.bean.Floor getFloor() {
        return mFloor;
    }
    public void setDeviceStatus(java.lang.String deviceStatus) {
        this.mDeviceStatus = deviceStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.deviceStatus);
        super.requestRebind();
    }
    public java.lang.String getDeviceStatus() {
        return mDeviceStatus;
    }
    public void setBuilding(com.talvavia.android.modellibrary.bean.Building Building) {
        this.mBuilding = Building;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.building);
        super.requestRebind();
    }
    public com.talvavia.android.modellibrary.bean.Building getBuilding() {
        return mBuilding;
    }
    public void setUseDepartment(com.talvavia.android.modellibrary.bean.Department useDepartment) {
        this.mUseDepartment = useDepartment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.useDepartment);
        super.requestRebind();
    }
    public com.talvavia.android.modellibrary.bean.Department getUseDepartment() {
        return mUseDepartment;
    }
    public void setAffiliatedDepartment(com.talvavia.android.modellibrary.bean.Department affiliatedDepartment) {
        this.mAffiliatedDepartment = affiliatedDepartment;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.affiliatedDepartment);
        super.requestRebind();
    }
    public com.talvavia.android.modellibrary.bean.Department getAffiliatedDepartment() {
        return mAffiliatedDepartment;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags inside a single lock. A setter that runs during this pass
        // therefore sets its bit afterwards and triggers another pass, instead of having its
        // change lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String floorToString = null;
        com.talvavia.android.modellibrary.bean.Floor floor = mFloor;
        java.lang.String deviceStatus = mDeviceStatus;
        java.lang.String buildingToString = null;
        com.talvavia.android.modellibrary.bean.Building building = mBuilding;
        java.lang.String useDepartmentToString = null;
        com.talvavia.android.modellibrary.bean.Department useDepartment = mUseDepartment;
        java.lang.String affiliatedDepartmentToString = null;
        com.talvavia.android.modellibrary.bean.Department affiliatedDepartment = mAffiliatedDepartment;

        // Each mask pairs one variable's bit with 0x20. For example, after setBuilding only 0x4 is
        // set, so only the 0x24 blocks run and only textViewBuilding is rewritten.
        if ((dirtyFlags & 0x21L) != 0) {



                // A null floor leaves floorToString null, and that null is passed to the text
                // adapter unchanged; the other three objects are handled the same way.
                if (floor != null) {
                    // read floor.toString()
                    floorToString = floor.toString();
                }
        }
        if ((dirtyFlags & 0x24L) != 0) {



                if (building != null) {
                    // read building.toString()
                    buildingToString = building.toString();
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {



                if (useDepartment != null) {
                    // read useDepartment.toString()
                    useDepartmentToString = useDepartment.toString();
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {



                if (affiliatedDepartment != null) {
                    // read affiliatedDepartment.toString()
                    affiliatedDepartmentToString = affiliatedDepartment.toString();
                }
        }
        // The writes use the same masks as the reads above, so a view is updated only when its
        // string was recomputed in this same pass.
        if ((dirtyFlags & 0x30L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewAffiliatedDepartment, affiliatedDepartmentToString);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewBuilding, buildingToString);
        }
        // deviceStatus is already a String, so it goes to the view with no conversion and no null
        // check.
        if ((dirtyFlags & 0x22L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewDeviceStatus, deviceStatus);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewFloor, floorToString);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewUseDepartment, useDepartmentToString);
        }
    }
    /**
     * Uses the default DataBindingComponent. The four-argument overload inflates
     * fragment_device_info_input and casts the result to this binding type.
     */
    @NonNull
    public static FragmentDeviceInfoInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDeviceInfoInputBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentDeviceInfoInputBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talvavia.android.R.layout.fragment_device_info_input, root, attachToRoot, bindingComponent);
    }
    /**
     * Accepts only a view whose tag equals this layout's tag string. Any other tag, including
     * null, throws before a binding is built.
     */
    @NonNull
    public static FragmentDeviceInfoInputBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_device_info_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDeviceInfoInputBinding(bindingComponent, view);
    }
}
