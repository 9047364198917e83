/*
 * Fetches a single cloud or pages of clouds for a preparation from the server. For failures that
 * are not HTTP errors, it reads from the local cache through
 * NetworkFailedException.fallbackObservable. A lookup by organization and code is remote only.
 * Each list page that arrives is written to the cache, and the first page clears the preparation's
 * cached clouds before it is written.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.data.contract.CloudContract;
import com.talvavia.android.modellibrary.data.local.LocalCloudDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteCloudDataSource;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CloudRepository implements CloudContract {


	/**
	 * Volatile plus the double check inside the lock gives one instance that every thread can see.
	 */
	private static volatile CloudRepository sInstance;

	private Local mLocalDataSource;
	private Remote mRemoteDataSource;

	public static CloudContract getInstance() {
		if (sInstance == null) {
			synchronized (CloudRepository.class) {
				if (sInstance == null) {
					sInstance = new CloudRepository();
				}
			}
		}
		return sInstance;
	}

	private CloudRepository() {
		mLocalDataSource = new LocalCloudDataSource(DataLayer.getLiteOrm());
		mRemoteDataSource = new RemoteCloudDataSource(CDRESTfulApiService.getApi(), DataLayer.getGson());
	}

	@Override
	public Observable<Cloud> cloud(final long preparationId, final long cloudId) {
		return mRemoteDataSource.cloud(preparationId, cloudId).onErrorResumeNext(new Func1<Throwable, Observable<? extends Cloud>>() {
			@Override
			public Observable<? extends Cloud> call(Throwable throwable) {
				// HTTP error statuses propagate. Any other failure switches to the locally cached
				// cloud with the same preparation and cloud ids.
				return throwable instanceof HttpException ? Observable.error(throwable)
						: NetworkFailedException.fallbackObservable(mLocalDataSource.cloud(preparationId, cloudId));
			}
		});


	}

	@Override
	public Observable<Cloud> cloud(long organizationId, String code, RequestMode requestMode) {

		return mRemoteDataSource.cloud(organizationId, code);
	}

	@Override
	public Observable<ListResult<Cloud>> cloudList(final long preparationId, CloudListRequest cloudListRequest) {
		// An offset of 0 marks the first page, and the pagination must be non-null.
		final boolean isFirstPage = cloudListRequest.getPagination().offset == 0;

		Observable<ListResult<Cloud>> remote = mRemoteDataSource.cloudList(preparationId, cloudListRequest).doOnNext(new Action1<ListResult<Cloud>>() {
			@Override
			public void call(ListResult<Cloud> cloudListResult) {
				// For example, page 0 with 20 items replaces the cache with those 20, and the page
				// at offset 20 then adds 20 more, so the cache mirrors what has been fetched since
				// page 0.
				if (isFirstPage) {
					mLocalDataSource.deleteAll(preparationId);
				}
				mLocalDataSource.insertOrUpdate(cloudListResult.items);
			}
		});
		// Only the first page falls back to the local cache
		if (isFirstPage) {
			remote = remote.onErrorResumeNext(new Func1<Throwable, Observable<? extends ListResult<Cloud>>>() {
				@Override
				public Observable<? extends ListResult<Cloud>> call(Throwable throwable) {
					// The fallback returns the preparation's whole cached list, not one page of
					// it.
					return throwable instanceof HttpException ? Observable.error(throwable)
							: NetworkFailedException.fallbackObservable(mLocalDataSource.cloudList(preparationId));
				}
			});
		}
		return remote;
	}
}
