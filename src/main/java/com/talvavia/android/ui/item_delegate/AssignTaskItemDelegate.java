/*
 * Shows assignees as checkbox rows and tracks which ones the user has picked. Every row's view
 * holder shares the delegate's single selection list. A tap flips the checkbox, adds or removes
 * the row's assignee, then hands the whole list to the callback. bind re-reads the list, so
 * recycled rows show the right state.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemAssigneeWithCheckboxBinding;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class AssignTaskItemDelegate extends AbsListItemItemDelegate<Assignee, Assignee, AssignTaskItemDelegate.AssignTaskViewHolder> {

    /**
     * Every holder of this delegate uses this one list. Lookups use Assignee.equals, and the
     * callback receives this same list instance, not a copy.
     */
    private final List<Assignee> mSelectedAssignees = new ArrayList<>();

    private final Callback mCallback;

    public interface Callback {
        void onSelectionChanged(List<Assignee> assignees);
    }

    public AssignTaskItemDelegate(Callback callback) {
        mCallback = callback;
    }

    /**
     * Accepts every item, so each assignee in this list gets a checkbox row.
     */
    @Override
    protected boolean isForViewType(Assignee item, List<Assignee> items, int position) {
        return true;
    }

    @Override
    protected AssignTaskViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AssignTaskViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Assignee item, AssignTaskViewHolder holder, List payloads) {
        holder.bind(item);
    }

    @Override
    protected long getItemId(Assignee item, List<Assignee> items, int position) {
        // Row ids come from the assignee's user id, so getUser() must not return null.
        return item.getUser().getId();
    }

    class AssignTaskViewHolder extends RecyclerView.ViewHolder {

        private final ItemAssigneeWithCheckboxBinding mBinding;

        public AssignTaskViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assignee_with_checkbox, parent, false));
            mBinding = ItemAssigneeWithCheckboxBinding.bind(itemView);
            mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current checkbox state decides which way the toggle goes. An assignee is
                    // added only when its box was unchecked, which keeps the list free of
                    // duplicates as long as bind keeps the box in step with the list.
                    boolean isChecked = mBinding.checkbox.isChecked();
                    if(isChecked) {
                        mBinding.checkbox.setChecked(false);
                        mSelectedAssignees.remove(mBinding.getAssignee());
                    } else {
                        mBinding.checkbox.setChecked(true);
                        mSelectedAssignees.add(mBinding.getAssignee());
                    }
                    // The callback is optional; when it is null the toggle still happens, but
                    // nobody is notified.
                    if(mCallback != null) mCallback.onSelectionChanged(mSelectedAssignees);
                }
            });
        }

        public void bind(Assignee assignee) {
            mBinding.setAssignee(assignee);
            // The box is checked when the list holds an equal assignee.
            mBinding.checkbox.setChecked(mSelectedAssignees.indexOf(assignee) != -1);
            mBinding.executePendingBindings();
        }
    }
}
