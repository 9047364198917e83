package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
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
import com.talvavia.android.contract.BuildingManagementContract;
import com.talvavia.android.databinding.ActivityBuildingManagementBinding;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.item_delegate.BuildingItemDelegate;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Lists an organization's buildings, narrows them by the search box and jumps to a section from the letter index
 * bar; the twin of DepartmentManagementActivity.
 */
public class BuildingManagementActivity extends RxAppCompatActivity implements BuildingManagementContract.BuildingManagementView {

    private ActivityBuildingManagementBinding mBinding;
    private BuildingManagementContract.BuildingManagementPresenter mPresenter;
    private ListDelegationAdapter<Object> mAdapter;
    private MDXDialog mDialog;
    private LoadingMoreNoDataItemDelegate.Bean mLoadMoreNoDataBean;
    private long mOrganizationId;

    public static void startActivity(Context context, long organizationId) {
        Intent intent = new Intent(context, BuildingManagementActivity.class);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_building_management);
        mOrganizationId = getIntent().getLongExtra("ORGANIZATION_ID_KEY", -1);
        if (mOrganizationId == -1) {
            finish();
            return;
        }
        initView();
        initEvent();
        mPresenter = new BuildingManagementContract.BuildingManagementPresenter();
        mPresenter.bind(this);
        mPresenter.loadDataSets(mOrganizationId);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.unBind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_department_management, menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);
        if (menuItem != null) {
            menuItem.setTitle(R.string.label_add_building);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        mPresenter.updateDataSets(mBinding.editTextSearch.getText().toString().trim(), mOrganizationId);
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TypedValue typedValue = new TypedValue();
        IbuproApp.getContext().getTheme().resolveAttribute(R.attr.colorLine, typedValue, true);
        mBinding.recyclerViewContent.addItemDecoration(new RecyclerViewDivider.Builder(IbuproApp.getContext())
                .setStyle(1)
                .setSize(1.0f)
                .setColor(typedValue.data)
                .build());
        mAdapter = new ListDelegationAdapter<>(new ListItemDelegatesManager<>()
                .addDelegate(new BuildingItemDelegate())
                .addDelegate(new LoadingMoreNoDataItemDelegate()));
        mAdapter.setHasStableIds(true);
        mBinding.recyclerViewContent.setAdapter(mAdapter);
    }

    private void initEvent() {
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add) {
                    EditBuildingActivity.startActivityForResult(BuildingManagementActivity.this, mOrganizationId);
                    return true;
                }
                return false;
            }
        });
        // The presenter filters by name or pinyin once typing pauses for 250 ms.
        RxTextView.textChanges(mBinding.editTextSearch)
                .skip(1)
                .debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        AVAnalytics.onEvent(null, "dbm.building.list.search");
                        mPresenter.updateDataSets(charSequence.toString().trim(), mOrganizationId);
                    }
                });
        mBinding.indexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(Pair<Character, Integer> indexItem) {
                AVAnalytics.onEvent(null, "dbm.building.alphabet");
                ((LinearLayoutManager) mBinding.recyclerViewContent.getLayoutManager()).scrollToPositionWithOffset(indexItem.second, 0);
                mBinding.textViewBubble.setText(indexItem.first.toString());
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

    @Override
    public void onSetDataSet(List<Building> dateSet, List<Building> searchDataSet, List<Pair<Character, Integer>> indexes) {
        ArrayList<Object> dataSets = new ArrayList<>();
        dataSets.addAll(searchDataSet);
        if (mLoadMoreNoDataBean == null) {
            mLoadMoreNoDataBean = new LoadingMoreNoDataItemDelegate.Bean(-9223372036854775807L);
        }
        dataSets.add(mLoadMoreNoDataBean);
        mAdapter.setDataSets(dataSets);
        mAdapter.notifyDataSetChanged();
        mBinding.indexBar.setNavigators(indexes);
    }

    @Override
    public void onLoading(boolean cancelable) {
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                    finish();
                }
            });
        }
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    @Override
    public void onLoading() {
        onLoading(true);
    }

    @Override
    public void onLoaded() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(Throwable throwable) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, throwable), Toast.LENGTH_SHORT).show();
        finish();
    }
}
