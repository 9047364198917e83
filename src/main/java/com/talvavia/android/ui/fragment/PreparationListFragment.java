/*
 * Shows a pull-to-refresh list of preparations that a presenter fills and updates through the view
 * callbacks further down. onViewCreated builds the adapter, delegates and listeners.
 * onActivityCreated then creates the presenter, or reuses it when only the view was rebuilt, so
 * data always reaches an adapter that already exists. The presenter's binding and this fragment's
 * EventBus registration are held by one subscription that ends at DESTROY. After every new item
 * list, the search field inside the list is hooked up so typing sets a search key and reloads. A
 * bottom sheet of regions sets a region key and reloads.
 */
package com.talvavia.android.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvavia.android.R;
import com.talvavia.android.contract.MainContract;
import com.talvavia.android.contract.PreparationListContract;
import com.talvavia.android.databinding.FragmentPreparationListBinding;
import com.talvavia.android.model.event.ClearCacheEvent;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.item_delegate.BottomSheetDialogStringItemDelegate;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.PreparationItemDelegate;
import com.talvavia.android.ui.item_delegate.SearchItemDelegate;
import com.talvavia.android.ui.item_delegate.SubTitleItemDelegate;
import com.talvavia.android.ui.listener.OnClickDelegateListener;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class PreparationListFragment extends RxFragment implements PreparationListContract.PreparationListView {

    /**
     * Supplied from outside through setMainView and may stay null, so the region handler checks it
     * before use.
     */
    private MainContract.MainView mMainView;
    private PreparationListContract.PreparationListPresenter mPresenter;
    private FragmentPreparationListBinding mBinding;
    private ListDelegationAdapter<Object> mAdapter;
    private ErrorItemDelegate mErrorItemDelegate;
    private PreparationItemDelegate mPreparationItemDelegate;
    private SearchItemDelegate mSearchItemDelegate;
    /**
     * Last list passed to onRegionsReady; null until then, in which case the region sheet offers
     * only the "all" entry.
     */
    private List<String> mRegionStrings;
    /**
     * The search field the current subscription watches; compared with the delegate's field to
     * tell whether the search row now uses a different view.
     */
    private TextView mSearchEdit;
    private Subscription mSearchSubscription;

    public PreparationListFragment() {
    }

    public static PreparationListFragment newInstance() {
        PreparationListFragment fragment = new PreparationListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here because the fragment manager adds the returned root
        // itself.
        mBinding = FragmentPreparationListBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initEvent sets listeners on the delegates it creates.
        initView();
        initEvent();
    }

    private void initView() {
        /* init ItemDelegate */
        mErrorItemDelegate = new ErrorItemDelegate();
        mPreparationItemDelegate = new PreparationItemDelegate();
        mSearchItemDelegate = new SearchItemDelegate();
        /* init ItemDelegate Manager */
        ItemDelegatesManager<List<Object>> itemDelegatesManager = new ListItemDelegatesManager<>()
                .addDelegate(mSearchItemDelegate)
                .addDelegate(mPreparationItemDelegate)
                .addDelegate(new LoadingItemDelegate())
                .addDelegate(mErrorItemDelegate)
                .addDelegate(new NoDataItemDelegate())
                .addDelegate(new LoadingMoreNoDataItemDelegate())
                .addDelegate(new SubTitleItemDelegate());
        mAdapter = new ListDelegationAdapter<>(itemDelegatesManager);
        mAdapter.setHasStableIds(true);
        /* set adapter */
        RecyclerViewDivider build = new RecyclerViewDivider.Builder(getContext())
                .setStyle(3)
                .setSize(8)
                .setColor(Color.TRANSPARENT)
                .build();
        mBinding.recyclerViewContent.addItemDecoration(build);
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    private void initEvent() {
        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Records a refresh analytics event, then asks the presenter for fresh data.
                AVAnalytics.onEvent(null, "preparation.list.refresh");
                mPresenter.requestData();
            }
        });
        // Tapping the error row retries with the same request as pull-to-refresh.
        mErrorItemDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestData();
            }
        });
        mPreparationItemDelegate.setOnLongClickDelegateListener(new OnLongClickDelegateListener<Preparation>() {
            @Override
            public boolean onLongClickItem(View v, int position, final Preparation preparation) {
                if (preparation == null) {
                    // Returning false leaves the long press unhandled, so nothing else happens for
                    // a row without a preparation.
                    return false;
                }
                // The pin state is read once at press time; the dialog's single item offers the
                // opposite action and the callback sets that opposite value.
                final boolean pin = preparation.isPin();
                new MaterialDialog.Builder(getContext())
                        .items(getString(pin ? R.string.unpin : R.string.pin))
                        .itemsColor(Color.BLACK)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                mPresenter.setPin(preparation, !pin);
                            }
                        })
                        .show();
                // Consumes the long press once the dialog is shown.
                return true;
            }
        });
    }

    /**
     * Runs after every item list because the search row's field may only now exist or may have
     * been bound to a new view; it keeps exactly one text subscription per field.
     */
    private void setupSearchEditView() {
        // The search row has not been bound yet, so there is no field to watch; a later data set
        // retries.
        if (mSearchItemDelegate.getSearchEdit() == null) {
            Log.i("PreparationListFragment", "search editView is null");
            return;
        }
        // Same field with a live subscription: returning here stops every list update from adding
        // another text listener.
        if (mSearchItemDelegate.getSearchEdit() == mSearchEdit && mSearchSubscription != null
                && !mSearchSubscription.isUnsubscribed()) {
            return;
        }
        // The old subscription belongs to a previous field and must be dropped before watching the
        // new one.
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        mSearchEdit = mSearchItemDelegate.getSearchEdit();
        // skip(1) drops the current text that the text-change stream emits on subscribe, so
        // hooking up does not reload. Each keystroke stores the trimmed key at once, but loadData
        // runs only after 200 ms without typing; typing "abc" quickly stores three keys and loads
        // once.
        mSearchSubscription = RxTextView.textChanges(mSearchItemDelegate.getSearchEdit())
                .skip(1)
                .doOnNext(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        if (mPresenter != null) {
                            mPresenter.setSearchKey(charSequence.toString().trim());
                        }
                    }
                })
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        if (mPresenter != null) {
                            mPresenter.loadData();
                        }
                    }
                });
    }

    /**
     * The first call creates the presenter; later calls come from a recreated view and reuse the
     * bound presenter.
     */
    private void initData() {
        if (mPresenter != null) {
            // The view was recreated: the presenter stays bound and fills the new list.
            mPresenter.loadData();
            return;
        }
        mPresenter = new PreparationListContract.PreparationListPresenter(getContext());
        // Observable.never() never completes, so the unsubscribe step runs only when
        // bindUntilEvent cuts the chain at DESTROY: bind and register happen at subscribe time,
        // unBind and unregister at destroy.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(PreparationListFragment.this);
                        EventBus.getDefault().register(PreparationListFragment.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                        EventBus.getDefault().unregister(PreparationListFragment.this);
                    }
                })
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe();
    }

    @Override
    public void onLoading() {
        // Shows the refresh spinner while the presenter loads.
        mBinding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoaded() {
        // Re-enables swiping and hides the spinner once a load finishes.
        mBinding.swipeRefreshLayout.setEnabled(true);
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
        // Passes null because onError does not read the throwable.
        onError(null);
    }

    @Override
    public void onError(Throwable err) {
        // Only when nothing is shown does the presenter switch to its error state; a failed
        // refresh keeps the existing items on screen.
        if (mPresenter.getData() == null || mPresenter.getData().isEmpty()) {
            mPresenter.onError();
        }
    }

    @Override
    public void onSetDataSets(Pair<List<Object>, DiffUtil.DiffResult> data) {
        // The DiffResult in data.second is not used; the whole list is redrawn.
        mAdapter.setDataSets(data.first);
        mAdapter.notifyDataSetChanged();
        // 初始化EditText
        setupSearchEditView();
    }

    @Override
    public void onRegionsReady(List<String> regionStrings) {
        mRegionStrings = regionStrings;
    }

    /**
     * Builds the choices fresh on each tap: the "all" entry first, then any known regions.
     */
    @Override
    public void onButtonRoleClick() {
        // When the fragment is not attached, getString and getContext cannot be used, so the tap
        // is ignored.
        if (!isAdded()) {
            return;
        }
        final ArrayList<String> regions = new ArrayList<>();
        regions.add(getString(R.string.all_region));
        if (mRegionStrings != null && !mRegionStrings.isEmpty()) {
            regions.addAll(mRegionStrings);
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BottomSheetDialogStringItemDelegate itemDelegate = new BottomSheetDialogStringItemDelegate();
        itemDelegate.setOnClickDelegateListener(new OnClickDelegateListener() {
            @Override
            public void onClickDelegate(int position) {
                // The sheet closes on any choice, even when the region turns out unchanged.
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
                // Guards against a position past the end of the list.
                if (regions.size() > position) {
                    String region = regions.get(position);
                    if (mMainView != null) {
                        // Picking the region the main view already shows reloads nothing.
                        if (region.equals(mMainView.getCurrentRegion())) {
                            return;
                        }
                        mMainView.setCurrentRegion(region);
                    }
                    // The "all" entry clears the filter by sending a null key; position 0
                    // therefore sends null, and any other position sends its region text.
                    mPresenter.setRegionKey(getString(R.string.all_region).equals(region) ? null : region);
                    mPresenter.loadData();
                }
            }
        });
        ListDelegationAdapter<String> stringAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager<String>()
                .addDelegate(itemDelegate));
        stringAdapter.setDataSets(regions);
        recyclerView.setAdapter(stringAdapter);
        bottomSheetDialog.setContentView(recyclerView);
        bottomSheetDialog.show();
    }

    @Override
    public void setMainView(MainContract.MainView mainView) {
        this.mMainView = mainView;
    }

    @Override
    public void scrollToTop() {
        // mBinding is null before onCreateView, so an early call does nothing.
        if (mBinding != null && mBinding.recyclerViewContent != null) {
            mBinding.recyclerViewContent.scrollToPosition(0);
            Log.d("scrollToTop", "scrollToTop success?");
        }
    }

    /**
     * Delivered only while registered, which is from initData until DESTROY; a cleared cache makes
     * the presenter request data again.
     */
    @Subscribe
    public void onClearCacheEvent(ClearCacheEvent event) {
        if (mPresenter != null) {
            mPresenter.requestData();
        }
    }
}
