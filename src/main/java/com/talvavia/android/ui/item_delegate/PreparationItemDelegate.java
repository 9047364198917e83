/*
 * Renders a preparation paired with a managers string as one row in a mixed list whose items are
 * plain Objects. isForViewType accepts only a Pair whose first element is a Preparation and whose
 * second is a String, which leaves other item types to other delegates. bind maps the
 * preparation's status to a label and a color. A tap logs an analytics event and opens the detail
 * screen for the preparation and its organization. A long press, or a tap on the expand menu icon,
 * passes the view, the adapter position and the preparation to an optional
 * OnLongClickDelegateListener.
 */
package com.talvavia.android.ui.item_delegate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemPreparationBinding;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.ui.activity.PreparationDetailActivity;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class PreparationItemDelegate extends AbsListItemItemDelegate<Pair<Preparation, String>, Object,
        PreparationItemDelegate.PreparationViewHolder> {
    private OnLongClickDelegateListener<Preparation> mOnLongClickDelegateListener;

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        // The element checks are needed because Pair's type arguments are erased at runtime. A
        // Pair with a non-String or null second element is rejected here instead of failing with a
        // ClassCastException in onBindViewHolder.
        return item instanceof Pair && ((Pair) item).first != null && (((Pair) item).first instanceof Preparation) &&
                ((Pair) item).second != null && (((Pair) item).second instanceof String);
    }

    @Override
    protected PreparationViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PreparationViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Pair<Preparation, String> item, PreparationViewHolder holder, List payloads) {
        holder.bind(item);
    }

    @Override
    protected long getItemId(Pair<Preparation, String> item, List<Object> items, int position) {
        // The preparation's id is the stable id, so a row keeps its id when only its managers text
        // changes.
        return item.first.getId();
    }

    public void setOnLongClickDelegateListener(OnLongClickDelegateListener<Preparation>
                                                       onLongClickDelegateListener) {
        this.mOnLongClickDelegateListener = onLongClickDelegateListener;
    }

    public class PreparationViewHolder extends RecyclerView.ViewHolder {
        private final ItemPreparationBinding mBind;
        /**
         * Set in bind. The click listener ignores taps until then, while the long-click callbacks
         * pass the value on even when it is still null.
         */
        private Preparation mPreparation;

        public PreparationViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preparation, parent, false));
            this.mBind = ItemPreparationBinding.bind(this.itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPreparation != null) {
                        // The event name is a fixed string and carries nothing that identifies the
                        // tapped preparation.
                        AVAnalytics.onEvent(null, "preparation.list.click");

                        PreparationDetailActivity.startActivity(itemView.getContext(), mPreparation.getId(),
                                mPreparation.getOrganization().getId());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickDelegateListener != null) {
                        // Returning the listener's result lets it decide whether the long press is
                        // consumed; with no listener the press is not consumed.
                        return mOnLongClickDelegateListener.onLongClickItem(v, getAdapterPosition(), mPreparation);
                    } else {
                        return false;
                    }
                }
            });
            mBind.expandMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnLongClickDelegateListener != null) {
                        // Reuses the long-click callback but passes the icon, not the whole row,
                        // as the view, and discards the boolean result.
                        mOnLongClickDelegateListener.onLongClickItem(view, getAdapterPosition(), mPreparation);
                    }
                }
            });
        }

        public void bind(Pair<Preparation, String> item) {
            mPreparation = item.first;
            String managers = item.second;

            // Both start at 0 and are always overwritten by one switch case, since any other
            // status throws before they are used.
            int strResId = 0;
            // Despite its name, this holds a resolved color value from ContextCompat.getColor, not
            // a resource id.
            int colorResId = 0;
            final Context context = itemView.getContext();

            // PREPARING maps to yellow, READY to green, WORKING to red and FINISHED to blue; any
            // other status throws IllegalArgumentException and the row is not bound.
            switch (mPreparation.getStatus()) {
                case PREPARING:
                    strResId = R.string.preparing;
                    colorResId = ContextCompat.getColor(context, R.color.yellow);
                    break;
                case READY:
                    strResId = R.string.ready;
                    colorResId = ContextCompat.getColor(context, R.color.green);
                    break;
                case WORKING:
                    strResId = R.string.working;
                    colorResId = ContextCompat.getColor(context, R.color.red);
                    break;
                case FINISHED:
                    strResId = R.string.finished;
                    colorResId = ContextCompat.getColor(context, R.color.blue);
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            // All four values are set before executePendingBindings, so the layout is updated in
            // one pass.
            mBind.setBean(mPreparation);
            mBind.setStatus(strResId);
            mBind.setStatusColor(colorResId);
            mBind.setManagers(managers);
            mBind.executePendingBindings();
        }
    }
}
