/*
 * Binds Filterable items to checkbox rows and tracks which items are checked. In multi-choice mode
 * each checkbox change updates the item's own flag and an insertion-ordered selection set, and the
 * listener is told of the change. In single-choice mode only clicks are reported, and a row is
 * drawn checked when its item's text equals that of the item given to setSelected.
 * getSelectedFilters hands out a copy of the set.
 */
package com.talvavia.android.ui.view.filter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterItemDelegate extends AbsListItemItemDelegate<Filterable, Filterable, FilterItemDelegate.FilterViewHolder> {

    /**
     * A LinkedHashSet drops duplicates and keeps first-insertion order, so an item checked twice
     * is held once, and the list copy keeps that order.
     */
    private Set<Filterable> mSelectedFilters = new LinkedHashSet<>(10);
    private OnItemCheckedListener mOnItemCheckedListener;
    private boolean mSingleChoice;
    /**
     * bind reads this in single-choice mode, so it is expected to be set before rows are bound.
     */
    private Filterable mSelected;

    @Override
    protected boolean isForViewType(@NonNull Filterable item, @NonNull List<Filterable> items, int position) {
        // Claims every item, so one instance of this delegate serves a whole adapter.
        return true;
    }

    @Override
    protected FilterViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FilterViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull Filterable item, FilterViewHolder viewHolder, @NonNull List payloads) {
        viewHolder.bind(item);
    }

    public void clearSelectedFilters() {
        mSelectedFilters.clear();
    }


    FilterItemDelegate setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        mOnItemCheckedListener = onItemCheckedListener;
        return this;
    }

    @NonNull
    List<Filterable> getSelectedFilters() {
        // Returns a new list, so callers' changes do not alter the tracked set.
        return new ArrayList<>(mSelectedFilters);
    }

    void addOrRemoveSelection(Filterable filter, boolean selected) {
        if (selected) {
            mSelectedFilters.add(filter);
        } else {
            mSelectedFilters.remove(filter);
        }
    }


    public void enableSingleChoice(boolean singleChoice) {
        mSingleChoice = singleChoice;
    }
    public void setSelected(Filterable selected) {
        mSelected = selected;
    }


    class FilterViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox = (CheckBox) itemView;
        private Filterable mFilterable;

        private FilterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_item, parent, false));
            // Also fires when bind calls setChecked, not only on taps, so binding can add or
            // remove the item from the selection set.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mFilterable.setChecked(isChecked);
                    addOrRemoveSelection(mFilterable, isChecked);
                    // In single-choice mode the change is recorded but not reported; the click
                    // listener below does the reporting instead.
                    if (mOnItemCheckedListener != null && !mSingleChoice) {
                        mOnItemCheckedListener.onItemClick(mFilterable, isChecked);
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click is reported as selected=true, even a tap that unchecked the box.
                    if (mOnItemCheckedListener != null && mSingleChoice) {
                        mOnItemCheckedListener.onItemClick(mFilterable, true);
                    }
                }
            });
        }

        public void bind(Filterable item) {
            // Assigned before setChecked, so the change listener fired by setChecked acts on the
            // newly bound item and not the previous one.
            mFilterable = item;
            if (mSingleChoice) {
                if (mSelected.item() != null && item.item() != null) {
                    // Compares the wrapped objects by their toString text, so distinct objects
                    // with equal text are all shown as checked.
                    checkBox.setChecked(ObjectUtils.equals(mSelected.item().toString(), item.item().toString()));
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                // Re-syncs the set from the item's own flag, so items checked before they are
                // shown are counted once their rows are bound.
                addOrRemoveSelection(mFilterable, mFilterable.isChecked());
                checkBox.setChecked(item.isChecked());
            }
            // A null item leaves the text null, so the row shows no label.
            String text = null;
            Object obj = item.item();
            if (obj instanceof String) {
                text = (String) obj;
            } else if (obj != null) {
                text = obj.toString();
            }
            checkBox.setText(text);
        }
    }


    public interface OnItemCheckedListener {
        void onItemClick(Filterable filter, boolean selected);
    }

}
