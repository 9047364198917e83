/*
 * Puts a search box in the list as a row backed by an id-only Bean. The delegate keeps the
 * EditText of the most recently created holder, which getSearchEdit hands to the caller. Binding
 * does nothing, so the box keeps whatever the user typed.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvavia.android.R;
import com.talvavia.android.databinding.SearchViewBinding;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.List;

public class SearchItemDelegate extends AbsListItemItemDelegate<SearchItemDelegate.Bean, Object, SearchItemDelegate.ViewHolder> {
    /**
     * Assigned in the ViewHolder constructor, so it is null until a holder has been created.
     */
    private EditText mEditText;

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Bean;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Bean item, ViewHolder viewHolder, List payloads) {

    }

    @Override
    protected long getItemId(Bean data, List<Object> dataSets, int position) {
        // The row's stable id comes from the Bean's id.
        return data.getId();
    }

    public EditText getSearchEdit() {
        return this.mEditText;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final SearchViewBinding mBinding = SearchViewBinding.bind(itemView);

        public ViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_view, viewGroup, false));
            mEditText = mBinding.editTextSearch;
            // Clears focus so the search box doesn't start out focused.
            mEditText.clearFocus();
        }
    }

    public static class Bean {
        private long id;

        public Bean() {
        }

        public Bean(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
