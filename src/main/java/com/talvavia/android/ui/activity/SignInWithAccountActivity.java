/*
 * Signs a user in with an account, which must be a Chinese mobile number or an email, and a
 * password, and hands the request to a contract presenter. onCreate builds the data-binding layout
 * and wires the listeners. It then binds the presenter and registers on the default EventBus until
 * the activity is destroyed. Edits to either field re-prepare the menu so the done item tracks
 * isFormValid; the done item or the keyboard's done action calls submit. The presenter answers
 * through onLoading, onLoaded, onError, onLoadError and onSignInSuccessful, and a SignInEvent on
 * the bus closes the screen.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.SignInWithAccountContract;
import com.talvavia.android.databinding.ActivitySignInWithAccountBinding;
import com.talvavia.android.model.event.SignInEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.view.OnTextChangedListener;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.SoftInputUtils;
import com.talvavia.android.utils.ValidationUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action0;

public class SignInWithAccountActivity extends RxAppCompatActivity
        implements SignInWithAccountContract.SignInWithAccountView {

    private SignInWithAccountContract.SignInWithAccountPresenter mPresenter;

    ActivitySignInWithAccountBinding mBindings;

    /**
     * Built once in initView and then shown by onLoading and dismissed by onLoaded or onError, so
     * it must exist before the presenter is bound in initData.
     */
    MDXDialog mLoadingDialog;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SignInWithAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindings = DataBindingUtil.setContentView(this, R.layout.activity_sign_in_with_account);
        // The order matters: initView creates the toolbar and the loading dialog, initEvent
        // attaches listeners to the bound views, and only then does initData bind the presenter
        // whose callbacks use both.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setSupportActionBar(mBindings.toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; the title and up-arrow options are then simply not
        // applied.
        if (actionBar != null)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE |
                    ActionBar.DISPLAY_HOME_AS_UP);
        mLoadingDialog = MDXDialog.defaultLoadingDialog(this);
    }

    private void initEvent() {
        mBindings.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBindings.editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits only on the IME done action with a valid form; returning false reports
                // the action as unhandled, so the framework's default handling still runs.
                if (EditorInfo.IME_ACTION_DONE == actionId && isFormValid())
                    submit();
                return false;
            }
        });

        // One watcher serves both fields: each change invalidates the options menu, which makes
        // onPrepareOptionsMenu recompute whether done is enabled.
        OnTextChangedListener textWatcher = new OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable editable) {
                invalidateOptionsMenu();
            }
        };
        mBindings.editTextAccount.addTextChangedListener(textWatcher);
        mBindings.editTextPassword.addTextChangedListener(textWatcher);
    }

    private void initData() {
        mPresenter = new SignInWithAccountContract.SignInWithAccountPresenter();
        // never() emits nothing and never completes, so this subscription exists only for its side
        // effects. Subscribing binds the presenter and registers on the bus, and
        // bindUntilEvent(DESTROY) unsubscribes on destroy, which unbinds and unregisters, pairing
        // each register with one unregister.
        Observable.<UserSession>never()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(SignInWithAccountActivity.this);
                        EventBus.getDefault().register(SignInWithAccountActivity.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                        EventBus.getDefault().unregister(SignInWithAccountActivity.this);
                    }
                })
                .compose(this.<UserSession>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuDone = menu.findItem(R.id.menu_done);
        if (menuDone != null) {
            // Recomputed on every menu invalidation; findItem yields null if the inflated menu has
            // no such id, and the item is then left alone.
            menuDone.setEnabled(isFormValid());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View view = getCurrentFocus();
        if (view != null)
            SoftInputUtils.hideSoftInput(this, view.getWindowToken());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isFormValid() {
        boolean isAccountValid = false;

        if (0 != mBindings.editTextAccount.length() && 0 != mBindings.editTextPassword.length()) {
            String account = mBindings.editTextAccount.getText().toString();
            if (ValidationUtils.isValidChineseMobilePhone(account) || ValidationUtils.isValidEmail(account))
                isAccountValid = true;
        }
        return isAccountValid;
    }

    private void submit() {
        // The account is trimmed before sending, but the password goes as typed, so its leading or
        // trailing spaces count.
        String account = mBindings.editTextAccount.getText().toString().trim();
        String password = mBindings.editTextPassword.getText().toString();
        mPresenter.signIn(account, password);
    }

    @Override
    public void onSignInSuccessful() {
        if (UserSession.getInstance().hasCompleteRegistration()) {
            // This activity is itself registered on the bus, so its own onCompleteRegistration
            // subscriber also receives this event and finishes it.
            EventBus.getDefault().post(new SignInEvent());
            MainActivity.startActivity(this);
            finish();
        } else {
            // the user has not completed the registration yet, ask to complete it
            CompleteRegistrationActivity.startActivity(this, 3, null);
        }
    }

    @Override
    public void onError(Throwable error) {
        // The dialog is dismissed before the toast so a failed request does not leave it on
        // screen.
        mLoadingDialog.dismiss();
        Toast.makeText(this, ErrorUtils.transOtherError(this, error), Toast.LENGTH_SHORT).show();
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
    public void onLoadError(MDXResponse mdxResponse) {
        Toast.makeText(this, ErrorUtils.transform(mdxResponse, this), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onCompleteRegistration(SignInEvent signInEvent) {
        finish();
    }
}
