/*
 * Shows a paged, selectable list of clouds so they can be reconciled against one Original, with
 * search, filter and done actions. The fragment is a passive view: a Scene2Presenter, bound for
 * the life of the view, runs the requests and calls back into onLoading, onError, onSetDataSets
 * and the other contract methods. It also pushes the page fields through setRequestPage,
 * setCurrentPage and setIsNoData. Those fields, together with the adapter's row count, decide
 * which placeholder row (loading, error, no data, load more) is shown. Selection changes from the
 * item delegate toggle the done menu item, which submits the selected ids, and success is passed
 * on to the host through Callback.
 */
package com.talvavia.android.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Pair;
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
import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.ReconciliationScene2Contract;
import com.talvavia.android.databinding.FragmentReconciliationScene2Binding;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.dialog.MDXPickerBottomSheetDialog;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.ReconciliationCloudItemDelegate;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.ui.view.filter.FiltersView;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.KeyboardUtils;
import com.talvavia.android.utils.MenuUtils;
import com.talvavia.android.utils.OriginalStatusUtils;
import com.talvavia.android.utils.RecyclerViewUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action0;

/**
 * Acts as the presenter's view, as the item delegate's selection callback, and as the long-click
 * handler for cloud rows.
 */
public class ReconciliationScene2Fragment
        extends RxFragment
        implements ReconciliationScene2Contract.Scene2View,
        ReconciliationCloudItemDelegate.Callback,
        OnLongClickDelegateListener<ReconciliationCloudItemDelegate.ViewHolder> {

    /**
     * Lets the host react after a submit succeeds; it receives the Original that was last passed
     * to setOriginal.
     */
    public interface Callback {
        void onReconciliationSuccess(Original original);
    }

    /**
     * Both ids travel in the arguments bundle and are read back in onCreate. The parameters are
     * boxed Longs that putLong unboxes, so a null id throws NullPointerException here.
     */
    public static ReconciliationScene2Fragment newInstance(Long preparationId, Long organizationId) {
        ReconciliationScene2Fragment fragment = new ReconciliationScene2Fragment();
        Bundle bundle = new Bundle();
        bundle.putLong("preparationId", preparationId);
        bundle.putLong("organizationId", organizationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onCreateView; setOriginal writes through it, so it must not run before the view
     * exists.
     */
    FragmentReconciliationScene2Binding mBindings;
    MDXPickerBottomSheetDialog mFiltersDialog;
    /**
     * Stays null until onCreateOptionsMenu runs; onSelectionChanged passes it straight to
     * MenuUtils.
     */
    MenuItem mMenuItemDone;

    private Callback mCallback;
    private ReconciliationScene2Contract.Scene2Presenter mPresenter;
    private long mPreparationId;
    private long mOrganizationId;
    private ListDelegationAdapter<Object> mAdapter;
    /**
     * Holds the clouds gathered so far across pages. Page 0 replaces it and later pages append to
     * it, and it is reused whenever a footer row is added under the list.
     */
    private List<Cloud> mList;
    private ReconciliationCloudItemDelegate mItemDelegate;
    private LoadingMoreItemDelegate mLoadingMoreItemDelegate;
    private ErrorItemDelegate mErrorItemDelegate;
    private LoadingMoreErrorItemDelegate mLoadingMoreErrorItemDelegate;
    /**
     * Page of the request in flight, set by the presenter; 0 means the first page or a refresh.
     */
    private int mRequestPage;
    /**
     * Last page whose data was applied; onSetDataSets uses it to choose between replacing and
     * appending, and load-more asks for this value plus 1.
     */
    private int mCurrentPage;
    private Original mOriginal;

    /**
     * Loading dialog for submit and cancel actions. It is separate from mLoadingDialog, which
     * covers list loads, and it can be cancelled to abort the action.
     */
    private Dialog mDialog;
    private MDXDialog mLoadingDialog;

    /**
     * Set by the presenter when no later page exists; it swaps the load-more footer for an
     * end-of-list footer.
     */
    private boolean mIsNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // -1 is the fallback when an argument is missing, and it is passed to the presenter
        // unchanged.
        mPreparationId = bundle.getLong("preparationId", -1);
        mOrganizationId = bundle.getLong("organizationId", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBindings = FragmentReconciliationScene2Binding.inflate(inflater, container, false);
        return mBindings.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reconciliation_done, menu);
        mMenuItemDone = menu.findItem(R.id.action_done);
        // Done starts disabled and is only enabled by onSelectionChanged once the selection
        // differs from the preset one.
        MenuUtils.setMenuItemEnabled(mMenuItemDone, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_done) {
            // Sends the delegate's current selection for submit, then still returns the superclass
            // result.
            mPresenter.reconciliation(mItemDelegate.getSelectedItemIds());
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        // onActivityCreated runs after onViewCreated, so the listeners from initEvent exist before
        // the presenter does; they only read mPresenter when they fire. A recreated view builds a
        // new presenter here.
        mPresenter = new ReconciliationScene2Contract.Scene2Presenter(mPreparationId, mOrganizationId);
        // Observable.never() never completes, so this subscription lasts until the fragment
        // reaches DESTROY_VIEW. Subscribing binds the presenter at once, and the unsubscribe that
        // DESTROY_VIEW forces unbinds it, so the presenter is attached exactly for the view's
        // lifetime.
        Observable.never()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(ReconciliationScene2Fragment.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .subscribe();
    }

    /**
     * Builds the adapter and listeners each time a view is created; the presenter itself is set up
     * later, in onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        mLoadingDialog = MDXDialog.defaultLoadingDialog(getActivity());
        // With resolveRefs true, data holds the final color of the theme's colorDivider attribute,
        // even when that attribute points to a color resource.
        TypedValue dividerColor = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.colorDivider, dividerColor, true);
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity())
                .setStyle(3)
                .setSize(0.5f)
                .setColor(dividerColor.data)
                .build();
        mBindings.recyclerViewClouds.addItemDecoration(divider);
        // The fragment is passed in twice, once as the selection callback and once as the
        // long-click listener.
        mItemDelegate = new ReconciliationCloudItemDelegate(this, this);
        mLoadingMoreItemDelegate = new LoadingMoreItemDelegate();
        mErrorItemDelegate = new ErrorItemDelegate();
        mLoadingMoreErrorItemDelegate = new LoadingMoreErrorItemDelegate();
        // Each placeholder Bean type put into the data set (loading, error, no data, and the three
        // footers) is drawn by its own delegate registered here, next to the cloud rows.
        ItemDelegatesManager<List<Object>> manager = new ListItemDelegatesManager<>()
                .addDelegate(mItemDelegate)
                .addDelegate(new LoadingItemDelegate())
                .addDelegate(mErrorItemDelegate)
                .addDelegate(new NoDataItemDelegate())
                .addDelegate(mLoadingMoreItemDelegate)
                .addDelegate(mLoadingMoreErrorItemDelegate)
                .addDelegate(new LoadingMoreNoDataItemDelegate());
        mAdapter = new ListDelegationAdapter<>(manager);
        mBindings.recyclerViewClouds.setAdapter(mAdapter);
    }

    private void initEvent() {
        mErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the full-screen error row retries with the presenter's no-argument
                // request.
                mPresenter.getCloudList();
            }
        });
        RecyclerViewUtils.setOnLoadMoreListener(
                mBindings.recyclerViewClouds,
                new RecyclerViewUtils.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int itemCount) {
                        // Asks for the next page only when no request is running and the delegate
                        // reports its load-more footer as attached. This stops scroll events from
                        // firing duplicate requests or loading more while an error or end-of-list
                        // footer is showing.
                        if (!mPresenter.isLoading() && mLoadingMoreItemDelegate.isAttachedToWindow()) {
                            mPresenter.getCloudList(mCurrentPage + 1);
                        }
                    }
                });
        mLoadingMoreErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the footer error row retries the page that failed, which is the one
                // after mCurrentPage.
                mPresenter.getCloudList(mCurrentPage + 1);
            }
        });
        mBindings.buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is only built in onFiltersLoaded, so taps before the filters arrive do
                // nothing.
                if (mFiltersDialog != null) {
                    mFiltersDialog.show(getFragmentManager(), "cloudFiltersDialog");
                }
            }
        });
        mBindings.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text is written back so the field shows exactly what was
                    // searched. The list is then cleared, so a first-page onLoading sees at most
                    // one row and shows the full loading placeholder instead of a refresh dialog.
                    String text = v.getText().toString().trim();
                    v.setText(text);
                    mAdapter.setDataSets(null);
                    mAdapter.notifyDataSetChanged();
                    mPresenter.requestFromSearch(text);
                    KeyboardUtils.hideSoftKeyboard(getActivity(), v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs both the binding and the presenter, so it can only run after onActivityCreated. It
     * refreshes the header bindings at once and returns this for chaining.
     */
    public ReconciliationScene2Fragment setOriginal(Original original) {
        mOriginal = original;
        mBindings.setOriginal(original);
        // Only an UNCONFIRMED status sets the unconfirmed flag; the status name and color both
        // come from OriginalStatusUtils for the same status.
        mBindings.setUnconfirmed(original.getStatus() == OriginalStatus.UNCONFIRMED);
        mBindings.setStatus(OriginalStatusUtils.getName(original.getStatus(), getContext()));
        mBindings.setStatusColor(OriginalStatusUtils.getColor(original.getStatus(), getContext()));
        mBindings.executePendingBindings();
        mPresenter.updateOriginal(original);
        return this;
    }

    /**
     * The null checks let a host call this before the view and delegates exist. It clears both the
     * shown rows and the delegate's selection.
     */
    public void reset() {
        if (mAdapter != null) {
            mAdapter.setDataSets(null);
            mAdapter.notifyDataSetChanged();
        }
        if (mItemDelegate != null) mItemDelegate.reset();
    }

    @Override
    public void onSelectionChanged(Set<Long> presetSelectedItemIds, Set<Long> selectedItemIds) {
        // For example, preset {1,2} with selected {1,2} leaves done disabled, while selected {1}
        // or {1,2,3} enables it.
        MenuUtils.setMenuItemEnabled(mMenuItemDone, !ObjectUtils.equals(presetSelectedItemIds, selectedItemIds));
    }

    @Override
    public void onLoading() {
        // Three cases. A first page with at most one row (empty, or only a placeholder) shows the
        // dialog plus a full loading row. A first page that already has real rows keeps them and
        // shows only the dialog. Any later page redraws mList with a load-more footer, which needs
        // mList to be set already.
        if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
            mLoadingDialog.show();
            ArrayList<Object> dataSets = new ArrayList<>();
            dataSets.add(new LoadingItemDelegate.Bean());
            mAdapter.setDataSets(dataSets);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
            mLoadingDialog.show();
        } else {
            ArrayList<Object> dataSets = new ArrayList<>();
            dataSets.addAll(mList);
            dataSets.add(new LoadingMoreItemDelegate.Bean());
            mAdapter.setDataSets(dataSets);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaded() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onLoadError(MDXResponse response) {
        // The response is not examined; every load error takes the same placeholder path as a
        // thrown error.
        onError(null);
    }

    @Override
    public void onError(Throwable e) {
        // A first-page failure with at most one row shows a tappable error row, and a failed
        // refresh over existing rows only shows a toast. A later-page failure shows the footer
        // retry row. A later page with at most one row matches no branch and changes nothing.
        if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
            List<Object> dataSets = new ArrayList<>();
            dataSets.add(new ErrorItemDelegate.Bean());
            mAdapter.setDataSets(dataSets);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
            Toast.makeText(getActivity(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        } else if (mRequestPage > 0 && mAdapter.getItemCount() > 1) {
            List<Object> dataSets = new ArrayList<>();
            dataSets.addAll(mList);
            dataSets.add(new LoadingMoreErrorItemDelegate.Bean());
            mAdapter.setDataSets(dataSets);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetDataSets(List<Cloud> clouds) {
        // On page 0 the presenter's own list object is kept, and later pages addAll into that same
        // object.
        if (mCurrentPage == 0) {
            mList = clouds;
        } else {
            mList.addAll(clouds);
        }
        List<Object> dataSets = new ArrayList<>();
        // An empty result shows the no-data row. Otherwise the list ends with either the
        // end-of-list footer or the load-more footer, depending on mIsNoData.
        if (mList.isEmpty()) {
            dataSets.add(new NoDataItemDelegate.Bean());
        } else if (mIsNoData) {
            dataSets.addAll(mList);
            dataSets.add(new LoadingMoreNoDataItemDelegate.Bean());
        } else {
            dataSets.addAll(mList);
            dataSets.add(new LoadingMoreItemDelegate.Bean());
        }
        mAdapter.setDataSets(dataSets);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSetMatchedCloudItemIds(List<Long> cloudItemIds) {
        // Matched ids from the presenter become the delegate's selection; the delegate decides
        // whether this also fires onSelectionChanged.
        mItemDelegate.setSelectedItemIds(cloudItemIds);
    }

    @Override
    public void onReconciliationError(MDXResponse response) {
        Toast.makeText(getActivity(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReconciliationSuccess() {
        // The submit is logged as an analytics event with no context before the host is told.
        AVAnalytics.onEvent(null, "reconciliation.submit");
        if (mCallback != null) mCallback.onReconciliationSuccess(mOriginal);
    }

    @Override
    public void onFiltersLoaded(ReconciliationScene2Contract.Filters filters) {
        // The sheet is built only the first time; later calls with new filter lists are ignored,
        // and the views keep their first filters.
        if (mFiltersDialog == null) {
            final FiltersView preparationStatusFiltersView = new FiltersView(getActivity())
                    .setTitle("对账状态").setFilters(filters.preparationStatusFilters);
            final FiltersView statusFilterView = new FiltersView(getActivity())
                    .setTitle("状态").setFilters(filters.statusFilters);
            final FiltersView departmentFilterView = new FiltersView(getActivity())
                    .setTitle("科室").enableToggleView(true)
                    .enableRecentChoices(true, "departments").enableSearchFilter(true)
                    .setFilters(filters.departmentFilters);
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(preparationStatusFiltersView);
            linearLayout.addView(statusFilterView);
            linearLayout.addView(departmentFilterView);
            NestedScrollView scrollView = new NestedScrollView(getActivity());
            scrollView.addView(linearLayout);
            mFiltersDialog = new MDXPickerBottomSheetDialog()
                    .setTitle("云账筛选")
                    .setContentView(scrollView)
                    .setCallback(new MDXPickerBottomSheetDialog.Callback() {
                        @Override
                        public void onShow() {
                            // Re-syncs what each filter view shows from its own state each time
                            // the sheet opens.
                            preparationStatusFiltersView.updateSelections();
                            statusFilterView.updateSelections();
                            departmentFilterView.updateSelections();
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onDone() {
                            // Each view commits its choices before they are read. The filter
                            // button is marked selected when any of the three groups has a choice,
                            // and the presenter receives all three lists before a single filtered
                            // request is started.
                            preparationStatusFiltersView.commit();
                            statusFilterView.commit();
                            departmentFilterView.commit();
                            boolean filtered = false;
                            if (preparationStatusFiltersView.getSelectedFilters().size() > 0) {
                                filtered = true;
                            }
                            if (statusFilterView.getSelectedFilters().size() > 0) {
                                filtered = true;
                            }
                            if (departmentFilterView.getSelectedFilters().size() > 0) {
                                filtered = true;
                            }
                            mBindings.buttonFilter.setSelected(filtered);
                            mPresenter.setPreparationStatusFilters(preparationStatusFiltersView.getSelectedFilters());
                            mPresenter.setStatusFilters(statusFilterView.getSelectedFilters());
                            mPresenter.setDepartmentFilters(departmentFilterView.getSelectedFilters());
                            mPresenter.requestFromFilters();
                        }
                    });
        }
    }

    @Override
    public void onReconciliationError(Throwable e) {
        Toast.makeText(getActivity(), ErrorUtils.transOtherError(getActivity(), e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActionLoading() {
        // One dialog is created lazily and then reused; the cancel listener is set again on each
        // show, and cancelling aborts the presenter's current action.
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(getContext());
        }
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.cancel();
            }
        });
        mDialog.show();
    }

    @Override
    public void onActionLoaded() {
        // Safe to call when no action dialog was ever shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onActionError(Throwable e) {
        Toast.makeText(getContext(), ErrorUtils.transOtherError(getContext(), e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActionLoadError(MDXResponse response) {
        Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onLongClickItem(View view, final int position, ReconciliationCloudItemDelegate.ViewHolder viewHolder) {
        if (viewHolder != null) {
            final Cloud cloud = viewHolder.getCloud();
            if (cloud != null) {
                ArrayList<String> items = new ArrayList<>();
                items.add(getString(R.string.view_cloud_detail));
                if (viewHolder.isShouldDisableItem()) {
                    items.add(getString(R.string.cancel_reconciliation));
                }
                new MaterialDialog.Builder(getContext())
                        .items(items)
                        .itemsColor(Color.BLACK)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        // Opens the detail screen with the cloud's own id and
                                        // preparation id plus this fragment's organization id.
                                        CloudDetailActivity.startActivity(cloud.getId(), cloud.getPreparationId(), mOrganizationId, getContext());
                                        break;
                                    case 1:
                                        // The adapter position is passed along so the presenter
                                        // can hand back the updated cloud to updateItem for that
                                        // row.
                                        mPresenter.cancelReconciliation(cloud, position);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        }
        return false;
    }

    @Override
    public void updateItem(Pair<Cloud, Integer> pair) {
        // Replaces a row only when the index is in range and the row currently holds a Cloud, so
        // placeholder and footer rows are never overwritten. Only that one position is refreshed,
        // and the adapter's list is changed in place.
        List<Object> dataSets = mAdapter.getDataSets();
        if (dataSets.size() > pair.second) {
            Object o = dataSets.get(pair.second);
            if (o != null && o instanceof Cloud) {
                dataSets.set(pair.second, pair.first);
                mAdapter.setDataSets(dataSets);
                mAdapter.notifyItemChanged(pair.second);
            }
        }
    }

    @Override
    public void setRequestPage(int requestOffset) {
        mRequestPage = requestOffset;
    }

    @Override
    public void setCurrentPage(int currentOffset) {
        mCurrentPage = currentOffset;
    }

    @Override
    public void setIsNoData(boolean isNoData) {
        mIsNoData = isNoData;
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ReconciliationScene2Fragment setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }
}
