package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talvavia.android.R;
import com.talvavia.android.contract.PreparationTaskContract;
import com.talvavia.android.databinding.ActivityPreparationTaskBinding;
import com.talvavia.android.ui.adapter.PreparationTaskViewPagerAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The task workspace of a preparation: the cloud list, the original list and the unsent drafts in three tabs, each
 * tab titled with its count.
 */
public class PreparationTaskActivity extends RxAppCompatActivity implements PreparationTaskContract.PreparationTaskView {

    private static final String[] TYPES = {"CLOUD", "ORIGINAL", "CACHE"};

    private ActivityPreparationTaskBinding mBinding;
    private PreparationTaskViewPagerAdapter mAdapter;
    private PreparationTaskContract.PreparationTaskPresenter mPresenter;
    private String[] mTitles;
    private long mPreparationId;
    private long mOrganizationId;

    /**
     * A list page that can open its multi-select action mode.
     */
    public interface FragmentActionMode {
        boolean startSupportActionMode(int selectedCount);
    }

    /**
     * The number of items a tab holds; type is "CLOUD", "ORIGINAL" or "CACHE".
     */
    public static class DataCount {
        private final long mCount;
        private final String mType;

        public DataCount(long count, String type) {
            mCount = count;
            mType = type;
        }

        public long getCount() {
            return mCount;
        }

        public String getType() {
            return mType;
        }
    }

    public static void startActivity(Context context, long preparationId, long organizationId) {
        Intent intent = new Intent(context, PreparationTaskActivity.class);
        intent.putExtra("PREPARATION_ID_KEY", preparationId);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_preparation_task);
        mPreparationId = getIntent().getLongExtra("PREPARATION_ID_KEY", Long.MIN_VALUE);
        mOrganizationId = getIntent().getLongExtra("ORGANIZATION_ID_KEY", Long.MIN_VALUE);

        setSupportActionBar(mBinding.toolBar);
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

        mTitles = getResources().getStringArray(R.array.preparation_task_tabs);
        mAdapter = new PreparationTaskViewPagerAdapter(mPreparationId, mOrganizationId, mTitles, getSupportFragmentManager());
        mBinding.viewPager.setAdapter(mAdapter);
        mBinding.viewPager.setOffscreenPageLimit(2);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mPresenter = new PreparationTaskContract.PreparationTaskPresenter();
        mPresenter.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mPresenter.unBind();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preparation_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_input:
                InputActivity.startActivity(this, mPreparationId, mOrganizationId);
                return true;
            case R.id.action_scan:
                ScanQrCodeToCloudActivity.startActivity(this, mPreparationId, mOrganizationId);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCount(DataCount dataCount) {
        for (int i = 0; i < TYPES.length && i < mTitles.length; i++) {
            TabLayout.Tab tab = mBinding.tabLayout.getTabAt(i);
            if (TYPES[i].equals(dataCount.getType()) && tab != null) {
                tab.setText(String.format("%s(%d)", mTitles[i], dataCount.getCount()));
            }
        }
    }

    /**
     * The list pages hide the tabs while their action mode is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabLayoutEvent(String event) {
        if ("HIDE_TAB_LAYOUT".equals(event)) {
            mBinding.tabLayout.setVisibility(View.GONE);
        } else if ("SHOW_TAB_LAYOUT".equals(event)) {
            mBinding.tabLayout.setVisibility(View.VISIBLE);
        }
    }
}
