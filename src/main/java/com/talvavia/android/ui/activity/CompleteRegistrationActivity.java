/*
 * Runs a sign-up form that shows name fields, phone-verification fields, both or neither, chosen
 * by an integer action in the launching intent, and passes the filled form to a presenter. The
 * presenter binding and the EventBus registration are tied to a subscription that ends at DESTROY.
 * Every edit re-checks isFormValid through invalidateOptionsMenu, which enables the done item, and
 * submit picks a presenter call by action. The resend button is throttled by a timestamp kept in
 * the "user" preferences, so the 60 second wait outlasts this screen. Presenter callbacks show
 * progress and toast errors. On success they open MainActivity or reopen this screen with action
 * 3.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.CompleteRegistrationContract;
import com.talvavia.android.databinding.ActivitySignUpBinding;
import com.talvavia.android.model.event.SignInEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.view.OnTextChangedListener;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.ValidationUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class CompleteRegistrationActivity extends RxAppCompatActivity implements CompleteRegistrationContract.CompleteRegistrationView {
    private ActivitySignUpBinding mBindings;
    private CompleteRegistrationContract.CompleteRegistrationPresenter mPresenter;
    private MDXDialog mProgressDialog;
    private Handler mHandler;
    private int mAction;
    private String mWechatCode;

    /**
     * The action selects the layout in initData, where 1, 2 and 3 are handled and any other value
     * hides both groups. wechatCode may be null, as in the action 3 relaunch from onSignUpSuccess.
     */
    public static void startActivity(Context context, int action, String wechatCode) {
        context.startActivity(new Intent(context, CompleteRegistrationActivity.class)
                .putExtra("action", action)
                .putExtra("wechatCode", wechatCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBindings = DataBindingUtil.setContentView(this, R.layout.activity_sign_up);

        // The order matters: initData sets mAction, the visibility flags and mPresenter, which
        // initView and the listeners from initEvent read, and initView creates mProgressDialog
        // before onLoading can show it.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops any countdown runnable still queued by updateVerifyCodeButtonStatus, so it
            // does not keep rescheduling itself and updating the button after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_complete_registration_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu from the text watchers, so done stays
        // enabled only while every visible field is filled in and valid.
        menu.findItem(R.id.action_done).setEnabled(isFormValid());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            submit();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        // 1: new WeChat user, 2: existing WeChat user, 3: new phone user
        mAction = getIntent().getIntExtra("action", 1);
        mWechatCode = getIntent().getStringExtra("wechatCode");
        // With any value other than 1, 2 or 3 both groups are hidden, so isFormValid is always
        // true but submit does nothing.
        if (mAction == 1) {
            mBindings.setShowNames(true);
            mBindings.setShowPhoneVerification(true);
        } else if (mAction == 2) {
            mBindings.setShowNames(false);
            mBindings.setShowPhoneVerification(true);
        } else if (mAction == 3) {
            mBindings.setShowNames(true);
            mBindings.setShowPhoneVerification(false);
        } else {
            mBindings.setShowNames(false);
            mBindings.setShowPhoneVerification(false);
        }
        mBindings.setUser(UserSession.getInstance().getUser());

        mPresenter = new CompleteRegistrationContract.CompleteRegistrationPresenter();
        // never() emits nothing and never completes, so only its side effects count. Subscribing
        // binds the presenter and registers for EventBus, and bindUntilEvent(DESTROY) unsubscribes
        // at destroy, which unbinds and unregisters. This pairs setup and teardown with the
        // activity lifecycle.
        Observable<Void> observable = Observable.<Void>never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(CompleteRegistrationActivity.this);
                        EventBus.getDefault().register(CompleteRegistrationActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                        EventBus.getDefault().unregister(CompleteRegistrationActivity.this);
                    }
                });
        observable
                .compose(CompleteRegistrationActivity.this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    private void initEvent() {
        mBindings.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBindings.buttonSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mBindings.editTextPhone.getText().toString();
                // Only action 1 requests a "signup" code, and every other action requests
                // "signin". The code field then gets focus with its text selected, so a newly
                // received code overwrites the old one.
                mPresenter.sendVerifyCode(phone, mAction == 1 ? "signup" : "signin");
                mBindings.editTextVerifyCode.requestFocus();
                mBindings.editTextVerifyCode.setSelection(0, mBindings.editTextVerifyCode.length());
            }
        });

        // Shared by all four fields. Any edit makes onPrepareOptionsMenu recompute whether done is
        // enabled.
        OnTextChangedListener textChangedListener = new OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s) {
                invalidateOptionsMenu();
            }
        };

        mBindings.editTextFamilyName.addTextChangedListener(textChangedListener);
        mBindings.editTextGivenName.addTextChangedListener(textChangedListener);
        mBindings.editTextPhone.addTextChangedListener(textChangedListener);
        mBindings.editTextVerifyCode.addTextChangedListener(textChangedListener);

        TextView.OnEditorActionListener onActionDoneListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // An IME done on an incomplete form returns false, so the event is reported as
                // unhandled and nothing is submitted.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isFormValid()) {
                        submit();
                        isHandled = true;
                    }
                }
                return isHandled;
            }
        };
        mBindings.editTextPhone.setOnEditorActionListener(onActionDoneListener);
        mBindings.editTextVerifyCode.setOnEditorActionListener(onActionDoneListener);

        // RxTextView emits the current text on subscribe and on each change, so the send button is
        // re-evaluated when the phone number changes.
        RxTextView.textChanges(mBindings.editTextPhone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        updateVerifyCodeButtonStatus();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("CompleteRegistrationAct", "call: ", throwable);
                    }
                });
    }

    private void initView() {
        setSupportActionBar(mBindings.toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);

            if (mAction == 1) {
                ab.setTitle(R.string.complete_registration);
            } else if (mAction == 2) {
                ab.setTitle(R.string.bind_phone_number);
            } else if (mAction == 3) {
                ab.setTitle(R.string.input_personal_info);
            } else {
                ab.setTitle(null);
            }
        }

        mProgressDialog = MDXDialog.defaultLoadingDialog(this);
        // Restores the throttle state on open: if a code was sent less than 60 seconds ago, even
        // from an earlier instance, the button starts disabled and shows the remaining seconds.
        updateVerifyCodeButtonStatus();
    }

    /**
     * Hidden groups are ignored. A shown name group needs both names non-empty. A shown phone
     * group needs a non-empty phone that passes the Chinese mobile check and a non-empty code that
     * passes the verify-code check.
     */
    private boolean isFormValid() {
        return !(mBindings.getShowNames() && (mBindings.editTextFamilyName.length() == 0 ||
                mBindings.editTextGivenName.length() == 0)) &&
                !(mBindings.getShowPhoneVerification() && (mBindings.editTextPhone.length() == 0 ||
                        !ValidationUtils.isValidChineseMobilePhone(mBindings.editTextPhone.getText().toString()) ||
                        mBindings.editTextVerifyCode.length() == 0 ||
                        !ValidationUtils.isValidVerifyCode(mBindings.editTextVerifyCode.getText().toString())));
    }

    /**
     * Action 1 sends the WeChat code, names, phone and verification code. Action 2 sends only the
     * WeChat code, phone and verification code. Action 3 sends only the names. Any other action
     * does nothing.
     */
    private void submit() {
        if (mAction == 1) {
            mPresenter.wechatSignUp(
                    mWechatCode,
                    mBindings.editTextFamilyName.getText().toString(),
                    mBindings.editTextGivenName.getText().toString(),
                    mBindings.editTextPhone.getText().toString(),
                    mBindings.editTextVerifyCode.getText().toString());
        } else if (mAction == 2) {
            mPresenter.wechatSignInAndVerifyPhone(mWechatCode,
                    mBindings.editTextPhone.getText().toString(),
                    mBindings.editTextVerifyCode.getText().toString());
        } else if (mAction == 3) {
            mPresenter.completeRegistration(
                    mBindings.editTextFamilyName.getText().toString(),
                    mBindings.editTextGivenName.getText().toString());
        }
    }

    @Override
    public void onLoading() {
        mProgressDialog.show();
    }

    @Override
    public void onLoaded() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onLoadError(MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, String.valueOf(e), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignUpSuccess() {
        if (UserSession.getInstance().hasCompleteRegistration()) {
            MainActivity.startActivity(this);
            EventBus.getDefault().post(new SignInEvent());
            finish();
        } else {
            CompleteRegistrationActivity.startActivity(this, 3, null);
        }
    }

    @Override
    public void onVerifyCodeSent() {
        // The send time is stored first, so the refresh below sees a full wait and starts the
        // countdown.
        updateSendVerifyCodeTime();
        updateVerifyCodeButtonStatus();
    }

    @Subscribe
    public void onSignedInWithAccount(SignInEvent event) {
        finish();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("user", MODE_PRIVATE);
    }

    private void updateSendVerifyCodeTime() {
        prefs().edit()
                .putLong("lastTimestamp", System.currentTimeMillis())
                .apply();
    }

    // Seconds left of the 60 second wait before another code may be sent
    private int resendVerifyCodeTimeLeft() {
        // Elapsed whole seconds are subtracted from 60. For example, a code sent 12,500 ms ago
        // gives 12500 / 1000 = 12, so 48 remain. With no stored timestamp the default 0 makes the
        // elapsed time very large, so the result is negative and sending is allowed.
        return 60 - (int) ((System.currentTimeMillis()
                - prefs().getLong("lastTimestamp", 0L)) / 1000L);
    }

    private void updateVerifyCodeButtonStatus() {
        int timeLeft = resendVerifyCodeTimeLeft();
        // Once the wait is over the button is enabled only for a valid phone number, and its
        // normal label comes back.
        if (timeLeft <= 0) {
            boolean isPhoneValid = ValidationUtils.isValidChineseMobilePhone(mBindings.editTextPhone.getText().toString());
            mBindings.buttonSendVerifyCode.setEnabled(isPhoneValid);
            mBindings.buttonSendVerifyCode.setText(R.string.send_verify_code);
        } else {
            // Created lazily on the calling thread, which is the main thread for every caller
            // here, so the posted runnables may touch views.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mBindings.buttonSendVerifyCode.setEnabled(false);
            // The runnable relabels the button with the remaining seconds and reposts itself every
            // 1000 ms. When the time reaches zero it calls this method again, which then takes the
            // enabling branch above.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int timeLeft = resendVerifyCodeTimeLeft();
                    mBindings.buttonSendVerifyCode.setText(getString(R.string.verify_code_resend_wait_seconds, timeLeft));
                    if (timeLeft > 0) {
                        mHandler.postDelayed(this, 1000);
                    } else {
                        updateVerifyCodeButtonStatus();
                    }
                }
            });
        }
    }
}
