/*
 * Serves preparations by joining the remote API with a local store that also holds a pin flag,
 * which setPin changes only on the local side. Each remote read runs alongside a local read, so
 * the stored pin state can be copied onto fresh objects before they are cached again. Non-HTTP
 * failures on a single preparation or on a first page fall back to the store, with
 * NetworkFailedException at the end. List results are sorted newest first and have their assignees
 * pruned before they reach the caller.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.data.contract.PreparationContract;
import com.talvavia.android.modellibrary.data.local.LocalPreparationDataSource;
import com.talvavia.android.modellibrary.data.remote.RemotePreparationDataSource;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Repository to manage preparations
 */
public class PreparationRepository implements PreparationContract {

    /**
     * Volatile so the double-checked creation in getInstance never exposes a half-built object.
     */
    private static volatile PreparationRepository sInstance;

    private Local mLocalDataSource;
    private Remote mRemoteDataSource;

    private PreparationRepository() {
        mLocalDataSource = new LocalPreparationDataSource(
                DataLayer.getLiteOrm());
        mRemoteDataSource = new RemotePreparationDataSource(
                CDRESTfulApiService.getApi(), DataLayer.getGson());
    }

    public static PreparationContract getInstance() {
        if (sInstance == null) {
            synchronized (PreparationContract.class) {
                if (sInstance == null) {
                    sInstance = new PreparationRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int setPin(Preparation preparation, boolean pin) {
        // Pins live only in the local store, and the returned int is whatever the local source
        // reports. preparation and preparationListFromRemote copy this flag onto remote objects so
        // a refresh keeps it.
        return mLocalDataSource.setPin(preparation, pin);
    }

    @Override
    public Observable<Preparation> preparation(final long preparationId) {
        // zip waits for one value from each side; both are subscribed on the io scheduler, so the
        // database read and the network call run concurrently.
        return Observable
                .zip(mLocalDataSource
                        .preparation(preparationId, false, false)
                        .subscribeOn(Schedulers.io())
                        ,
                        mRemoteDataSource.preparation(preparationId)
                                .subscribeOn(Schedulers.io()),
                        new Func2<Preparation, Preparation, Preparation>() {
                            @Override
                            public Preparation call(Preparation local,
                                                    Preparation remote) {
                                // The null check covers a local source that emits null; the id
                                // check carries the pin over only when it belongs to the same
                                // preparation.
                                if (local != null
                                        && local.getId() == remote.getId()) {
                                    remote.setPin(local.isPin());
                                }
                                return remote;
                            }
                        })
                .doOnNext(new Action1<Preparation>() {
                    @Override
                    public void call(Preparation preparation) {
                        // Stores the merged object, so the saved row keeps the local pin alongside
                        // the server fields.
                        mLocalDataSource.insertOrUpdate(preparation);
                    }
                })
                .onErrorResumeNext(
                        // 服务端返回错误则抛出，网络出错则读取本地数据库
                        new Func1<Throwable, Observable<? extends Preparation>>() {
                            @Override
                            public Observable<? extends Preparation> call(
                                    Throwable throwable) {
                                // Any non-HTTP error, whether from the network call or from the
                                // zip's local read, ends in the fallback below.
                                if (throwable instanceof HttpException) { // 服务端返回错误
                                    return Observable.error(throwable);
                                }
                                return NetworkFailedException
                                        .fallbackObservable(mLocalDataSource
                                                .preparation(preparationId, true,
                                                        true));
                            }
                        }).map(funcSort);
    }

    /**
     * Sorts the user collect ranks in place by their natural order. It is applied after the
     * fallback, so remote and cached results are ordered the same way. Null preparations and null
     * rank lists pass through unchanged.
     */
    private static final Func1<Preparation, Preparation> funcSort = new Func1<Preparation, Preparation>() {
        @Override
        public Preparation call(Preparation preparation) {
            if (preparation != null && preparation.getUserCollectRanks() != null) {
                Collections.sort(preparation.getUserCollectRanks());
            }
            return preparation;
        }
    };

    @Override
    public Observable<List<Preparation>> preparationList(final int offset, final int limit,
                                                         final RequestMode mode) {
        // Read when the method is called, so UserSession must hold a user at that point or
        // getUser().getId() throws.
        final long userId = UserSession.getInstance().getUser().getId();

        Observable<List<Preparation>> observable;
        switch (mode) {
            case REMOTE:
                // REMOTE fetches the requested page with no cache fallback, though the page is
                // still written to the store.
                observable = preparationListFromRemote(userId, offset, limit);
                break;

            case LOCAL:
                // LOCAL ignores offset and limit and returns the stored list.
                observable = preparationListFromLocal();
                break;

            case NORMAL:
            default:
                // Only the first page falls back to the store on a network failure; a later page,
                // such as offset 20, passes every error through.
                if (offset == 0) {
                    observable = preparationListFromRemote(userId, offset,
                            limit)
                            .onErrorResumeNext(
                                    new Func1<Throwable, Observable<? extends List<Preparation>>>() {
                                        @Override
                                        public Observable<? extends List<Preparation>> call(
                                                Throwable throwable) {
                                            if (throwable instanceof HttpException) { // 服务端错误
                                                return Observable.error(throwable);
                                            }
                                            return NetworkFailedException.fallbackObservable(
                                                            preparationListFromLocal());
                                        }
                                    });
                } else {
                    observable = preparationListFromRemote(userId, offset,
                            limit);
                }
        }
        // Pruning runs in every mode, after preparationListFromRemote has already passed the list
        // to the store, so that write sees the assignees before filtering.
        return observable
                .doOnNext(new Action1<List<Preparation>>() {
                    @Override
                    public void call(List<Preparation> preparationList) {
                        filter(preparationList); // 仅保留 Role 为 leader && disabled = false && verified = true 的 Assignees
                    }
                });
    }

    private Observable<List<Preparation>> preparationListFromLocal() {
        // Reads the stored list with no paging arguments.
        return mLocalDataSource
                .preparationList(true, true);
    }

    private Observable<List<Preparation>> preparationListFromRemote(final long userId,
                                                                    final int offset,
                                                                    final int limit) {
        // Both reads run in parallel on the io scheduler; if either fails, zip fails and the
        // caller's error handling applies.
        return Observable
                .zip(mLocalDataSource
                                .preparationList(false, false)
                                .subscribeOn(Schedulers.io()),
                        mRemoteDataSource
                                .preparationList(userId, offset, limit)
                                .subscribeOn(Schedulers.io())
                        ,
                        new Func2<List<Preparation>, List<Preparation>, List<Preparation>>() {
                            @Override
                            public List<Preparation> call(List<Preparation> local,
                                                          List<Preparation> remote) {
                                // For each stored preparation, every fetched one with the same id
                                // takes its pin flag, and null stored entries are skipped. With n
                                // stored and m fetched, this makes n times m comparisons.
                                for (Preparation l : local) {
                                    if (l == null) continue;
                                    for (Preparation r : remote) {
                                        if (l.getId() == r.getId()) {
                                            r.setPin(l.isPin());
                                        }
                                    }
                                }
                                return remote;
                            }
                        })
                .map(new Func1<List<Preparation>, List<Preparation>>() {
                    @Override
                    public List<Preparation> call(List<Preparation> preparationList) {
                        // 按更新时间，由近及远
                        Collections.sort(preparationList, new Comparator<Preparation>() {
                            @Override
                            public int compare(Preparation o1, Preparation o2) {
                                // Negating compareTo gives newest first: if o1 was updated after
                                // o2, compareTo is positive, the negation is negative, and o1
                                // sorts earlier. updatedAt must be non-null. Only this page is
                                // sorted, so the order across pages follows the server's paging.
                                return -o1.getUpdatedAt().compareTo(o2.getUpdatedAt());
                            }
                        });
                        return preparationList;
                    }
                })
                .doOnNext(new Action1<List<Preparation>>() {
                    @Override
                    public void call(List<Preparation> preparationList) {
                        // The first page wipes the store, so preparations gone from the server are
                        // removed; later pages only add or update rows.
                        if (offset == 0) {
                            mLocalDataSource.deleteAll();
                        }
                        mLocalDataSource.insertOrUpdate(preparationList);
                    }
                });
    }

    /**
     * 过滤 Preparation 中的 Assignees
     */
    private void filter(List<Preparation> preparationList) {
        // Each preparation's assignee list is pruned in place, so it must be non-null and support
        // removal.
        for (Preparation preparation : preparationList) {
            Iterator<Assignee> iterator = preparation.getAssignees().iterator();
            // Removing through the iterator avoids ConcurrentModificationException while walking
            // the list.
            while (iterator.hasNext()) {
                Assignee assignee = iterator.next();
                if (assignee.getRole() == Assignee.Role.LEADER
                        && !assignee.isDisabled() && assignee.isVerified()) {
                    continue;
                }
                iterator.remove();
            }
        }
    }
}
