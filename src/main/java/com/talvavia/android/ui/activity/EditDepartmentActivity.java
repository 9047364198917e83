/*
 * Lets the user add a department to an organization or rename or delete an existing one, with a
 * Done toolbar action for saving and a delete button. The launch intent picks the mode: a
 * parcelled Department means edit, and an organization id alone means add. The presenter is
 * created in initData and bound to this view for as long as the activity is alive. Toolbar and
 * button handlers forward input to the presenter, which reports back through the view callbacks
 * below.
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
import com.talvavia.android.contract.EditDepartmentContract;
import com.talvavia.android.databinding.ActivityEditDepartmentBinding;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.functions.Action0;

public class EditDepartmentActivity extends RxAppCompatActivity implements EditDepartmentContract.EditDepartmentView {

    private ActivityEditDepartmentBinding mBinding;

    /**
     * Owning organization: taken from the intent in add mode, or from the department in edit mode.
     */
    private long mOrganizationId;
    /**
     * Null in add mode and set in edit mode; it is handed as-is to submit and deleteDepartment.
     */
    private Department mDepartment;

    private EditDepartmentContract.EditDepartmentPresenter mPresenter;

    /**
     * Opens the screen in add mode with request code 0; initData reads the id back under the same
     * key.
     */
    public static void startActivityForResult(Activity activity, long organizationId) {
        Intent intent = new Intent(activity, EditDepartmentActivity.class);
        intent.putExtra("ORGANIZATION_ID_KEY", organizationId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens the screen in edit mode; the department travels as a Parcelable and is read back by
     * initData under the same key.
     */
    public static void startActivityForResult(Activity activity, Department department) {
        Intent intent = new Intent(activity, EditDepartmentActivity.class);
        intent.putExtra("DEPARTMENT_KEY", (Parcelable) department);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil
                .setContentView(this, R.layout.activity_edit_department);
        // initView must run before initEvent, because getSupportActionBar only returns the toolbar
        // once it has been set as the action bar. initData runs last, so mPresenter is assigned
        // before any click can reach the listeners.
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
                        // The name is trimmed, so a name of only spaces reaches the presenter as
                        // an empty string.
                        String name = mBinding.editTextName.getText().toString().trim();
                        mPresenter.submit(name, mOrganizationId, mDepartment);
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
                mPresenter.deleteDepartment(mDepartment);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // -1 marks a missing extra, so an organization id of -1 can't start add mode.
        long organizationId = intent.getLongExtra("ORGANIZATION_ID_KEY", -1);
        Parcelable parcelable = intent.getParcelableExtra("DEPARTMENT_KEY");
        if (parcelable != null && parcelable instanceof Department) {
            mDepartment = (Department) parcelable;
            mOrganizationId = mDepartment.getOrganizationId();
            mBinding.setBean(mDepartment);
            // Forces the binding to fill the text field right away, so the next line reads the
            // bound name's length and not an empty field's.
            mBinding.executePendingBindings();
            // Puts the cursor after the existing name; for "Sales" that is position 5.
            mBinding.editTextName.setSelection(mBinding.editTextName.getText().length());
            mBinding.buttonDelete.setVisibility(View.VISIBLE);
            setTitle(R.string.title_edit_department);
        } else if (organizationId != -1) {
            mOrganizationId = organizationId;
            mBinding.buttonDelete.setVisibility(View.GONE);
            setTitle(R.string.title_add_department);
        } else {
            // With neither extra present the screen closes, but execution still falls through to
            // create and bind the presenter.
            finish();
        }

        //P、V绑定
        mPresenter = new EditDepartmentContract.EditDepartmentPresenter();
        // never() emits nothing, so this chain only ties the presenter to the lifecycle.
        // Subscribing binds it right away, and bindUntilEvent unsubscribes at DESTROY, which
        // triggers unBind.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(EditDepartmentActivity.this);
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
        // The loading dialog is built once and reused on later calls. Its cancel listener forwards
        // to presenter.cancel().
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
        // Safe to call even if onLoading never ran or the dialog is already dismissed.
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
    public void onModifySucceed(Department department) {
        finish();
    }

    @Override
    public void onAddDepartmentSucceed(Department department) {
        finish();
    }

    @Override
    public void onNameSame() {
        Toast.makeText(this, R.string.toast_name_same2, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSucceed() {
        Toast.makeText(this, R.string.toast_delete_success, Toast.LENGTH_SHORT).show();
        // Leaves through the normal back handling after the toast.
        onBackPressed();
    }
}
