/*
 * Binds a cloud record and three status values onto the views of a cloud detail screen, and wires
 * three collapsible sections (history, info, relations) to toggle buttons. Each setter stores its
 * value, sets one bit in a dirty mask and schedules a rebind; executeBindings later reads and
 * clears the mask and pushes only the changed values into the views. Bean-derived text, section
 * titles and section visibility are recomputed together whenever the bean bit or the
 * full-invalidate bit is set. Clicking a section header flips its toggle button, and the toggle's
 * checked-change callback then shows or hides that section's content.
 */
package com.talvavia.android.databinding;

import android.view.View;

import com.talvavia.android.R;
import com.talvavia.android.utils.StringUtils;

/**
 * Implements both callback listener interfaces so that every click and checked-change listener
 * created in the constructor reports back here with an integer source id, and the two
 * _internalCallback methods pick the section by that id.
 */
public class ActivityCloudDetailBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnCheckedChangeListener.Listener, android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts are bound, so mapBindings gets null for this argument.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 27 to 31 of the bindings array, for views that are located
     * by id rather than by a binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Filled once per class load; the slot numbers must not collide with slots 0 to 26 used by
        // tagged views, because the constructor casts each slot to a fixed view type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolBar, 27);
        sViewsWithIds.put(R.id.recyclerViewHistory, 28);
        sViewsWithIds.put(R.id.linearLayoutInfo, 29);
        sViewsWithIds.put(R.id.textViewPreparationStatus, 30);
        sViewsWithIds.put(R.id.recyclerViewTag, 31);
    }

    /**
     * Bit mask of pending changes: 0x1 item status, 0x2 status color, 0x4 cloud status, 0x8 bean,
     * 0x10 full invalidate; higher bits are set only inside executeBindings on its local copy.
     * Read and written under the instance lock.
     */
    private long mDirtyFlags = -1L;
    /**
     * Holds the log list section; hidden by executeBindings when the bean has no logs and toggled
     * by the history switch.
     */
    public final android.widget.LinearLayout linearLayoutHistory;
    /**
     * Found by id only, so its visibility is driven solely by the info toggle callback and never
     * by executeBindings.
     */
    public final android.widget.LinearLayout linearLayoutInfo;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final android.view.View mboundView1;
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.TextView mboundView12;
    private final android.widget.TextView mboundView13;
    private final android.widget.TextView mboundView14;
    private final android.widget.TextView mboundView15;
    private final android.widget.TextView mboundView16;
    private final android.widget.TextView mboundView17;
    private final android.widget.TextView mboundView18;
    private final android.widget.TextView mboundView19;
    private final android.support.design.internal.ForegroundLinearLayout mboundView2;
    private final android.widget.TextView mboundView20;
    private final android.view.View mboundView22;
    private final android.support.design.internal.ForegroundLinearLayout mboundView23;
    private final android.widget.TextView mboundView24;
    private final android.widget.TextView mboundView3;
    private final android.support.design.internal.ForegroundLinearLayout mboundView6;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    public final android.support.v7.widget.RecyclerView recyclerViewHistory;
    public final android.support.v7.widget.RecyclerView recyclerViewPhotos;
    public final android.support.v7.widget.RecyclerView recyclerViewRelations;
    public final android.support.v7.widget.RecyclerView recyclerViewTag;
    public final android.widget.TextView textViewPreparationStatus;
    public final android.widget.ToggleButton toggleButtonHistory;
    public final android.widget.ToggleButton toggleButtonInfo;
    public final android.widget.ToggleButton toggleButtonRelations;
    public final android.support.v7.widget.Toolbar toolBar;
    // values
    private java.lang.String mItemStatus;
    /**
     * Color int applied to the cloud status text view; a change triggers only the setTextColor
     * step.
     */
    private int mCloudStatusColor;
    /**
     * Text for the cloud status view, which is the same view that receives the color above.
     */
    private java.lang.String mCloudStatus;
    /**
     * The record whose fields fill most text views and whose logs, relations and photos lists
     * decide section visibility; may be null.
     */
    private com.talvavia.android.modellibrary.bean.Cloud mBean;
    // listeners
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback2;
    /**
     * Click listeners 1, 3 and 5 sit on the three section headers; checked-change listeners 2, 4
     * and 6 sit on the matching toggle buttons. The number passed at construction is the sourceId
     * later switched on.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback6;
    private final android.view.View.OnClickListener mCallback5;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Builds the binding over an already inflated root view; bind() checks the root's tag before
     * calling this.
     */
    public ActivityCloudDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects 32 view slots by walking the hierarchy: tagged views fill their tag index, and
        // views listed in sViewsWithIds fill slots 27 to 31.
        final Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.linearLayoutHistory = (android.widget.LinearLayout) bindings[5];
        // Clearing the tag after lookup leaves the view's tag free for other use; id-only views
        // such as linearLayoutInfo and toolBar never carried a binding tag, so they are not
        // cleared.
        this.linearLayoutHistory.setTag(null);
        this.linearLayoutInfo = (android.widget.LinearLayout) bindings[29];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.support.design.internal.ForegroundLinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView22 = (android.view.View) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.support.design.internal.ForegroundLinearLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.support.design.internal.ForegroundLinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.recyclerViewHistory = (android.support.v7.widget.RecyclerView) bindings[28];
        this.recyclerViewPhotos = (android.support.v7.widget.RecyclerView) bindings[21];
        this.recyclerViewPhotos.setTag(null);
        this.recyclerViewRelations = (android.support.v7.widget.RecyclerView) bindings[26];
        this.recyclerViewRelations.setTag(null);
        this.recyclerViewTag = (android.support.v7.widget.RecyclerView) bindings[31];
        this.textViewPreparationStatus = (android.widget.TextView) bindings[30];
        this.toggleButtonHistory = (android.widget.ToggleButton) bindings[4];
        this.toggleButtonHistory.setTag(null);
        this.toggleButtonInfo = (android.widget.ToggleButton) bindings[7];
        this.toggleButtonInfo.setTag(null);
        this.toggleButtonRelations = (android.widget.ToggleButton) bindings[25];
        this.toggleButtonRelations.setTag(null);
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[27];
        // Marks the root as owned by this binding so the same binding can be found again from the
        // root.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnCheckedChangeListener(this, 2);
        // Listeners are built after all view fields are assigned, because their callbacks read
        // those fields.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback6 = new android.databinding.generated.callback.OnCheckedChangeListener(this, 6);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback4 = new android.databinding.generated.callback.OnCheckedChangeListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Forces a first full bind so that listeners, drawables and initial texts are applied even
        // if no setter is ever called.
        invalidateAll();
    }

    /**
     * Sets the mask to exactly 0x10 rather than OR-ing, so any earlier single-field bits are
     * dropped; 0x10 alone still passes every test (0x18, 0x11, 0x14, 0x12 and 0x10), so every view
     * is refreshed.
     */
    public void invalidateAll() {
        synchronized (this) {
            // The full-invalidate bit is also the only bit that attaches listeners and button
            // drawables in executeBindings.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including right after construction and after any setter
     * until executeBindings clears the mask.
     */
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
     * Updates only the text view that shows the item status; executeBindings applies it when bit
     * 0x1 or 0x10 is set.
     */
    public void setItemStatus(java.lang.String ItemStatus) {
        this.mItemStatus = ItemStatus;
        synchronized (this) {
            // The bit is set under the lock so it is not lost if executeBindings is copying and
            // clearing the mask at the same moment.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the property changed, then schedules the view
        // update.
        notifyPropertyChanged(com.talvavia.android.BR.itemStatus);
        super.requestRebind();
    }

    /**
     * Only the status text color depends on this value, through mask test 0x12.
     */
    public void setCloudStatusColor(int CloudStatusColor) {
        this.mCloudStatusColor = CloudStatusColor;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.cloudStatusColor);
        super.requestRebind();
    }

    /**
     * Only the status text depends on this value, through mask test 0x14.
     */
    public void setCloudStatus(java.lang.String CloudStatus) {
        this.mCloudStatus = CloudStatus;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.cloudStatus);
        super.requestRebind();
    }

    /**
     * Setting the bean, even to the same object or to null, re-reads every bean-derived field and
     * recomputes all three section visibilities, because bit 0x8 is part of the 0x18 test.
     */
    public void setBean(com.talvavia.android.modellibrary.bean.Cloud Bean) {
        this.mBean = Bean;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.bean);
        super.requestRebind();
    }

    /**
     * Runs the scheduled rebind: takes a snapshot of the dirty mask, derives display values from
     * the fields, then writes to each view only when one of its source bits is set.
     */
    @Override
    protected void executeBindings() {
        // A local copy is used so further setter calls during this pass set bits for the next pass
        // instead of being cleared by this one.
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy and clear happen together under the lock; a bit set after this point survives
            // for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelNumberBeanGetModelNumber = null;
        java.util.List<com.talvavia.android.modellibrary.bean.PhotoAlbum> beanPhotos = null;
        int logsCount = 0;
        java.lang.String itemStatus = mItemStatus;
        java.lang.String stringUtilsGetBeanAssetNumberGetAssetNumber = null;
        boolean beanNameEmpty = false;
        java.lang.String beanMemo = null;
        int cloudStatusColor = mCloudStatusColor;
        java.lang.String mboundView24AndroidStringFormat = null;
        java.lang.String stringUtilsGetBeanUseDepartmentGetName = null;
        java.lang.String beanFloorGetName = null;
        java.lang.String beanManufacturer = null;
        java.lang.String stringUtilsGetBeanFloorGetName = null;
        java.lang.String stringUtilsGetBeanAffiliatedDepartmentGetName = null;
        int relationsCount = 0;
        boolean beanRelationsIsEmptyMBeanRelationsInt0 = false;
        com.talvavia.android.modellibrary.bean.Floor beanFloor = null;
        java.lang.String beanAssetNumber = null;
        boolean beanLogsNull = false;
        com.talvavia.android.modellibrary.bean.Building beanBuilding = null;
        java.lang.String beanAffiliatedDepartmentGetName = null;
        int beanLogsInt0VISIBLEGONE = 0;
        boolean beanPhotosNull = false;
        java.lang.String cloudStatus = mCloudStatus;
        java.lang.String beanBuildingGetName = null;
        boolean beanLogsIsEmptyMBeanLogsInt0 = false;
        java.lang.String beanShortCode = null;
        int beanRelationsInt0VISIBLEGONE = 0;
        java.lang.String stringUtilsGetBeanModelNumberGetModelNumber = null;
        java.lang.String mboundView3AndroidStringFormat = null;
        boolean beanPhotosIsEmptyMBeanPhotosInt0 = false;
        java.lang.String beanName = null;
        java.lang.String stringUtilsGetBeanManufacturerGetManufacturer = null;
        java.util.List<com.talvavia.android.modellibrary.bean.Log> beanLogs = null;
        java.lang.String beanUseDepartmentGetName = null;
        java.lang.String stringUtilsGetBeanBuildingGetName = null;
        java.util.List<com.talvavia.android.modellibrary.bean.Cloud> beanRelations = null;
        java.lang.String stringUtilsGetBeanMemoGetMemo = null;
        java.lang.String stringUtilsGetBeanSerialNumberGetSerialNumber = null;
        boolean beanRelationsNull = false;
        java.lang.String beanSerialNumberGetSerialNumber = null;
        int beanPhotosInt0VISIBLEGONE = 0;
        com.talvavia.android.modellibrary.bean.Cloud bean = mBean;
        java.lang.String beanNameMboundView8AndroidStringNameEmpty = null;
        com.talvavia.android.modellibrary.bean.Department beanUseDepartment = null;
        com.talvavia.android.modellibrary.bean.Department beanAffiliatedDepartment = null;

        // Bit 0x8 (bean changed) or 0x10 (full invalidate) rebuilds all bean-derived values in one
        // block.
        if ((dirtyFlags & 0x18L) != 0) {
            // With a null bean every read is skipped, so all locals stay null or zero: counts
            // become 0, the three lists count as missing and their sections become GONE, and the
            // name falls back to the name-empty string.
            if (bean != null) {
                // read bean.modelNumber
                modelNumberBeanGetModelNumber = bean.getModelNumber();
                // read bean.photos
                beanPhotos = bean.getPhotos();
                // read bean.memo
                beanMemo = bean.getMemo();
                // read bean.manufacturer
                beanManufacturer = bean.getManufacturer();
                // read bean.floor
                beanFloor = bean.getFloor();
                // read bean.assetNumber
                beanAssetNumber = bean.getAssetNumber();
                // read bean.building
                beanBuilding = bean.getBuilding();
                // read bean.getShortCodeString(delimiter)
                beanShortCode = bean.getShortCodeString(this.mboundView10.getResources().getString(R.string.separator));
                // read bean.name
                beanName = bean.getName();
                // read bean.logs
                beanLogs = bean.getLogs();
                // read bean.relations
                beanRelations = bean.getRelations();
                // read bean.serialNumber
                beanSerialNumberGetSerialNumber = bean.getSerialNumber();
                // read bean.useDepartment
                beanUseDepartment = bean.getUseDepartment();
                // read bean.affiliatedDepartment
                beanAffiliatedDepartment = bean.getAffiliatedDepartment();
            }
            // read StringUtils.getString(bean.modelNumber)
            stringUtilsGetBeanModelNumberGetModelNumber = StringUtils.getString(modelNumberBeanGetModelNumber);
            // read bean.photos == null
            beanPhotosNull = beanPhotos == null;
            // read StringUtils.getString(bean.memo)
            stringUtilsGetBeanMemoGetMemo = StringUtils.getString(beanMemo);
            // read StringUtils.getString(bean.manufacturer)
            stringUtilsGetBeanManufacturerGetManufacturer = StringUtils.getString(beanManufacturer);
            // read StringUtils.getString(bean.assetNumber)
            stringUtilsGetBeanAssetNumberGetAssetNumber = StringUtils.getString(beanAssetNumber);
            // read android.text.TextUtils.isEmpty(bean.name)
            beanNameEmpty = android.text.TextUtils.isEmpty(beanName);
            // read bean.logs == null
            beanLogsNull = beanLogs == null;
            // read bean.relations == null
            beanRelationsNull = beanRelations == null;
            // read StringUtils.getString(bean.serialNumber)
            stringUtilsGetBeanSerialNumberGetSerialNumber = StringUtils.getString(beanSerialNumberGetSerialNumber);

            // Records on the local mask whether photos is null (0x1000) or non-null (0x800); the
            // 0x800 bit later gates the isEmpty call, so isEmpty is only reached for a list that
            // exists.
            if((dirtyFlags & 0x18L) != 0) {
                if(beanPhotosNull) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
            }
            // Records whether the name is empty (0x40000) or present (0x20000); the actual choice
            // of text is made in the 0x18 block further down.
            if((dirtyFlags & 0x18L) != 0) {
                if(beanNameEmpty) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
            }
            // Logs null sets 0x40, non-null sets 0x20; only 0x20 leads to the isEmpty check below.
            if((dirtyFlags & 0x18L) != 0) {
                if(beanLogsNull) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
            }
            // Relations null sets 0x100, non-null sets 0x80; the count used in the relations title
            // is derived separately and is 0 for a null list.
            if((dirtyFlags & 0x18L) != 0) {
                if(beanRelationsNull) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
            }

            // read bean.floor != null ? bean.floor.name : null
            beanFloorGetName = ((beanFloor) != (null)) ? (beanFloor.getName()) : (null);
            // read bean.building != null ? bean.building.name : null
            beanBuildingGetName = ((beanBuilding) != (null)) ? (beanBuilding.getName()) : (null);
            // read bean.logs != null ? bean.logs.count : 0
            logsCount = ((beanLogs) != (null)) ? (beanLogs.size()) : (0);
            // read bean.relations != null ? bean.relations.count : 0
            relationsCount = ((beanRelations) != (null)) ? (beanRelations.size()) : (0);
            // read bean.useDepartment != null ? bean.useDepartment.name : null
            beanUseDepartmentGetName = ((beanUseDepartment) != (null)) ? (beanUseDepartment.getName()) : (null);
            // read bean.affiliatedDepartment != null ? bean.affiliatedDepartment.name : null
            beanAffiliatedDepartmentGetName = ((beanAffiliatedDepartment) != (null)) ? (beanAffiliatedDepartment.getName()) : (null);
            // read StringUtils.getString(bean.floor != null ? bean.floor.name : null)
            stringUtilsGetBeanFloorGetName = StringUtils.getString(beanFloorGetName);
            // read StringUtils.getString(bean.building != null ? bean.building.name : null)
            stringUtilsGetBeanBuildingGetName = StringUtils.getString(beanBuildingGetName);
            // read history title formatted with the log count
            mboundView3AndroidStringFormat = this.mboundView3.getResources().getString(R.string.cloud_logs_title, logsCount);
            // read relations title formatted with the relation count
            mboundView24AndroidStringFormat = this.mboundView24.getResources().getString(R.string.cloud_relations_title, relationsCount);
            // read StringUtils.getString(bean.useDepartment != null ? bean.useDepartment.name : null)
            stringUtilsGetBeanUseDepartmentGetName = StringUtils.getString(beanUseDepartmentGetName);
            // read StringUtils.getString(bean.affiliatedDepartment != null ? bean.affiliatedDepartment.name : null)
            stringUtilsGetBeanAffiliatedDepartmentGetName = StringUtils.getString(beanAffiliatedDepartmentGetName);
        }
        // Runs only when relations was non-null; otherwise the empty flag keeps its false default
        // and the null flag alone decides visibility.
        if ((dirtyFlags & 0x80L) != 0) {
                if(beanRelations != null) {
                    // read bean.relations.isEmpty()
                    beanRelationsIsEmptyMBeanRelationsInt0 = beanRelations.isEmpty();
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {
                if(beanLogs != null) {
                    // read bean.logs.isEmpty()
                    beanLogsIsEmptyMBeanLogsInt0 = beanLogs.isEmpty();
                }
        }
        // Same gating for photos: bit 0x800 exists only when photos was non-null in this pass.
        if ((dirtyFlags & 0x800L) != 0) {
                if(beanPhotos != null) {
                    // read bean.photos.isEmpty()
                    beanPhotosIsEmptyMBeanPhotosInt0 = beanPhotos.isEmpty();
                }
        }
        // A null or zero-length name shows the name-empty resource string; any other name,
        // including one made of spaces, is shown as is.
        if ((dirtyFlags & 0x18L) != 0) {
            // read TextUtils.isEmpty(bean.name) ? name-empty text : bean.name
            if (beanNameEmpty) {
                // The string is read from the text view's own resources, so it follows the view's
                // configuration.
                beanNameMboundView8AndroidStringNameEmpty = this.mboundView8.getResources().getString(R.string.name_empty);
            } else {
                beanNameMboundView8AndroidStringNameEmpty = beanName;
            }
        }
        // Merges the null and empty checks into one flag per list, then maps each flag to GONE or
        // VISIBLE.
        if ((dirtyFlags & 0x18L) != 0) {
            // a missing list counts as empty
            boolean beanLogsNullOrEmpty = beanLogsNull ? true : beanLogsIsEmptyMBeanLogsInt0;
            // Example: relations null gives beanRelationsNull true, so the flag is true without
            // looking at the isEmpty result and the relations section becomes GONE.
            boolean beanRelationsNullOrEmpty = beanRelationsNull ? true : beanRelationsIsEmptyMBeanRelationsInt0;
            boolean beanPhotosNullOrEmpty = beanPhotosNull ? true : beanPhotosIsEmptyMBeanPhotosInt0;
            // These bits record which branch each merged flag took (0x400/0x200 logs,
            // 0x4000/0x2000 relations, 0x10000/0x8000 photos); visibility itself is chosen just
            // below.
            if((dirtyFlags & 0x18L) != 0) {
                if(beanLogsNullOrEmpty) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
            }
            if((dirtyFlags & 0x18L) != 0) {
                if(beanRelationsNullOrEmpty) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
            }
            if((dirtyFlags & 0x18L) != 0) {
                if(beanPhotosNullOrEmpty) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
            }
            // Example: a bean with three logs, null relations and an empty photos list gives logs
            // VISIBLE with a title formatted with 3, relations GONE with a title formatted with 0,
            // and photos GONE.
            if(beanLogsNullOrEmpty) {
                    beanLogsInt0VISIBLEGONE = View.GONE;
                } else {
                    beanLogsInt0VISIBLEGONE = View.VISIBLE;
                }
            if(beanRelationsNullOrEmpty) {
                    beanRelationsInt0VISIBLEGONE = View.GONE;
                } else {
                    beanRelationsInt0VISIBLEGONE = View.VISIBLE;
                }
            if(beanPhotosNullOrEmpty) {
                    beanPhotosInt0VISIBLEGONE = View.GONE;
                } else {
                    beanPhotosInt0VISIBLEGONE = View.VISIBLE;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {
            // The logs visibility is applied to three views here and to mboundView2 below, so the
            // history content, the view bound at slot 1 and the history header appear and
            // disappear together.
            this.linearLayoutHistory.setVisibility(beanLogsInt0VISIBLEGONE);
            this.mboundView1.setVisibility(beanLogsInt0VISIBLEGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, beanShortCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, stringUtilsGetBeanAssetNumberGetAssetNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, stringUtilsGetBeanManufacturerGetManufacturer);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, stringUtilsGetBeanModelNumberGetModelNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, stringUtilsGetBeanSerialNumberGetSerialNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, stringUtilsGetBeanAffiliatedDepartmentGetName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, stringUtilsGetBeanUseDepartmentGetName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, stringUtilsGetBeanBuildingGetName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView19, stringUtilsGetBeanFloorGetName);
            this.mboundView2.setVisibility(beanLogsInt0VISIBLEGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, stringUtilsGetBeanMemoGetMemo);
            this.mboundView22.setVisibility(beanPhotosInt0VISIBLEGONE);
            this.mboundView23.setVisibility(beanRelationsInt0VISIBLEGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, mboundView24AndroidStringFormat);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, mboundView3AndroidStringFormat);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, beanNameMboundView8AndroidStringNameEmpty);
            this.recyclerViewPhotos.setVisibility(beanPhotosInt0VISIBLEGONE);
            this.recyclerViewRelations.setVisibility(beanRelationsInt0VISIBLEGONE);
        }
        // The item status text updates on its own bit 0x1 or on a full invalidate, not when only
        // the bean changes.
        if ((dirtyFlags & 0x11L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, itemStatus);
        }
        // Only the full-invalidate bit attaches listeners and button drawables, so after the first
        // pass they stay in place and later setter calls do not reattach them.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView2.setOnClickListener(mCallback1);
            this.mboundView23.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback3);
            // Each toggle gets a pair of drawables, expand-less and expand-more, through a project
            // adapter; which one shows for which checked state is decided inside that adapter.
            com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawableRight(this.toggleButtonHistory, R.drawable.ic_expand_less, R.drawable.ic_expand_more);
            // No inverse listener is passed, so the checked state is never written back into a
            // bound property; it only drives the section visibility callbacks.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.toggleButtonHistory, mCallback2, (android.databinding.InverseBindingListener)null);
            com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawableRight(this.toggleButtonInfo, R.drawable.ic_expand_less, R.drawable.ic_expand_more);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.toggleButtonInfo, mCallback4, (android.databinding.InverseBindingListener)null);
            com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawableRight(this.toggleButtonRelations, R.drawable.ic_expand_less, R.drawable.ic_expand_more);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.toggleButtonRelations, mCallback6, (android.databinding.InverseBindingListener)null);
        }
        // Cloud status text and color target the same view but use separate bits, so changing the
        // color alone does not reset the text.
        if ((dirtyFlags & 0x14L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, cloudStatus);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.mboundView9.setTextColor(cloudStatusColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // The sourceId chooses the section: 2 is history, 6 is relations, 4 is info. A checked
        // toggle hides its section (GONE) and an unchecked toggle shows it (VISIBLE).
        switch(sourceId) {
            // Toggling history affects only the log list layout; the history header and the other
            // log views stay under executeBindings' control.
            case 2: {
                if (linearLayoutHistory != null) {
                    if (callbackArg_1) {
                        this.linearLayoutHistory.setVisibility(!callbackArg_1 ? View.VISIBLE : View.GONE);
                    } else {
                        this.linearLayoutHistory.setVisibility(!callbackArg_1 ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
            // Toggling hides or shows only the relations list, while the relations header stays
            // visible so it can still be tapped.
            case 6: {
                if (recyclerViewRelations != null) {
                    if (callbackArg_1) {
                        this.recyclerViewRelations.setVisibility(!callbackArg_1 ? View.VISIBLE : View.GONE);
                    } else {
                        this.recyclerViewRelations.setVisibility(!callbackArg_1 ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
            // The info layout is changed only here, so it starts in whatever visibility the layout
            // declares until the info toggle first changes.
            case 4: {
                if (linearLayoutInfo != null) {
                    if (callbackArg_1) {
                        this.linearLayoutInfo.setVisibility(!callbackArg_1 ? View.VISIBLE : View.GONE);
                    } else {
                        this.linearLayoutInfo.setVisibility(!callbackArg_1 ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A header click flips its toggle: 3 flips info, 1 flips history, 5 flips relations. Each
        // flip fires that toggle's checked-change listener, which then updates the section
        // visibility.
        switch(sourceId) {
            // Example: the info toggle is unchecked, the info header is tapped, setChecked(true)
            // fires callback 4, and linearLayoutInfo becomes GONE.
            case 3: {
                if (toggleButtonInfo != null) {
                    boolean checked = toggleButtonInfo.isChecked();
                    toggleButtonInfo.setChecked(!(checked));
                }
                break;
            }
            case 1: {
                if (toggleButtonHistory != null) {
                    boolean checked = toggleButtonHistory.isChecked();
                    toggleButtonHistory.setChecked(!(checked));
                }
                break;
            }
            case 5: {
                if (toggleButtonRelations != null) {
                    boolean checked = toggleButtonRelations.isChecked();
                    toggleButtonRelations.setChecked(!(checked));
                }
                break;
            }
        }
    }
    /**
     * Creates a binding for a root view that was inflated from this layout; the root must carry
     * the layout's binding tag.
     */
    public static ActivityCloudDetailBinding bind(View root , android.databinding.DataBindingComponent bindingComponent) {
        // A missing or different tag means the root belongs to another layout or layout variant,
        // and binding it would cast the wrong views, so the method fails at once instead.
        if (!"layout/activity_cloud_detail_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityCloudDetailBinding(bindingComponent, root);
    }
}
