/*
 * Lists Original items with a status label and color, and supports multi-selection with
 * checkboxes. The delegate holds a check-mode flag and a selection map keyed by original id, and
 * all its holders share both: bind reads them to show and tick the checkboxes, while taps update
 * the map and report its size. Outside check mode a tap opens OriginalDetailActivity; a long press
 * asks a listener whether to take over and, if it does, marks the item selected. setCheckMode and
 * resetSelectMap only change state, so rows show the change once they are rebound.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemOriginalBinding;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.ui.activity.OriginalDetailActivity;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.ui.listener.OnSelectedCountListener;
import com.talvavia.android.utils.OriginalStatusUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OriginalItemDelegate extends AbsListItemItemDelegate<Original, Object, OriginalItemDelegate.ViewHolder> {
    private boolean mIsCheckMode;
    /**
     * Holds only true values: unchecking removes the entry, so the map's size equals the number of
     * selected items.
     */
    private Map<Long, Boolean> mSelectMap = new HashMap<>();
    private OnLongClickDelegateListener<Original> mOnLongClickDelegateListener;
    private OnSelectedCountListener mOnSelectedCountListener;

    public void setOnLongClickDelegateListener(OnLongClickDelegateListener<Original> onLongClickDelegateListener) {
        mOnLongClickDelegateListener = onLongClickDelegateListener;
    }

    public void setOnSelectedCountListener(OnSelectedCountListener onSelectedCountListener) {
        mOnSelectedCountListener = onSelectedCountListener;
    }

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Original;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Original original, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(original);
    }

    @Override
    protected long getItemId(Original item, List<Object> items, int position) {
        return item.getId();
    }

    public void setCheckMode(boolean isCheckMode) {
        mIsCheckMode = isCheckMode;
    }

    public void resetSelectMap() {
        mSelectMap.clear();
    }

    public Map<Long, Boolean> getSelectMap() {
        // Returns the live map itself, so changes made by the caller show up in rows at their next
        // bind.
        return mSelectMap;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemOriginalBinding mBind;
        private Original mOriginal;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_original, parent, false));

            mBind = ItemOriginalBinding.bind(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mOriginal stays null until the first bind, and taps before then do nothing.
                    if (mOriginal != null) {
                        if (mIsCheckMode) {
                            // The toggle starts from the checkbox's displayed state, which bind
                            // has synced from the map.
                            boolean isChecked = !mBind.checkBox.isChecked();
                            mBind.checkBox.setChecked(isChecked);
                            if (isChecked) {
                                mSelectMap.put(mOriginal.getId(), true);
                            } else {
                                // The tap reports the map's size after the change: with two items
                                // checked, unchecking one reports 1.
                                if (mSelectMap.get(mOriginal.getId()) != null) {
                                    mSelectMap.remove(mOriginal.getId());
                                }
                            }
                            if (mOnSelectedCountListener != null) {
                                mOnSelectedCountListener.onSelectedCount(mSelectMap.size());
                            }
                        } else {
                            OriginalDetailActivity.startActivity(mOriginal.getPreparationId(), mOriginal.getId(), itemView.getContext());
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean shouldIntercept = false;
                    if (mOnLongClickDelegateListener != null) {
                        // Returning true consumes the long press and marks this item selected. The
                        // selected-count listener is not called on this path.
                        shouldIntercept = mOnLongClickDelegateListener.onLongClickItem(v, getAdapterPosition(), mOriginal);
                        if (shouldIntercept) {
                            mSelectMap.put(mOriginal.getId(), true);
                        }
                    }
                    return shouldIntercept;
                }
            });
        }

        public void bind(Original original) {
            if (original != null) {
                // Visibility is reapplied on every bind because recycled holders may have been
                // drawn in the other mode.
                mBind.frameLayoutCheckBoxContent.setVisibility(mIsCheckMode ? View.VISIBLE : View.GONE);
                Boolean isSelected = mSelectMap.get(original.getId());
                // An id missing from the map shows as unchecked.
                mBind.checkBox.setChecked(isSelected == null ? false : isSelected);

                mOriginal = original;
                mBind.setIsUnconfirmed(original.getStatus() == OriginalStatus.UNCONFIRMED);
                mBind.setStatus(OriginalStatusUtils.getName(original.getStatus(), itemView.getContext()));
                mBind.setStatusColor(OriginalStatusUtils.getColor(original.getStatus(), itemView.getContext()));
                mBind.setBean(original);
                // Applies the binding now, so a recycled row never shows the previous item's
                // values.
                mBind.executePendingBindings();
            }
        }
    }
}
