/*
 * Renders borrowing records as rows. Each bind hands the record and a shared date format to the
 * row's binding, which formats the timestamps inside the layout.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemBorrowingBinding;
import com.talvavia.android.modellibrary.bean.Borrowing;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BorrowingItemDelegate extends AbsListItemItemDelegate<Borrowing, Borrowing, BorrowingItemDelegate.ViewHolder> {

    /**
     * One formatter is shared by all rows. It prints month-day and hours:minutes with no year, so
     * a time on 7 March at 14:05 shows as 03-07 14:05.
     */
    private final static DateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd' 'HH:mm", Locale.getDefault());

    /**
     * Accepts every item of the list.
     */
    @Override
    protected boolean isForViewType(Borrowing item, List<Borrowing> items, int position) {
        return true;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Borrowing item, ViewHolder holder, List payloads) {
        holder.bind(item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemBorrowingBinding mBind;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrowing, parent, false));
            mBind = ItemBorrowingBinding.bind(itemView);
        }

        public void bind(Borrowing borrowing) {
            // Unlike the other delegates here, this bind does not call executePendingBindings. The
            // values reach the views on the binding's next scheduled pass.
            mBind.setDateFormat(DATE_FORMAT);
            mBind.setBean(borrowing);
        }
    }
}
