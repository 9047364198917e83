package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ActivityReconciliationBinding;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.ui.fragment.ReconciliationScene1Fragment;
import com.talvavia.android.ui.fragment.ReconciliationScene2Fragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Reconciles the ledger with the recorded devices: step 1 picks an original, step 2 picks the clouds that match it.
 */
public class ReconciliationActivity extends RxAppCompatActivity {

    private ReconciliationScene1Fragment mScene1Fragment;
    private ReconciliationScene2Fragment mScene2Fragment;

    public static void startActivity(Context context, long preparationId, long organizationId) {
        Intent intent = new Intent(context, ReconciliationActivity.class);
        intent.putExtra("PREPARATION_ID_KEY", preparationId);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReconciliationBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_reconciliation);
        setSupportActionBar(binding.toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        long preparationId = getIntent().getLongExtra("PREPARATION_ID_KEY", Long.MIN_VALUE);
        long organizationId = getIntent().getLongExtra("ORGANIZATION_ID_KEY", Long.MIN_VALUE);
        mScene1Fragment = (ReconciliationScene1Fragment) getSupportFragmentManager().findFragmentByTag("SCENE_1");
        mScene2Fragment = (ReconciliationScene2Fragment) getSupportFragmentManager().findFragmentByTag("SCENE_2");
        boolean restored = mScene1Fragment != null && mScene2Fragment != null;
        if (!restored) {
            mScene1Fragment = ReconciliationScene1Fragment.newInstance(preparationId, organizationId);
            mScene2Fragment = ReconciliationScene2Fragment.newInstance(preparationId, organizationId);
        }
        mScene1Fragment.setCallback(new ReconciliationScene1Fragment.Callback() {
            @Override
            public void onOriginalSelected(Original original) {
                showScene(true);
                // Another original: its matched clouds become the new preset selection.
                mScene2Fragment.reset();
                mScene2Fragment.setOriginal(original);
            }
        });
        mScene2Fragment.setCallback(new ReconciliationScene2Fragment.Callback() {
            @Override
            public void onReconciliationSuccess(Original original) {
                showScene(false);
                mScene2Fragment.reset();
                mScene1Fragment.refresh();
            }
        });
        // Both scenes are created at once, so scene 2's view and presenter exist before an original is set.
        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayoutContent, mScene1Fragment, "SCENE_1")
                    .add(R.id.frameLayoutContent, mScene2Fragment, "SCENE_2")
                    .hide(mScene2Fragment)
                    .commitNow();
        }
    }

    private void showScene(boolean scene2) {
        getSupportFragmentManager().beginTransaction()
                .hide(scene2 ? mScene1Fragment : mScene2Fragment)
                .show(scene2 ? mScene2Fragment : mScene1Fragment)
                .commitNow();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        if (mScene2Fragment.isVisible()) {
            showScene(false);
        } else {
            super.onBackPressed();
        }
    }
}
