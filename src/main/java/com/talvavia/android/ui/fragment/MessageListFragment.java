/*
 * Shows one page-by-page list of messages, with the list chosen by the hasRead argument, in a
 * RecyclerView whose rows are picked by item delegates according to each bean's type: messages,
 * loading, error, no-data and three load-more footers. A presenter fetches the data and calls back
 * through the MessageListView methods. Its setters fill the page and no-data fields, which the
 * data, loading and error callbacks then read to decide which placeholder rows to build.
 * Swipe-to-refresh and CloudAssignmentEvent both reload page 0, and scrolling to the load-more
 * footer asks for the next page. The presenter binding and the EventBus registration last only as
 * long as the fragment's view.
 */
package com.talvavia.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.contract.MessageListContract;
import com.talvavia.android.databinding.FragmentMessageListBinding;
import com.talvavia.android.model.event.CloudAssignmentEvent;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.data.NetworkFailedException;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.item_delegate.ErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreErrorItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.MessageItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.utils.RecyclerViewUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

public class MessageListFragment extends RxFragment implements MessageListContract.MessageListView {

    private FragmentMessageListBinding mBindings;

    private MessageListContract.MessageListPresenter mPresenter;
    private ListDelegationAdapter<Object> mAdapter;
    /**
     * Holds the messages loaded so far: replaced on page 0, appended to on later pages, and null
     * until the first data arrives.
     */
    private List<Message> mList;
    /**
     * The page being requested, set by the presenter. onLoading and onError use it to tell a first
     * load or refresh (0) from a load-more (>0).
     */
    private int mRequestPage;
    /**
     * The page that the delivered data belongs to, which decides whether onSetDataSet replaces or
     * appends.
     */
    private int mCurrentPage;
    /**
     * When true there are no further pages, so the list ends with a no-more footer instead of a
     * load-more footer.
     */
    private boolean mIsNoData;

    /**
     * Kept in a field because the load-more listener checks whether this footer is attached before
     * paging.
     */
    private LoadingMoreItemDelegate mLoadingMoreItemDelegate;

    public static MessageListFragment newInstance(boolean hasRead) {
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRead", hasRead);
        messageListFragment.setArguments(bundle);
        return messageListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBindings = FragmentMessageListBinding.inflate(inflater, container, false);
        return mBindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's divider color into typedValue.data for the divider builder.
        getContext().getTheme().resolveAttribute(R.attr.colorDivider, typedValue, true);

        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getContext())
                .setStyle(3)
                .setSize(1)
                .setColor(typedValue.data)
                .build();

        mBindings.recyclerView.addItemDecoration(divider);

        ErrorItemDelegate mErrorItemDelegate =
                new ErrorItemDelegate();

        LoadingMoreErrorItemDelegate mLoadingMoreErrorItemDelegate =
                new LoadingMoreErrorItemDelegate();

        mLoadingMoreItemDelegate =
                new LoadingMoreItemDelegate();

        // A click opens the detail screen for the message's preparation item and marks the message
        // read. A message with no data is ignored entirely: no navigation and no mark.
        MessageItemDelegate mMessageItemDelegate =
                new MessageItemDelegate(new MessageItemDelegate.Callback() {
                    @Override
                    public void onItemClick(Message message) {
                        if (message.getData() != null) {
                            CloudDetailActivity.startActivity(message.getData().getPreparationItemId(), message.getData().getPreparationId(),
                                    message.getData().getOrganizationId(), getActivity());
                            mPresenter.markAsRead(message,true);
                        }
                    }
                });

        // Each bean class put into the data set is drawn by its matching delegate, so placeholders
        // are shown by swapping the data set rather than by changing views.
        ItemDelegatesManager<List<Object>> listItemDelegatesManager =
                new ListItemDelegatesManager<>()
                        .addDelegate(mMessageItemDelegate)
                        .addDelegate(new LoadingItemDelegate())
                        .addDelegate(mErrorItemDelegate)
                        .addDelegate(new NoDataItemDelegate())
                        .addDelegate(mLoadingMoreItemDelegate)
                        .addDelegate(mLoadingMoreErrorItemDelegate)
                        .addDelegate(new LoadingMoreNoDataItemDelegate());

        mAdapter = new ListDelegationAdapter<>(listItemDelegatesManager);
        mBindings.recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // Missing arguments default to showing read messages.
        mPresenter = new MessageListContract.MessageListPresenter(getArguments().getBoolean("hasRead", true));

        // Registers on subscribe and unregisters once the fragment's view is destroyed
        Observable.never().doOnSubscribe(new Action0() {
            @Override
            public void call() {
                EventBus.getDefault().register(MessageListFragment.this);
                mPresenter.bind(MessageListFragment.this);
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                EventBus.getDefault().unregister(MessageListFragment.this);
                // Unbinding at DESTROY_VIEW stops presenter callbacks and events from reaching a
                // fragment whose views are gone.
                mPresenter.unBind();
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe();

    }

    private void initEvent() {
        mBindings.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMessages(0);
            }
        });

        RecyclerViewUtils.setOnLoadMoreListener(mBindings.recyclerView, new RecyclerViewUtils.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // Pages only when no request is in flight and the load-more footer is on screen;
                // if page 2 was the last requested, this asks for 3.
                if (!mPresenter.isLoading() && mLoadingMoreItemDelegate.isAttachedToWindow()) {
                    mPresenter.getMessages(mRequestPage + 1);
                }
            }
        });
    }

    @Override
    public void onSetDataSet(List<Message> data) {
        // The page-0 list object is kept as-is, and later pages are added into it.
        if (mCurrentPage == 0) {
            mList = data;
        } else {
            mList.addAll(data);
        }

        List<Object> dataSet = new ArrayList<>();

        // An empty result becomes a single no-data row; otherwise the messages are followed by a
        // footer chosen by mIsNoData.
        if (mList.isEmpty()) {
            dataSet.add(new NoDataItemDelegate.Bean());
        } else {
            if (mIsNoData) {
                dataSet.addAll(mList);
                dataSet.add(new LoadingMoreNoDataItemDelegate.Bean());
            } else {
                dataSet.addAll(mList);
                dataSet.add(new LoadingMoreItemDelegate.Bean());
            }
        }

        mAdapter.setDataSets(dataSet);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoading() {
        // At most one row means only a placeholder is showing, so a first load gets a full-screen
        // loading row and swipe is disabled. A page-0 reload over existing content shows the swipe
        // spinner instead, and later pages show the load-more footer.
        if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
            mBindings.swipeRefreshLayout.setEnabled(false);

            List<Object> dataSet = new ArrayList<>();
            dataSet.add(new LoadingItemDelegate.Bean());
            mAdapter.setDataSets(dataSet);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
            mBindings.swipeRefreshLayout.setRefreshing(true);
        } else {
            List<Object> dataSet = new ArrayList<>();
            dataSet.addAll(mList);
            dataSet.add(new LoadingMoreItemDelegate.Bean());
            mAdapter.setDataSets(dataSet);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaded() {
        // Re-enables swipe after a first load disabled it, and stops any refresh spinner.
        mBindings.swipeRefreshLayout.setEnabled(true);
        mBindings.swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onLoadError(MDXResponse response) {
        // null is not a NetworkFailedException, so onError picks its branch from the page and row
        // count alone; a failed first load shows the error row.
        onError(null);
    }

    @Override
    public void onError(Throwable e) {
        // A network failure keeps the loaded messages and ends them with the no-more footer, or
        // shows the no-data row when nothing was loaded.
        if (e instanceof NetworkFailedException) {
            List<Object> dataSet = new ArrayList<>();
            if (mList != null && mList.size() > 0) {
                dataSet.addAll(mList);
                dataSet.add(new LoadingMoreNoDataItemDelegate.Bean());
            } else {
                dataSet.add(new NoDataItemDelegate.Bean());
            }
            mAdapter.setDataSets(dataSet);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() <= 1) {
            List<Object> dataSet = new ArrayList<>();
            dataSet.add(new ErrorItemDelegate.Bean());
            mAdapter.setDataSets(dataSet);
            mAdapter.notifyDataSetChanged();
        } else if (mRequestPage == 0 && mAdapter.getItemCount() > 1) {
            // A failed refresh leaves the current list in place and only shows a toast.
            Toast.makeText(getContext(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
        } else if (mRequestPage > 0 && mAdapter.getItemCount() > 1) {
            // A failed load-more keeps the messages and ends them with the load-more error footer.
            List<Object> dataSets = new ArrayList<>();
            dataSets.addAll(mList);
            dataSets.add(new LoadingMoreErrorItemDelegate.Bean());
            mAdapter.setDataSets(dataSets);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRequestPage(int requestPage) {
        mRequestPage = requestPage;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void setIsNoData(boolean isNoData) {
        mIsNoData = isNoData;
    }



    /**
     * EventBus delivers this only while the view exists, because registration is tied to the
     * view's lifetime; it reloads from page 0.
     */
    @Subscribe
    public void onCloudAssignmentEvent(CloudAssignmentEvent event) {
        mPresenter.getMessages(0);
    }

}
