/*
 * Declares the view callbacks and the presenter for phone sign-in. Each request subscribes on the
 * io scheduler and delivers on the main thread. Its ApiSubscriber maps outcomes onto the view:
 * onLoading at start, then a success, API-error or other-error callback, each paired with
 * onLoaded. Every Subscription is added to the presenter's composite subscription from
 * BasePresenter. The view must be bound first; the activity does this in initData.
 */
package com.talvavia.android.ui.signIn;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.ErrorView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.request_bean.SendVerifyCodeRequest;
import com.talvavia.android.modellibrary.response_bean.SessionResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

interface SignInWithPhoneContract {

    /**
     * Adds the two success signals for this screen to the error and loading callbacks inherited
     * from ErrorView and LoadView.
     */
    interface CompleteRegistrationView extends ErrorView, LoadView {
        void onSignInSuccessful();

        void onVerifyCodeSent();
    }

    class SignInWithPhonePresenter extends BasePresenter<SignInWithPhoneContract.CompleteRegistrationView> {
        /**
         * Signs in through UserSession. Only a successful emission reaches onSignInSuccessful, and
         * navigation starts before the loading dialog is hidden.
         */
        void signIn(String phone, String verifyCode) {
            Subscription subscription = UserSession.getInstance()
                    .signInByVerifyPhone(phone, verifyCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<SessionResult>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart runs during subscribe on the calling thread, so the loading
                            // dialog shows before the request begins.
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            // Here the dialog is hidden before the error is shown. The activity's
                            // onError also dismisses it.
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                            getView().onLoaded();
                        }

                        @Override
                        public void onNext(MDXResponse<SessionResult> sessionResultMDXResponse) {
                            getView().onSignInSuccessful();
                            getView().onLoaded();
                        }
                    });
            // The request is tracked together with the presenter's other requests in its composite
            // subscription.
            getCompositeSubscription().add(subscription);
        }

        void sendVerifyCode(String phone) {
            // Requests a code for the "signin" purpose. The body is typed as Object because only
            // success matters.
            Subscription subscription = RESTfulApiService.getApi()
                    .sendVerifyCode("signin", new SendVerifyCodeRequest(phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<Object>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onError(e);
                            getView().onLoaded();
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                            getView().onLoaded();
                        }

                        @Override
                        public void onNext(MDXResponse<Object> objectMDXResponse) {
                            // Tells the activity to store the send time and start the resend
                            // countdown.
                            getView().onVerifyCodeSent();
                            getView().onLoaded();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }
    }

}
