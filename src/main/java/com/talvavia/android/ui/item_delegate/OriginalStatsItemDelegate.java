/*
 * Shows one progress-bar row per OriginalStats, with the status name and chart color taken from
 * OriginalStatusUtils and the rate shown as a percentage of a bar whose maximum is 100. The
 * adapter list holds only OriginalStats, and every item is handled here.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemStatsBinding;
import com.talvavia.android.modellibrary.bean.OriginalStats;
import com.talvavia.android.utils.OriginalStatusUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class OriginalStatsItemDelegate extends AbsListItemItemDelegate<OriginalStats, OriginalStats, OriginalStatsItemDelegate.ViewHolder> {

    @Override
    protected boolean isForViewType(OriginalStats item, List<OriginalStats> items, int position) {
        // Always true: the list is typed to OriginalStats, so this delegate takes every row.
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(OriginalStats originalStats, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(originalStats);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemStatsBinding mBind;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats, parent, false));

            mBind = ItemStatsBinding.bind(itemView);
        }

        public void bind(OriginalStats originalStats) {
            mBind.setName(OriginalStatusUtils.getName(originalStats.getStatus(), itemView.getContext()));
            mBind.setProgressColor(OriginalStatusUtils.getChartColor(originalStats.getStatus(), itemView.getContext()));
            mBind.setProgressMax(100);
            // The rate is read as a fraction and scaled to the bar's maximum of 100; for example,
            // 0.456 gives 45.6, which the cast truncates to 45.
            mBind.setProgress((int) (originalStats.getRate() * 100.0));
            // There is no executePendingBindings call here, so these values reach the views on the
            // next frame.
            mBind.setSum(originalStats.getSum());
        }
    }
}
