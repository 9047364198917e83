/*
 * Shows an organization's departments in a list with a search box and an alphabet index bar, and
 * opens the add-department screen from the toolbar. The presenter loads the full list and reports
 * it through onSetDataSet, which keeps it in mDepartments. Each pause in typing reruns a local
 * filter over that list on a computation thread, asks the presenter for index entries, and returns
 * to the main thread to diff the result into the adapter. A never-emitting observable tied to the
 * destroy event binds the presenter on creation and, on destroy, stops the search stream and
 * unbinds the presenter. onCreate builds the views before wiring events and loading data, because
 * the later steps use the adapter and the bound views.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.jaeger.library.RecyclerViewDivider;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvavia.android.IbuproApp;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.DepartmentManagementContract;
import com.talvavia.android.databinding.ActivityDepartmentManagementBinding;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.utils.ObjectUtils;
import com.talvavia.android.ui.adapter.DiffCallBack;
import com.talvavia.android.ui.item_delegate.DepartmentItemDelegate;
import com.talvavia.android.ui.item_delegate.LoadingMoreNoDataItemDelegate;
import com.talvavia.android.ui.view.IndexBar;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.SoftInputUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.sydavio.itemdelegate.ListItemDelegatesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DepartmentManagementActivity extends RxAppCompatActivity implements DepartmentManagementContract.DepartmentManagementView {

    private ActivityDepartmentManagementBinding mBinding;
    private DepartmentManagementContract.DepartmentManagementPresenter mPresenter;
    private ListDelegationAdapter mAdapter;
    private MDXDialog mDialog;
    private Subscription mSubscribe;
    /**
     * Full list last reported by the presenter, kept as the source for search filtering; while it
     * is still null the filter yields null and setDataSet shows nothing.
     */
    private List<Department> mDepartments;
    private DiffCallBack mDiffCallBack;
    /**
     * Footer row appended after every department list; it is created once, so the same object ends
     * each data set and the diff can treat it as unchanged.
     */
    private LoadingMoreNoDataItemDelegate.Bean mLoadMoreNoDataBean;
    /**
     * Read from the intent in initData, where -1 means the extra was missing.
     */
    private long mOrganizationId;

    /**
     * Stores organizationId under the same key that initData reads back.
     */
    public static void startActivity(Context context, long organizationId) {
        Intent intent = new Intent(context, DepartmentManagementActivity.class);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_department_management);

        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_department_management, menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);
        if (menuItem != null) {
            menuItem.setTitle(R.string.label_add_department);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down anywhere in the window, hides the keyboard when the touch lands
        // outside the focused EditText, then lets normal dispatch continue either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isNotTouchingTheView(v, ev, EditText.class)) {
                SoftInputUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any child screen returns, whatever the request or result code, and passes
        // the current trimmed search text so the reloaded list stays filtered.
        mPresenter.updateDataSets(mBinding.editTextSearch.getText().toString().trim(), mOrganizationId);
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorLine attribute so the list divider takes the theme's line
        // colour.
        IbuproApp.getContext().getTheme().resolveAttribute(R.attr.colorLine, typedValue, true);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider.Builder(IbuproApp.getContext())
                .setStyle(1)
                .setSize(1.0f)
                .setColor(typedValue.data)
                .build();
        mBinding.recyclerViewContent.addItemDecoration(recyclerViewDivider);

        mAdapter = new ListDelegationAdapter(
                new ListItemDelegatesManager()
                        .addDelegate(new DepartmentItemDelegate())
                        .addDelegate(new LoadingMoreNoDataItemDelegate())
        );
        // Stable ids let the RecyclerView keep item identity across the diff updates made in
        // setDataSet.
        mAdapter.setHasStableIds(true);
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    private void initEvent() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBinding.toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean consume = false;

                switch (item.getItemId()) {
                    case R.id.action_add: {
                        // The result comes back through onActivityResult, which reloads the list.
                        EditDepartmentActivity.startActivityForResult(DepartmentManagementActivity.this, mOrganizationId);
                        consume = true;
                    }
                    break;
                }

                return consume;
            }
        });

        // Filters locally instead of asking the presenter: text changes wait for 250 ms without
        // typing, events are dropped while downstream is still busy, and filtering plus index
        // building run off the main thread.
        mSubscribe = RxTextView.textChanges(mBinding.editTextSearch)
                .debounce(250, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(Schedulers.computation())
                .map(new Func1<CharSequence, List<Department>>() {
                    @Override
                    public List<Department> call(CharSequence charSequence) {
                        // Null mDepartments (not loaded yet) gives null, which setDataSet ignores.
                        // An empty list gives a fresh empty list, and an empty query returns the
                        // full list itself. Otherwise a department matches when its name contains
                        // the query as typed or its pinyin contains the upper-cased query; for
                        // example, "ab" matches pinyin "ABC" but not the name "Abc".
                        List<Department> filterDepartments = null;
                        if (mDepartments != null) {
                            if (mDepartments.isEmpty()) {
                                filterDepartments = new ArrayList<>();
                            } else if (TextUtils.isEmpty(charSequence)) {
                                filterDepartments = mDepartments;
                            } else {
                                filterDepartments = new ArrayList<>();
                                for (Department department : mDepartments) {
                                    if (!TextUtils.isEmpty(department.getName()) && department.getName().contains(charSequence)
                                            || !TextUtils.isEmpty(department.getPinyin()) && department.getPinyin().contains(charSequence.toString().toUpperCase())) {
                                        filterDepartments.add(department);
                                    }
                                }
                            }
                        }
                        return filterDepartments;
                    }
                })
                .map(new Func1<List<Department>, Pair<List<Department>, List<Pair<Character, Integer>>>>() {
                    @Override
                    public Pair<List<Department>, List<Pair<Character, Integer>>> call(List<Department> departments) {
                        // Index entries are computed for the filtered list, so the bar's positions
                        // point into the rows actually shown.
                        List<Pair<Character, Integer>> indexes = mPresenter.getIndexes(departments);
                        return Pair.create(departments, indexes);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<List<Department>, List<Pair<Character, Integer>>>>() {
                    @Override
                    public void call(Pair<List<Department>, List<Pair<Character, Integer>>> listListPair) {
                        AVAnalytics.onEvent(null, "dbm.department.list.search");
                        setDataSet(listListPair.first, listListPair.second);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed to the stack trace.
                        throwable.printStackTrace();
                    }
                });

        mBinding.indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {

            @Override
            public void onTouchingLetterChanged(Pair<Character, Integer> indexItem) {
                AVAnalytics.onEvent(null, "dbm.department.alphabet");
                ((LinearLayoutManager) mBinding.recyclerViewContent.getLayoutManager()).scrollToPositionWithOffset(indexItem.second, 0);
                mBinding.textViewBubble.setText(indexItem.first.toString());
                // Centres the bubble on the touched letter: bar top plus the focused letter's
                // offset, minus half the bubble height, plus half a letter's height. For example,
                // a bar at 100, a focus offset of 40, a bubble 60 tall and letters 20 tall give
                // 100 + 40 - 30 + 10 = 120.
                mBinding.textViewBubble.setY(mBinding.indexBar.getY() + mBinding.indexBar.getFocusIndexY() - mBinding.textViewBubble.getHeight() / 2 + mBinding.indexBar.getSingleHeight() / 2.0f);
            }

            @Override
            public void onTouchingStart(Pair<Character, Integer> indexItem) {
                mBinding.textViewBubble.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchingEnd(Pair<Character, Integer> indexItem) {
                mBinding.textViewBubble.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the departments followed by the footer row, then diffs against the previous data set
     * so that only changed rows are updated; a null list leaves the screen and the index bar
     * untouched.
     */
    private void setDataSet(List<Department> departments, List<Pair<Character, Integer>> indexes) {
        if (departments != null) {
            ArrayList<Object> dataSets = new ArrayList<>();
            dataSets.addAll(departments);

            if (mLoadMoreNoDataBean == null) {
                mLoadMoreNoDataBean = new LoadingMoreNoDataItemDelegate.Bean(-9223372036854775807L);
            }
            dataSets.add(mLoadMoreNoDataBean);

            // The adapter receives the new list before the diff results are dispatched to it.
            mAdapter.setDataSets(dataSets);

            if (mDiffCallBack == null) {
                // Built once and reused. Two departments are the same item when their ids match
                // and are unchanged when their names match; any pair involving the footer falls
                // back to DiffCallBack's own comparison.
                mDiffCallBack = new DiffCallBack() {
                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        Object oldObject = getOldDataSet().get(oldItemPosition);
                        Object newObject = getNewDataSet().get(newItemPosition);

                        if (oldObject instanceof Department && newObject instanceof Department) {
                            return ObjectUtils.equals(((Department) oldObject).getId(), ((Department) newObject).getId());
                        } else {
                            return super.areItemsTheSame(oldItemPosition, newItemPosition);
                        }
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        Object oldObject = getOldDataSet().get(oldItemPosition);
                        Object newObject = getNewDataSet().get(newItemPosition);

                        if (oldObject instanceof Department && newObject instanceof Department) {
                            return ObjectUtils.equals(((Department) oldObject).getName(), ((Department) newObject).getName());
                        } else {
                            return super.areContentsTheSame(oldItemPosition, newItemPosition);
                        }
                    }
                };
            }

            mDiffCallBack.setNewDataSet(dataSets);
            // Passing true makes DiffUtil detect moves, so reordered departments are reported as
            // moves rather than as removals and insertions.
            DiffUtil.calculateDiff(mDiffCallBack, true).dispatchUpdatesTo(mAdapter);

            // The index bar is updated together with the list, so each letter scrolls to a valid
            // row.
            mBinding.indexBar.setNavigators(indexes);
        }
    }

    private void initData() {
        // finish() only requests closing, so the presenter below is still created and bound even
        // when the id is missing.
        mOrganizationId = getIntent().getLongExtra("ORGANIZATION_ID_KEY", -1);
        if (mOrganizationId == -1) {
            finish();
        }

        mPresenter = new DepartmentManagementContract.DepartmentManagementPresenter();
        // never() emits nothing and is used only for its subscribe and unsubscribe hooks;
        // bindUntilEvent unsubscribes it on DESTROY, which runs the cleanup below.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(DepartmentManagementActivity.this);
                        mPresenter.loadDataSets(mOrganizationId);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mSubscribe != null) {
                            mSubscribe.unsubscribe();
                        }
                        mPresenter.unBind();
                    }
                })
                .compose(DepartmentManagementActivity.this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    @Override
    public void onError(Throwable throwable) {
        // Any failure during loading shows a message and closes the screen.
        Toast.makeText(this, ErrorUtils.transOtherError(this, throwable), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onLoading(boolean cancelable) {
        // The dialog is created once; cancelling it cancels the presenter's work and closes the
        // screen.
        if (null == mDialog) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                    finish();
                }
            });
        }
        // Cancelability is applied on every call, so each load can choose it; the no-argument
        // onLoading passes true.
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    @Override
    public void onLoading() {
        onLoading(true);
    }

    @Override
    public void onLoaded() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSetDataSet(List<Department> totalDepartments, List<Department> filterDepartments, List<Pair<Character, Integer>> indexes) {
        // Keeps the full list for later search filtering while showing the presenter's already
        // filtered list.
        mDepartments = totalDepartments;
        setDataSet(filterDepartments, indexes);
    }
}
