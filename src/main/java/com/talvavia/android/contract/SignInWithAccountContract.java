/*
 * Signs in with an account and password. The presenter asks the user session to sign in, unwraps
 * the response to its session data, runs the request on an IO thread and delivers callbacks on the
 * main thread. Every callback ends loading before reporting an error, an API error or success to
 * the view. API failures and successes are also logged as analytics events.
 */
package com.talvavia.android.contract;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.response_bean.SessionResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.utils.AVAnalyticsUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface SignInWithAccountContract {

    interface SignInWithAccountView extends LoadView {
        void onSignInSuccessful();
    }

    class SignInWithAccountPresenter extends BasePresenter<SignInWithAccountView> {

        /**
         * account is final because the anonymous subscriber reads it in onApiError; password is
         * used only to start the request.
         */
        public void signIn(final String account, String password) {
            Subscription subscribe = UserSession.getInstance()
                    .signIn(account, password)
                    .map(new HttpResultFunc<SessionResult>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<SessionResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Fires before the request starts, so loading is shown even if the
                            // call fails at once.
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            // A failed attempt logs the typed account under the key "phone"
                            // together with device info, since no user id exists yet.
                            AVAnalytics.onEvent(null, "exception.signIn",
                                    AVAnalyticsUtils.map("phone", account,
                                            "deviceInfo", AVAnalyticsUtils.getDeviceInfo()));
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(SessionResult o) {
                            // Success logs the signed-in user's id, name and phones before the
                            // view is told, keeping the event tied to this account flow.
                            AVAnalytics.onEvent(null, "user.signIn.account",
                                    AVAnalyticsUtils.map("id", o.user.getId() + "",
                                            "name", o.user.getName(),
                                            "phone", o.user.getPhones().toString(),
                                            "deviceInfo", AVAnalyticsUtils.getDeviceInfo()));
                            getView().onLoaded();
                            getView().onSignInSuccessful();
                        }
                    });
            // Kept in the presenter's composite along with its other subscriptions.
            getCompositeSubscription().add(subscribe);
        }
    }
}
