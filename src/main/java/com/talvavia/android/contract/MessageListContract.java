/*
 * Pages through the current user's messages of two push event types, either read or unread as
 * fixed at construction, and lets the view change a message's read flag on the server. bind loads
 * page 0 at once. Later pages come from getMessages, which cancels any load still in flight,
 * reuses one request object and moves its offset. Results and paging state reach the view through
 * PageView and LoadView callbacks, while markAsRead reports only to the log.
 */
package com.talvavia.android.contract;

import android.util.Log;

import com.talvavia.android.contract.presenter.BasePresenter;
import com.talvavia.android.contract.view.LoadView;
import com.talvavia.android.contract.view.PageView;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.bean.PushEventType;
import com.talvavia.android.modellibrary.data.MessageRepository;
import com.talvavia.android.modellibrary.request_bean.MessagesRequest;
import com.talvavia.android.modellibrary.response_bean.Pagination;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface MessageListContract {

    interface MessageListView extends LoadView, PageView {

        void onSetDataSet(List<Message> messages);
    }

    class MessageListPresenter extends BasePresenter<MessageListView> {

        /**
         * Chooses the read or the unread list. It is copied into the request only once, when the
         * request is first built.
         */
        private boolean hasRead;
        private MessagesRequest mRequest;
        /**
         * Given to mRequest once. Only its offset is written on later calls, and its limit stays
         * 6.
         */
        private Pagination mPagination;

        public MessageListPresenter(boolean hasRead) {
            this.hasRead = hasRead;
        }

        @Override
        public void bind(MessageListView view) {
            super.bind(view);

            // Loads the first page right after binding, so the view is in place before any
            // callback arrives.
            getMessages(0);
        }

        public void getMessages(int page) {
            // Cancels the previous page load so a slow earlier response cannot overwrite a newer
            // page.
            if (mLoadingSubscriber != null) {
                mLoadingSubscriber.unsubscribe();
            }

            if (mRequest == null) {
                mRequest = new MessagesRequest();
                mRequest.setRead(hasRead);
                // Type names are lowercased with Locale.ROOT so the strings do not depend on the
                // device locale, for example the Turkish dotless i.
                mRequest.setTypes(new String[]{PushEventType
                        .CLOUD_ASSIGNMENT.toString().toLowerCase(Locale.ROOT),
                        PushEventType
                                .CLOUD_VALIDATION_FAILED
                                .toString().toLowerCase(Locale.ROOT)});
            }

            if (mPagination == null) {
                mPagination = new Pagination();
                mPagination.limit = 6;
                mRequest.setPagination(mPagination);
            }
            // The offset is limit times page: page 0 starts at 0, and page 2 starts at 12.
            mPagination.offset = mPagination.limit * page;


            mLoadingSubscriber = MessageRepository.getInstance()
                    .messages(mRequest, getCurrentUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe(new ApiSubscriber<List<Message>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The requested page is reported at start, but setCurrentPage waits
                            // for a successful result, so a failed load does not advance the
                            // current page here.
                            getView().setRequestPage(page);
                            getView().onLoading();
                        }

                        @Override
                        protected void onOtherError(Throwable e) {
                            getView().onLoaded();
                            getView().onError(e);
                        }

                        @Override
                        protected void onApiError(MDXResponse response) {
                            getView().onLoaded();
                            getView().onLoadError(response);
                        }

                        @Override
                        public void onNext(List<Message> messages) {
                            // A null body is treated as an empty page, and that also marks the end
                            // of the data.
                            if (messages == null) {
                                messages = new ArrayList<>(0);
                            }
                            getView().setCurrentPage(page);
                            // A short page ends the list. For example, 4 messages with a limit of
                            // 6 sets no-data, while exactly 6 leaves it open, so one more page,
                            // possibly empty, can be requested.
                            getView().setIsNoData(messages.size() <
                                    mPagination.limit);
                            getView().onSetDataSet(messages);
                            getView().onLoaded();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }
                    });
            getCompositeSubscription().add(mLoadingSubscriber);
        }

        /**
         * 将消息标记为已读或未读消息
         */
        public void markAsRead(final Message message, final boolean read) {
            // Nothing is sent when the message already has the requested state.
            if (message.isRead() == read){
                return;
            }

            final long messageId = message.getId();

            Map<String, Object> body = new HashMap<>(1);
            // The flag is sent as an integer: 1 for read, 0 for unread.
            body.put("is_read", read ? 1 : 0);
            Subscription subscription = CDRESTfulApiService.getApi()
                    .markAsRead(getCurrentUserId(), messageId, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MDXResponse<Object>>() {
                        @Override
                        public void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("MessageList", "Mark message #" + messageId
                                    + " as " + read, e);
                        }

                        @Override
                        public void onNext(MDXResponse<Object> response) {

                            Log.e("MessageList", "Mark message #" + messageId
                                    + " as " + read + " succeeded, " +
                                    response);
                        }
                    });
            getCompositeSubscription().add(subscription);
        }

        /**
         * Assumes UserSession holds a user.
         */
        private long getCurrentUserId() {
            return UserSession.getInstance().getUser().getId();
        }
    }
}
