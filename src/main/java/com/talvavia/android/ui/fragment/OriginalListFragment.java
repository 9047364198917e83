/*
 * Shows a paged, pull-to-refresh list of Original records in a RecyclerView, driven by an
 * OriginalListPresenter that calls back into the view methods below. The presenter is created and
 * bound in onActivityCreated and unbound on destroy, while views and listeners are wired in
 * onViewCreated. Each callback rebuilds the adapter contents as a new list: the Original rows held
 * in mList plus at most one placeholder bean for loading, error, no-data or footer states. Branch
 * choices read the shared fields mRequestPage, mCurrentPage and mIsNoData, which the presenter
 * sets through the setter callbacks. A long press starts an action mode for picking rows and
 * switching their status, and a filter bottom sheet is built once, the first time filters arrive.
 */
package com.talvavia.android.ui.fragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.OriginalListContract;
import com.talvavia.android.databinding.FragmentOriginalBinding;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.data.NetworkFailedException;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.dialog.MDXPickerBottomSheetDialog;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.OriginalItemDelegate;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.ui.listener.OnSelectedCountListener;
import com.talvavia.android.ui.view.filter.FiltersView;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.KeyboardUtils;
import com.talvavia.android.utils.RecyclerViewUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;

public class OriginalListFragment extends RxFragment implements OriginalListContract.OriginalListView,
        PreparationTaskActivity.FragmentActionMode {

    private FragmentOriginalBinding mBinding;
    private Dialog mDialog;

    /**
     * Each placeholder row is one reused instance with its own negative id, so with stable ids
     * enabled each kind of placeholder keeps a single identity across list rebuilds.
     */
    private NoDataItemDelegate.Bean mNoDataBean = new NoDataItemDelegate.Bean(-1L);
    private LoadingMoreNoDataItemDelegate.Bean mLoadingMoreNoDataBean = new LoadingMoreNoDataItemDelegate.Bean(-2L);
    private LoadingMoreItemDelegate.Bean mLoadingMoreBean = new LoadingMoreItemDelegate.Bean(-3L);
    private LoadingItemDelegate.Bean mLoadingBean = new LoadingItemDelegate.Bean(-4L);
    private ErrorItemDelegate.Bean mErrorBean = new ErrorItemDelegate.Bean(-5L);
    private LoadingMoreErrorItemDelegate.Bean mLoadingMoreErrorBean = new LoadingMoreErrorItemDelegate.Bean(-6L);

    private ListDelegationAdapter<Object> mAdapter;
    /**
     * Page of the request in progress, set through setRequestPage; 0 means a first-page load or
     * refresh, and onLoading and onError pick their branch from it.
     */
    private int mRequestPage;
    private ErrorItemDelegate mErrorItemDelegate;
    private LoadingMoreErrorItemDelegate mLoadingMoreErrorItemDelegate;
    /**
     * Accumulated Original rows: replaced when mCurrentPage is 0, appended to otherwise. It stays
     * null until the first onSetDataSets, so the load-more branches that copy it rely on a page
     * having loaded.
     */
    private List<Original> mList;
    /**
     * Last page number applied; load-more and its retry both request mCurrentPage + 1.
     */
    private int mCurrentPage;
    private LoadingMoreItemDelegate mLoadingMoreItemDelegate;
    private OriginalItemDelegate mOriginalItemDelegate;

    private ActionMode.Callback mCallback;
    /**
     * Non-null only while the selection mode is active; startSupportActionMode refuses to start
     * another while it is set, and onDestroyActionMode clears it.
     */
    private ActionMode mActionMode;

    /**
     * Stays null until onFiltersLoaded builds it, so the filter button does nothing before then.
     */
    MDXPickerBottomSheetDialog mFiltersDialog;
    private FiltersView mDepartmentFilterView;
    private OriginalListContract.OriginalListPresenter mPresenter;

    /**
     * When true, the list ends with the no-more-data footer instead of the loading-more footer.
     */
    private boolean mIsNoData;

    /**
     * Stores both ids under the keys initData reads; a missing key is read back as Long.MIN_VALUE.
     */
    public static OriginalListFragment newInstance(long preparationId, long organizationId) {

        OriginalListFragment original = new OriginalListFragment();

        Bundle args = new Bundle();
        args.putLong("preparationId", preparationId);
        args.putLong("organizationId", organizationId);
        original.setArguments(args);

        return original;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        mBinding = FragmentOriginalBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so the listeners exist before the presenter
        // is bound; they only use mPresenter when events arrive later.
        initData();
    }

    private void initData() {
        long preparationId = getArguments().getLong("preparationId", Long.MIN_VALUE);
        long organizationId = getArguments().getLong("organizationId", Long.MIN_VALUE);

        final OriginalListContract.OriginalListPresenter presenter = new OriginalListContract.OriginalListPresenter(preparationId, organizationId);
        mPresenter = presenter;

        // bind the presenter for the lifetime of the fragment
        Observable.never()
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs synchronously inside subscribe(), so the presenter is bound before
                        // initData returns.
                        presenter.bind(OriginalListFragment.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Observable.never() never terminates by itself, so this only runs when
                        // bindUntilEvent ends the stream on FragmentEvent.DESTROY.
                        presenter.unBind();
                    }
                })
                .subscribe();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        // recyclerView

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved value of the theme's divider
        // attribute, which is used as the divider colour.
        getContext().getTheme().resolveAttribute(R.attr.divider, typedValue, true);
        RecyclerViewDivider decoration = new RecyclerViewDivider.Builder(getContext())
                .setStyle(3)
                .setSize(0.5f)
                .setColor(typedValue.data)
                .build();
        mBinding.recyclerViewContent.addItemDecoration(decoration);

        // These delegates are kept in fields because initEvent attaches listeners to them and the
        // load-more check asks mLoadingMoreItemDelegate whether it is attached.
        mErrorItemDelegate = new ErrorItemDelegate();
        mLoadingMoreErrorItemDelegate = new LoadingMoreErrorItemDelegate();
        mLoadingMoreItemDelegate = new LoadingMoreItemDelegate();
        mOriginalItemDelegate = new OriginalItemDelegate();

        // The manager maps each item in the data list to the delegate that renders it: Original
        // rows plus one delegate for each placeholder bean type above.
        ItemDelegatesManager<List<Object>> manager = new ListItemDelegatesManager<>()
                .addDelegate(mOriginalItemDelegate)
                .addDelegate(new LoadingItemDelegate())
                .addDelegate(mErrorItemDelegate)
                .addDelegate(new NoDataItemDelegate())
                .addDelegate(mLoadingMoreItemDelegate)
                .addDelegate(mLoadingMoreErrorItemDelegate)
                .addDelegate(new LoadingMoreNoDataItemDelegate())
                ;

        mAdapter = new ListDelegationAdapter<>(manager);
        // Stable ids are enabled before the adapter is attached to the RecyclerView.
        mAdapter.setHasStableIds(true);
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    private void initEvent() {

        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh calls the no-argument variant, while the error-row retry below
                // asks for page 0 explicitly.
                mPresenter.getOriginalList();
            }
        });

        mErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getOriginalList(0);
            }
        });

        RecyclerViewUtils.setOnLoadMoreListener(mBinding.recyclerViewContent, new RecyclerViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // A new page is requested only when no request is running and the loading-more
                // footer is attached. The error and no-data footers therefore never trigger
                // paging, and repeated scroll events during a load do not stack requests.
                if (!mPresenter.isLoading()) {
                    if (mLoadingMoreItemDelegate.isAttachedToWindow()) {
                        mPresenter.getOriginalList(mCurrentPage + 1);
                    }
                }
            }
        });

        mLoadingMoreErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the load-more error footer retries the same next page that scrolling
                // would request.
                mPresenter.getOriginalList(mCurrentPage + 1);
            }
        });

        mCallback = new ActionMode.Callback() {

            // Maps the chosen dialog index to a status: index 0 gives GIVE_UP and index 1 gives
            // NEWLY, so this order must match the entries of R.array.menu_switch_statuses.
            public List<OriginalStatus> mStatuses = new ArrayList<>(2);

            {
                mStatuses.add(OriginalStatus.GIVE_UP);
                mStatuses.add(OriginalStatus.NEWLY);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_original, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // disable swipe refresh layout
                mBinding.swipeRefreshLayout.setEnabled(false);
                // Negates the current end offset, and onDestroyActionMode negates it again. For
                // example, an end target of 64 becomes -64 while selecting and 64 afterwards,
                // assuming this runs once per mode.
                mBinding.swipeRefreshLayout.setProgressViewEndTarget(false, -mBinding.swipeRefreshLayout.getProgressViewEndOffset());
                // status bar
                setStatusBarColor(R.color.colorPrimaryDarker);
                // Check mode makes every row selectable; the range notify rebinds all visible rows
                // so they redraw in that mode.
                mOriginalItemDelegate.setCheckMode(true);
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                // Posts a plain string event on the default bus; the matching SHOW_TAB_LAYOUT is
                // posted when the mode ends.
                EventBus.getDefault().post("HIDE_TAB_LAYOUT");
                mBinding.linearLayoutFilter.setVisibility(View.GONE);
                // Returning false reports that the menu was not changed here.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_switch_statuses:
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.switch_statuses)
                                .items(R.array.menu_switch_statuses)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        dialog.dismiss();
                                        // The dialog's item index is turned into a status, and the
                                        // delegate's current selection map is sent with it to the
                                        // presenter.
                                        OriginalStatus status = getStatus(which);
                                        mPresenter.switchStatuses(mOriginalItemDelegate.getSelectMap(), status);
                                    }
                                })
                                .positiveText(R.string.confirm)
                                .show();
                        return true;
                    default:
                        return false;
                }
            }

            private OriginalStatus getStatus(int which) {
                return mStatuses.get(which);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // re-enable swipe refresh layout
                mBinding.swipeRefreshLayout.setEnabled(true);
                mBinding.swipeRefreshLayout.setProgressViewEndTarget(false, -mBinding.swipeRefreshLayout.getProgressViewEndOffset());
                // turn off check mode
                mOriginalItemDelegate.setCheckMode(false);
                // Clears the selection so the next action mode starts with nothing picked.
                mOriginalItemDelegate.resetSelectMap();
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                // Cleared so a later long press can start a new mode and the count listener and
                // onError stop using the finished one.
                mActionMode = null;
                setStatusBarColor(R.color.colorPrimary);
                EventBus.getDefault().post("SHOW_TAB_LAYOUT");
                mBinding.linearLayoutFilter.setVisibility(View.VISIBLE);
            }
        };

        mOriginalItemDelegate.setOnLongClickDelegateListener(new OnLongClickDelegateListener<Original>() {
            @Override
            public boolean onLongClickItem(View v, int adapterPosition, Original data) {
                // A long press opens the mode with one selected row. If a mode is already active
                // this returns false and the press is not consumed.
                return startSupportActionMode(1);
            }
        });
        mOriginalItemDelegate.setOnSelectedCountListener(new OnSelectedCountListener() {
            @Override
            public void onSelectedCount(int count) {
                if (mActionMode != null) {
                    // The title follows the selection count only while the mode is open.
                    mActionMode.setTitle(getString(R.string.selected_items, count));
                }
            }
        });

        mBinding.buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFiltersDialog != null) {
                    mFiltersDialog.show(getFragmentManager(), "filtersDialog");
                }
            }
        });

        mBinding.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed keywords are written back into the field, the current rows are
                    // dropped, and the search request is sent with them.
                    String keywords = v.getText().toString().trim();
                    v.setText(keywords);
                    mAdapter.setDataSets(null);
                    mAdapter.notifyDataSetChanged();
                    mPresenter.requestFromSearch(keywords);
                    KeyboardUtils.hideSoftKeyboard(getActivity(), v);
                    // Only the IME search action is consumed; other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });

    }

    private void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices skip the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getActivity();
            // The activity is null while the fragment is detached, so the colour change is skipped
            // then.
            if (activity != null) {
                activity.getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), color));
            }
        }
    }

    @Override
    public void onLoading() {
        // Three cases. Page 0 with more than one row keeps the rows and shows the refresh spinner.
        // Page 0 with one row or none shows a single full-screen loading row. A later page shows
        // mList followed by the loading-more footer. For example, 20 loaded rows and a request for
        // page 2 give 21 items.
        if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
            mBinding.swipeRefreshLayout.setRefreshing(true);
        } else if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
            // Pulling is disabled during the full-screen load; onLoaded turns it back on.
            mBinding.swipeRefreshLayout.setEnabled(false);
            List<Object> list = new ArrayList<>();
            list.add(mLoadingBean);
            mAdapter.setDataSets(list);
            mAdapter.notifyDataSetChanged();
        } else {
            List<Object> list = new ArrayList<>();
            list.addAll(mList);
            list.add(mLoadingMoreBean);
            mAdapter.setDataSets(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaded() {
        // Runs after every load, whichever onLoading branch ran, restoring swipe and stopping the
        // spinner.
        mBinding.swipeRefreshLayout.setEnabled(true);
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
        // null is not a NetworkFailedException, so the error is placed by the page and row-count
        // checks in onError.
        onError(null);
    }

    @Override
    public void onError(Throwable e) {
        // While selecting, an error only closes the action mode and leaves the rows as they are.
        if (mActionMode != null) {
            mActionMode.finish();
        } else if (e instanceof NetworkFailedException) {
            List<Object> list = new ArrayList<>();
            if (mList != null) {
                list.addAll(mList);
            }
            // After a network failure an empty list becomes a single error row, while loaded rows
            // stay and get the no-more-data footer. For example, 20 rows give 21 items, the last
            // being that footer.
            list.add(list.isEmpty() ? mErrorBean : mLoadingMoreNoDataBean);
            mAdapter.setDataSets(list);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
            // swipe refresh error
            Toast.makeText(getContext(), R.string.common_msg_no_network, Toast.LENGTH_SHORT).show();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
            // refresh error
            List<Object> list = new ArrayList<>();
            // The first page failed with nothing shown, so the whole list becomes one error row
            // whose click retries page 0.
            list.add(mErrorBean);
            mAdapter.setDataSets(list);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage > 0 && mAdapter.getItemCount() > 1) {
            // load more error
            List<Object> list = new ArrayList<>();
            // A later page failed with rows shown: the rows stay and a tappable load-more error
            // footer is added. With mRequestPage above 0 and at most one row, no branch matches
            // and nothing changes.
            list.addAll(mList);
            list.add(mLoadingMoreErrorBean);
            mAdapter.setDataSets(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetDataSets(List<Original> list) {
        // The first page's list is kept by reference, and later pages are appended into that same
        // list object.
        if (mCurrentPage == 0) {
            mList = list;
        } else {
            mList.addAll(list);
        }

        List<Object> objects = new ArrayList<>();

        // An empty result shows only the no-data row. Otherwise the rows are followed by a footer
        // chosen by mIsNoData. For example, 20 rows plus 5 more on page 1 give 25 rows and one
        // footer.
        if (mList.isEmpty()) {
            objects.add(mNoDataBean);
        } else {
            if (mIsNoData) {
                objects.addAll(mList);
                objects.add(mLoadingMoreNoDataBean);
            } else {
                objects.addAll(mList);
                objects.add(mLoadingMoreBean);
            }
        }

        mAdapter.setDataSets(objects);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFiltersLoaded(OriginalListContract.Filters filters) {
        // The sheet and its views are built only on the first call; later calls skip to
        // updateBasicData. The department view is kept in a field for onDepartmentsReady and
        // getSelectedDepartmentIds, while the status view is held only by the callback.
        if (mFiltersDialog == null) {
            final FiltersView statusFilterView = new FiltersView(getActivity())
                    .setTitle("状态")
                    .setFilters(filters.statusFilters);

            mDepartmentFilterView = new FiltersView(getActivity())
                    .setTitle("科室")
                    .enableToggleView(true)
                    .enableRecentChoices(true, "departments")
                    .enableSearchFilter(true)
                    .setFilters(filters.departmentFilters);

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(statusFilterView);
            linearLayout.addView(mDepartmentFilterView);

            NestedScrollView scrollView = new NestedScrollView(getActivity());
            scrollView.addView(linearLayout);

            mFiltersDialog = new MDXPickerBottomSheetDialog()
                    .setTitle("台账筛选")
                    .setContentView(scrollView)
                    .setCallback(new MDXPickerBottomSheetDialog.Callback() {

                        @Override
                        public void onShow() {
                            // Each time the sheet opens, both views resync their selections.
                            statusFilterView.updateSelections();
                            mDepartmentFilterView.updateSelections();
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onDone() {
                            // Both views commit before their selections are read. The filter
                            // button is marked selected if either view has a choice, and the
                            // presenter then gets both selections and a new request.
                            statusFilterView.commit();
                            mDepartmentFilterView.commit();

                            boolean isSelected = false;
                            if (statusFilterView.getSelectedFilters().size() > 0) {
                                isSelected = true;
                            }
                            if (mDepartmentFilterView.getSelectedFilters().size() > 0) {
                                isSelected = true;
                            }
                            mBinding.buttonFilter.setSelected(isSelected);

                            mPresenter.setStatusFilters(statusFilterView.getSelectedFilters());
                            mPresenter.setDepartmentFilters(mDepartmentFilterView.getSelectedFilters());
                            mPresenter.requestFromFilters();
                        }
                    });
        }

        // Runs on every filters load, including the first one that builds the sheet.
        mPresenter.updateBasicData();
    }

    @Override
    public void onSwitchStatusesLoading() {
        if (mDialog == null) {
            // The loading dialog is created once and reused for later status switches.
            mDialog = MDXDialog.defaultLoadingDialog(getContext());
        }
        mDialog.show();
    }

    @Override
    public void onSwitchStatusesLoaded() {
        // Relies on onSwitchStatusesLoading having run first, because mDialog is null until then.
        mDialog.dismiss();
    }

    @Override
    public void onSwitchStatusesSuccess(List<Object> objects) {
        // Ending the mode first clears check mode and the selection, so the new rows are drawn in
        // normal mode.
        mActionMode.finish();
        mAdapter.setDataSets(objects);
        mAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), "切换状态成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<Object> getDataSets() {
        // Returns the adapter's current rows, placeholders included.
        return mAdapter.getDataSets();
    }

    @Override
    public void onSwitchStatusesError() {
        Toast.makeText(getContext(), "切换状态失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDepartmentsReady(List<Filterable> departmentFilters) {
        if (mDepartmentFilterView != null) {
            mDepartmentFilterView.setFilters(departmentFilters);
        }
    }

    @Override
    public List<Filterable> getSelectedDepartmentIds() {
        // Before the filter sheet exists this returns a new empty list, so callers get no
        // department filter.
        return mDepartmentFilterView == null ? new ArrayList<Filterable>() : mDepartmentFilterView.getSelectedFilters();
    }

    @Override
    public void setRequestPage(int requestOffset) {
        // The value passed here is kept as the page number that onLoading and onError compare
        // against 0.
        mRequestPage = requestOffset;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void setIsNoData(boolean isNoData) {
        mIsNoData = isNoData;
    }

    @Override
    public boolean startSupportActionMode(int selectedCount) {
        FragmentActivity activity = getActivity();
        // Only one mode can run at a time, and the host activity must be an AppCompatActivity for
        // the cast to succeed.
        if (activity != null && mActionMode == null) {
            mActionMode = ((AppCompatActivity) activity).startSupportActionMode(mCallback);
            // The title shows the selected count passed in, for example 1 from a long press.
            mActionMode.setTitle(getString(R.string.selected_items, selectedCount));
            return true;
        } else {
            return false;
        }
    }
}
