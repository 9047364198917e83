/*
 * Backs a settings screen with sign-out, cache clearing and update checks. clearData asks the
 * server to sign out, ignores the outcome, and then clears the local session, so a failed or
 * offline call still signs the user out locally. clearCache wipes stored data on the io scheduler
 * and reports back on the main thread. checkUpdate hands off to UpdateManager.
 */
package com.talvavia.android.contract;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.ErrorView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;
import com.talvavia.android.utils.AVAnalyticsUtils;
import com.talvavia.android.utils.DataUtils;
import com.talvavia.android.utils.UpdateManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public interface SettingsContract {

    class SettingsPresenter extends BasePresenter<SettingsView> {

        public void clearData(final Context context) {
            // The user id is read before the session is cleared so the analytics event can still
            // name the user afterwards.
            final long userId = UserSession.getInstance().getUser().getId();
            Subscription subscription = RESTfulApiService.getApi().signOut()
                    .map(new Func1<MDXResponse, Void>() {
                        @Override
                        public Void call(MDXResponse result) {
                            return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, Void>() {
                        @Override
                        public Void call(Throwable throwable) {
                            return null;
                        }
                    })
                    .map(new Func1<Void, Void>() {
                        @Override
                        public Void call(Void result) {
                            // Local sign-out runs on the io scheduler after the server step and
                            // before anything is delivered to the view.
                            UserSession.getInstance().signOut();
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().loading();
                        }

                        @Override
                        public void onCompleted() {
                            getView().loaded();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reuses onCompleted to hide the loading state before reporting the
                            // error, since onCompleted is not called after an error.
                            onCompleted();
                            getView().onError(e);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            AVAnalytics.onEvent(null, "user.signOut", AVAnalyticsUtils.map(
                                    "id", "" + userId,
                                    "deviceInfo", AVAnalyticsUtils.getDeviceInfo()
                            ));
                            getView().onSucceed();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void clearCache(final Context context) {
            // Loading is shown directly here because the Action1 callbacks have no onStart hook.
            getView().loading();
            Subscription subscription = getClearCacheObservable(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            AVAnalytics.onEvent(null, "settings.cache.clear");
                            getView().onClearCacheSucceed();
                            getView().loaded();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            getView().loaded();
                            getView().onError(throwable);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Clearing stored data and resetting the loaded flag run together in one callable; an
         * exception from either reaches the error action instead of the success one.
         */
        private Observable<Void> getClearCacheObservable(final Context context) {
            return Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DataUtils.clear(context);
                    DataUtils.resetIsLoaded();
                    return null;
                }
            });
        }

        public void checkUpdate() {
            // Delegates straight to UpdateManager with both flags set to true; no result comes
            // back through this presenter.
            UpdateManager.getInstance().checkUpdate(true, true);
        }

    }

    /**
     * loading and loaded bracket each long operation; onSucceed follows sign-out and
     * onClearCacheSucceed follows cache clearing.
     */
    interface SettingsView extends ErrorView {

        void loading();

        void loaded();

        void onSucceed();

        void onClearCacheSucceed();

    }

}
