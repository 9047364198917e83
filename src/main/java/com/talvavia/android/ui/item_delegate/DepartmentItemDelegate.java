/*
 * Shows Department items in the shared basic-data row and opens the edit screen for the tapped
 * department. The click listener is set once per holder and reads the department stored by the
 * latest bind, so a reused holder opens the item it currently shows.
 */
package com.talvavia.android.ui.item_delegate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemBasicDataBinding;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.ui.activity.EditDepartmentActivity;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class DepartmentItemDelegate extends AbsListItemItemDelegate<Department, Object, DepartmentItemDelegate.ViewHolder> {
    @Override
    protected boolean isForViewType(Object item, List<Object> dataSets, int position) {
        return item instanceof Department;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Department data, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(data);
    }

    @Override
    protected long getItemId(Department data, List<Object> dataSets, int position) {
        return data.getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemBasicDataBinding mBind = ItemBasicDataBinding.bind(itemView);
        private Department mDepartment;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_data, parent, false));
            mBind.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that arrive before the first bind. It then records an analytics
                    // event and starts the editor for a result; the cast needs the list's context
                    // to be an Activity, or it throws ClassCastException.
                    if (mDepartment != null) {
                        AVAnalytics.onEvent(null, "dbm.department.list.click");
                        EditDepartmentActivity.startActivityForResult((Activity) v.getContext(), mDepartment);
                    }
                }
            });
        }

        public void bind(Department bean) {
            mDepartment = bean;
            // Only sets the binding variable; the views update on the binding's next pass, not at
            // once.
            mBind.setBean(bean);
        }
    }
}
