/*
 * Lists Cloud rows that belong to one preparation within one organization, both fixed at
 * construction. Tapping a row opens CloudDetailActivity with the cloud id, preparation id and
 * organization id. The sever button reports only the adapter position to an optional
 * OnClickDelegateListener, which must map it back to a row. Stable item ids come from each cloud's
 * id.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemRelationBinding;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class RelationItemDelegate extends AbsListItemItemDelegate<Cloud, Cloud, RelationItemDelegate.ViewHolder> {
    /**
     * Passed to every detail screen opened from this list. There is no setter, so it keeps its
     * constructor value.
     */
    private long mPreparationId;
    private OnClickDelegateListener mOnClickDelegateListener;
    private final long mOrganizationId;

    public RelationItemDelegate(long preparationId, long organizationId) {
        this.mPreparationId = preparationId;
        this.mOrganizationId = organizationId;
    }

    @Override
    protected boolean isForViewType(Cloud item, List<Cloud> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Cloud item, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(item);
    }

    @Override
    protected long getItemId(Cloud data, List<Cloud> dataSets, int position) {
        // The cloud id serves as the stable id, so the same cloud keeps its id across list
        // updates.
        return data.getId();
    }

    public long getPreparationId() {
        return mPreparationId;
    }

    public void setOnClickDelegateListener(OnClickDelegateListener onClickDelegateListener) {
        mOnClickDelegateListener = onClickDelegateListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Cloud mCloud;
        private final ItemRelationBinding mBind = ItemRelationBinding.bind(itemView);

        public ViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_relation, viewGroup, false));

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCloud is null until the first bind, so the detail screen opens only for a
                    // bound row.
                    if (mCloud != null) {
                        CloudDetailActivity.startActivity(mCloud.getId(), getPreparationId(), mOrganizationId, itemView.getContext());
                    }
                }
            });

            mBind.ImageButtonSeverRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional and may be set after holders already exist, since
                    // it is read at click time.
                    if (mOnClickDelegateListener != null) {
                        mOnClickDelegateListener.onClickDelegate(getAdapterPosition());
                    }
                }
            });
        }

        public void bind(Cloud cloud) {
            this.mCloud = cloud;
            mBind.setBean(cloud);
            mBind.executePendingBindings();
        }
    }
}
