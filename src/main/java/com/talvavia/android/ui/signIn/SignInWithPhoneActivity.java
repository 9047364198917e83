/*
 * Sign-in screen that uses a phone number and an SMS code. The user requests a code through the
 * presenter, then submits the phone number and code from the menu's next action or the keyboard's
 * done key. The presenter is bound for the activity's lifetime and reports loading, errors and
 * results back through the view methods. The time of the last send is saved in shared preferences,
 * so the 60-second resend wait carries over to later visits. A Handler ticks the countdown shown
 * on the send button.
 */
package com.talvavia.android.ui.signIn;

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
import com.talvavia.android.databinding.ActivitySigninInWithVerifyCodeBinding;
import com.talvavia.android.model.event.SignInEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.CompleteRegistrationActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.view.OnTextChangedListener;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.ValidationUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class SignInWithPhoneActivity extends RxAppCompatActivity implements SignInWithPhoneContract.CompleteRegistrationView {

    ActivitySigninInWithVerifyCodeBinding mBindings;
    SignInWithPhoneContract.SignInWithPhonePresenter mPresenter;
    MDXDialog mLoadingDialog;
    /**
     * Created the first time a countdown starts. onDestroy clears its queue so the self-reposting
     * countdown stops touching the views.
     */
    private Handler mHandler;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SignInWithPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the init steps, because they all reach the views through
        // mBindings.
        mBindings = DataBindingUtil.setContentView(this, R.layout.activity_signin_in_with_verify_code);
        initView();
        // The listeners set up here use mPresenter only on user clicks. By then initData has
        // already created it, even though it runs after this step.
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        setSupportActionBar(mBindings.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        mLoadingDialog = MDXDialog.defaultLoadingDialog(this);
    }

    private void initEvent() {
        mBindings.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBindings.buttonSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mBindings.editTextPhone.getText().toString();
                mPresenter.sendVerifyCode(phone);
            }
        });
        // textChanges emits the current text as soon as it subscribes. The button state is
        // therefore computed once at startup, so a countdown left from an earlier visit resumes
        // right away.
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
                        Log.e("SignInWithPhoneActivity", "call: ", throwable);
                    }
                });
        // One listener serves both fields. Any edit rebuilds the menu, which reruns
        // onPrepareOptionsMenu so the next action's enabled state follows isFormValid.
        OnTextChangedListener textChangedListener = new OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s) {
                invalidateOptionsMenu();
            }
        };
        mBindings.editTextPhone.addTextChangedListener(textChangedListener);
        mBindings.editTextVerifyCode.addTextChangedListener(textChangedListener);
        mBindings.editTextVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(EditorInfo.IME_ACTION_DONE == actionId && isFormValid()) {
                    submit();
                }
                // Returning false lets the editor's default handling of the action still run, even
                // after a submit.
                return false;
            }
        });
    }

    private void initData() {
        mPresenter = new SignInWithPhoneContract.SignInWithPhonePresenter();
        // never() emits nothing and never completes. Its subscribe hook binds the presenter now,
        // and its unsubscribe hook unbinds it when bindUntilEvent ends the stream on DESTROY.
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(SignInWithPhoneActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Guarded because the inflated menu might not contain this item.
        MenuItem nextMenu = menu.findItem(R.id.action_next);
        if(nextMenu != null) {
            nextMenu.setEnabled(isFormValid());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_next) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty fields fail at once, before either validator runs. The phone must pass the
     * mobile-number check and the code must pass the code-format check.
     */
    private boolean isFormValid() {
        if(mBindings.editTextPhone.length() == 0
                || mBindings.editTextVerifyCode.length() == 0) {
            return false;
        }
        String phone = mBindings.editTextPhone.getText().toString();
        if(!ValidationUtils.isValidChineseMobilePhone(phone)) {
            return false;
        }
        String verifyCode = mBindings.editTextVerifyCode.getText().toString();
        return ValidationUtils.isValidVerifyCode(verifyCode);
    }

    /**
     * The phone number is trimmed but the code is not. Afterwards the code field gets focus with
     * all its text selected, so typing after a failed attempt replaces the old code.
     */
    private void submit() {
        String phone = mBindings.editTextPhone.getText().toString().trim();
        String verifyCode = mBindings.editTextVerifyCode.getText().toString();
        mPresenter.signIn(phone, verifyCode);
        mBindings.editTextVerifyCode.requestFocus();
        mBindings.editTextVerifyCode.setSelection(0, mBindings.editTextVerifyCode.length());
    }

    @Override
    public void onSignInSuccessful() {
        // Only a fully registered user triggers the SignInEvent broadcast and the finish.
        // Otherwise the registration screen opens on top of this one, which stays open.
        if(UserSession.getInstance().hasCompleteRegistration()) {
            EventBus.getDefault().post(new SignInEvent());
            MainActivity.startActivity(this);
            finish();
        } else {
            CompleteRegistrationActivity.startActivity(this, 3, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        // This method hides the loading dialog itself. onLoadError does not, and relies on the
        // presenter's following onLoaded call.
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

    @Override
    public void onVerifyCodeSent() {
        // The time is recorded first, so the status update reads about 60 seconds left and starts
        // the countdown.
        updateSendVerifyCodeTime();
        updateVerifyCodeButtonStatus();
    }

    private SharedPreferences prefs() {
        // Because the timestamp lives in a private preferences file, it outlives this activity
        // instance.
        return getSharedPreferences("user", MODE_PRIVATE);
    }

    private void updateSendVerifyCodeTime() {
        prefs().edit()
                .putLong("lastTimestamp", System.currentTimeMillis())
                .apply();
    }

    /**
     * Example: a code sent 15.4 s ago gives 15400/1000 = 15, so 45 seconds are left. With no saved
     * time the default 0 makes the result hugely negative, which counts as "may send". Zero or
     * less means sending is allowed.
     */
    private int resendVerifyCodeTimeLeft() {
        long lastTimestamp = prefs().getLong("lastTimestamp", 0);
        // 限定每分钟只能发送一次
        return 60 - (int) ((System.currentTimeMillis() - lastTimestamp) / 1000);
    }

    /**
     * Outside the wait, the button is enabled only for a valid phone number and gets its normal
     * label. Inside the wait, it is disabled and a ticking runnable is posted.
     */
    private void updateVerifyCodeButtonStatus() {
        int timeLeft = resendVerifyCodeTimeLeft();

        if (timeLeft <= 0) {
            boolean isPhoneValid = ValidationUtils.isValidChineseMobilePhone(mBindings.editTextPhone.getText().toString());
            mBindings.buttonSendVerifyCode.setEnabled(isPhoneValid);
            mBindings.buttonSendVerifyCode.setText(R.string.action_send_sms);
        } else {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mBindings.buttonSendVerifyCode.setEnabled(false);
            // The runnable reschedules itself every second, relabelling the button with the
            // freshly computed seconds left. Once that reaches zero it calls back into the enabled
            // branch, which ends the loop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int newTimeLeft = resendVerifyCodeTimeLeft();
                    mBindings.buttonSendVerifyCode.setText(getString(R.string.action_send_sms_timeleft, newTimeLeft));
                    if (newTimeLeft > 0) {
                        mHandler.postDelayed(this, 1000);
                    } else {
                        updateVerifyCodeButtonStatus();
                    }
                }
            });
        }
    }
}
