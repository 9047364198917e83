/*
 * Lists the members of one preparation in a RecyclerView fed by a delegation adapter. The list is
 * loaded by an AssigneeListPresenter on bind and again on each pull-to-refresh. onSetDataSets
 * turns each result into adapter items, recomputes whether the signed-in user leads the
 * preparation, and refreshes the title count and the leader-only invite menu entry. The activity
 * also subscribes to UpdateAssigneeEvent on the default EventBus, so changes made on the details
 * screen trigger a full reload. The presenter binding and the bus registration both start in
 * initData and both end at destroy.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.contract.AssigneeListContract;
import com.talvavia.android.databinding.ActivityAssigneeListBinding;
import com.talvavia.android.model.event.UpdateAssigneeEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.Organization;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.fragment.InviteAssigneeDialogFragment;
import com.talvavia.android.ui.item_delegate.AssigneeItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.item_delegate.NoDataItemDelegate;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

public class AssigneeListActivity extends RxAppCompatActivity implements AssigneeListContract.AssigneeListView {
    Long mPreparationId;
    Organization mOrganization;
    AssigneeListContract.AssigneeListPresenter mPresenter;

    /**
     * Whether the signed-in user leads this preparation. It is recomputed from every loaded list
     * and read by the options menu and the item delegate.
     */
    boolean isLeader;
    ActivityAssigneeListBinding mBinding;
    ListDelegationAdapter<Object> mAdapter;
    AssigneeItemDelegate mItemDelegate;
    /**
     * Built on the first invite tap and reused for later taps.
     */
    InviteAssigneeDialogFragment mInviteAssigneeDialogFragment;

    public static void startActivity(Context context, Long preparationId, Organization organization) {
        context.startActivity(new Intent(context, AssigneeListActivity.class)
                .putExtra("preparationId", preparationId)
                .putExtra("organization", organization));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_assignee_list);

        // -1 stands for a missing id; the presenter and the item delegate receive whatever value
        // is read here.
        mPreparationId = getIntent().getLongExtra("preparationId", -1);
        mOrganization = getIntent().getParcelableExtra("organization");
        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.title_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The invite entry is visible only to leaders. onSetDataSets calls invalidateOptionsMenu
        // so that this check runs again after each load.
        menu.findItem(R.id.option_invite_assignee).setVisible(isLeader);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.option_invite_assignee) {
            // Created once with the organization and preparation id, then shown again under the
            // same tag on later taps.
            if (mInviteAssigneeDialogFragment == null) {
                mInviteAssigneeDialogFragment = InviteAssigneeDialogFragment.newInstance(mOrganization, mPreparationId);
            }
            mInviteAssigneeDialogFragment.show(getSupportFragmentManager(), "InviteAssigneeDialogFragment");
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        // The delegate receives the preparation id here and the leader flag later, in
        // onSetDataSets. The other two delegates render the empty placeholder bean and the
        // end-of-list footer bean.
        mItemDelegate = new AssigneeItemDelegate(mPreparationId);
        ItemDelegatesManager<List<Object>> itemDelegateManager = new ListItemDelegatesManager<>()
                .addDelegate(mItemDelegate)
                .addDelegate(new NoDataItemDelegate())
                .addDelegate(new LoadingMoreNoDataItemDelegate());
        mAdapter = new ListDelegationAdapter<>(itemDelegateManager);
        mAdapter.setHasStableIds(true);

        // A transparent divider one spacing dimension wide, so rows are separated by a gap rather
        // than a visible line.
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(this)
                .setStyle(1)
                .setSize(getResources().getDimensionPixelSize(R.dimen.spacing))
                .setColorRes(R.color.transparent)
                .build();
        mBinding.recyclerView.addItemDecoration(divider);
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list through the presenter, which reports back via
                // onLoading, onLoaded and onSetDataSets.
                mPresenter.loadAssignees();
            }
        });
    }

    private void initData() {
        mPresenter = new AssigneeListContract.AssigneeListPresenter(mPreparationId);

        // Same never-completing lifecycle hook as on the details screen. Subscribing registers
        // with EventBus and binds the presenter, and both are undone together when DESTROY
        // unsubscribes.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().register(AssigneeListActivity.this);
                        mPresenter.bind(AssigneeListActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().unregister(AssigneeListActivity.this);
                        mPresenter.unBind();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    @Override
    public void onLoading() {
        mBinding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoaded() {
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetDataSets(List<Assignee> assigneeList) {
        List<Object> dataSets = new ArrayList<>();
        // With no members, the adapter gets a single placeholder item. With three members, it gets
        // four items: the three Assignee objects followed by one footer bean.
        if (assigneeList.isEmpty()) {
            dataSets.add(new NoDataItemDelegate.Bean());
        } else {
            dataSets.addAll(assigneeList);
            dataSets.add(new LoadingMoreNoDataItemDelegate.Bean());
        }

        mAdapter.setDataSets(dataSets);
        mAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();


        long myUserId = UserSession.getInstance().getUser().getId();
        // isLeader is recomputed on every load. It becomes true when the signed-in user's own entry
        // has the LEADER role.
        isLeader = false;
        mItemDelegate.setIsLeader(false);
        // The whole list is scanned with no early exit; a single matching entry is enough to turn
        // both flags on.
        for (Assignee assignee : assigneeList) {
            if (assignee.getUser().getId() == myUserId && assignee.getRole() == Assignee.Role.LEADER) {
                isLeader = true;
                mItemDelegate.setIsLeader(true);
            }
        }

        int memberCount = assigneeList.size();
        // The title uses the member count alone, so with 3 members it is formatted from 3, not
        // from the 4 adapter items.
        mBinding.toolbar.setTitle(getString(R.string.preparation_assignee_list_title, memberCount));
    }

    @Subscribe
    public void onAssigneeUpdated(UpdateAssigneeEvent event) {
        // Posted by the details screen after a member is changed or removed. The whole list is
        // reloaded rather than one row being patched.
        mPresenter.loadAssignees();
    }
}
