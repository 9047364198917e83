/*
 * Binds one cloud-list row layout to four inputs: a status string, a status colour, a respond-me
 * flag and a Cloud bean. Each setter stores its value, marks one bit in mDirtyFlags and asks for a
 * rebind. executeBindings later snapshots and clears those bits, then derives texts, visibilities
 * and the background colour only for the inputs that changed, and pushes them into the views the
 * constructor picked out. invalidateAll marks everything dirty, so the first pass after
 * construction fills every view. Instances are made through bind, which first checks the root
 * view's layout tag.
 */
package com.talvavia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.talvavia.android.R;

public class ItemCloudBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no bound expression are located by id. The values 11 and 12 are
     * their slots in the array that mapBindings returns, which is why the constructor reads the
     * frame layout from index 11 and buildingName from index 12.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.frameLayout_checkBoxContent, 11);
        sViewsWithIds.put(R.id.buildingName, 12);
    }
    // views
    public final android.widget.TextView buildingName;
    public final android.widget.CheckBox checkBox;
    public final android.widget.FrameLayout frameLayoutCheckBoxContent;
    private final android.support.design.internal.ForegroundLinearLayout mboundView0;
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    public final com.talvavia.android.ui.view.CantTouchRecyclerView recyclerViewTag;
    // variables
    private java.lang.String mStatus;
    private int mStatusColor;
    private boolean mIsRespondMe;
    private com.talvavia.android.modellibrary.bean.Cloud mBean;
    /**
     * Bit set of pending changes: 0x1 status, 0x2 statusColor, 0x4 isRespondMe, 0x8 bean and 0x10
     * full refresh. Higher bits are set only on the local copy inside executeBindings, to record
     * which branch of each condition was taken. It starts as all ones, but the constructor's
     * invalidateAll replaces that with 0x10.
     */
    private long mDirtyFlags = -1L;

    public ItemCloudBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills a 13-slot array, indices 0 to 12, with the root and every child view
        // it can locate by tag or through the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.buildingName = (android.widget.TextView) bindings[12];
        this.checkBox = (android.widget.CheckBox) bindings[1];
        // Once a view is held in a field, the tag that let mapBindings find it is cleared. The
        // same is done for each tagged view below.
        this.checkBox.setTag(null);
        this.frameLayoutCheckBoxContent = (android.widget.FrameLayout) bindings[11];
        this.mboundView0 = (android.support.design.internal.ForegroundLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.recyclerViewTag = (com.talvavia.android.ui.view.CantTouchRecyclerView) bindings[5];
        this.recyclerViewTag.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the row shows data and the checkbox drawables even
        // before any setter is called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 is included in every mask executeBindings
                // tests, so this one bit alone forces every view to be refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, even the full-refresh bit on its own, means a binding pass still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setStatus(java.lang.String Status) {
        this.mStatus = Status;
        synchronized(this) {
            // Only the status text depends on this bit (mask 0x11), so changing the status never
            // touches the other views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.status);
        super.requestRebind();
    }
    public void setStatusColor(int StatusColor) {
        this.mStatusColor = StatusColor;
        synchronized(this) {
            // Only the status text colour reads this bit (mask 0x12).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.statusColor);
        super.requestRebind();
    }
    public void setIsRespondMe(boolean IsRespondMe) {
        this.mIsRespondMe = IsRespondMe;
        synchronized(this) {
            // Setting this bit makes the root background colour be recomputed under mask 0x14.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.isRespondMe);
        super.requestRebind();
    }
    public void setBean(com.talvavia.android.modellibrary.bean.Cloud Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // Bean changes drive every row text, the memo and tag visibility and the department
            // text through mask 0x18.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during this pass
            // therefore marks its bit again and triggers another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String status = mStatus;
        int backgroundColor = 0;
        java.util.Date updatedAt = null;
        java.lang.String memo = null;
        int statusColor = mStatusColor;
        java.lang.String shortCodeString = null;
        boolean affiliatedDepartmentEqualsUseDepartment = false;
        boolean isUseDepartmentNull = false;
        java.util.List<com.talvavia.android.modellibrary.bean.Tag> tags = null;
        com.talvavia.android.modellibrary.bean.Department affiliatedDepartment = null;
        boolean isRespondMe = mIsRespondMe;
        com.talvavia.android.modellibrary.bean.Cloud bean = mBean;
        java.lang.String departmentPath = null;
        java.lang.String beanName = null;
        com.talvavia.android.modellibrary.bean.Department useDepartment = null;
        java.lang.String beanCollectorDisplayName = null;
        java.lang.String assetNumber = null;
        boolean isMemoEmpty = false;
        boolean isTagsNotNull = false;
        com.talvavia.android.modellibrary.bean.User collector = null;
        java.lang.String nameText = null;
        int memoVisibility = 0;
        boolean isNameEmpty = false;
        java.lang.String beanAffiliatedDepartmentName = null;
        boolean tagsIsEmpty = false;
        boolean tagsNotEmpty = false;
        boolean showDepartmentName = false;
        java.lang.String departmentText = null;
        int tagsVisibility = 0;

        // 0x14 means isRespondMe changed or a full refresh is pending. The colour resource picked
        // here is applied to the root background further down.
        if ((dirtyFlags & 0x14L) != 0) {

                if (isRespondMe) {
                    dirtyFlags |= 0x40000L;
                }
                else {
                    dirtyFlags |= 0x20000L;
                }

                if (isRespondMe) {
                    backgroundColor = getColorFromResource(this.mboundView0, R.color.item_cloud_respond_me_bg);
                }
                else {
                    backgroundColor = getColorFromResource(this.mboundView0, R.color.item_cloud_bg);
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {

                    // With a null bean every read stays null, so the checks below give:
                    // useDepartment null, memo empty, tags null and name empty. The row then shows
                    // the placeholder name, hides the memo and the tags, and shows a null
                    // department name.
                    if (bean != null) {
                        // read bean.useDepartment
                        useDepartment = bean.getUseDepartment();
                        // read bean.memo
                        memo = bean.getMemo();
                        // read bean.updatedAt
                        updatedAt = bean.getUpdatedAt();
                        // read bean.collector
                        collector = bean.getCollector();
                        // read bean.assetNumber
                        assetNumber = bean.getAssetNumber();
                        // read bean.tags
                        tags = bean.getTags();
                        // read bean.getShortCodeString
                        shortCodeString = bean.getShortCodeString(this.mboundView9.getResources().getString(R.string.separator));
                        // read bean.name
                        beanName = bean.getName();
                    }


                    // read bean.useDepartment == null
                    isUseDepartmentNull = (useDepartment) == (null);
                    // read TextUtils.isEmpty(bean.memo)
                    isMemoEmpty = android.text.TextUtils.isEmpty(memo);
                    // read bean.tags != null
                    isTagsNotNull = (tags) != (null);
                    // read TextUtils.isEmpty(bean.name)
                    isNameEmpty = android.text.TextUtils.isEmpty(beanName);

                // 0x4000 records that useDepartment is null and 0x2000 that it is present. Only
                // 0x2000 leads to the department comparison further down.
                if ((dirtyFlags & 0x18L) != 0) {
                    if (isUseDepartmentNull) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }

                // 0x10000 marks an empty or null memo and 0x8000 a non-empty one.
                if ((dirtyFlags & 0x18L) != 0) {
                    if (isMemoEmpty) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }

                // 0x40 marks a non-null tag list, so that its emptiness gets checked; 0x20 marks a
                // null list.
                if ((dirtyFlags & 0x18L) != 0) {
                    if (isTagsNotNull) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // 0x1000 marks an empty or null name and 0x800 a non-empty one.
                if ((dirtyFlags & 0x18L) != 0) {
                    if (isNameEmpty) {
                        dirtyFlags |= 0x1000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                    }
                }
                    if (collector != null) {
                        // read bean.collector.displayName
                        beanCollectorDisplayName = collector.getDisplayName();
                    }


                    // read TextUtils.isEmpty(bean.memo) ? View.GONE : View.VISIBLE
                    memoVisibility = ((isMemoEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // When this block is skipped, tagsNotEmpty stays false. That is harmless, because showTags
        // only uses it when the list is non-null.
        if ((dirtyFlags & 0x40L) != 0) {

                    if (tags != null) {
                        // read bean.tags.isEmpty()
                        tagsIsEmpty = tags.isEmpty();
                    }


                    // read !bean.tags.isEmpty()
                    tagsNotEmpty = !tagsIsEmpty;
        }
        // Runs only when useDepartment is non-null. If the affiliated department is null, the
        // comparison stays false and the row falls back to the formatted pair.
        if ((dirtyFlags & 0x2000L) != 0) {

                    if (bean != null) {
                        // read bean.affiliatedDepartment
                        affiliatedDepartment = bean.getAffiliatedDepartment();
                    }


                    if (affiliatedDepartment != null) {
                        // read bean.affiliatedDepartment.equals(bean.useDepartment)
                        affiliatedDepartmentEqualsUseDepartment = affiliatedDepartment.equals(useDepartment);
                    }
        }
        if ((dirtyFlags & 0x18L) != 0) {

                    // read TextUtils.isEmpty(bean.name) ? placeholder name : bean.name
                    if (isNameEmpty) {
                        // A null or empty name is replaced with the cloud_name_empty string
                        // resource.
                        nameText = this.mboundView2.getResources().getString(R.string.cloud_name_empty);
                    }
                    else {
                        nameText = beanName;
                    }
        }
        // Example: an empty tag list gives isTagsNotNull true, tagsNotEmpty false, showTags false
        // and the tag list GONE. A null useDepartment gives showDepartmentName true without
        // comparing the departments.
        if ((dirtyFlags & 0x18L) != 0) {

                // tags are shown only when the list exists and is not empty
                boolean showTags = isTagsNotNull ? tagsNotEmpty : false;
                // the department name alone is shown when both departments are the same
                showDepartmentName = isUseDepartmentNull ? true : affiliatedDepartmentEqualsUseDepartment;

                if ((dirtyFlags & 0x18L) != 0) {
                    if (showTags) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x18L) != 0) {
                    // 0x400 selects the single affiliated department name, and 0x200 selects the
                    // formatted pair of both departments.
                    if (showDepartmentName) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }

                tagsVisibility = showTags ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The affiliated department is read again here because the earlier read happens only under
        // 0x2000, which is skipped whenever useDepartment is null.
        if ((dirtyFlags & 0x400L) != 0) {

                    if (bean != null) {
                        // read bean.affiliatedDepartment
                        affiliatedDepartment = bean.getAffiliatedDepartment();
                    }
                if (affiliatedDepartment != null) {
                    // read bean.affiliatedDepartment.name
                    beanAffiliatedDepartmentName = affiliatedDepartment.getName();
                }
        }
        // Reached when the affiliated department is null or differs from useDepartment. The two
        // Department objects themselves, not their names, are passed as format arguments to
        // department_pair_format.
        if ((dirtyFlags & 0x200L) != 0) {

                    if (bean != null) {
                        // read bean.useDepartment
                        useDepartment = bean.getUseDepartment();
                        // read bean.affiliatedDepartment
                        affiliatedDepartment = bean.getAffiliatedDepartment();
                    }


                    // format "affiliated department -> use department"
                    departmentPath = this.mboundView3.getResources().getString(R.string.department_pair_format, affiliatedDepartment, useDepartment);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                if (showDepartmentName) {
                        departmentText = beanAffiliatedDepartmentName;
                }
                else {
                        departmentText = departmentPath;
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                // The checkbox's unchecked and checked drawables are set only on a full refresh,
                // since no variable feeds them.
                com.talvavia.android.ui.bind_adapter.CompoundButtonBindAdapter.setButtonDrawable(this.checkBox, R.drawable.ic_check_unchecked, R.drawable.ic_check_checked);
        }
        if ((dirtyFlags & 0x14L) != 0) {

                // The resolved colour is wrapped in a drawable before it is set as the background.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // All bean-derived texts and visibilities are written together. The short code
                // text was built with the separator string resource, and updatedAt is handed to
                // setDateText as a Date.
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, assetNumber);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, nameText);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, departmentText);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, memo);
                this.mboundView6.setVisibility(memoVisibility);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, beanCollectorDisplayName);
                com.talvavia.android.ui.bind_adapter.TextBindAdapter.setDateText(this.mboundView8, updatedAt);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, shortCodeString);
                this.recyclerViewTag.setVisibility(tagsVisibility);
        }
        // Status text and status colour use separate bits, so changing one does not rewrite the
        // other.
        if ((dirtyFlags & 0x11L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, status);
        }
        if ((dirtyFlags & 0x12L) != 0) {

                this.mboundView4.setTextColor(statusColor);
        }
    }
    public static ItemCloudBinding bind(android.view.View view) {
        // Uses the default binding component held by DataBindingUtil.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemCloudBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker string, so a root inflated from
        // another layout cannot be wrapped.
        if (!"layout/item_cloud_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCloudBinding(bindingComponent, view);
    }
}
