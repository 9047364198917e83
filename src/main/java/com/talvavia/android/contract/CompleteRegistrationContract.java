/*
 * Finishes a user's registration through four flows: WeChat sign-up, setting the current user's
 * family and given names, WeChat sign-in with phone verification, and sending a verification code.
 * Each method builds one request through UserSession or the REST API, runs it on the io scheduler,
 * observes on the main thread and adds the subscription to the composite subscription. All four
 * report to the view the same way: onLoading at start, then a success callback, onError or
 * onLoadError, each followed by onLoaded. Three flows report success through the same
 * onSignUpSuccess callback.
 */
package com.talvavia.android.contract;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.ErrorView;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.request_bean.SendVerifyCodeRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignUpRequest;
import com.talvavia.android.modellibrary.response_bean.SessionResult;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface CompleteRegistrationContract {
    /**
     * Error and loading callbacks come from ErrorView and LoadView; only sign-up success and code
     * sending get their own callbacks.
     */
    interface CompleteRegistrationView extends ErrorView, LoadView {
        void onSignUpSuccess();
        void onVerifyCodeSent();
    }

    class CompleteRegistrationPresenter extends BasePresenter<CompleteRegistrationView> {
        public void wechatSignUp(String wechatCode, String familyName, String givenName, String phone, String verifyCode) {
            WeChatSignUpRequest request = new WeChatSignUpRequest(wechatCode, familyName, givenName, phone, verifyCode);
            // HttpResultFunc turns the response into a SessionResult before it reaches the
            // subscriber.
            Observable<SessionResult> observable = UserSession.getInstance().wechatSignUp(request)
                    .map(new HttpResultFunc<SessionResult>());

            Subscription subscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<SessionResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            // The error is reported before onLoaded, the reverse of the list
                            // presenter's order.
                            getView().onError(e);
                            getView().onLoaded();
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoadError(response);
                            getView().onLoaded();
                        }

                        @Override
                        public void onNext(SessionResult result) {
                            getView().onSignUpSuccess();
                            getView().onLoaded();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void completeRegistration(String familyName, String givenName) {
            // Capacity 2 matches the two name fields put below.
            Map<String, Object> fields = new HashMap<>(2);

            fields.put("familyName", familyName);
            fields.put("givenName", givenName);

            // No HttpResultFunc here, so the subscriber receives the whole MDXResponse and does
            // not read its UserResult.
            Observable<MDXResponse<UserResult>> observable = UserSession.getInstance().updateUser(fields);

            Subscription subscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<UserResult>>() {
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
                        public void onNext(MDXResponse<UserResult> response) {
                            // Uses the same success callback as WeChat sign-up.
                            getView().onSignUpSuccess();
                            getView().onLoaded();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void wechatSignInAndVerifyPhone(String code, String phone, String verify) {
            // Sends the WeChat code together with the phone number and its verification code in
            // one call, unwrapped to a SessionResult like sign-up.
            Subscription subs = UserSession.getInstance().wechatSignInAndVerifyPhone(code, phone, verify)
                    .map(new HttpResultFunc<SessionResult>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<SessionResult>() {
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
                        public void onNext(SessionResult result) {
                            getView().onSignUpSuccess();
                            getView().onLoaded();
                        }

                    });
            getCompositeSubscription().add(subs);
        }

        public void sendVerifyCode(String phone, String type) {
            // type is passed through unchanged to choose which kind of code is sent to the phone.
            Subscription subscription = RESTfulApiService.getApi().sendVerifyCode(type, new SendVerifyCodeRequest(phone))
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
                            // The code is only reported as sent; the code itself reaches the
                            // presenter later through the sign-up or sign-in calls.
                            getView().onVerifyCodeSent();
                            getView().onLoaded();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

    }
}
