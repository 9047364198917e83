/*
 * Builds the settings screen: it shows account binding, the version line, the update notice and a
 * blur-support notice, and turns taps into presenter calls, WeChat authorization, dialogs and
 * activity launches. Setup runs as onCreateView inflates the binding, onViewCreated wires the
 * presenter, data and click listeners, and onActivityCreated registers for EventBus and creates
 * the WeChat helper. Each registration hangs off an Observable.never() bound to the DESTROY event,
 * so its doOnUnsubscribe cleanup runs when the fragment is destroyed. Results come back through
 * EventBus subscribers and the SettingsView callbacks, which refresh the binding or post app-wide
 * events.
 */
package com.talvavia.android.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.Glide;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.contract.SettingsContract;
import com.talvavia.android.databinding.FragmentSettingsBinding;
import com.talvavia.android.model.event.BindPhoneEvent;
import com.talvavia.android.model.event.ClearCacheEvent;
import com.talvavia.android.model.event.SignOutEvent;
import com.talvavia.android.model.event.UpdateVersionEvent;
import com.talvavia.android.model.event.WeChatEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.BindPhoneActivity;
import com.talvavia.android.ui.activity.SignInActivity;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.UpdateManager;
import com.talvavia.android.utils.UserUtils;
import com.talvavia.android.wxapi.WeChatHelper;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SettingsFragment extends RxFragment implements SettingsContract.SettingsView {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Set in onCreateView; onActivityCreated depends on that, because it runs later and touches
     * the binding directly.
     */
    FragmentSettingsBinding mBinding;

    private SettingsContract.SettingsPresenter mPresenter;
    private MDXDialog mLoadingDialog;

    /**
     * Kept so that teardown can cancel a WeChat bind request that is still running.
     */
    private Subscription mBindWeChatSubscription;
    private WeChatHelper mWeChatHelper;

    /**
     * Counts taps on the app icon within a run where no two taps are more than one second apart;
     * mLastClickTimeStamp starts at -1 so the first tap always starts a new run.
     */
    private int mClickCount;
    private long mLastClickTimeStamp = -1;
    /**
     * These flags come from updateUserInfo and the bind events, and they gate the bind-phone and
     * bind-WeChat tap handlers.
     */
    private boolean isPhoneBound;
    private boolean isWeChatBound;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //register event bus
        Observable.never()
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().register(SettingsFragment.this);
                        mWeChatHelper = new WeChatHelper(SettingsFragment.this.getActivity());
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        EventBus.getDefault().unregister(SettingsFragment.this);
                        if (mBindWeChatSubscription != null) {
                            mBindWeChatSubscription.unsubscribe();
                        }
                        // release weChat helper
                        mWeChatHelper.destory();
                        mWeChatHelper = null;
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe();

        // The stored flag defaults to true, so the blur notice appears only when false has been
        // saved explicitly.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("CACHE_BLUR_SUPPORT", Context.MODE_PRIVATE);
        boolean is_support_blur = sharedPreferences.getBoolean("is_support_blur", true);
        if (!is_support_blur) {
            mBinding.layoutSupportBlur.setVisibility(View.VISIBLE);
        } else {
            mBinding.layoutSupportBlur.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentSettingsBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingDialog = MDXDialog.defaultLoadingDialog(getActivity());

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        Glide.with(this).load(R.mipmap.ic_launcher).into(mBinding.imageViewIcon);
    }

    @SuppressLint("DefaultLocale")
    private void initData() {
        mPresenter = new SettingsContract.SettingsPresenter();
        // Same never-observable pattern as the EventBus registration: the presenter is bound right
        // away and unbound when DESTROY ends the stream.
        Observable.never()
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.bind(SettingsFragment.this);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        mPresenter.unBind();
                    }
                })
                .subscribe();
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // Gives text such as "1.2.0(12-…)": version name, then version code, then a fixed
            // suffix string; if the package lookup throws, the error is logged and the version
            // text stays unset.
            mBinding.setVersionInfo(String.format("%s(%d-%s)", versionName, versionCode, "47f41b8"));
        } catch (Exception e) {
            Log.e("SettingsFragment", "Get app version info", e);
        }

        updateUserInfo();
        updateNewVersionView();
    }

    /**
     * Re-reads the session user and sets both binding flags and labels, so calling it again after
     * a successful bind refreshes the screen.
     */
    private void updateUserInfo() {
        final User user = UserSession.getInstance().getUser();
        final String phoneNumber = UserUtils.phoneNumberOfUser(user);
        isPhoneBound = !TextUtils.isEmpty(phoneNumber);
        mBinding.setPhone(!isPhoneBound ? getString(R.string.phone_unbound) : phoneNumber);
        isWeChatBound = UserUtils.isWeChatBound(user);
        mBinding.setWechat(isWeChatBound ? getString(R.string.wechat_bound) : getString(R.string.phone_unbound));

    }

    /**
     * Both views are visible only when update info exists and UpdateManager reports it newer; the
     * name text is still filled in whenever info exists, even while hidden.
     */
    private void updateNewVersionView() {
        App versionInfo = UpdateManager.getInstance().getUpdateVersionInfo();

        int visibility = View.GONE;
        if (versionInfo != null && UpdateManager.getInstance().updateAvailable(versionInfo)) {
            visibility = View.VISIBLE;
        }
        mBinding.textViewNewVersion.setVisibility(visibility);
        mBinding.textViewNewVersionName.setVisibility(visibility);
        if (versionInfo != null) {
            mBinding.textViewNewVersionName.setText(getString(R.string.new_version_name, versionInfo.getVersionName()));
        }
    }

    private void initEvent() {
        mBinding.buttonSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out calls clearData straight away, with no confirmation; the result comes
                // back through onSucceed or onError.
                mPresenter.clearData(getContext());
            }
        });


        mBinding.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace with taps 0.5 s apart: the count rises 1 to 7, and the seventh fires the
                // event and toasts the current user's id, then resets to 0; a gap over one second
                // resets the count to 1 instead.
                mClickCount++;
                if ((System.currentTimeMillis() - mLastClickTimeStamp) > 1000) {
                    mClickCount = 1;
                } else {
                    if (mClickCount >= 7) {
                        AVAnalytics.onEvent(null, "settings.developerMode");
                        //open developer mode
                        Toast.makeText(getActivity(), "" + UserSession.getInstance().getUser().getId(), Toast.LENGTH_SHORT).show();
                        mClickCount = 0;
                    }
                }
                mLastClickTimeStamp = System.currentTimeMillis();
            }
        });

        mBinding.layoutShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AVAnalytics.onEvent(null, "settings.app.share");
                ShareAppDialogFragment.newInstance().show(getChildFragmentManager(), "ShareApp");
            }
        });

        mBinding.layoutChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TODO change password
            }
        });

        mBinding.layoutBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a phone is already bound the tap does nothing; a bind made in
                // BindPhoneActivity comes back as a BindPhoneEvent.
                if (!isPhoneBound) {
                    AVAnalytics.onEvent(null, "settings.phone.bind");
                    BindPhoneActivity.startActivity(getActivity());
                }
            }
        });

        mBinding.layoutBindWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isWeChatBound) {
                    // The loading dialog is shown after the auth request is sent; the WeChat reply
                    // arrives as a WeChatEvent, and onWeChatAuthEvent dismisses the dialog.
                    if (mWeChatHelper.isWeChatInstalled()) {
                        sendWeChatOAuth();
                        mLoadingDialog.show();
                    } else {
                        Toast.makeText(getActivity(), R.string.please_install_wx, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        mBinding.layoutClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog(R.string.title_clear_cache, R.string.clear, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mPresenter.clearCache(getContext());
                    }
                });

            }
        });

        mBinding.layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVAnalytics.onEvent(null, "settings.update.check");
                mPresenter.checkUpdate();
            }
        });
    }

    /**
     * The content is always the erase-all-data message, whatever title is passed; only the red
     * positive button runs the callback.
     */
    private void getDialog(@StringRes int title, @StringRes int positiveRes, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        new MaterialDialog.Builder(getContext())
                .title(title)
                .content(R.string.eliminate_all_data_message)
                .positiveColor(Color.RED)
                .positiveText(positiveRes)
                .negativeText(R.string.cancel)
                .onPositive(singleButtonCallback)
                .show();
    }

    /**
     * send wx login request
     */
    private void sendWeChatOAuth() {
        mWeChatHelper.sendAuth();
    }

    /**
     * bind wx request
     *
     * @param authCode
     */
    private void requestBindWeChat(String authCode) {
        // Runs on the IO scheduler and delivers on the main thread, so the callbacks can touch
        // views; the stored subscription lets teardown cancel it.
        mBindWeChatSubscription = UserSession.getInstance().bindWeChat(authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MDXResponse<UserResult>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog.show();
                    }

                    @Override
                    protected void onOtherError(Throwable e) {
                        mLoadingDialog.dismiss();

                        //TODO handle onOtherError!!!
                        Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onApiError(MDXResponse response) {
                        mLoadingDialog.dismiss();
                        Toast.makeText(getContext(), ErrorUtils.transform(response, getContext()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MDXResponse<UserResult> response) {
                        // On success the user info is read back from the session, so the WeChat
                        // label and flag update; onCompleted then dismisses the dialog.
                        AVAnalytics.onEvent(null, "settings.wechat.bind");
                        updateUserInfo();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * With no threadMode set, EventBus delivers this on the posting thread; it marks the phone
     * bound and shows the new number without reloading the user.
     */
    @Subscribe
    public void onBindPhoneEvent(BindPhoneEvent event) {
        isPhoneBound = true;
        mBinding.setPhone(event.getNewPhoneNumber());
    }

    @Subscribe
    public void onWeChatAuthEvent(WeChatEvent event) {
        // Dismisses the dialog shown when the auth request was sent, whatever the result; a null
        // result leaves the screen unchanged.
        mLoadingDialog.dismiss();
        if (event.getResult() != null) {
            switch (event.getResult()) {
                case SUCCESS:
                    // On SUCCESS of an auth reply the code goes to the server bind request, which
                    // shows the loading dialog again. A share reply carries no code and binds nothing.
                    if (event.getAuthCode() != null)
                        requestBindWeChat(event.getAuthCode());
                    break;
                case CANCEL:
                    Toast.makeText(getActivity(), "已取消", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED:
                    Toast.makeText(getActivity(), "绑定微信失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * loading and loaded let the presenter show and hide the shared loading dialog around its
     * work.
     */
    @Override
    public void loading() {
        mLoadingDialog.show();
    }

    @Override
    public void loaded() {
        mLoadingDialog.dismiss();
    }

    /**
     * Called after clearData succeeds: it announces sign-out to other subscribers, then opens the
     * sign-in screen.
     */
    @Override
    public void onSucceed() {
        //send sign out event
        EventBus.getDefault().post(new SignOutEvent());
        SignInActivity.startActivity(getActivity());
    }

    @Override
    public void onClearCacheSucceed() {
        EventBus.getDefault().post(new ClearCacheEvent());
    }

    /**
     * A failed clear still goes on through sign-out, after an error toast.
     */
    @Override
    public void onError(Throwable e) {
        Toast.makeText(getContext(), "清除数据发生错误", Toast.LENGTH_SHORT).show();

        //local data might be destroyed
        onSucceed();
    }

    /**
     * Forced onto the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVersionEvent(UpdateVersionEvent event) {
        updateNewVersionView();
    }
}
