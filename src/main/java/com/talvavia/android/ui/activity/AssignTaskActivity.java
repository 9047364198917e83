/*
 * Lets the user assign a preparation task in two steps on one screen. Step 1 lists assignees
 * loaded by AssignTaskPresenter and collects a selection through AssignTaskItemDelegate's
 * callback; step 2 shows an overlay with the selected assignees and a note field, and the done
 * item sends both to the presenter. The isInStep2 flag, the two menu items and mSelectedAssignees
 * are shared by the step switches, the back and up handling and the enablement check in
 * isMenuItemEnabled. The presenter is bound in onCreate and unbound at destroy, and it drives the
 * view through the loading, error, data and completion callbacks.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.contract.AssignTaskContract;
import com.talvavia.android.databinding.ActivityAssignTaskBinding;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.item_delegate.AssignTaskItemDelegate;
import com.talvavia.android.ui.item_delegate.SelectedAssigneeItemDelegate;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.KeyboardUtils;
import com.talvavia.android.utils.MenuUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

public class AssignTaskActivity extends RxAppCompatActivity implements AssignTaskContract.AssignTaskView {

    ActivityAssignTaskBinding mBinding;
    MenuItem mMenuItemNext, mMenuItemDone;

    /**
     * Read in onCreate from the extras, -1 when an extra is absent, then passed to the presenter's
     * constructor.
     */
    Long mPreparationId, mPreparationItemId;

    /**
     * True while the step 2 overlay is shown; decides what back does and which rule
     * isMenuItemEnabled applies.
     */
    boolean isInStep2;
    /**
     * Replaced by the list from each selection callback; starts empty so size checks before any
     * selection see zero.
     */
    List<Assignee> mSelectedAssignees = new ArrayList<>(0);

    AssignTaskContract.AssignTaskPresenter mPresenter;
    ListDelegationAdapter<Assignee> mAdapter, mSelectedAdapter;

    public static void startActivity(Context context,
                                     Long preparationId,
                                     Long preparationItemId) {
        context.startActivity(new Intent(context, AssignTaskActivity.class)
                .putExtra("preparationId", preparationId)
                .putExtra("preparationItemId", preparationItemId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_assign_task);
        mPreparationId = getIntent().getLongExtra("preparationId", -1);
        mPreparationItemId = getIntent().getLongExtra("preparationItemId", -1);
        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_assign_task, menu);
        // Next starts disabled and done hidden until a selection exists; both references are kept
        // because the step switches and callbacks change them after the menu is built.
        mMenuItemNext = menu.findItem(R.id.item_verify);
        MenuUtils.setMenuItemEnabled(mMenuItemNext, false);
        mMenuItemDone = menu.findItem(R.id.item_verify_done);
        mMenuItemDone.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.item_verify) {
            switchToStep2();
        }else if (item.getItemId() == R.id.item_verify_done) {
            // Sends the selected assignees and the trimmed note; the screen closes only when the
            // presenter reports back through onAssignTaskCompleted.
            mPresenter.assignTask(mSelectedAssignees,
                    mBinding.editTextNote.getText().toString().trim());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In step 2, back returns to the assignee list instead of leaving the screen.
        if (isInStep2) {
            switchBackStep1();
        } else {
            super.onBackPressed();
        }
    }

    private void switchBackStep1() {
        isInStep2 = false;
        mBinding.layoutStep2.setVisibility(View.GONE);
        mMenuItemNext.setVisible(true);
        // Next is re-enabled from whether the full assignee list has any rows, not from the
        // selection count.
        MenuUtils.setMenuItemEnabled(mMenuItemNext, mAdapter.getItemCount() > 0);
        mMenuItemDone.setVisible(false);
        mBinding.toolbar.setTitle("指派任务 1/2");
        mSelectedAdapter.notifyDataSetChanged();
        KeyboardUtils.hideSoftKeyboard(this, mBinding.editTextNote);
    }

    private void switchToStep2() {
        isInStep2 = true;
        mBinding.layoutStep2.setVisibility(View.VISIBLE);
        mMenuItemNext.setVisible(false);
        mMenuItemDone.setVisible(true);
        // Done starts enabled only if the current note and selection already pass the step 2 rule.
        MenuUtils.setMenuItemEnabled(mMenuItemDone, isMenuItemEnabled());
        mBinding.toolbar.setTitle("指派任务 2/2");
        KeyboardUtils.showSoftKeyboard(this, mBinding.editTextNote);
    }

    private boolean isMenuItemEnabled() {
        // Step 2 needs at least one selected assignee and a note of at least two characters,
        // counted before trimming: "ok" enables done, "a" does not. Step 1 only needs the list
        // shown by mSelectedAdapter to be non-empty.
        return isInStep2 ? (mSelectedAssignees.size() > 0
                && mBinding.editTextNote.length() > 1) :
                mSelectedAdapter.getItemCount() > 0;
    }

    private void initView() {
        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ListItemDelegatesManager<Assignee> manager
                = new ListItemDelegatesManager<>();
        manager.addDelegate(new AssignTaskItemDelegate(new
                                                               AssignTaskItemDelegate.Callback() {
                                                                   @Override
                                                                   public void onSelectionChanged(List<Assignee> selectedAssignees) {
                                                                       // The callback's list becomes both the selection and
                                                                       // the data of the step 2 list, so the two show the
                                                                       // same assignees.
                                                                       mSelectedAssignees = selectedAssignees;
                                                                       mSelectedAdapter.setDataSets(mSelectedAssignees);
                                                                       mSelectedAdapter.notifyDataSetChanged();
                                                                       MenuUtils.setMenuItemEnabled(mMenuItemNext,
                                                                               isMenuItemEnabled());
                                                                   }
                                                               }));
        mAdapter = new ListDelegationAdapter<>(manager);
        mAdapter.setHasStableIds(true);
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(this)
                .setStyle(0)
                .setSize(getResources().getDimensionPixelSize(R.dimen
                        .one_pixel))
                .setColorRes(R.color.divider)
                .build();
        mBinding.recyclerViewAssignees.addItemDecoration(divider);
        mBinding.recyclerViewAssignees.setAdapter(mAdapter);

        ListItemDelegatesManager<Assignee> selectedManager
                = new ListItemDelegatesManager<>();
        selectedManager.addDelegate(new SelectedAssigneeItemDelegate());
        mSelectedAdapter = new ListDelegationAdapter<>(selectedManager);
        mSelectedAdapter.setHasStableIds(true);
        mBinding.recyclerViewSelectedAssignees.setAdapter(mSelectedAdapter);
    }

    private void initEvent() {
        // The up arrow runs the same logic as the back key, so in step 2 it returns to step 1.
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadAssignees();
            }
        });
        mBinding.buttonReselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBackStep1();
            }
        });
        // 拦截点击，避免穿透到下层列表
        mBinding.layoutStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mBinding.editTextNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Re-evaluated on every edit so the done item follows the two-character note rule
                // as the user types.
                MenuUtils.setMenuItemEnabled(mMenuItemDone,
                        isMenuItemEnabled());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        mPresenter = new AssignTaskContract
                .AssignTaskPresenter(mPreparationId, mPreparationItemId);
        // Observable.never emits nothing and never completes, so the subscription lasts until
        // bindUntilEvent unsubscribes it at DESTROY; subscribing binds the presenter right away
        // and that unsubscription triggers unBind, tying the presenter's binding to the activity's
        // lifetime.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(AssignTaskActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent
                        .DESTROY))
                .subscribe();
    }

    @Override
    public void onLoading() {
        // The refresh spinner mirrors the presenter's loading state.
        mBinding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoaded() {
        mBinding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadError(MDXResponse response) {
        // Load failures with a server response are turned into a message by ErrorUtils and shown
        // briefly.
        Toast.makeText(this,
                ErrorUtils.transform(response, this),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        // Other failures go through ErrorUtils.transOtherError and are shown the same way.
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetDataSets(List<Assignee> assigneeList) {
        // New data replaces the list and drops any earlier selection.
        mAdapter.setDataSets(assigneeList);
        mAdapter.notifyDataSetChanged();
        if (mSelectedAssignees != null && mSelectedAssignees.size() > 0) {
            // Clears in place the list that the last selection callback also gave to
            // mSelectedAdapter, then refreshes that list.
            mSelectedAssignees.clear();
            mSelectedAdapter.notifyDataSetChanged();
        }
        // Next follows the selected list's item count after the reset, and the title goes back to
        // step 1.
        MenuUtils.setMenuItemEnabled(mMenuItemNext, mSelectedAdapter.getItemCount() > 0);
        mBinding.toolbar.setTitle("指派任务 1/2");
    }

    @Override
    public void onAssignTaskCompleted() {
        // Records the cloud.assign analytics event before closing the screen.
        AVAnalytics.onEvent(this, "cloud.assign");
        finish();
    }

}
