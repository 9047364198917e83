/*
 * Shows chosen assignees, binding each whole Assignee into the item layout. Every item is
 * accepted, and the stable id is the assignee's user id. Two entries for the same user therefore
 * share one id.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemSelectedAssigneeBinding;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class SelectedAssigneeItemDelegate extends AbsListItemItemDelegate<Assignee, Assignee, SelectedAssigneeItemDelegate.SelectedAssigneeViewHolder> {

    @Override
    protected boolean isForViewType(Assignee assignee, List<Assignee> list, int i) {
        return true;
    }

    @Override
    protected SelectedAssigneeViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new SelectedAssigneeViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Assignee assignee, SelectedAssigneeViewHolder selectedAssigneeViewHolder, List list) {
        selectedAssigneeViewHolder.bind(assignee);
    }

    @Override
    protected long getItemId(Assignee data, List<Assignee> dataSets, int position) {
        // Uses the nested user's id, so getUser() must be non-null for each item.
        return data.getUser().getId();
    }

    class SelectedAssigneeViewHolder extends RecyclerView.ViewHolder {
        ItemSelectedAssigneeBinding mBinding = ItemSelectedAssigneeBinding.bind(itemView);

        public SelectedAssigneeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_assignee, parent, false));
        }

        public void bind(Assignee assignee) {
            // The whole Assignee goes to the layout, which chooses the fields to show.
            mBinding.setAssignee(assignee);
            mBinding.executePendingBindings();
        }
    }
}
