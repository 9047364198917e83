/*
 * Shows a selectable list of Cloud rows, each with a radio button whose checked state tracks a set
 * of selected ids. The caller seeds that set with setSelectedItemIds, which also keeps a copy as
 * the preset selection. Each bind reads both sets to draw the radio button and decide whether the
 * row is greyed out and clickable. Clicks update the shared selection and report both sets through
 * Callback. getSelectedItemIds hands back a copy of the current selection.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemReconciliationCloudBinding;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.PreparationStatus;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.utils.CloudStatusUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReconciliationCloudItemDelegate extends AbsListItemItemDelegate<Cloud, Object, ReconciliationCloudItemDelegate.ViewHolder> {
    /**
     * Ids currently checked, shared by every ViewHolder. It stays null until seeded or clicked,
     * and a null set draws every row unchecked.
     */
    private Set<Long> mSelectedItemIds;
    /**
     * Ids that were checked when the list was seeded. Checked rows in this set get the radio
     * button's selected flag, and it keeps MATCH rows enabled.
     */
    private Set<Long> mPresetSelectedItemIds;
    private Callback mCallback;
    private OnLongClickDelegateListener<ViewHolder> mCloudOnLongClickDelegateListener;

    public ReconciliationCloudItemDelegate(Callback callback, OnLongClickDelegateListener<ViewHolder> cloudOnLongClickDelegateListener) {
        this.mCallback = callback;
        this.mCloudOnLongClickDelegateListener = cloudOnLongClickDelegateListener;
    }

    /**
     * Copies the set so callers can't change the delegate's state. It expects mSelectedItemIds to
     * be non-null, so it needs a prior seed or click.
     */
    public List<Long> getSelectedItemIds() {
        return new ArrayList<>(mSelectedItemIds);
    }

    public void setSelectedItemIds(List<Long> selectedItemIds) {
        setSelectedItemIds(selectedItemIds, false);
    }

    /**
     * With override false, only the first call after construction or reset takes effect, so later
     * refreshes keep the user's changes. Each set gets its own copy of the list, so unchecking a
     * row later shrinks only the current selection.
     */
    public void setSelectedItemIds(List<Long> selectedItemIds, boolean override) {
        if (override || mSelectedItemIds == null) {
            mPresetSelectedItemIds = new HashSet<>(selectedItemIds);
            mSelectedItemIds = new HashSet<>(selectedItemIds);
        }
    }

    /**
     * Nulls both sets, so the next non-overriding setSelectedItemIds call seeds them again.
     */
    public void reset() {
        this.mSelectedItemIds = null;
        this.mPresetSelectedItemIds = null;
    }

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Cloud;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Cloud item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemReconciliationCloudBinding mBindings = ItemReconciliationCloudBinding.bind(itemView);
        private Cloud mCloud;
        /**
         * Recomputed on every bind, because holders are reused for different rows.
         */
        private boolean mShouldDisableItem;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reconciliation_cloud, parent, false));

            // Passes the holder itself, so the listener can read getCloud and isShouldDisableItem.
            // Returning false leaves the long press unconsumed when no listener is set.
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCloudOnLongClickDelegateListener == null) {
                        return false;
                    } else {
                        return mCloudOnLongClickDelegateListener.onLongClickItem(itemView, getAdapterPosition(), ViewHolder.this);
                    }
                }
            });
        }

        public void bind(Cloud cloud) {
            this.mCloud = cloud;
            Long itemId = cloud.getId();
            // Set true only when the id is both checked and preset. An unchecked preset row
            // therefore counts as not preset in the disable rule below.
            boolean isInPresetSelectedItems = false;

            if (mSelectedItemIds != null) {
                // On the radio button, checked marks the current selection and selected marks a
                // checked id that was also preset.
                if (mSelectedItemIds.contains(itemId)) {
                    mBindings.radioButton.setChecked(true);

                    if (mPresetSelectedItemIds != null) {
                        isInPresetSelectedItems = mPresetSelectedItemIds.contains(itemId);
                    }
                    mBindings.radioButton.setSelected(isInPresetSelectedItems);
                } else {
                    mBindings.radioButton.setSelected(false);
                    mBindings.radioButton.setChecked(false);
                }
            } else {
                mBindings.radioButton.setSelected(false);
                mBindings.radioButton.setChecked(false);
            }

            // Decide whether the item is disabled for selection
            mShouldDisableItem = false;

            // Example: preset {5}. A non-reconciliation MATCH cloud 5 that is still checked stays
            // enabled, while MATCH cloud 7 is disabled and drawn at 0.4 alpha. Reconciliation
            // clouds are never disabled.
            if (!cloud.isReconciliation()) {
                if (cloud.getPreparationStatus() == PreparationStatus.MATCH && !isInPresetSelectedItems) {
                    mShouldDisableItem = true;
                }
            }

            mBindings.getRoot().setAlpha(mShouldDisableItem ? 0.4f : 1.0f);

            // Enable the item view to receive click event if it is selectable
            if (!mShouldDisableItem) {
                // The listener is set again on each bind, and the else branch clears it, so a
                // recycled view doesn't keep the listener of an earlier enabled row.
                mBindings.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles from the radio button's state, which bind set from
                        // mSelectedItemIds.
                        boolean checked = mBindings.radioButton.isChecked();

                        if (checked) {
                            if (mSelectedItemIds != null && mSelectedItemIds.size() > 0) {
                                mSelectedItemIds.remove(mCloud.getId());
                            }

                            mBindings.radioButton.setChecked(false);
                            mBindings.radioButton.setSelected(false);
                        } else {
                            if (mSelectedItemIds == null) {
                                // Created lazily, so selection works even if setSelectedItemIds
                                // was never called.
                                mSelectedItemIds = new HashSet<>();
                            }

                            mSelectedItemIds.add(mCloud.getId());
                            // Newly added ids don't get the selected flag, so only preset ids
                            // carry it.
                            mBindings.radioButton.setChecked(true);
                        }

                        if (mCallback != null) {
                            // Hands over the live sets, not copies, so the callback sees later
                            // changes as well.
                            mCallback.onSelectionChanged(mPresetSelectedItemIds, mSelectedItemIds);
                        }
                    }
                });
            } else {
                mBindings.getRoot().setOnClickListener(null);
            }

            mBindings.setStatus(CloudStatusUtils.getName(cloud.getStatus(), itemView.getContext()));
            mBindings.setStatusColor(CloudStatusUtils.getColor(cloud.getStatus(), itemView.getContext()));
            mBindings.setBean(cloud);
            mBindings.executePendingBindings();
        }

        public Cloud getCloud() {
            return this.mCloud;
        }

        /**
         * Holds the decision from the most recent bind of this holder.
         */
        public boolean isShouldDisableItem() {
            return this.mShouldDisableItem;
        }
    }

    public interface Callback {
        void onSelectionChanged(Set<Long> presetSelectedItemIds, Set<Long> selectedItemIds);
    }
}
