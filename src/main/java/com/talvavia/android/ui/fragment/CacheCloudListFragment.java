/*
 * Lists the CacheCloud items of one preparation and lets a presenter load and delete them, with
 * the presenter reporting back through the view methods. newInstance stores the preparation and
 * organization ids. onCreateView inflates the binding and reads the organization id. onViewCreated
 * builds the list, divider, delegate and long-press handler. onActivityCreated creates and binds
 * the presenter, then requests the list. The fragment stays registered with EventBus from onCreate
 * to onDestroy and reloads on CACHE_CLOUD refresh events. After every list change it posts a
 * DataCount tagged "CACHE".
 */
package com.talvavia.android.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.CacheCloudListContract;
import com.talvavia.android.databinding.FragmentCachePreparationItemBinding;
import com.talvavia.android.model.event.RefreshEvent;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.item_delegate.CacheCloudItemDelegate;
import com.talvavia.android.ui.listener.OnLongClickDelegateListener;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action0;

public class CacheCloudListFragment extends RxFragment implements CacheCloudListContract.CacheCloudListView {

    private long mOrganizationId;
    private FragmentCachePreparationItemBinding mBinding;
    private CacheCloudListContract.CacheCloudListPresenter mPresenter;
    private MDXDialog mDialog;
    private CacheCloudItemDelegate mDelegate;
    private ListDelegationAdapter<CacheCloud> mAdapter;

    /**
     * These keys are read back in onCreateView and initData, so instances must come from here.
     */
    public static CacheCloudListFragment newInstance(long preparationId, long organizationId) {
        Bundle args = new Bundle();
        args.putLong("PREPARATION_ID_KEY", preparationId);
        args.putLong("ORGANIZATION_ID_KEY", organizationId);

        CacheCloudListFragment fragment = new CacheCloudListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, so events are also received while the view is
        // being recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initEvent() {
        // A long press opens a one-item menu. Choosing Remove asks the presenter to delete that
        // item at its position, and the presenter later reports back through onDeleteSuccess.
        // Returning true consumes the long press.
        mDelegate.setOnLongClickDelegateListener(new OnLongClickDelegateListener<CacheCloud>() {
            @Override
            public boolean onLongClickItem(View v, final int position, final CacheCloud cacheCloud) {
                new MaterialDialog.Builder(getContext())
                        .items(getString(R.string.action_remove))
                        .itemsColor(0xFF000000)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int itemPosition, CharSequence text) {
                                if (cacheCloud != null) {
                                    mPresenter.delete(cacheCloud, position);
                                }
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the final divider color rather than a
        // reference.
        getContext().getTheme().resolveAttribute(R.attr.colorDivider, typedValue, true);
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getContext())
                .setStyle(2)
                .setSize(0.5f)
                .setColor(typedValue.data)
                .build();
        mBinding.recyclerViewContent.addItemDecoration(divider);

        // Needs mOrganizationId, which onCreateView sets before onViewCreated calls initView.
        mDelegate = new CacheCloudItemDelegate(mOrganizationId);
        mAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager().addDelegate(mDelegate));
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCachePreparationItemBinding.inflate(inflater, container, false);
        mOrganizationId = getArguments().getLong("ORGANIZATION_ID_KEY");
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // Must follow initData, because mPresenter is created there.
        mPresenter.getCacheCloudList();
    }

    private void initData() {
        final long preparationId = getArguments().getLong("PREPARATION_ID_KEY");
        final CacheCloudListContract.CacheCloudListPresenter presenter = new CacheCloudListContract.CacheCloudListPresenter();
        mPresenter = presenter;
        // Binds the presenter for the lifetime of the fragment, until DESTROY
        Observable.never()
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs synchronously inside subscribe(), so the presenter has its
                        // preparation id and view before getCacheCloudList is called.
                        presenter.setPreparationId(preparationId);
                        presenter.bind(CacheCloudListFragment.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Observable.never never emits or completes, so this runs only when
                        // bindUntilEvent ends the subscription at DESTROY.
                        presenter.unBind();
                    }
                })
                .subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCacheCloud(RefreshEvent refreshEvent) {
        // Other RefreshEvent values are ignored. mPresenter is null until onActivityCreated.
        if (refreshEvent == RefreshEvent.CACHE_CLOUD) {
            mPresenter.getCacheCloudList();
        }
    }

    @Override
    public void onSetDataSets(List<CacheCloud> cacheClouds) {
        // Replaces the whole list and redraws every row.
        mAdapter.setDataSets(cacheClouds);
        mAdapter.notifyDataSetChanged();
        checkDataSets(cacheClouds);
    }

    @Override
    public void onDeleteSuccess(int position) {
        List<CacheCloud> dataSets = mAdapter.getDataSets();
        // Removes the row at the position captured when the long press happened, and
        // notifyItemRemoved updates only that row.
        dataSets.remove(position);
        mAdapter.notifyItemRemoved(position);
        checkDataSets(dataSets);
    }

    private void checkDataSets(List<CacheCloud> cacheClouds) {
        // For example, deleting the last item leaves a size of 0, which shows the message, hides
        // the list and posts DataCount(0, "CACHE").
        if (cacheClouds.isEmpty()) {
            mBinding.textViewMessage.setVisibility(View.VISIBLE);
            mBinding.recyclerViewContent.setVisibility(View.GONE);
        } else {
            mBinding.textViewMessage.setVisibility(View.GONE);
            mBinding.recyclerViewContent.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post(new PreparationTaskActivity.DataCount(cacheClouds.size(), "CACHE"));
    }

    @Override
    public void onLoading() {
        // The loading dialog is created once and reused for later loads.
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(getContext());
        }
        mDialog.show();
    }

    @Override
    public void onLoaded() {
        // Does nothing if onLoading was never called.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(MDXResponse response) {
        // Server responses and other throwables are turned into short toast messages by
        // ErrorUtils.
        Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(getContext(), ErrorUtils.transOtherError(getContext(), e), Toast.LENGTH_SHORT).show();
    }
}
