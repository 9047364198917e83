/*
 * Provides the list of photo types, choosing between the remote API and a local copy according to
 * a RequestMode. Every successful remote read replaces the whole local copy, so the cache holds
 * the last fetched list. Falling back to the cache here does not end with NetworkFailedException.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.PhotoType;
import com.talvavia.android.modellibrary.data.contract.PhotoTypeContract;
import com.talvavia.android.modellibrary.data.local.LocalPhotoTypeDataSource;
import com.talvavia.android.modellibrary.data.remote.RemotePhotoTypeDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Repository to manage photo types
 */
public class PhotoTypeRepository implements PhotoTypeContract {

    private static volatile PhotoTypeContract sInstance;

    private Local mLocalDataSource;
    private Remote mRemoteDataSource;

    private PhotoTypeRepository() {
        mLocalDataSource = new LocalPhotoTypeDataSource(DataLayer.getLiteOrm());
        mRemoteDataSource = new RemotePhotoTypeDataSource(
                CDRESTfulApiService.getApi(), DataLayer.getGson());
    }

    public static PhotoTypeContract getInstance() {
        if (sInstance == null) {
            synchronized (PreparationRepository.class) {
                if (sInstance == null) {
                    sInstance = new PhotoTypeRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Observable<List<PhotoType>> photoTypes(RequestMode requestMode) {
        Observable<List<PhotoType>> observable;
        // A null mode makes this switch throw NullPointerException, since switching on an enum
        // dereferences it.
        switch (requestMode) {
            // NORMAL and any unlisted mode share this branch: remote first, then the cached list
            // on a non-HTTP failure.
            case NORMAL:
            default:
                observable = photoTypesFromRemote()
                        .onErrorResumeNext(
                                new Func1<Throwable, Observable<? extends List<PhotoType>>>() {
                                    @Override
                                    public Observable<? extends List<PhotoType>> call(Throwable throwable) {
                                        if (throwable instanceof HttpException) { // 服务端返回错误
                                            return Observable.error(throwable);
                                        }
                                        // The cached list completes normally here, so the caller
                                        // cannot tell it from fresh data.
                                        return photoTypesFromLocal();
                                    }
                                });
                break;
            case REMOTE:
                // Remote only; every failure reaches the caller, though a success still refreshes
                // the cache.
                observable = photoTypesFromRemote();
                break;
            case LOCAL:
                observable = photoTypesFromLocal()
                        .flatMap(new Func1<List<PhotoType>, Observable<List<PhotoType>>>() {
                            @Override
                            public Observable<List<PhotoType>> call(List<PhotoType> photoTypes) {
                                // An empty cache is treated as never filled, so the remote call
                                // both answers and fills it; a non-empty cache is returned without
                                // contacting the server.
                                if (photoTypes.isEmpty()) {
                                    return photoTypesFromRemote();
                                } else {
                                    return Observable.just(photoTypes);
                                }
                            }
                        });
                break;
        }
        return observable;
    }

    /**
     * Reads the cached list with no network access.
     */
    public Observable<List<PhotoType>> photoTypesFromLocal() {
        return mLocalDataSource
                .photoTypes();
    }

    public Observable<List<PhotoType>> photoTypesFromRemote(){
        return mRemoteDataSource
                .photoTypes()
                .doOnNext(new Action1<List<PhotoType>>() {
                    @Override
                    public void call(List<PhotoType> photoTypes) {
                        // Deleting first makes the cache a full replacement, so types removed on
                        // the server disappear locally too.
                        mLocalDataSource.deleteAll();
                        mLocalDataSource.insert(photoTypes);
                    }
                });
    }
}
