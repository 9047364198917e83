/*
 * Shows assignee rows inside lists of mixed item types and opens a details screen when a row is
 * tapped. The delegate holds the preparation id and a leader flag. At click time each holder reads
 * both, together with the assignee last bound into its binding, and passes them to
 * AssigneeDetailsActivity.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemAssigneeBinding;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.ui.activity.AssigneeDetailsActivity;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class AssigneeItemDelegate extends AbsListItemItemDelegate<Assignee, Object, AssigneeItemDelegate.AssigneeViewHolder> {

    private final long mPreparationId;

    /**
     * Holders read this on every click instead of copying it, so a call to setIsLeader also
     * affects rows already on screen.
     */
    private boolean mIsLeader;

    public AssigneeItemDelegate(long preparationId) {
        mPreparationId = preparationId;
    }

    public void setIsLeader(boolean isLeader) {
        mIsLeader = isLeader;
    }

    /**
     * Claims only Assignee objects, so other delegates can handle the rest of a mixed list.
     */
    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Assignee;
    }

    @Override
    protected AssigneeViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AssigneeViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Assignee item, AssigneeViewHolder holder, List payloads) {
        holder.bind(item);
    }

    @Override
    protected long getItemId(Assignee item, List<Object> items, int position) {
        // The user id is the stable row id, so getUser() must be non-null.
        return item.getUser().getId();
    }

    public class AssigneeViewHolder extends RecyclerView.ViewHolder {

        private final ItemAssigneeBinding mBind;

        public AssigneeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assignee, parent, false));
            mBind = ItemAssigneeBinding.bind(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The assignee comes from the binding, which holds whatever the last bind call
                    // set for this recycled view.
                    AssigneeDetailsActivity.startActivity(v.getContext(), mPreparationId,
                            mBind.getAssignee(), mIsLeader);
                }
            });
        }

        public void bind(Assignee assignee) {
            mBind.setAssignee(assignee);
            mBind.executePendingBindings();
        }
    }
}
