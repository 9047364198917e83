/*
 * Edits an existing building or adds a new one, depending on which extra the launching intent
 * carries: a Building parcel opens edit mode with delete and floor access, and an organization id
 * alone opens add mode. The toolbar's modify action hands the trimmed name, the organization id
 * and the current building to the presenter, which answers through the view callbacks. A
 * successful add or modify finishes the screen, and a successful delete backs out of it. In edit
 * mode the presenter loads the building on start and again after any child screen returns, and
 * onSetData rebinds the result to the layout.
 */
package com.talvavia.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.EditBuildingContract;
import com.talvavia.android.databinding.ActivityEditBuildingBinding;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.functions.Action0;

public class EditBuildingActivity extends RxAppCompatActivity implements EditBuildingContract.EditBuildingView {

    private ActivityEditBuildingBinding mBinding;
    private EditBuildingContract.EditBuildingPresenter mPresenter;
    /**
     * Set only in edit mode; when adding it stays null, so the initial load in initData is
     * skipped.
     */
    private Long mBuildingId;
    private Long mOrganizationId;
    private Building mBuilding;
    private MDXDialog mDialog;

    /**
     * Both entry points use request code 0; onActivityResult does not check the code.
     */
    public static void startActivityForResult(Activity activity, long organizationId) {
        Intent intent = new Intent(activity, EditBuildingActivity.class);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivityForResult(Activity activity, Building building) {
        Intent intent = new Intent(activity, EditBuildingActivity.class);
        intent.putExtra("BUILDING_KEY", (Parcelable) building);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_edit_building);
        initView();
        initEvent();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_building, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the building after any child screen returns, regardless of request or result
        // code, so floor changes made there are shown.
        mPresenter.loadDataSet(mBuildingId);
    }

    private void initView() {
        setSupportActionBar(mBinding.toolBar);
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
                    case R.id.action_modify: {
                        String name = mBinding.editTextName.getText().toString().trim();
                        // The presenter decides between adding and modifying and reports empty or
                        // duplicate names through onNameEmpty and onNameSame.
                        mPresenter.submit(name, mOrganizationId, mBuilding);
                        consume = true;
                    }
                    break;
                }
                return consume;
            }
        });

        mBinding.foregroundLinearLayoutFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Floors can be opened only once a building exists. With no floors yet, the click
                // goes straight to adding the first floor; otherwise it opens the floor list for
                // the building.
                if (mBuilding != null) {
                    if (mBuilding.getFloors() == null || mBuilding.getFloors().isEmpty()) {
                        EditFloorActivity.startActivityForResult(EditBuildingActivity.this, mBuilding.getId(), mOrganizationId);
                    } else {
                        FloorManagementActivity.startActivityForResult(EditBuildingActivity.this, mBuilding);
                    }
                }
            }
        });

        mBinding.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteBuilding(mBuilding);
            }
        });
    }

    private void initData() {
        // mOrganizationId starts null, so the intent is always read on creation.
        if (mOrganizationId == null) {
            Intent intent = getIntent();

            long id = intent.getLongExtra("ORGANIZATION_ID_KEY", -1);
            Parcelable parcelable = intent.getParcelableExtra("BUILDING_KEY");
            // The building extra takes precedence over the organization id; in edit mode the
            // organization id comes from the building itself.
            if (parcelable != null && parcelable instanceof Building) {
                mBuilding = (Building) parcelable;
                mBuildingId = mBuilding.getId();
                mOrganizationId = mBuilding.getOrganizationId();

                mBinding.buttonDelete.setVisibility(View.VISIBLE);
                setTitle(R.string.title_edit_building);
            } else {
                if (id != -1) {
                    mOrganizationId = id;
                    mBinding.buttonDelete.setVisibility(View.GONE);
                    setTitle(R.string.title_add_building);
                } else {
                    // Neither extra present: the screen is closed.
                    finish();
                }
            }
        }

        mPresenter = new EditBuildingContract.EditBuildingPresenter();
        // Binds the presenter when subscribed and unbinds it when bindUntilEvent unsubscribes on
        // DESTROY; never() emits nothing.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(EditBuildingActivity.this);
                        if (mBuildingId != null) {
                            mPresenter.loadDataSet(mBuildingId);
                        }
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(EditBuildingActivity.this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();

    }

    @Override
    public void onError(Throwable throwable) {
        // Errors only show a message, and the screen stays open, unlike after a successful submit.
        Toast.makeText(this, ErrorUtils.transOtherError(this, throwable), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading() {
        // Created once and made non-cancelable, so the back key or an outside touch cannot dismiss
        // it while a request runs.
        if (mDialog == null) {
            mDialog = MDXDialog.defaultLoadingDialog(this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancel();
                }
            });
            mDialog.setCancelable(false);
        }
        mDialog.show();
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
    }

    @Override
    public void onNameEmpty() {
        Toast.makeText(this, R.string.toast_name_empty, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifySucceed(Building building) {
        finish();
    }

    @Override
    public void onAddBuildingSucceed(Building building) {
        finish();
    }

    @Override
    public void onNameSame() {
        Toast.makeText(this, R.string.toast_name_same, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetData(Building building) {
        // Replaces the local building, so later submits, deletes and floor clicks use the reloaded
        // copy. executePendingBindings writes the name into the field right away, so the cursor
        // can then be placed after its last character.
        mBuilding = building;
        mBinding.setBean(mBuilding);
        mBinding.executePendingBindings();
        mBinding.editTextName.setSelection(mBinding.editTextName.getText().length());
    }

    @Override
    public void onDeleteSucceed() {
        Toast.makeText(this, R.string.toast_delete_succeed, Toast.LENGTH_SHORT).show();
        // Leaves through the back path rather than finish(), after showing the success message.
        onBackPressed();
    }
}
