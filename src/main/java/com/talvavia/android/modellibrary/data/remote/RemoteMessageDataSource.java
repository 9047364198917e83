/*
 * Fetches a user's messages from the REST API and reduces the MDXResponse to its list of messages.
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.modellibrary.data.contract.MessageContract;
import com.talvavia.android.modellibrary.request_bean.MessagesRequest;
import com.talvavia.android.modellibrary.response_bean.MessagesResult;
import com.talvavia.android.modellibrary.service.CDRESTfulApiService;
import com.talvavia.android.modellibrary.service.MDXResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class RemoteMessageDataSource extends AbstractRemoteDataSource<CDRESTfulApiService.RESTfulApi>
        implements MessageContract.Remote {

    public RemoteMessageDataSource(CDRESTfulApiService.RESTfulApi api, Gson gson) {
        super(api, gson);
    }

    @Override
    public Observable<List<Message>> messages(MessagesRequest request, long currentUserId) {
        // The API call takes the user id first and the request second, the reverse of this
        // method's parameter order.
        return getApi().messages(currentUserId, request)
                .map(new Func1<MDXResponse<MessagesResult>, List<Message>>() {
                    @Override
                    public List<Message> call(MDXResponse<MessagesResult> response) {
                        // Only the data field of the response is read. When data or data.messages
                        // is null the result is an empty list, so a missing payload gives
                        // subscribers an empty list instead of null.
                        return response.data == null || response.data.messages == null ?
                                new ArrayList<Message>(0) : response.data.messages;
                    }
                });
    }
}
