/*
 * Loads pages of messages from the remote API and mirrors them into a local store. The first page
 * falls back to the stored messages when the request fails for a reason other than a server error
 * response. A first-page success replaces the stored messages that share the request's read flag,
 * and later pages are added on top.
 */
package com.talvavia.android.modellibrary.data;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.data.contract.MessageContract;
import com.talvavia.android.modellibrary.data.local.LocalMessageDataSource;
import com.talvavia.android.modellibrary.data.remote.RemoteMessageDataSource;
import com.talvavia.android.modellibrary.request_bean.MessagesRequest;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Repository to manage messages
 */
public class MessageRepository implements MessageContract {

    private static volatile MessageRepository sInstance;

    private Local mLocalDataSource;
    private Remote mRemoteDataSource;

    private MessageRepository() {
        mLocalDataSource = new LocalMessageDataSource(DataLayer.getLiteOrm());
        mRemoteDataSource = new RemoteMessageDataSource(
                CDRESTfulApiService.getApi(), DataLayer.getGson());
    }

    public static MessageRepository getInstance() {
        if (sInstance == null) {
            synchronized (MessageRepository.class) {
                if (sInstance == null) {
                    sInstance = new MessageRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Observable<List<Message>> messages(final MessagesRequest request,
                                              long currentUserId) {
        // Offset 0 marks the first page; it decides both whether the cache is cleared and whether
        // a fallback is offered.
        final int offset = request.getPagination().offset;

        Observable<List<Message>> remote = mRemoteDataSource
                .messages(request, currentUserId)
                .doOnNext(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        if (offset == 0) {
                            // Clearing only on the first page keeps earlier pages when later ones
                            // arrive, so a page at offset 20 just adds its items.
                            mLocalDataSource.delete(request.isRead());
                        }
                        mLocalDataSource.insertOrUpdate(messages);
                    }
                });

        if (offset == 0) {
            return remote.onErrorResumeNext(
                    new Func1<Throwable, Observable<? extends List<Message>>>() {
                        @Override
                        public Observable<? extends List<Message>> call(Throwable throwable) {
                            // Non-HTTP failures, such as I/O errors, fall through to the cached
                            // list, which then ends with NetworkFailedException so callers can
                            // tell they got offline data.
                            if (throwable instanceof HttpException) { // 服务端返回错误
                                return Observable.error(throwable);
                            }
                            return NetworkFailedException
                                    .fallbackObservable(mLocalDataSource
                                            .messages(request.isRead()));
                        }
                    });
        } else {
            // Later pages have no cached fallback, so every error reaches the caller.
            return remote;
        }
    }
}
