/*
 * Backs the camera screen: it loads photo types for album selection, reads QR codes from live
 * preview frames or picked images, and compresses a captured or picked image into a temporary
 * file. It then saves the final photo into the local cache repository, shows the last photo, and
 * asks the server whether a short code already exists. Each presenter method builds an RxJava
 * chain that works on io or computation threads and reports to the view on the Android main
 * thread, and most chains are registered with the presenter's composite subscription. A usual flow
 * is saveTmpData or convertUri to produce a temporary image, then saveData with that path.
 * setOrganizationId must be called before checkShortCode so the request carries the right
 * organization.
 */
package com.talvavia.android.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.IView;
import com.talvavia.android.modellibrary.bean.Photo;
import com.talvavia.android.modellibrary.bean.PhotoAlbum;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.modellibrary.data.PhotoTypeRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.HttpResultFunc;
import com.talvavia.android.utils.BitmapUtils;
import com.talvavia.android.utils.QrCodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public interface CameraContract {

    /**
     * Callbacks the presenter invokes, on the Android main thread, since every chain observes on
     * it before reaching the view.
     */
    interface CameraView extends IView {

        void onPhotoTypesReady(List<PhotoAlbum> photoAlbumList);

        /**
         * fromCamera is true for preview-frame decodes from decode and false for images picked
         * through convertUri.
         */
        void onDecodeSuccessful(QrCode qrCode, boolean fromCamera);

        void onDecodeFailed(Throwable throwable);

        void onLastPhotoReady(Photo photo);

        /**
         * fromPhotoAlbum is false after saveTmpData and true after convertUri.
         */
        void onSetData(String filePath, boolean fromPhotoAlbum);

        /**
         * Called when a save or convert chain subscribes; the matching onLoaded comes when that
         * chain unsubscribes, whether it succeeded, failed or was cleared.
         */
        void onLoading();

        void onLoaded();

        /**
         * type and qrCode are the values given to saveData, returned unchanged next to the stored
         * photo.
         */
        void onSaved(String type, Photo photo, QrCode qrCode);

        /**
         * Called only when the server answers true for the code; a false or null answer produces
         * no callback.
         */
        void onShortCodeExist(String shortCode);
    }

    class CameraPresenter extends BasePresenter<CameraView> {

        /**
         * Sent with every checkShortCode request; stays 0 until setOrganizationId is called.
         */
        private long mOrganizationId;

        /**
         * Frame currently being decoded, used as a busy flag: non-null means a decode is in
         * flight, and decode drops new frames until the chain completes or fails and clears it.
         * Volatile because it is written by the caller and the main-thread subscriber and read on
         * a computation thread.
         */
        private volatile byte[] mPreviewData;

        /**
         * Compression settings shared by every BitmapUtils.compress and setRotate call in this
         * presenter.
         */
        BitmapUtils.Config mConfig = new BitmapUtils.Config();

        public CameraPresenter(){
            // Fills in the settings once; every later compress or rotate call reuses them.
            mConfig.size = 200;
            mConfig.reqSide = 1280;
            mConfig.defaultQuality = 95;
            mConfig.bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * Reads photo types from local storage only and turns each into a PhotoAlbum with its key
         * and Chinese name, keeping the repository order; an empty list gives an empty album list.
         */
        public void getPhotoTypes() {
            rx.Subscription subscription = PhotoTypeRepository
                    .getInstance()
                    .photoTypes(RequestMode.LOCAL)
                    .map(new Func1<List<PhotoType>, List<PhotoAlbum>>() {
                        @Override
                        public List<PhotoAlbum> call(List<PhotoType> photoTypes) {
                            List<PhotoAlbum> photoAlbumList = new ArrayList<>(photoTypes.size());
                            for (PhotoType photoType : photoTypes) {
                                PhotoAlbum cachePhotoType = new PhotoAlbum(photoType.getKey(), photoType.getNameChinese());
                                photoAlbumList.add(cachePhotoType);
                            }
                            return photoAlbumList;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<PhotoAlbum>>() {
                        @Override
                        public void call(List<PhotoAlbum> photoAlbumList) {
                            getView().onPhotoTypesReady(photoAlbumList);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        public void setOrganizationId(long organizationId) {
            mOrganizationId = organizationId;
        }

        /**
         * Tries to read a QR code from a raw preview frame on a computation thread; at most one
         * frame is decoded at a time, and frames arriving meanwhile are dropped, not queued.
         */
        public void decode(final byte[] data, int width, final int height) {
            // skip this frame while a previous one is still being decoded
            if (mPreviewData != null) {
                synchronized (CameraPresenter.class) {
                    if (mPreviewData != null) {
                        return;
                    }
                }
                return;
            }
            // Marks the decoder busy before subscribing; the decoding step reads this field rather
            // than data, so it must be set first.
            mPreviewData = data;
            rx.Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    long startTime = System.currentTimeMillis();
                    subscriber.onStart();
                    Result result = null;
                    // A frame with no code, or a damaged one, is not treated as an error: the
                    // exception is logged and the stream completes empty, so the view gets no
                    // callback and the next frame can be tried.
                    try {
                        result = QrCodeUtils.decode(mPreviewData, width, height, true);
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (ChecksumException | FormatException e) {
                        e.printStackTrace();
                    } finally {
                        Log.v("decode","耗时："+(System.currentTimeMillis()-startTime));
                        // onNext fires only when a code was read, while onCompleted always runs so
                        // the busy flag gets cleared.
                        if (result != null) {
                            subscriber.onNext(result.getText());
                        }
                        subscriber.onCompleted();
                    }
                }
            })
                    .map(new Func1<String, QrCode>() {
                        @Override
                        public QrCode call(String s) {
                            // Turns the decoded text into a QrCode; an exception thrown here goes
                            // to onError, which reports a decode failure to the view.
                            return QrCodeUtils.decodeQRCodeText(s);
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<QrCode>() {
                        @Override
                        public void onCompleted() {
                            // Clearing the flag here releases decode for the next frame; after a
                            // successful read this runs once onNext has delivered the code.
                            mPreviewData = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mPreviewData = null;
                            getView().onDecodeFailed(e);
                        }

                        @Override
                        public void onNext(QrCode s) {
                            getView().onDecodeSuccessful(s, true);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Compresses raw image bytes with mConfig into tmpPath on an io thread and hands that path
         * to the view as camera data. A failed compression ends the stream with an error, and the
         * view then receives only onLoading and onLoaded.
         */
        public void saveTmpData(final byte[] data, final String tmpPath) {
            rx.Subscription subscription = Observable.fromEmitter(new Action1<Emitter<String>>() {
                @Override
                public void call(Emitter<String> emitter) {
                    boolean isSuccess = BitmapUtils.compress(data, mConfig, tmpPath);
                    if (isSuccess) {
                        emitter.onNext(tmpPath);
                    } else {
                        emitter.onError(new RuntimeException());
                    }
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String bitmap) {
                            getView().onSetData(bitmap, false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Turns a temporary image into a stored photo: it rotates the image when needed, copies it
         * into app storage, also copies camera shots to DCIM, and records a Photo with the QR
         * short code in the cache repository. It then reports that photo to the view together with
         * the given type and qrcode.
         */
        public void saveData(final boolean isFromPhotoAlbum, final String type, final Context context, final String tmpImage, final float currentAngle, final QrCode qrcode) {
            Observable<String> observable = Observable.just(tmpImage);
            // The rotation step is added only for a nonzero angle, so an angle of 0 skips
            // setRotate entirely.
            if(currentAngle != 0){
                observable = observable.map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return BitmapUtils.setRotate(tmpImage, currentAngle, mConfig,context);
                    }
                });
            }
            rx.Subscription subscription = observable
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            try {
                                // An IOException is wrapped so it ends the chain through the error
                                // handler, which only logs it; the view then gets onLoaded but no
                                // onSaved.
                                return BitmapUtils.copyFile(tmpImage, context);
                            } catch (IOException e) {
                                throw Exceptions.propagate(e);
                            }
                        }
                    })
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            // Images picked from the album are not copied to DCIM again; a failed
                            // DCIM copy is logged and does not stop the save.
                            if (!isFromPhotoAlbum) {
                                try {
                                    BitmapUtils.copyToDCIM(path, context);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .map(new Func1<String, Photo>() {
                        @Override
                        public Photo call(String s) {
                            Photo photo = new Photo();
                            photo.setPath(s);
                            // Without a QR code the photo is stored with no short code set.
                            if(qrcode != null){
                                photo.setShortCode(qrcode.getCode());
                            }
                            // The repository write happens on the io thread before the photo
                            // reaches the view.
                            CacheCloudRepository.getInstance().insertOrReplace(photo);
                            return photo;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoaded();
                        }
                    })
                    .subscribe(new Action1<Photo>() {
                        @Override
                        public void call(Photo photo) {
                            getView().onSaved(type, photo, qrcode);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Compresses the image at uri into tmpPath, and when currentSelectionQrCode is true also
         * decodes a QR code from the compressed file. The view receives the decoded code first and
         * then the path as album data.
         */
        public void convertUri(final Uri uri, final boolean currentSelectionQrCode, final String tmpPath, final Context context) {
            // One-slot holder so the io-thread step can hand the parsed code to the main-thread
            // subscriber; observeOn delivers the item only after doOnNext has written it.
            final QrCode[] qrCode = new QrCode[1];
            rx.Subscription subscription = Observable.fromEmitter(new Action1<Emitter<String>>() {
                @Override
                public void call(Emitter<String> emitter) {
                    boolean result = BitmapUtils.compress(context, uri, mConfig, tmpPath);
                    if (result) {
                        emitter.onNext(tmpPath);
                    } else {
                        emitter.onError(new RuntimeException());
                    }
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.LATEST)
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (currentSelectionQrCode) {
                                Result decode;
                                try {
                                    decode = QrCodeUtils.decode(s);
                                } catch (FormatException | ChecksumException | NotFoundException e) {
                                    // Unlike preview decoding, a picked image with no readable
                                    // code counts as a failure: the chain ends, and the view gets
                                    // onDecodeFailed instead of onSetData.
                                    throw Exceptions.propagate(e);
                                }
                                qrCode[0] = QrCodeUtils.decodeQRCodeText(decode.getText());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().onLoading();
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The view is checked for null first, since this can run when the
                            // subscription is cleared.
                            if (getView() != null) {
                                getView().onLoaded();
                            }
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String filePath) {
                            if (currentSelectionQrCode) {
                                getView().onDecodeSuccessful(qrCode[0], false);
                            }
                            getView().onSetData(filePath, true);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            // A failed compression also lands here, so it too is reported as
                            // onDecodeFailed.
                            getView().onDecodeFailed(throwable);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * -1 means there is no last photo and nothing is requested; any other value is passed to
         * rxPhoto to look it up.
         */
        public void getLastPhoto(long lastPhotoTime) {
            if (lastPhotoTime != -1) {
                rx.Subscription subscription = CacheCloudRepository
                        .getInstance()
                        .rxPhoto(lastPhotoTime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Photo>() {
                            @Override
                            public void call(Photo photo) {
                                getView().onLastPhotoReady(photo);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                getCompositeSubscription().add(subscription);
            }
        }

        /**
         * Asks the server whether shortCode exists for mOrganizationId. Any earlier check still
         * running is cancelled first, so only the latest request can reach the view.
         */
        public void checkShortCode(final String shortCode) {
            if (mLoadingSubscriber != null && !mLoadingSubscriber.isUnsubscribed()) {
                mLoadingSubscriber.unsubscribe();
            }
            // zip pairs the code with the server's answer, so the view callback gets the code that
            // was actually checked.
            mLoadingSubscriber = Observable.zip(Observable.just(shortCode),
                    CDRESTfulApiService.getApi()
                            .shortCodeExist(mOrganizationId, shortCode)
                            .map(new HttpResultFunc<Boolean>())
                            .filter(new Func1<Boolean, Boolean>() {
                                @Override
                                public Boolean call(Boolean aBoolean) {
                                    return aBoolean != null;
                                }
                            })
                            .filter(new Func1<Boolean, Boolean>() {
                                @Override
                                public Boolean call(Boolean aBoolean) {
                                    return aBoolean;
                                }
                            })
                            .subscribeOn(Schedulers.io()), new Func2<String, Boolean, Pair<String, Boolean>>() {
                        @Override
                        public Pair<String, Boolean> call(String s, Boolean aBoolean) {
                            return new Pair<>(s, aBoolean);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Pair<String, Boolean>>() {
                        @Override
                        public void call(Pair<String, Boolean> pair) {
                            getView().onShortCodeExist(pair.first);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Request or API errors are only logged; the view is not told.
                            throwable.printStackTrace();
                        }
                    });
        }
    }
}
