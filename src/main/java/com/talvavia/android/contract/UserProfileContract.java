/*
 * Edits the user profile. convertUri compresses a picked image into a temp file, and saveData
 * optionally rotates that file; both hand the local path back to the view. update chains an
 * optional avatar upload into the user update, so the uploaded avatar's URL goes out in the same
 * update request as the names. Work runs on IO threads with view callbacks on the main thread.
 * Each subscription created is added to the presenter's composite, and the shared mConfig drives
 * both compression and rotation.
 */
package com.talvavia.android.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Files;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.modellibrary.service.RESTfulApiService;
import com.talvavia.android.utils.BitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public interface UserProfileContract {
    class UserProfilePresenter extends BasePresenter<UserProfileView> {
        /**
         * Filled in once by the constructor and passed to both BitmapUtils.compress and
         * BitmapUtils.setRotate, so changing it affects both steps.
         */
        BitmapUtils.Config mConfig = new BitmapUtils.Config();

        public UserProfilePresenter() {
            mConfig.size = 200;
            mConfig.reqSide = 1280;
            mConfig.defaultQuality = 95;
            mConfig.bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        public void update(String avatar, final String familyName, final String givenName) {
            Observable<String> avatarObservable;
            // A null or empty path skips the upload and emits null, so flatMap still runs and the
            // update is sent with no avatar key.
            if (!TextUtils.isEmpty(avatar)) {
                avatarObservable = uploadAvatar(avatar);
            } else {
                avatarObservable = Observable.just(null);
            }
            // flatMap makes the profile update wait for the upload's URL. An upload error skips
            // the update and goes straight to the error callbacks.
            Subscription subscribe = avatarObservable
                    .flatMap(new Func1<String, Observable<MDXResponse<UserResult>>>() {
                        @Override
                        public Observable<MDXResponse<UserResult>> call(String s) {
                            return updateUserProfile(s, familyName, givenName);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<MDXResponse<UserResult>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            // Unlike the sign-in presenters, the error is shown before loading
                            // ends.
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
                            getView().onLoaded();
                            // The view receives the user object returned by the update, not the
                            // values it sent.
                            getView().onSuccess(response.data.getUser());
                        }

                    });
            getCompositeSubscription().add(subscribe);
        }

        private Observable<MDXResponse<UserResult>> updateUserProfile(String avatar,
                                                                      String familyName, String givenName) {
            // The avatar key is added only when a URL exists. The two names are always put, even
            // when null or empty.
            Map<String, Object> fields = new HashMap<>(3);
            if (!TextUtils.isEmpty(avatar))
                fields.put("avatar", avatar);
            fields.put("familyName", familyName);
            fields.put("givenName", givenName);
            Observable<MDXResponse<UserResult>> observable = UserSession.getInstance()
                    .updateUser(fields);
            return observable;
        }

        private Observable<String> uploadAvatar(String avatar) {
            File file = new File(avatar);
            // The file is read from the local path and sent as a single JPEG multipart part named
            // "image".
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            return RESTfulApiService.getApi().uploadObservable(body)
                    .map(new HttpResultFunc<Files>())
                    .map(new Func1<Files, String>() {
                        @Override
                        public String call(Files files) {
                            // Only the first uploaded file's URL is used, which matches the single
                            // part sent above.
                            return files.getFiles().get(0).getUrl();
                        }
                    });
        }

        public void convertUri(final Uri uri, final String tmpPath, final Context context) {
            Subscription subscription = Observable.fromEmitter(new Action1<Emitter<String>>() {
                        @Override
                        public void call(Emitter<String> emitter) {
                            // Compression writes into tmpPath, and that path is the emitted value.
                            // A failure is reported as a bare RuntimeException with no message.
                            boolean isSuccess = BitmapUtils.compress(context, uri, mConfig, tmpPath);
                            if (isSuccess)
                                emitter.onNext(tmpPath);
                            else
                                emitter.onError(new RuntimeException());
                            emitter.onCompleted();
                        }
                    }, Emitter.BackpressureMode.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        // Shows loading when the chain is subscribed, before compression starts on
                        // the IO thread.
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The subscriber unsubscribes after success or error, and
                            // unsubscription can also happen with no view bound. So the view is
                            // checked before loading is hidden.
                            if (getView() != null) {
                                getView().onLoaded();
                            }
                        }
                    })
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String s) {
                                       getView().onSetData(s);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    getView().onError(throwable);
                                }
                            }
                    );
            getCompositeSubscription().add(subscription);
        }

        public void saveData(final Context context, final String tmpPath, final float currentAngle) {
            // With angle 0 no work is needed and tmpPath goes straight to the view. Any other
            // angle, such as 90, first rotates the file on an IO thread.
            if (currentAngle == 0) {
                getView().onSetAvatarImage(tmpPath);
            } else {
                Subscription subscription = Observable
                        .fromCallable(new Func0<String>() {
                            @Override
                            public String call() {
                                // The string returned by setRotate is not used, because the
                                // success callback hands the view tmpPath, as the zero-angle
                                // branch does.
                                return BitmapUtils.setRotate(tmpPath,
                                        currentAngle, mConfig, context);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                                       @Override
                                       public void call(String s) {
                                           getView().onSetAvatarImage(tmpPath);
                                       }
                                   },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The trace is printed and the error is passed to the
                                        // view. No loading state is shown or cleared on this path.
                                        throwable.printStackTrace();
                                        getView().onError(throwable);
                                    }
                                });
                getCompositeSubscription().add(subscription);
            }
        }
    }

    interface UserProfileView extends LoadView {
        void onSuccess(User user);

        void onSetData(String uri);

        void onSetAvatarImage(String uri);
    }
}
