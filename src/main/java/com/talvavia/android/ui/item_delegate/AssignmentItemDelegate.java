/*
 * Renders assignees as display-only rows in lists of mixed item types. The delegate claims only
 * Assignee items and inflates item_assignment. bind pushes the assignee into the generated
 * binding, which fills the layout. No click handling is set up.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemAssignmentBinding;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class AssignmentItemDelegate extends AbsListItemItemDelegate<Assignee, Object, AssignmentItemDelegate.AssignmentViewHolder> {
    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Assignee;
    }

    @Override
    protected AssignmentViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AssignmentViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Assignee item, AssignmentViewHolder holder, List payloads) {
        holder.bind(item);
    }

    @Override
    protected long getItemId(Assignee item, List<Object> items, int position) {
        // The assignee's user id is the stable row id, so two rows for the same user would share
        // an id.
        return item.getUser().getId();
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        private final ItemAssignmentBinding mBind;

        public AssignmentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assignment, parent, false));
            mBind = ItemAssignmentBinding.bind(itemView);
        }

        public void bind(Assignee assignee) {
            mBind.setAssignee(assignee);
            // Applying the binding at once draws the row with this assignee's data instead of
            // waiting for the next frame. This matters when a holder is recycled.
            mBind.executePendingBindings();
        }
    }
}
