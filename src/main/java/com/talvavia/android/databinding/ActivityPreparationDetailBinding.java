/*
 * Binds the preparation detail screen's views to ten settable variables, one of them a Preparation
 * bean, and refreshes those views lazily. Each setter stores its value, sets its own bit in
 * mDirtyFlags under the object lock, notifies the property change and asks for a rebind.
 * executeBindings later takes and clears all bits at once, then recomputes only the texts, colors
 * and visibilities whose inputs changed. Bit 0x800 stands for a full refresh, so every mask tested
 * against a variable includes it. The static bind method checks the root view's tag before
 * wrapping it, and the constructor maps the view tree into fields and schedules the first full
 * pass.
 */
package com.talvavia.android.databinding;

import android.view.View;

import com.talvavia.android.R;

public class ActivityPreparationDetailBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null means the layout pulls in no other binding layouts, so mapBindings only resolves views
     * of this tree.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id go to indices 28 to 36 of the bindings array, and the other views
     * fill indices 0 to 27. No id-found view, such as swipeRefreshLayout or the two charts, is
     * changed by executeBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.app_bar, 28);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 29);
        sViewsWithIds.put(R.id.layoutPreparationStatus, 30);
        sViewsWithIds.put(R.id.layoutAssigneeListEntrance, 31);
        sViewsWithIds.put(R.id.circularChartViewOriginalStats, 32);
        sViewsWithIds.put(R.id.recyclerViewOriginalStatsDetail, 33);
        sViewsWithIds.put(R.id.recyclerViewCloudStatsDetail, 34);
        sViewsWithIds.put(R.id.circularChartViewCloudStats, 35);
        sViewsWithIds.put(R.id.buttonBasicDataManagement, 36);
    }
    // views
    public final android.support.design.widget.AppBarLayout appBar;
    public final android.widget.Button buttonBasicDataManagement;
    public final android.widget.Button buttonStart;
    public final com.talvavia.android.circularchartview.CircularChartView circularChartViewCloudStats;
    public final com.talvavia.android.circularchartview.CircularChartView circularChartViewOriginalStats;
    public final android.widget.ImageView imageViewPoint;
    public final android.widget.LinearLayout layoutAssigneeListEntrance;
    public final android.widget.LinearLayout layoutPreparationStatus;
    /**
     * Apart from rootLayout, the private views are changed only in executeBindings, so callers
     * alter them by setting the variables below.
     */
    private final android.widget.RelativeLayout rootLayout;
    private final android.view.View view10;
    private final android.widget.LinearLayout layout11;
    private final android.widget.TextView textView12;
    private final android.widget.TextView textView13;
    private final android.widget.TextView textView14;
    private final android.view.View view15;
    private final android.widget.LinearLayout layout16;
    private final android.widget.TextView textView17;
    private final android.view.View view18;
    private final android.widget.LinearLayout layout19;
    private final android.widget.TextView textView20;
    private final android.view.View view21;
    private final android.widget.TextView textView22;
    private final android.view.View view23;
    private final android.view.View view25;
    private final android.widget.LinearLayout layout26;
    private final android.widget.TextView statusText;
    private final android.widget.TextView assigneeCountText;
    private final android.widget.LinearLayout layout8;
    private final android.widget.TextView textView9;
    public final android.support.v7.widget.RecyclerView recyclerViewAssignments;
    public final android.support.v7.widget.RecyclerView recyclerViewCloudStatsDetail;
    public final android.support.v7.widget.RecyclerView recyclerViewOriginalStatsDetail;
    public final android.support.v7.widget.RecyclerView recyclerViewUserCollectRanks;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final android.widget.TextView textViewAddress;
    public final android.widget.TextView textViewNoAssignments;
    public final android.support.v7.widget.Toolbar toolBar;
    // variables
    private String mStatus;
    private int mCloudStatsSum;
    private int mStatusColor;
    private boolean mBasicDataEmpty;
    private boolean mHasUnverifiedMembers;
    private String mAssigneeCount;
    private boolean mReadyToPrepare;
    private int mOriginalStatsSum;
    private boolean mIsLeader;
    /**
     * The bean's bit is 0x400. A null bean leaves every value derived from it at its default, so
     * the count texts read "0" and the assignments list is hidden.
     */
    private com.talvavia.android.modellibrary.bean.Preparation mBean;
    // one bit per variable, bit 0x800 marks a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The all-ones starting value of mDirtyFlags is replaced by invalidateAll at the end of this
     * constructor, which leaves only the full-refresh bit.
     */
    public ActivityPreparationDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class this binding observes no child fields, so only the setters
        // below trigger rebinds.
        super(bindingComponent, root, 0);
        // Allocates 37 slots: indices 0 to 27 for the views that bound expressions touch, and 28
        // to 36 for the views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[28];
        this.buttonBasicDataManagement = (android.widget.Button) bindings[36];
        this.buttonStart = (android.widget.Button) bindings[27];
        // Each view that executeBindings updates has its tag cleared after lookup. The id-found
        // views, such as appBar above, keep theirs.
        this.buttonStart.setTag(null);
        this.circularChartViewCloudStats = (com.talvavia.android.circularchartview.CircularChartView) bindings[35];
        this.circularChartViewOriginalStats = (com.talvavia.android.circularchartview.CircularChartView) bindings[32];
        this.imageViewPoint = (android.widget.ImageView) bindings[7];
        this.imageViewPoint.setTag(null);
        this.layoutAssigneeListEntrance = (android.widget.LinearLayout) bindings[31];
        this.layoutPreparationStatus = (android.widget.LinearLayout) bindings[30];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.view10 = (android.view.View) bindings[10];
        this.view10.setTag(null);
        this.layout11 = (android.widget.LinearLayout) bindings[11];
        this.layout11.setTag(null);
        this.textView12 = (android.widget.TextView) bindings[12];
        this.textView12.setTag(null);
        this.textView13 = (android.widget.TextView) bindings[13];
        this.textView13.setTag(null);
        this.textView14 = (android.widget.TextView) bindings[14];
        this.textView14.setTag(null);
        this.view15 = (android.view.View) bindings[15];
        this.view15.setTag(null);
        this.layout16 = (android.widget.LinearLayout) bindings[16];
        this.layout16.setTag(null);
        this.textView17 = (android.widget.TextView) bindings[17];
        this.textView17.setTag(null);
        this.view18 = (android.view.View) bindings[18];
        this.view18.setTag(null);
        this.layout19 = (android.widget.LinearLayout) bindings[19];
        this.layout19.setTag(null);
        this.textView20 = (android.widget.TextView) bindings[20];
        this.textView20.setTag(null);
        this.view21 = (android.view.View) bindings[21];
        this.view21.setTag(null);
        this.textView22 = (android.widget.TextView) bindings[22];
        this.textView22.setTag(null);
        this.view23 = (android.view.View) bindings[23];
        this.view23.setTag(null);
        this.view25 = (android.view.View) bindings[25];
        this.view25.setTag(null);
        this.layout26 = (android.widget.LinearLayout) bindings[26];
        this.layout26.setTag(null);
        this.statusText = (android.widget.TextView) bindings[3];
        this.statusText.setTag(null);
        this.assigneeCountText = (android.widget.TextView) bindings[6];
        this.assigneeCountText.setTag(null);
        this.layout8 = (android.widget.LinearLayout) bindings[8];
        this.layout8.setTag(null);
        this.textView9 = (android.widget.TextView) bindings[9];
        this.textView9.setTag(null);
        this.recyclerViewAssignments = (android.support.v7.widget.RecyclerView) bindings[4];
        this.recyclerViewAssignments.setTag(null);
        this.recyclerViewCloudStatsDetail = (android.support.v7.widget.RecyclerView) bindings[34];
        this.recyclerViewOriginalStatsDetail = (android.support.v7.widget.RecyclerView) bindings[33];
        this.recyclerViewUserCollectRanks = (android.support.v7.widget.RecyclerView) bindings[24];
        this.recyclerViewUserCollectRanks.setTag(null);
        this.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[29];
        this.textViewAddress = (android.widget.TextView) bindings[2];
        this.textViewAddress.setTag(null);
        this.textViewNoAssignments = (android.widget.TextView) bindings[5];
        this.textViewNoAssignments.setTag(null);
        this.toolBar = (android.support.v7.widget.Toolbar) bindings[1];
        this.toolBar.setTag(null);
        // Links this binding to the root view before the first rebind is requested.
        setRootTag(root);
        // Schedules the first full pass. No bound value reaches the views until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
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
     * Every setter follows this order: store the value, set its bit under the lock, notify
     * observers by its BR id, then request a rebind. Several setter calls made before the pass
     * runs OR their bits together, and executeBindings applies them in one go.
     */
    public void setStatus(String Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.status);
        super.requestRebind();
    }
    /**
     * Bit 0x2. The value only reaches textView20 as its decimal string; for example, 42 gives
     * "42".
     */
    public void setCloudStatsSum(int CloudStatsSum) {
        this.mCloudStatsSum = CloudStatsSum;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.cloudStatsSum);
        super.requestRebind();
    }
    /**
     * Bit 0x4. The value goes straight to statusText.setTextColor, so it must be a color value
     * rather than a resource id.
     */
    public void setStatusColor(int StatusColor) {
        this.mStatusColor = StatusColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.statusColor);
        super.requestRebind();
    }
    /**
     * Bit 0x10. True shows layout26 and hides buttonStart and layout8; false does the reverse.
     */
    public void setBasicDataEmpty(boolean BasicDataEmpty) {
        this.mBasicDataEmpty = BasicDataEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.basicDataEmpty);
        super.requestRebind();
    }
    /**
     * Bit 0x20. It only has an effect while isLeader is true, because the two are AND-ed for the
     * point icon.
     */
    public void setHasUnverifiedMembers(boolean HasUnverifiedMembers) {
        this.mHasUnverifiedMembers = HasUnverifiedMembers;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.hasUnverifiedMembers);
        super.requestRebind();
    }
    /**
     * Bit 0x40. The string is shown as is in assigneeCountText, and null clears the text.
     */
    public void setAssigneeCount(String AssigneeCount) {
        this.mAssigneeCount = AssigneeCount;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.assigneeCount);
        super.requestRebind();
    }
    /**
     * Bit 0x80. It only enables or disables buttonStart and does not change its visibility.
     */
    public void setReadyToPrepare(boolean ReadyToPrepare) {
        this.mReadyToPrepare = ReadyToPrepare;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.readyToPrepare);
        super.requestRebind();
    }
    /**
     * Bit 0x100. It reaches textView17 as a decimal string.
     */
    public void setOriginalStatsSum(int OriginalStatsSum) {
        this.mOriginalStatsSum = OriginalStatsSum;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.originalStatsSum);
        super.requestRebind();
    }
    /**
     * Bit 0x200. It gates imageViewPoint together with hasUnverifiedMembers.
     */
    public void setIsLeader(boolean IsLeader) {
        this.mIsLeader = IsLeader;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.isLeader);
        super.requestRebind();
    }
    /**
     * Bit 0x400. Every value derived from the bean is recomputed on each call, even when the same
     * instance is passed again.
     */
    public void setBean(com.talvavia.android.modellibrary.bean.Preparation Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(com.talvavia.android.BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together under the lock means a setter that runs during
        // this pass sets its bit afterwards. That bit is handled by the next pass rather than
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals once, so a single pass works from one consistent set
        // of values even if a setter changes a field meanwhile.
        java.lang.String status = mStatus;
        int cloudStatsSum = mCloudStatsSum;
        int statusColor = mStatusColor;
        boolean basicDataEmpty = mBasicDataEmpty;
        boolean hasUnverifiedMembers = mHasUnverifiedMembers;
        java.lang.String assigneeCount = mAssigneeCount;
        boolean readyToPrepare = mReadyToPrepare;
        int originalStatsSum = mOriginalStatsSum;
        boolean isLeader = mIsLeader;
        com.talvavia.android.modellibrary.bean.Preparation bean = mBean;
        java.util.List<com.talvavia.android.modellibrary.bean.OriginalStats> beanOriginalStats = null;
        java.util.List<com.talvavia.android.modellibrary.bean.CloudStats> beanCloudStats = null;
        java.util.List<com.talvavia.android.modellibrary.bean.Assignee> beanAssignees = null;
        java.util.List<com.talvavia.android.modellibrary.bean.UserCollect> beanUserCollectRanks = null;
        com.talvavia.android.modellibrary.bean.Organization organization = null;
        com.talvavia.android.modellibrary.bean.OrganizationInfo organizationInfo = null;
        com.talvavia.android.modellibrary.bean.PreparationStats beanStats = null;
        com.talvavia.android.modellibrary.bean.Preparation.Status beanStatus = null;
        java.lang.String organizationName = null;
        java.lang.String organizationProvince = null;
        java.lang.String organizationCity = null;
        java.lang.String organizationArea = null;
        java.lang.String organizationAddress = null;
        java.lang.String fullAddress = null;
        double statsSum = 0.0;
        double statsRate = 0.0;
        double statsToday = 0.0;
        java.lang.String statsSumText = null;
        java.lang.String statsTodayText = null;
        java.lang.String percentageText = null;
        java.lang.String cloudStatsSumText = null;
        java.lang.String originalStatsSumText = null;
        boolean hasCloudStats = false;
        boolean hasOriginalStats = false;
        boolean hasAssignees = false;
        boolean hasUserCollectRanks = false;
        boolean assigneesEmpty = false;
        boolean assigneesNotEmpty = false;
        boolean userCollectRanksEmpty = false;
        boolean userCollectRanksNotEmpty = false;
        boolean isStatusWorking = false;
        boolean isStatusFinished = false;
        boolean isStatusWorkingOrFinished = false;
        boolean hasCloudAndOriginalStats = false;
        int basicDataEmptyViewVISIBLEViewGONE = 0;
        int basicDataEmptyViewGONEViewVISIBLE = 0;
        int unverifiedPointVisibility = 0;
        int statusVisibility = 0;
        int statsDetailVisibility = 0;
        int assignmentsVisibility = 0;
        int noAssignmentsVisibility = 0;
        int userCollectRanksVisibility = 0;

        // 0x802 is the full bit plus the cloudStatsSum bit.
        if ((dirtyFlags & 0x802L) != 0) {
                cloudStatsSumText = java.lang.String.valueOf(cloudStatsSum);
        }
        // 0x810 is the full bit plus the basicDataEmpty bit. It yields two opposite visibilities:
        // one for layout26 and one for buttonStart and layout8.
        if ((dirtyFlags & 0x810L) != 0) {

                if (((dirtyFlags & 0x810L) != 0)) {
                    if (basicDataEmpty) {
                            dirtyFlags |= 0x200000000L | 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L | 0x400000000L;
                    }
                }

                // For example, basicDataEmpty true gives VISIBLE here and GONE on the next line.
                basicDataEmptyViewVISIBLEViewGONE = (basicDataEmpty) ? View.VISIBLE : View.GONE;
                basicDataEmptyViewGONEViewVISIBLE = (basicDataEmpty) ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x900L) != 0) {
                originalStatsSumText = java.lang.String.valueOf(originalStatsSum);
        }
        // 0xa20 covers the full bit, hasUnverifiedMembers (0x20) and isLeader (0x200), because the
        // point icon depends on both variables.
        if ((dirtyFlags & 0xa20L) != 0) {
                if (isLeader) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
        }
        // 0xc00 is the full bit plus the bean bit. With a null bean, every object read below stays
        // null and every number stays 0.0.
        if ((dirtyFlags & 0xc00L) != 0) {

                    if (bean != null) {
                        // read bean.organization
                        organization = bean.getOrganization();
                        // read bean.cloudStats
                        beanCloudStats = bean.getCloudStats();
                        // read bean.assignees
                        beanAssignees = bean.getAssignees();
                        // read bean.status
                        beanStatus = bean.getStatus();
                        // read bean.userCollectRanks
                        beanUserCollectRanks = bean.getUserCollectRanks();
                        // read bean.stats
                        beanStats = bean.getStats();
                    }


                    // A missing organization leaves both the address parts and the toolbar title
                    // null.
                    if (organization != null) {
                        // read bean.organization.info
                        organizationInfo = organization.getInfo();
                        // read bean.organization.nameChinese
                        organizationName = organization.getNameChinese();
                    }

                // These checks only test for null. Whether a list is empty is checked in the later
                // blocks.
                hasCloudStats = (beanCloudStats != null);
                hasAssignees = (beanAssignees != null);
                // read bean.status == Status.WORKING
                isStatusWorking = (beanStatus == com.talvavia.android.modellibrary.bean.Preparation.Status.WORKING);
                hasUserCollectRanks = (beanUserCollectRanks != null);
                // The extra high bits record each choice for the blocks further down. 0x80000000
                // means cloud stats exist, so original stats get read; 0x2000 and 0x8000000 let
                // the emptiness checks run; 0x10000 means the status is not WORKING, so the
                // FINISHED test runs.
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (hasCloudStats) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (hasAssignees) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x8000000c00L) != 0) {
                    if (isStatusWorking) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (hasUserCollectRanks) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }

                // A null stats object leaves sum, rate and today at 0.0, which later show as "0".
                if (beanStats != null) {
                    // read bean.stats.sum
                    statsSum = beanStats.getSum();
                    // read bean.stats.rate
                    statsRate = beanStats.getRate();
                    // read bean.stats.today
                    statsToday = beanStats.getToday();
                }

                if (organizationInfo != null) {
                    // read bean.organization.info.city
                    organizationCity = organizationInfo.getCity();
                    // read bean.organization.info.area
                    organizationArea = organizationInfo.getArea();
                    // read bean.organization.info.province
                    organizationProvince = organizationInfo.getProvince();
                    // read bean.organization.info.address
                    organizationAddress = organizationInfo.getAddress();
                }

                // The int cast truncates toward zero: 12.9 gives "12", and -1.5 gives "-1".
                statsSumText = java.lang.String.valueOf((int) statsSum);
                // The rate is treated as a fraction and scaled to a percentage before formatting.
                // For example, 0.375 is passed to percent_format as 37.5, via textView14's
                // resources.
                percentageText = this.textView14.getResources().getString(R.string.percent_format, java.lang.Double.valueOf(statsRate * 100.0));
                statsTodayText = java.lang.String.valueOf((int) statsToday);
                // Province, city, area and address are joined in that order with no separator.
                // StringBuilder appends a null part as the text "null", so a missing info object
                // gives "nullnullnullnull".
                java.lang.String provinceCity = new java.lang.StringBuilder().append(organizationProvince).append(organizationCity).toString();
                java.lang.String provinceCityArea = new java.lang.StringBuilder().append(provinceCity).append(organizationArea).toString();
                fullAddress = new java.lang.StringBuilder().append(provinceCityArea).append(organizationAddress).toString();
        }
        // This block only runs when bit 0x8000000 was set, which happens only when the ranks list
        // is non-null. The check below is repeated anyway.
        if ((dirtyFlags & 0x8000000L) != 0) {
                // read bean.userCollectRanks.empty
                if (beanUserCollectRanks != null) {
                    userCollectRanksEmpty = beanUserCollectRanks.isEmpty();
                }
                userCollectRanksNotEmpty = !userCollectRanksEmpty;
        }
        // This block only runs for a non-null assignees list (bit 0x2000). When it is skipped,
        // assigneesNotEmpty stays false.
        if ((dirtyFlags & 0x2000L) != 0) {
                // read bean.assignees.empty
                if (beanAssignees != null) {
                    assigneesEmpty = beanAssignees.isEmpty();
                }
                assigneesNotEmpty = !assigneesEmpty;
        }
        // Original stats are read only when cloud stats exist (0x80000000), so hasOriginalStats
        // stays false without a call if cloud stats are null. The FINISHED test runs only when the
        // status was not WORKING (0x10000).
        if ((dirtyFlags & 0x80010000L) != 0) {

                if (((dirtyFlags & 0x80000000L) != 0)) {
                    // read bean.originalStats
                    if (bean != null) {
                        beanOriginalStats = bean.getOriginalStats();
                    }
                    hasOriginalStats = (beanOriginalStats != null);
                }

                if (((dirtyFlags & 0x10000L) != 0)) {
                    // read bean.status
                    if (bean != null) {
                        // The status is read from the bean again here, and the same null handling
                        // applies as in the first read.
                        beanStatus = bean.getStatus();
                    }
                    // read bean.status == Status.FINISHED
                    isStatusFinished = (beanStatus == com.talvavia.android.modellibrary.bean.Preparation.Status.FINISHED);
                }
        }
        // This combines the earlier reads. An assignees list that is null, or non-null but empty,
        // both give showAssignments false; only a non-empty list shows it.
        if ((dirtyFlags & 0xc00L) != 0) {

                boolean showAssignments = (hasAssignees) ? assigneesNotEmpty : false;
                // WORKING gives true without checking FINISHED; FINISHED also gives true; any
                // other status, or null, gives false.
                isStatusWorkingOrFinished = (isStatusWorking) ? true : isStatusFinished;
                boolean showUserCollectRanks = (hasUserCollectRanks) ? userCollectRanksNotEmpty : false;
                // This only tests that both stats lists are non-null. Empty lists still count as
                // present.
                hasCloudAndOriginalStats = (hasCloudStats) ? hasOriginalStats : false;
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (showAssignments) {
                            dirtyFlags |= 0x20000000L | 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L | 0x1000000000L;
                    }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (isStatusWorkingOrFinished) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (showUserCollectRanks) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (hasCloudAndOriginalStats) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }

                // The assignments list and its empty-state text always get opposite visibilities.
                noAssignmentsVisibility = (showAssignments) ? View.GONE : View.VISIBLE;
                assignmentsVisibility = (showAssignments) ? View.VISIBLE : View.GONE;
                statusVisibility = (isStatusWorkingOrFinished) ? View.VISIBLE : View.GONE;
                userCollectRanksVisibility = (showUserCollectRanks) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xa20L) != 0) {

                // The point is shown only for a leader with unverified members. For example,
                // isLeader false hides it whatever hasUnverifiedMembers holds.
                boolean showUnverifiedPoint = (isLeader) ? hasUnverifiedMembers : false;
                if ((dirtyFlags & 0xa20L) != 0) {
                    if (showUnverifiedPoint) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                unverifiedPointVisibility = (showUnverifiedPoint) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xc00L) != 0) {

                // The stats detail views show only when both stats lists are non-null and the
                // status is WORKING or FINISHED. For example, FINISHED with null cloud stats gives
                // GONE.
                boolean showStatsDetail = (hasCloudAndOriginalStats) ? isStatusWorkingOrFinished : false;
                if ((dirtyFlags & 0xc00L) != 0) {
                    if (showStatsDetail) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                statsDetailVisibility = (showStatsDetail) ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x880L) != 0) {
            this.buttonStart.setEnabled(readyToPrepare);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            this.buttonStart.setVisibility(basicDataEmptyViewGONEViewVISIBLE);
            this.layout26.setVisibility(basicDataEmptyViewVISIBLEViewGONE);
            this.layout8.setVisibility(basicDataEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xa20L) != 0) {
            this.imageViewPoint.setVisibility(unverifiedPointVisibility);
        }
        // The status visibility goes to view10, layout11 and textView9. The stats detail
        // visibility goes to five views, and the ranks visibility to four.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.view10.setVisibility(statusVisibility);
            this.layout11.setVisibility(statusVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView12, statsTodayText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView13, statsSumText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView14, percentageText);
            this.view15.setVisibility(statsDetailVisibility);
            this.layout16.setVisibility(statsDetailVisibility);
            this.view18.setVisibility(statsDetailVisibility);
            this.layout19.setVisibility(statsDetailVisibility);
            this.view21.setVisibility(statsDetailVisibility);
            this.textView22.setVisibility(userCollectRanksVisibility);
            this.view23.setVisibility(userCollectRanksVisibility);
            this.view25.setVisibility(userCollectRanksVisibility);
            this.textView9.setVisibility(statusVisibility);
            this.recyclerViewAssignments.setVisibility(assignmentsVisibility);
            this.recyclerViewUserCollectRanks.setVisibility(userCollectRanksVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewAddress, fullAddress);
            this.textViewNoAssignments.setVisibility(noAssignmentsVisibility);
            // The title is the organization's nameChinese, which is null when the bean or its
            // organization is missing.
            this.toolBar.setTitle(organizationName);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView17, originalStatsSumText);
        }
        if ((dirtyFlags & 0x802L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView20, cloudStatsSumText);
        }
        // Text and color have separate masks (0x801 and 0x804), so changing one leaves the other
        // untouched.
        if ((dirtyFlags & 0x801L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, status);
        }
        if ((dirtyFlags & 0x804L) != 0) {
            this.statusText.setTextColor(statusColor);
        }
        // 0x840 is the full bit plus the assigneeCount bit.
        if ((dirtyFlags & 0x840L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.assigneeCountText, assigneeCount);
        }
    }

    public static ActivityPreparationDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Calling equals on the literal handles a root with no tag, which falls through to the
        // exception just like a wrong tag.
        if (!"layout/activity_preparation_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and requests the first full pass, so the returned binding
        // still needs its variables set.
        return new ActivityPreparationDetailBinding(bindingComponent, view);
    }
}
