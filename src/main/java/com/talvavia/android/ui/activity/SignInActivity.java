/*
 * Sign-in entry screen that sends the user to WeChat, account or phone-code sign-in. For WeChat,
 * the presenter starts authorization and the result comes back as a WeChatEvent over EventBus. On
 * success its auth code is passed to signInWithWeChat, and the presenter reports back through the
 * view callbacks. The EventBus registration and the presenter binding last until DESTROY through
 * an Observable.never() bound with bindUntilEvent. After sign-in, the user goes to the main screen
 * or to registration, depending on the session.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.SignInContract;
import com.talvavia.android.databinding.ActivitySignInBinding;
import com.talvavia.android.model.event.SignInEvent;
import com.talvavia.android.model.event.WeChatEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.signIn.SignInWithPhoneActivity;
import com.talvavia.android.utils.ErrorUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

public class SignInActivity extends RxAppCompatActivity implements SignInContract.SignInView {

    private ActivitySignInBinding mBindings;
    private SignInContract.SignInPresenter mPresenter;
    /**
     * Created once in initView and shared by showLoading, onLoading, dismissLoading, onLoaded and
     * onWeChatAuthEvent.
     */
    MDXDialog mLoadingDialog;

    public static void startActivity(final Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindings = DataBindingUtil.setContentView(this, R.layout.activity_sign_in);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Runs before initData binds the presenter, so the dialog exists before any callback can
        // show it.
        mLoadingDialog = MDXDialog.defaultLoadingDialog(this);
    }

    private void initEvent() {
        // A single listener for all three buttons that dispatches on view id; any other id does
        // nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.button_wechat:
                        mPresenter.wechatOAuth(SignInActivity.this);
                        break;
                    case R.id.button_account:
                        SignInWithAccountActivity.startActivity(SignInActivity.this);
                        break;
                    case R.id.button_verify_code:
                        SignInWithPhoneActivity.startActivity(SignInActivity.this);
                        break;
                }
            }
        };
        mBindings.buttonWechat.setOnClickListener(listener);
        mBindings.buttonAccount.setOnClickListener(listener);
        mBindings.buttonVerifyCode.setOnClickListener(listener);
    }

    private void initData() {
        // Created before the subscription below, whose doOnSubscribe binds it straight away.
        mPresenter = new SignInContract.SignInPresenter();
        // Keeps the EventBus registration and presenter binding alive until the activity is destroyed
        Observable.never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Registration happens during onCreate, so WeChat results posted later
                        // reach onWeChatAuthEvent.
                        EventBus.getDefault().register(SignInActivity.this);
                        mPresenter.bind(SignInActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().unregister(SignInActivity.this);
                        mPresenter.unBind();
                    }
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    @Override
    public void showLoading() {
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onWeChatNotInstalled() {
        dismissLoading();
        Toast.makeText(this, R.string.toast_hint_wechat_not_installed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignedIn() {
        // With complete registration, it opens the main screen, broadcasts SignInEvent and closes.
        // Otherwise it opens registration with mode 3 and no WeChat code, and this screen stays
        // open.
        if (UserSession.getInstance().hasCompleteRegistration()) {
            MainActivity.startActivity(this);
            // This activity is still registered, so its own onSignedInWithAccount also receives
            // this event.
            EventBus.getDefault().post(new SignInEvent());
            finish();
        } else {
            CompleteRegistrationActivity.startActivity(this, 3, null);
        }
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
    public void onLoadError(final MDXResponse response) {
        Toast.makeText(this, ErrorUtils.transform(response, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(final Throwable e) {
        // The two flags are checked on their own, so if both are true, registration is started
        // twice: with mode 2 and then with mode 1.
        if (e instanceof UserSession.WeChatSignInException) {
            UserSession.WeChatSignInException weChatSignInException = (UserSession.WeChatSignInException) e;
            if (weChatSignInException.needsBindingPhone()) {
                CompleteRegistrationActivity.startActivity(this, 2, weChatSignInException.wechatCode);
            }
            if (weChatSignInException.needsSignUp()) {
                CompleteRegistrationActivity.startActivity(this, 1, weChatSignInException.wechatCode);
            }
        } else {
            // Any other error becomes a short toast built by ErrorUtils.
            Toast.makeText(this, ErrorUtils.transOtherError(this, e), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onSignedInWithAccount(SignInEvent event) {
        finish();
    }

    @Subscribe
    public void onWeChatAuthEvent(final WeChatEvent event) {
        // The dialog is dismissed whatever the result; a null result only dismisses it.
        mLoadingDialog.dismiss();
        if (event.getResult() != null) {
            switch (event.getResult()) {
                case SUCCESS:
                    // Only a successful authorization goes on to the server sign-in, using the
                    // returned auth code.
                    mPresenter.signInWithWeChat(event.getAuthCode());
                    break;
                case CANCEL:
                    // Cancel and failure each show a fixed message and end the flow.
                    Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED:
                    Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
