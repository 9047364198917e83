/*
 * Lets the user add a floor to a building or rename or delete an existing floor, with a Done
 * toolbar action and a delete button. Intent extras choose the mode: a parcelled Floor means edit,
 * and a building id plus organization id means add. initData creates the presenter, which stays
 * bound to this view from creation until the activity is destroyed. Toolbar and button handlers
 * pass the trimmed name and the stored ids to the presenter, which reports the outcome through the
 * view callbacks below.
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
import com.talvavia.android.contract.EditFloorContract;
import com.talvavia.android.databinding.ActivityEditFloorBinding;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.functions.Action0;

public class EditFloorActivity extends RxAppCompatActivity implements EditFloorContract.EditFloorView {

    private ActivityEditFloorBinding mBinding;
    private long mOrganizationId;
    /**
     * Boxed Long, filled either from the intent's building id or from the floor being edited.
     */
    private Long mBuildingId;
    /**
     * Null in add mode; it is passed unchanged to submit and deleteFloor.
     */
    private Floor mFloor;
    private EditFloorContract.EditFloorPresenter mPresenter;

    /**
     * Opens add mode with request code 0; both ids are required, since initData rejects either one
     * being -1.
     */
    public static void startActivityForResult(Activity activity, long buildingId,
                                              long organizationId) {
        Intent intent = new Intent(activity, EditFloorActivity.class);
        intent.putExtra("BUILDING_ID_KEY", buildingId);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens edit mode; the floor supplies its own building and organization ids when read back.
     */
    public static void startActivityForResult(Activity activity, Floor floor) {
        Intent intent = new Intent(activity, EditFloorActivity.class);
        intent.putExtra("FLOOR_KEY", (Parcelable) floor);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil
                .setContentView(this, R.layout.activity_edit_floor);
        // The toolbar is set as the action bar here before initEvent asks for it, and initData
        // runs last so mPresenter exists before any user click.
        initView();
        initEvent();
        initData();
    }

    private MDXDialog mDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return true;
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
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBinding.toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handle = true;
                switch (item.getItemId()) {
                    case R.id.action_done:
                        String name = mBinding.editTextName.getText().toString().trim();
                        // The arguments are the trimmed name, the floor (null when adding), then
                        // building and organization ids.
                        mPresenter.submit(name, mFloor, mBuildingId, mOrganizationId);
                        break;
                    default:
                        handle = false;
                }
                return handle;
            }
        });
        mBinding.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.deleteFloor(mFloor);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // A default of -1 marks a missing id; for example, building 3 with no organization id ends
        // in finish().
        long buildingId = intent.getLongExtra("BUILDING_ID_KEY", -1);
        long organizationId = intent.getLongExtra("ORGANIZATION_ID_KEY", -1);
        Parcelable parcelable = intent.getParcelableExtra("FLOOR_KEY");
        if (parcelable != null && parcelable instanceof Floor) {
            mFloor = (Floor) parcelable;
            mOrganizationId = mFloor.getOrganizationId();
            mBuildingId = mFloor.getBuildingId();
            mBinding.setBean(mFloor);
            // Binds the floor into the views at once, so the selection below measures the real
            // name.
            mBinding.executePendingBindings();
            // Puts the cursor after the current name, e.g. at 2 for "F1" plus one more character
            // such as "F1A" at 3.
            mBinding.editTextName.setSelection(mBinding.editTextName.getText().length());
            mBinding.buttonDelete.setVisibility(View.VISIBLE);
            setTitle(R.string.title_edit_floor);
        } else if (organizationId != -1 && buildingId != -1) {
            mOrganizationId = organizationId;
            mBuildingId = buildingId;
            mBinding.buttonDelete.setVisibility(View.GONE);
            setTitle(R.string.title_add_floor);
        } else {
            // Closing here doesn't stop the rest of the method, so the presenter is still created
            // and bound.
            finish();
        }

        //P、V绑定
        mPresenter = new EditFloorContract.EditFloorPresenter();
        // Observable.never() stays subscribed without emitting. Subscribing binds the presenter at
        // once, and bindUntilEvent ends the subscription on DESTROY, whose unsubscribe calls
        // unBind.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(EditFloorActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading() {
        // Builds the loading dialog on first use and shows the same instance afterwards. Its
        // cancel listener forwards to presenter.cancel().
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
        // Safe to call even if no dialog was created or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNameEmpty() {
        Toast.makeText(this, R.string.toast_name_empty2, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifySucceed(Floor floor) {
        // Edit and add successes both close the screen without a toast, while deletion below shows
        // one.
        finish();
    }

    @Override
    public void onAddFloorSucceed(Floor floor) {
        finish();
    }

    @Override
    public void onNameSame() {
        Toast.makeText(this, R.string.toast_name_same2, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSucceed() {
        Toast.makeText(this, R.string.toast_delete_success, Toast.LENGTH_SHORT).show();
        // After the toast, the screen is left through normal back handling.
        onBackPressed();
    }
}
