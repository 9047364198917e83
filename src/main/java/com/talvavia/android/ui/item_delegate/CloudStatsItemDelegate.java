/*
 * Binds one CloudStats per row as a progress bar: the status supplies the label and colour, the
 * rate fills the bar and the sum is shown alongside. It claims every item of its list, so it alone
 * serves a list of CloudStats.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemStatsBinding;
import com.talvavia.android.modellibrary.bean.CloudStats;
import com.talvavia.android.utils.CloudStatusUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class CloudStatsItemDelegate extends AbsListItemItemDelegate<CloudStats, CloudStats, CloudStatsItemDelegate.ViewHolder> {
    @Override
    protected boolean isForViewType(CloudStats item, List<CloudStats> dataSets, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(CloudStats data, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemStatsBinding mBind = ItemStatsBinding.bind(itemView);

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats, parent, false));
        }

        public void bind(CloudStats bean) {
            mBind.setName(CloudStatusUtils.getName(bean.getStatus(), itemView.getContext()));
            mBind.setProgressColor(CloudStatusUtils.getColor(bean.getStatus(), itemView.getContext()));
            mBind.setProgressMax(100);
            // The rate is treated as a fraction of one on a 0 to 100 scale and truncated by the
            // int cast; a rate of 0.456 gives 45.6 and shows 45.
            mBind.setProgress((int) (bean.getRate() * 100.0));
            mBind.setSum(bean.getSum());
        }
    }
}
