/*
 * Provides tags per organization, read from the remote API, from a local copy, or from remote with
 * a local fallback, depending on RequestMode. A successful remote read replaces that
 * organization's stored tags. The fallback list completes normally, without
 * NetworkFailedException.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.data.contract.TagContract;
import com.talvavia.android.modellibrary.data.local.LocalTagDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteTagDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Repository to manage tags
 */
public class TagRepository implements TagContract {

    private static volatile TagContract sInstance;

    private Local mLocalDataSource;
    private Remote mRemoteDataSource;

    private TagRepository() {
        mLocalDataSource = new LocalTagDataSource(DataLayer.getLiteOrm());
        mRemoteDataSource = new RemoteTagDataSource(
                CDRESTfulApiService.getApi(), DataLayer.getGson());
    }

    /**
     * Instances come only from here; the private constructor wires the ORM, API client and Gson
     * once.
     */
    public static TagContract getInstance() {
        if (sInstance == null) {
            synchronized (PreparationRepository.class) {
                if (sInstance == null) {
                    sInstance = new TagRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Observable<List<Tag>> tags(final Long organizationId, RequestMode requestMode) {
        Observable<List<Tag>> observable;
        // A null requestMode throws NullPointerException at this switch.
        switch (requestMode) {
            // NORMAL and unlisted modes go remote first; a non-HTTP failure returns the stored
            // tags for the same organization.
            case NORMAL:
            default:
                observable = tagsFromRemote(organizationId)
                        .onErrorResumeNext(
                                new Func1<Throwable, Observable<? extends List<Tag>>>() {
                                    @Override
                                    public Observable<? extends List<Tag>> call(Throwable throwable) {
                                        if (throwable instanceof HttpException) { // 服务端返回错误
                                            return Observable.error(throwable);
                                        }
                                        return tagsFromLocal(organizationId);
                                    }
                                });
                break;
            case REMOTE:
                // REMOTE returns every failure unchanged but still refreshes the cache on success.
                observable = tagsFromRemote(organizationId);
                break;
            case LOCAL:
                // LOCAL never contacts the server, even when the store holds no tags for the
                // organization.
                observable = tagsFromLocal(organizationId);
                break;
        }
        return observable;
    }

    public Observable<List<Tag>> tagsFromLocal(Long organizationId) {
        return mLocalDataSource.tags(organizationId);
    }

    public Observable<List<Tag>> tagsFromRemote(final Long organizationId) {
        return mRemoteDataSource
                .tags(organizationId)
                .doOnNext(new Action1<List<Tag>>() {
                    @Override
                    public void call(List<Tag> tags) {
                        // Scoped to one organization, so other organizations' cached tags stay
                        // untouched while this one is fully replaced. Deleting first makes tags
                        // dropped on the server vanish locally.
                        mLocalDataSource.deleteAll(organizationId);
                        mLocalDataSource.insert(organizationId, tags);
                    }
                });
    }
}
