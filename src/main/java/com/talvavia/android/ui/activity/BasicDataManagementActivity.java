/*
 * Menu screen for an organization's base data, with one tile leading to building management and
 * one to department management. The organization id travels as a long extra and is read back with
 * -1 as the marker for a missing id. Each tile logs an analytics event and opens its screen only
 * when a real id was passed.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ActivityBasicDataManagementBinding;

public class BasicDataManagementActivity extends AppCompatActivity {
    private ActivityBasicDataManagementBinding mBinding;

    public static void startActivity(@NonNull Context context, long organizationId) {
        Intent intent = new Intent(context, BasicDataManagementActivity.class);
        intent.putExtra(ORGANIZATION_ID_KEY, organizationId);
        context.startActivity(intent);
    }

    /**
     * Shared by startActivity and onCreate so that the extra is written and read under the same
     * name.
     */
    private static final String ORGANIZATION_ID_KEY = "ORGANIZATION_ID_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_basic_data_management);
        final long organizationId = getIntent().getLongExtra(ORGANIZATION_ID_KEY, -1);
        //设置actionbar
        setSupportActionBar(mBinding.toolBar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mBinding.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //点击管理建筑
        mBinding.frameLayoutBuildingManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a passed id the tap does nothing. With an id, the analytics event is
                // logged first, then the building screen opens for that organization.
                if(organizationId != -1) {
                    AVAnalytics.onEvent(null,"dbm.building.entry.click");
                    BuildingManagementActivity.startActivity(BasicDataManagementActivity.this, organizationId);
                }
            }
        });
        //点击管理科室
        mBinding.frameLayoutDepartmentManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the building tile: nothing is logged or opened when the id is -1.
                if(organizationId != -1) {
                    AVAnalytics.onEvent(null,"dbm.department.entry.click");
                    DepartmentManagementActivity.startActivity(BasicDataManagementActivity.this, organizationId);
                }
            }
        });
    }
}
