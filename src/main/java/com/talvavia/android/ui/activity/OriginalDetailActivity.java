/*
 * Shows one original record of a preparation: its status label and color, its memo and its
 * borrowing history, with actions to edit it, switch its status, change the memo and borrow it for
 * a department. The preparation and original ids come in as intent extras and reach the presenter
 * before it binds. The presenter then calls back the OriginalDetailView methods, and onSetData
 * stores the record in mOriginal, which the actions read. The first load and later actions use
 * separate loading dialogs: cancelling the first closes the screen, cancelling the second asks the
 * presenter to cancel. The presenter stays bound until DESTROY.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.OriginalDetailContract;
import com.talvavia.android.databinding.ActivityOriginalDetailBinding;
import com.talvavia.android.modellibrary.bean.Borrowing;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.item_delegate.BorrowingItemDelegate;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.OriginalStatusUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ItemDelegatesManager;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

public class OriginalDetailActivity extends RxAppCompatActivity implements OriginalDetailContract.OriginalDetailView {

    /**
     * Intent extra keys for the two ids that initData hands to the presenter.
     */
    private static final String PREPARATION_ID_KEY = "PREPARATION_ID_KEY";
    private static final String ORIGINAL_ID_KEY = "ORIGINAL_ID_KEY";

    private ActivityOriginalDetailBinding mBinding;

    /**
     * mDialog covers the first load, mActionDialog later actions; each is created on first use and
     * then reused.
     */
    private MDXDialog mDialog, mActionDialog;

    private OriginalDetailContract.OriginalDetailPresenter mPresenter;

    private ListDelegationAdapter<Borrowing> mAdapter;

    /**
     * Last record from onSetData; null until then, so the menu, status and borrow actions do
     * nothing before the load.
     */
    private Original mOriginal;

    /**
     * Both ids are expected; initData reads a missing one as Long.MIN_VALUE.
     */
    public static void startActivity(long preparationId, long originalId, Context context) {
        Intent intent = new Intent(context, OriginalDetailActivity.class);
        intent.putExtra(PREPARATION_ID_KEY, preparationId);
        intent.putExtra(ORIGINAL_ID_KEY, originalId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_original_detail);

        initView();
        initEvent();
        initData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_original_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // action_modify opens InputActivity with the loaded record and its preparation and
            // organization ids; the call still falls through to super.
            case R.id.action_modify:
                if (mOriginal != null) {
                    AVAnalytics.onEvent(null, "original.input");
                    InputActivity.startActivity(
                            OriginalDetailActivity.this,
                            mOriginal,
                            mOriginal.getPreparationId(),
                            mOriginal.getOrganizationId());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        // The toolbar becomes the action bar so the options menu and up arrow appear in it.
        setSupportActionBar(mBinding.toolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A transparent divider sized by the small horizontal margin only adds spacing between
        // history rows.
        RecyclerViewDivider decoration = new RecyclerViewDivider.Builder(this)
                .setStyle(2)
                .setSize(0, getResources().getDimensionPixelSize(R.dimen.horizontal_margin_small))
                .setColorRes(android.R.color.transparent)
                .build();
        mBinding.recyclerViewHistory.addItemDecoration(decoration);
        // Every Borrowing row is drawn by the one BorrowingItemDelegate.
        ItemDelegatesManager<List<Borrowing>> delegatesManager = new ListItemDelegatesManager<List<Borrowing>>()
                .addDelegate(new BorrowingItemDelegate());
        mAdapter = new ListDelegationAdapter<>(delegatesManager);
        mBinding.recyclerViewHistory.setAdapter(mAdapter);
    }

    private void initEvent() {
        // The up arrow behaves like the back key.
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBinding.buttonSwitchStatus.setOnClickListener(new View.OnClickListener() {

            // Dialog positions map to this list: 0 is GIVE_UP and 1 is NEWLY, so
            // R.array.status_switch_ids must list its labels in that order; a third label would
            // make get throw IndexOutOfBoundsException.
            public List<OriginalStatus> mStatuses = new ArrayList<>(2);

            {
                mStatuses.add(OriginalStatus.GIVE_UP);
                mStatuses.add(OriginalStatus.NEWLY);
            }

            @Override
            public void onClick(View v) {
                // Ignored until a record has loaded.
                if (mOriginal != null) {
                    new MaterialDialog.Builder(OriginalDetailActivity.this)
                            .title(R.string.status_switch)
                            .items(R.array.status_switch_ids)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    // Picking the second label, position 1, sends NEWLY to the
                                    // presenter.
                                    OriginalStatus status = getStatus(position);
                                    mPresenter.switchStatus(status);
                                }
                            })
                            .positiveText(R.string.btn_ok)
                            .show();
                }
            }

            private OriginalStatus getStatus(int which) {
                return mStatuses.get(which);
            }
        });

        mBinding.buttonControlHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked hides the history and offers to show it; unchecked shows it and offers
                // to hide it.
                int visibility = isChecked ? View.GONE : View.VISIBLE;
                int buttonText = isChecked ? R.string.borrow_history_show : R.string.borrow_history_hide;
                mBinding.recyclerViewHistory.setVisibility(visibility);
                mBinding.buttonControlHistory.setText(buttonText);
            }
        });

        mBinding.buttonAddMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title says edit when a non-empty memo exists and input otherwise, and the
                // field is prefilled with the current memo.
                new MaterialDialog.Builder(OriginalDetailActivity.this)
                        .title(mOriginal != null && !TextUtils.isEmpty(mOriginal.getMemo()) ? R.string.memo_edit : R.string.memo_input)
                        .input(null, mOriginal == null ? null : mOriginal.getMemo(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                dialog.dismiss();
                                // Input is trimmed and sent only when it differs: an existing memo
                                // "abc" with input " abc " trims to "abc" and sends nothing.
                                // Without a loaded record every input is sent.
                                String memo = input.toString().trim();
                                if (mOriginal == null || !memo.equals(mOriginal.getMemo())) {
                                    mPresenter.patchMemo(memo);
                                }
                            }
                        })
                        .show();
            }
        });

        mBinding.buttonBorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOriginal != null) {
                    // Fetches the organization's departments; the choice dialog opens later from
                    // onDepartmentsReady.
                    mPresenter.getDepartments(mOriginal.getOrganizationId());
                }
            }
        });
    }

    private void initData() {
        // Missing extras become Long.MIN_VALUE and are passed on unchanged.
        final long preparationId = getIntent().getLongExtra(PREPARATION_ID_KEY, Long.MIN_VALUE);
        final long originalId = getIntent().getLongExtra(ORIGINAL_ID_KEY, Long.MIN_VALUE);

        mPresenter = new OriginalDetailContract.OriginalDetailPresenter();

        // never emits nothing and only scopes the presenter to the lifecycle: subscribing sets
        // both ids and then binds, so the ids are in place once bound, and unbinding runs when
        // bindUntilEvent ends the subscription at DESTROY.
        Observable.never()
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.setPreparationId(preparationId);
                        mPresenter.setOriginalId(originalId);
                        mPresenter.bind(OriginalDetailActivity.this);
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

    @Override
    public void onLoading() {
        if (mDialog == null) {
            // Cancelling the first load finishes the activity, since there is no record to show.
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        mDialog.show();
    }

    @Override
    public void onLoaded() {
        // Expects onLoading to have created mDialog first.
        mDialog.dismiss();
    }

    @Override
    public void onLoadError(MDXResponse mdxResponse) {
        // ErrorUtils turns the server response into the toast text.
        Toast.makeText(this, ErrorUtils.transform(mdxResponse, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable throwable) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, throwable), Toast.LENGTH_SHORT).show();
        throwable.printStackTrace();
    }

    @Override
    public void onSetData(Original original) {
        // Stores the record for later actions, derives status text and color from its status,
        // refills the history list, and runs the pending bindings at once so the screen updates
        // within this call.
        mOriginal = original;
        mBinding.setStatusStr(OriginalStatusUtils.getName(original.getStatus(), this));
        mBinding.setStatusColor(OriginalStatusUtils.getColor(original.getStatus(), this));
        mBinding.setBean(original);
        mAdapter.setDataSets(original.getBorrowings());
        mAdapter.notifyDataSetChanged();
        mBinding.executePendingBindings();
    }

    @Override
    public void onActionLoading() {
        if (mActionDialog == null) {
            // Cancelling this dialog asks the presenter to cancel the running action but keeps the
            // screen open.
            mActionDialog = MDXDialog.defaultLoadingDialog(this);
            mActionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                }
            });
        }

        mActionDialog.show();
    }

    @Override
    public void onActionLoaded() {
        // Does nothing when no action dialog exists yet or it is already hidden.
        if (mActionDialog != null && mActionDialog.isShowing()) {
            mActionDialog.dismiss();
        }
    }

    @Override
    public void onDepartmentsReady(final List<Department> departments) {
        // Rows follow the order of departments, so the picked position indexes straight into that
        // list, and its id goes to the presenter's borrow.
        new MaterialDialog.Builder(this)
                .title(R.string.input_borrowing_department)
                .items(departments)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.dismiss();
                        mPresenter.borrow(departments.get(position).getId());
                    }
                })
                .positiveText(R.string.btn_ok)
                .show();
    }
}
