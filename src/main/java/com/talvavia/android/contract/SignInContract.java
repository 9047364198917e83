/*
 * Drives the WeChat sign-in screen. Binding a view first checks for an existing session.
 * wechatOAuth starts WeChat authorization through a helper created on first use. signInWithWeChat
 * is a separate call that exchanges an authorization code from the caller for a session on an IO
 * thread and reports the result on the main thread. The view gets loading, error and signed-in
 * callbacks, and unBind releases the helper.
 */
package com.talvavia.android.contract;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.response_bean.SessionResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.talvavia.android.wxapi.WeChatHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface SignInContract {
    interface SignInView extends IView, LoadView {
        void onWeChatNotInstalled();

        void onSignedIn();

        void showLoading();
    }

    class SignInPresenter extends BasePresenter<SignInView> {
        WeChatHelper mWeChatHelper;

        public void wechatOAuth(Context context) {
            // The helper is built from the first call's context and then kept in the field, so
            // later calls reuse it.
            if (mWeChatHelper == null)
                mWeChatHelper = new WeChatHelper(context);

            // Loading is shown only after an auth request has actually been sent; without WeChat
            // the view is told so and nothing is sent.
            if (mWeChatHelper.isWeChatInstalled()) {
                mWeChatHelper.sendAuth();
                getView().showLoading();
            } else {
                getView().onWeChatNotInstalled();
            }
        }

        @Override
        public void bind(SignInView view) {
            super.bind(view);
            // Checked on every bind, so a view bound while a session already exists is told it is
            // signed in at once, before any WeChat flow starts.
            checkIsSignedIn();
        }

        @Override
        public void unBind() {
            super.unBind();
            // The helper exists only if wechatOAuth has run at least once, hence the null check.
            if (mWeChatHelper != null)
                mWeChatHelper.destory();
        }

        public void signInWithWeChat(String code) {
            // The request runs on an IO thread and callbacks arrive on the main thread. The
            // subscription is added to the presenter's composite.
            Subscription subscription = UserSession.getInstance().wechatSignIn(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<SessionResult>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // In RxJava 1, onStart runs on the thread that calls subscribe, before
                            // the request is scheduled.
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            // No user is known on failure, so only device info goes with the
                            // exception event. Loading then ends before the API error is shown.
                            AVAnalytics.onEvent(null, "exception.signIn",
                                    AVAnalyticsUtils.map("deviceInfo",
                                            AVAnalyticsUtils.getDeviceInfo()));
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(MDXResponse<SessionResult> sessionResultMDXResponse) {
                            // Success events carry the user's id, name and phone list read from
                            // the response data; loading ends before the view hears it is signed
                            // in.
                            SessionResult response = sessionResultMDXResponse.data;
                            AVAnalytics.onEvent(null, "user.signIn.wechat",
                                    AVAnalyticsUtils.map("id", response.user.getId() + "",
                                            "name", response.user.getName(),
                                            "phone", response.user.getPhones().toString(),
                                            "deviceInfo", AVAnalyticsUtils.getDeviceInfo()));
                            getView().onLoaded();
                            getView().onSignedIn();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        private void checkIsSignedIn() {
            if (UserSession.getInstance().isSignedIn()) {
                getView().onSignedIn();
            }
        }
    }
}
