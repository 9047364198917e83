/*
 * Reads originals of a preparation from the remote API and uses the local store as a fallback when
 * the request fails with anything other than an HTTP error. List pages are mirrored into the
 * store, with the first page replacing the preparation's stored originals. A single original
 * fetched by id is not written back. Fallback results end with NetworkFailedException rather than
 * a normal completion.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.data.contract.OriginalContract;
import com.talvavia.android.modellibrary.data.local.LocalOriginalDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteOriginalDataSource;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Repository to manage originals
 */
public class OriginalRepository implements OriginalContract {

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built
     * repository.
     */
    private static volatile OriginalRepository sInstance;

    private Local mLocalDataSource;
    private Remote mRemoteDataSource;

    private OriginalRepository() {
        mLocalDataSource = new LocalOriginalDataSource(DataLayer.getLiteOrm());
        mRemoteDataSource = new RemoteOriginalDataSource(
                CDRESTfulApiService.getApi(), DataLayer.getGson());
    }

    public static OriginalContract getInstance() {
        if (sInstance == null) {
            synchronized (OriginalRepository.class) {
                if (sInstance == null) {
                    sInstance = new OriginalRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Observable<Original> original(final long preparationId, final long originalId) {
        // A remote success passes straight through; only errors consult the local store.
        return mRemoteDataSource
                .original(preparationId, originalId)
                .onErrorResumeNext(
                        new Func1<Throwable, Observable<? extends Original>>() {
                            @Override
                            public Observable<? extends Original> call(
                                    Throwable throwable) {
                                // Retrofit's RxJava adapter raises HttpException for a non-2xx
                                // response, so a server rejection reaches the caller unchanged
                                // while other failures read the cache.
                                if (throwable instanceof HttpException) { // 服务端返回错误
                                    return Observable.error(throwable);
                                }
                                return NetworkFailedException
                                        .fallbackObservable(mLocalDataSource
                                                .original(preparationId, originalId));
                            }
                        });
    }

    @Override
    public Observable<ListResult<Original>> originalList(final long preparationId,
                                                         OriginalListRequest originalListRequest) {
        // Offset 0 identifies the first page; it controls both the cache reset and the fallback.
        final boolean firstPage = originalListRequest.getPagination().offset == 0;

        Observable<ListResult<Original>> remote = mRemoteDataSource
                .originalList(preparationId, originalListRequest)
                .doOnNext(new Action1<ListResult<Original>>() {
                    @Override
                    public void call(ListResult<Original> originals) {
                        if (firstPage) {
                            // Only the first page clears this preparation's originals, so later
                            // pages add their items to what the first page stored.
                            mLocalDataSource.deleteAll(preparationId);
                        }
                        // Only the page's items are stored, not the surrounding ListResult.
                        mLocalDataSource.insertOrUpdate(originals.items);
                    }
                });
        if (firstPage) {
            return remote.onErrorResumeNext(
                    new Func1<Throwable, Observable<? extends ListResult<Original>>>() {
                        @Override
                        public Observable<? extends ListResult<Original>> call(Throwable throwable) {
                            if (throwable instanceof HttpException) { // 服务端返回错误
                                return Observable.error(throwable);
                            }
                            // The stored list is read by preparation id alone, without the
                            // request's pagination.
                            return NetworkFailedException
                                    .fallbackObservable(mLocalDataSource
                                            .originalList(preparationId));
                        }
                    });
        } else {
            // Later pages report every error directly.
            return remote;
        }
    }
}
