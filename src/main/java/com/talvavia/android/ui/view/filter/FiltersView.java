/*
 * A vertical panel that lists filter choices as checkbox rows. It can add a header with a fold
 * toggle, a row of recent choices stored under a key, and a text search. Two delegate and adapter
 * pairs drive the full list and the recent list; by default, each pair's check listener marks the
 * matching item in the other list so a shared Filterable stays in step. Search text is debounced
 * and narrows the full list, and folding shows only the first three filters. commit() snapshots
 * the checked filters and stores them as recent choices, which enableRecentChoices reads back.
 */
package com.talvavia.android.ui.view.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.ui.view.ViewToggle;
import com.talvavia.android.utils.FilterUtils;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FiltersView extends LinearLayout {

    /**
     * Show a title view
     */
    View headerView;
    TextView textViewTitle;

    ViewToggle viewToggle;

    /**
     * The last three selected filters
     */
    View layoutRecentChoices;
    TextView textViewSubtitleRecent;
    RecyclerView recyclerViewRecentChoices;

    /**
     * Available filters
     */
    TextView textViewSubtitleAll;
    RecyclerView recyclerView;

    /**
     * Filter actually
     */
    View layoutSearch;
    EditText editTextFilter;
    TextView textViewSearchResultEmpty;

    /**
     * Holds the list passed to setFilters without copying it, so setChecked calls here change the
     * caller's objects.
     */
    List<Filterable> mFilters;
    /**
     * A subList view of the first three entries of mFilters, shown while the list is folded.
     */
    List<Filterable> mFoldedFilters;
    /**
     * Reused between searches: it is cleared rather than reallocated.
     */
    List<Filterable> mSearchFilters;
    /**
     * The snapshot taken by the last commit; it stays null until commit or getSelectedFilters
     * runs.
     */
    List<Filterable> mSelectedFilters;

    SpacesItemDecoration mItemDecoration;
    FilterItemDelegate mItemDelegate;
    ListDelegationAdapter<Filterable> mAdapter;
    FilterItemDelegate mRecentItemDelegate;
    ListDelegationAdapter<Filterable> mRecentAdapter;

    private boolean isEnablingRecentChoices;
    private String mRecentChoicesKey;
    /**
     * Ordered newest first, with at most three entries after addRecentChoices.
     */
    private ArrayList<Filterable> mRecentChoices;
    private boolean isEnablingSearch;
    private boolean mSingleChoice;

    public FiltersView(Context context) {
        this(context, null);
    }

    public FiltersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiltersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this LinearLayout, so the findViewById calls below find the layout's
        // children.
        View.inflate(context, R.layout.layout_filters, this);

        headerView = findViewById(R.id.layout_filters_header);
        textViewTitle = (TextView) findViewById(R.id.text_view_title);
        textViewSubtitleRecent = (TextView) findViewById(R.id.text_view_recent_choices);
        textViewSubtitleAll = (TextView) findViewById(R.id.text_view_subtitle_all);
        textViewSearchResultEmpty = (TextView) findViewById(R.id.text_view_search_result_empty);
        viewToggle = (ViewToggle) findViewById(R.id.button_view_toggle);
        layoutRecentChoices = findViewById(R.id.layout_recent_choices);
        recyclerViewRecentChoices = (RecyclerView) findViewById(R.id.recycler_view_recent_choices);
        recyclerViewRecentChoices.setNestedScrollingEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        editTextFilter = (EditText) findViewById(R.id.edit_text_filter);
        layoutSearch = findViewById(R.id.layout_search);
        final View buttonClearEditText = findViewById(R.id.button_view_clear);
        buttonClearEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextFilter.setText(null);
            }
        });

        // Only text that stays unchanged for 500 ms reaches the handler. debounce emits on another
        // scheduler, so observeOn moves the handler back to the main thread before it touches
        // views.
        RxTextView.textChanges(editTextFilter).debounce(500, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence s) {
                // Does nothing while search is off or before setFilters supplies a non-empty list.
                if (!isEnablingSearch || mFilters == null || mFilters.isEmpty()) {
                    return;
                }
                if (s.length() == 0) {
                    viewToggle.setVisibility(VISIBLE);
                    buttonClearEditText.setVisibility(GONE);
                    boolean hasRecentChoices = isEnablingRecentChoices && mRecentChoices != null && mRecentChoices.size() > 0;
                    // The recent row comes back only if recent choices are enabled and hold at
                    // least one entry.
                    layoutRecentChoices.setVisibility(hasRecentChoices ? VISIBLE : GONE);
                    textViewSearchResultEmpty.setVisibility(GONE);
                    mAdapter.setDataSets(mFilters);
                } else {
                    buttonClearEditText.setVisibility(VISIBLE);
                    viewToggle.setVisibility(GONE);
                    // Forces the expanded state, so the toggle callback loads the full list and
                    // clearing the text later shows every filter with the toggle agreeing.
                    viewToggle.toggle(true);
                    layoutRecentChoices.setVisibility(GONE);
                    if (mSearchFilters == null) {
                        mSearchFilters = new ArrayList<>();
                    } else {
                        mSearchFilters.clear();
                    }
                    for (Filterable filter : mFilters) {
                        String text = null;
                        Object obj = filter.item();
                        if (obj instanceof String) {
                            text = (String) obj;
                        } else {
                            text = filter.item().toString();
                        }
                        // Item text is matched case-sensitively, and index() case-insensitively.
                        // For text "Beijing" with index "BJ", typing "bj" misses the text but
                        // matches the index.
                        if (text.contains(s)) {
                            mSearchFilters.add(filter);
                        } else {
                            if (filter.index() != null && filter.index().toUpperCase().contains(s.toString().toUpperCase())) {
                                mSearchFilters.add(filter);
                            }
                        }
                    }
                    textViewSearchResultEmpty.setVisibility(mSearchFilters.isEmpty() ? VISIBLE : GONE);
                    mAdapter.setDataSets(mSearchFilters);
                }
                // One full refresh covers both the restored list and the search results.
                mAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        viewToggle.setToggleCallback(new ViewToggle.ToggleCallback() {
            @Override
            public void onStatusChanged(boolean status) {
                // Folding applies only with more than three filters; with three or fewer, the
                // collapsed state still shows them all.
                if (!status && mFilters != null && mFilters.size() > 3) {
                    mFoldedFilters = mFilters.subList(0, Math.min(3, mFilters.size()));
                    mAdapter.setDataSets(mFoldedFilters);
                } else {
                    mAdapter.setDataSets(mFilters);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mItemDecoration = new SpacesItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.divide_space));
        mItemDelegate = new FilterItemDelegate().setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {

            @Override
            public void onItemClick(Filterable filter, boolean selected) {
                // Mirrors a check in the full list onto the equal filter in the recent row, found
                // through indexOf, which uses equals.
                if (isEnablingRecentChoices && mRecentChoices != null && mRecentChoices.size() > 0) {
                    int index = mRecentChoices.indexOf(filter);
                    if (index >= 0) {
                        mRecentChoices.get(index).setChecked(selected);
                        mRecentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        final ItemDelegatesManager<List<Filterable>> manager = new ListItemDelegatesManager<>();
        manager.addDelegate(mItemDelegate);
        mAdapter = new ListDelegationAdapter<>(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mItemDecoration);

        // The reverse direction: a change in the recent row marks the matching filter in the full
        // list and refreshes only that row.
        mRecentItemDelegate = new FilterItemDelegate().setOnItemCheckedListener(new FilterItemDelegate.OnItemCheckedListener() {

            @Override
            public void onItemClick(Filterable filter, boolean selected) {
                if (mFilters != null && mFilters.size() > 0) {
                    int index = mFilters.indexOf(filter);
                    if (index >= 0) {
                        mFilters.get(index).setChecked(selected);
                        mAdapter.notifyItemChanged(index);
                    }
                }
            }
        });
        final ItemDelegatesManager<List<Filterable>> recentManager = new ListItemDelegatesManager<>();
        recentManager.addDelegate(mRecentItemDelegate);
        mRecentAdapter = new ListDelegationAdapter<>(recentManager);
        recyclerViewRecentChoices.setAdapter(mRecentAdapter);
        // Both lists share one decoration instance, so the row count set by setFilters applies to
        // the recent row as well.
        recyclerViewRecentChoices.addItemDecoration(mItemDecoration);
    }

    public FiltersView setTitle(CharSequence title) {
        textViewTitle.setText(title);
        textViewTitle.setVisibility(VISIBLE);
        headerView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Shows or hides the toggle button together with the header.
     */
    public FiltersView enableToggleView(boolean enable) {
        viewToggle.setVisibility(enable ? VISIBLE : GONE);
        headerView.setVisibility(enable ? VISIBLE : GONE);
        return this;
    }

    public FiltersView enableRecentChoices(boolean enable, String key) {
        // The key names the stored list, so enabling requires one.
        if (enable && TextUtils.isEmpty(key)) {
            throw new RuntimeException("If you want to enable recent choices, you must specify a non-null/non-empty key");
        }
        if (enable) {
            mRecentChoices = FilterUtils.restoreRecentChoices(getContext(), key);
        }
        if (mRecentChoices != null) {
            for (Filterable recentChoice : mRecentChoices) {
                // Clears the stored checked flags; syncRecentSelections then re-checks the entries
                // found in the last committed selection.
                recentChoice.setChecked(false);
            }
        }
        isEnablingRecentChoices = enable;
        mRecentChoicesKey = key;
        if (enable) {
            boolean isEmpty = mRecentChoices.isEmpty();
            if (!isEmpty) {
                syncRecentSelections();
                mRecentAdapter.setDataSets(mRecentChoices);
                mRecentAdapter.notifyDataSetChanged();
            }
            layoutRecentChoices.setVisibility(isEmpty ? GONE : VISIBLE);
        } else {
            layoutRecentChoices.setVisibility(GONE);
        }
        return this;
    }

    public FiltersView enableSearchFilter(boolean enable) {
        isEnablingSearch = enable;
        layoutSearch.setVisibility(enable ? VISIBLE : GONE);
        return this;
    }

    public FiltersView setFilters(List<Filterable> filters) {
        // Passes the item count as the decoration's row count. With 6 filters in 3 columns, the
        // bottom space is dropped from position (6-1)*3 = 15 on.
        mItemDecoration.updateRowCount(filters.size());
        mFilters = filters;
        mAdapter.setDataSets(filters);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public List<Filterable> getFilters() {
        return mFilters;
    }

    /**
     * Refreshes the recent choices and the filter list based on the current selections.
     */
    public void updateSelections() {
        if (isEnablingRecentChoices) {
            // Re-reads the stored list, which commit may have changed, and re-syncs its checks.
            enableRecentChoices(true, mRecentChoicesKey);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void commit() {
        // Only the full list's delegate is read. A check made in the recent row reaches it when
        // the mirrored full-list row is rebound and bind re-syncs its flag.
        mSelectedFilters = mItemDelegate.getSelectedFilters();
        if (isEnablingRecentChoices && mSelectedFilters.size() > 0) {
            addRecentChoices(mSelectedFilters);
        }
        if (mSingleChoice) {
            // In single-choice mode the snapshot is cleared right after, so getSelectedFilters
            // then returns an empty list.
            clearSelectedFilters();
        }
    }

    /**
     * Return the last staged filters(only support non-single choice)
     */
    public List<Filterable> getSelectedFilters() {
        if (mSelectedFilters == null) {
            mSelectedFilters = new ArrayList<>(0);
        }
        return mSelectedFilters;
    }

    /**
     * Turns the list oldest first, drops repeats, appends the new filters, keeps the last three
     * and turns the list newest first again. For recent [C,B,A] and commit [B,D]: [A,B,C] becomes
     * [A,C], then [A,C,B,D], then [C,B,D], then [D,B,C].
     */
    private void addRecentChoices(@NonNull List<Filterable> filters) {
        if (mRecentChoices == null) {
            mRecentChoices = new ArrayList<>();
        }
        if (mRecentChoices.size() > 1) {
            Collections.reverse(mRecentChoices);
        }
        for (Filterable filter : filters) {
            if (mRecentChoices.contains(filter)) {
                mRecentChoices.remove(filter);
            }
        }
        mRecentChoices.addAll(filters);
        int MAX_COUNT = 3;
        if (mRecentChoices.size() > MAX_COUNT) {
            // Copies the tail so the field is not a view over the longer discarded list.
            mRecentChoices = new ArrayList<>(mRecentChoices.subList(mRecentChoices.size() - MAX_COUNT, mRecentChoices.size()));

        }
        Collections.reverse(mRecentChoices);
        FilterUtils.saveRecentChoices(getContext(), mRecentChoices, mRecentChoicesKey);
    }

    private void syncRecentSelections() {
        if (mRecentChoices != null && !mRecentChoices.isEmpty()) {
            // Compares against the last committed snapshot, not the current checkbox states.
            List<Filterable> selectedFilters = getSelectedFilters();
            for (Filterable filter : mRecentChoices) {
                boolean contains = selectedFilters.contains(filter);
                filter.setChecked(contains);
            }
            mRecentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Installing a listener switches both lists to single-choice mode and replaces the default
     * listeners that mirror checks between the lists.
     */
    public void setOnItemCheckedListener(FilterItemDelegate.OnItemCheckedListener onItemCheckedListener) {
        enableSingleChoice(true);
        mItemDelegate.setOnItemCheckedListener(onItemCheckedListener);
        mRecentItemDelegate.setOnItemCheckedListener(onItemCheckedListener);
    }

    public void clearSelectedFilters() {
        if (mSelectedFilters != null) {
            mSelectedFilters.clear();
        }
        mItemDelegate.clearSelectedFilters();
        mRecentItemDelegate.clearSelectedFilters();
    }

    private FiltersView enableSingleChoice(boolean singleChoice) {
        mSingleChoice = singleChoice;
        mItemDelegate.enableSingleChoice(singleChoice);
        mRecentItemDelegate.enableSingleChoice(singleChoice);
        return this;
    }
    /**
     * Both lists compare their rows to this item in single-choice mode. It takes effect on the
     * next bind, because no refresh is triggered here.
     */
    public void setSelected(Filterable filterable) {
        mItemDelegate.setSelected(filterable);
        mRecentItemDelegate.setSelected(filterable);
    }

}
