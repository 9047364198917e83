/*
 * Binds one preparation list item. Setters store a status resource id, a status color, a managers
 * string and a Preparation, set a dirty bit for each, and schedule a rebind. executeBindings later
 * reads and clears those bits and writes only the affected values into the card's text views and
 * stats row. The dirty-flag word is shared by the setters and executeBindings and is only touched
 * under the instance lock. bind needs a root view tagged for this layout, and the constructor
 * marks everything dirty so the first pass fills every view.
 */
package com.talvavia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.android.BR;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Organization;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.bean.PreparationStats;
import com.talvavia.android.ui.bind_adapter.TextBindAdapter;

import java.util.Date;

public class ItemPreparationBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the expandMenuIcon view id to slot 9 of the array that mapBindings returns; the other
     * slots hold the views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView expandMenuIcon;
    private final CardView cardView;
    private Preparation mBean;
    /**
     * Bits: 1 is status, 2 status color, 4 managers, 8 bean and 16 full invalidation. Starts at
     * -1, but the constructor replaces it with 16 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private String mManagers;
    /**
     * A string resource id, not text: executeBindings passes it to TextView.setText(int).
     */
    private int mStatus;
    /**
     * A color int that is applied directly with setTextColor.
     */
    private int mStatusColor;
    private final TextView statusText;
    private final TextView managersText;
    private final TextView createdAtText;
    private final LinearLayout statsLayout;
    private final TextView todayText;
    private final TextView sumText;
    private final TextView rateText;
    public final TextView title;

    static {
        sIncludes = null;
        sViewsWithIds.put(R.id.expandMenuIcon, 9);
    }

    public ItemPreparationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Gathers the layout's views into a 10-slot array: index 0 is the CardView root, 1 to 8
        // are the bound views and 9 is the icon registered in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.expandMenuIcon = (ImageView) bindings[9];
        this.cardView = (CardView) bindings[0];
        // Each bound view's tag is reset to null once the view has been captured in its field.
        this.cardView.setTag(null);
        this.statusText = (TextView) bindings[2];
        this.statusText.setTag(null);
        this.managersText = (TextView) bindings[3];
        this.managersText.setTag(null);
        this.createdAtText = (TextView) bindings[4];
        this.createdAtText.setTag(null);
        this.statsLayout = (LinearLayout) bindings[5];
        this.statsLayout.setTag(null);
        this.todayText = (TextView) bindings[6];
        this.todayText.setTag(null);
        this.sumText = (TextView) bindings[7];
        this.sumText.setTag(null);
        this.rateText = (TextView) bindings[8];
        this.rateText.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        // Attaches this binding to the root view so that it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    public static ItemPreparationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPreparationBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, means the root came from a different layout, so binding
        // fails right away with a RuntimeException instead of producing wrong casts.
        if (!"layout/item_preparation_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ItemPreparationBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 16 falls in every mask that executeBindings tests
            // (0x11, 0x12, 0x14, 0x18), so the next pass refreshes all views.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Every setter follows the same order: store the value, set its bit under the lock, notify
     * observers of the BR property, then schedule a rebind. No view changes until executeBindings
     * runs.
     */
    public void setStatus(int status) {
        this.mStatus = status;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }

    public void setStatusColor(int statusColor) {
        this.mStatusColor = statusColor;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.statusColor);
        super.requestRebind();
    }

    public void setManagers(String managers) {
        this.mManagers = managers;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.managers);
        super.requestRebind();
    }

    /**
     * Bit 8 makes one pass recompute every bean-derived view: created-at text, title, stats
     * numbers and stats visibility.
     */
    public void setBean(Preparation bean) {
        this.mBean = bean;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass leaves its
            // bit for the next pass instead of losing it.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int status = this.mStatus;
        int statusColor = this.mStatusColor;
        String managers = this.mManagers;
        String createdAtString = null;
        Date createdAt = null;
        Organization organization = null;
        String organizationName = null;
        double statsSum = 0.0D;
        double statsRate = 0.0D;
        Preparation.Status preparationStatus = null;
        int statsVisibility = 0;
        String todayString = null;
        double statsToday = 0.0D;
        String sumString = null;
        String rateString = null;
        boolean finished = false;
        PreparationStats stats = null;
        boolean working = false;
        Preparation preparation = this.mBean;
        // 0x18 means a new bean or a full invalidation. A null bean leaves the locals at null or
        // 0, so the title gets a null name, the stats show 0 and the stats row is hidden.
        if ((dirtyFlags & 0x18) != 0L) {
            if (preparation != null) {
                createdAt = preparation.getCreatedAt();
                organization = preparation.getOrganization();
                preparationStatus = preparation.getStatus();
                stats = preparation.getStats();
            }
            // Formatted even when createdAt is null, which is then passed as the format argument.
            createdAtString = this.createdAtText.getResources().getString(R.string.preparation_created_at, createdAt);
            working = preparationStatus == Preparation.Status.WORKING;
            if ((dirtyFlags & 0x18) != 0L) {
                // Records the WORKING split in the local flags: 64 when working, 32 otherwise. Bit
                // 32 gates the FINISHED comparison below.
                if (working)
                    dirtyFlags |= 64L;
                else
                    dirtyFlags |= 32L;
            }
            if (organization != null)
                organizationName = organization.getNameChinese();
            if (stats != null) {
                statsSum = stats.getSum();
                statsRate = stats.getRate();
                statsToday = stats.getToday();
            }
            // The casts truncate toward zero: a sum of 12.7 shows as 12 and a today value of 3.9
            // as 3.
            int sum = (int) statsSum;
            // The rate is a fraction: 0.25 becomes 25.0 before it is formatted with the
            // percent_format string.
            double ratePercent = 100.0D * statsRate;
            int today = (int) statsToday;
            sumString = String.valueOf(sum);
            rateString = this.rateText.getResources().getString(R.string.percent_format, Double.valueOf(ratePercent));
            todayString = String.valueOf(today);
        }
        // The FINISHED check is only needed when the status is not WORKING
        if ((dirtyFlags & 0x20) != 0L)
            finished = preparationStatus == Preparation.Status.FINISHED;
        if ((dirtyFlags & 0x18) != 0L) {
            // The stats row is visible only for WORKING or FINISHED. Any other status, or a null
            // one, gives GONE.
            boolean showStats = working ? true : finished;
            if ((dirtyFlags & 0x18) != 0L) {
                if (showStats)
                    dirtyFlags |= 256L;
                else
                    dirtyFlags |= 128L;
            }
            statsVisibility = showStats ? View.VISIBLE : View.GONE;
        }
        // Each view block runs only when its own bit or bit 16 is set. For example, calling
        // setManagers alone gives flags 4, which passes 0x14 but not 0x11, 0x12 or 0x18.
        if ((dirtyFlags & 0x11) != 0L)
            this.statusText.setText(status);
        if ((dirtyFlags & 0x12) != 0L)
            this.statusText.setTextColor(statusColor);
        // The managers text is built from the label resource, the managers string, and the
        // secondary and primary colors, all resolved from the view on each pass.
        if ((dirtyFlags & 0x14) != 0L)
            TextBindAdapter.setComplexText(this.managersText, this.managersText.getResources().getString(R.string.preparation_managers_label), managers, getColorFromResource(this.managersText, R.color.text_secondary), getColorFromResource(this.managersText, R.color.text_primary));
        if ((dirtyFlags & 0x18) != 0L) {
            TextViewBindingAdapter.setText(this.createdAtText, createdAtString);
            this.statsLayout.setVisibility(statsVisibility);
            TextViewBindingAdapter.setText(this.todayText, todayString);
            TextViewBindingAdapter.setText(this.sumText, sumString);
            TextViewBindingAdapter.setText(this.rateText, rateString);
            TextViewBindingAdapter.setText(this.title, organizationName);
        }
    }
}
