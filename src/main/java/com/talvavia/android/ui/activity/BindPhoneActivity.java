package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.databinding.ActivitySigninInWithVerifyCodeBinding;
import com.talvavia.android.model.event.BindPhoneEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.view.OnTextChangedListener;
import com.talvavia.android.ui.view.PhoneEditTextWrapper;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Binds a phone to the signed-in user on the phone sign-in screen's form without its code row, then posts
 * BindPhoneEvent.
 */
public class BindPhoneActivity extends RxAppCompatActivity implements LoadView {

    private ActivitySigninInWithVerifyCodeBinding mBindings;
    private PhoneEditTextWrapper mPhoneEditTextWrapper;
    private MDXDialog mLoadingDialog;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BindPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindings = DataBindingUtil.setContentView(this, R.layout.activity_signin_in_with_verify_code);
        setSupportActionBar(mBindings.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setTitle(R.string.title_bind_phone);
        }
        mLoadingDialog = MDXDialog.defaultLoadingDialog(this);
        mPhoneEditTextWrapper = new PhoneEditTextWrapper(mBindings.editTextPhone);
        ((View) mBindings.editTextVerifyCode.getParent()).setVisibility(View.GONE);

        mBindings.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBindings.editTextPhone.addTextChangedListener(new OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s) {
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem nextMenu = menu.findItem(R.id.action_next);
        if (nextMenu != null) {
            nextMenu.setEnabled(mPhoneEditTextWrapper.isValid(false));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            bindPhone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindPhone() {
        UserSession.getInstance().bindPhone(mPhoneEditTextWrapper.getPhoneNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MDXResponse<UserResult>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<MDXResponse<UserResult>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        BindPhoneActivity.this.onLoading();
                    }

                    @Override
                    protected void onOtherError(Throwable e) {
                        BindPhoneActivity.this.onError(e);
                    }

                    @Override
                    protected void onApiError(MDXResponse response) {
                        BindPhoneActivity.this.onLoaded();
                        BindPhoneActivity.this.onLoadError(response);
                    }

                    @Override
                    public void onNext(MDXResponse<UserResult> response) {
                        BindPhoneActivity.this.onLoaded();
                        EventBus.getDefault().post(new BindPhoneEvent(response.data.getUser()));
                        finish();
                    }
                });
    }

    @Override
    public void onError(Throwable e) {
        mLoadingDialog.dismiss();
        Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading() {
        mLoadingDialog.show();
    }

    @Override
    public void onLoaded() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }
}
