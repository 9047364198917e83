/*
 * Routes RxJava errors in two directions: an HTTP error response has its body parsed by the shared
 * Gson into an MDXResponse, stamped with the status code and passed to onApiError, while any other
 * throwable goes to onOtherError. Subclasses supply onNext and both hooks; onError is final, so
 * this split always applies.
 */
package com.talvavia.android.modellibrary.service;

import com.google.gson.reflect.TypeToken;
import com.talvavia.android.modellibrary.DataLayer;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public final void onError(Throwable throwable) {

        if (throwable instanceof HttpException) {

            HttpException httpException = (HttpException) throwable;
            Response<?> response = httpException.response();
            int httpCode = response.code();
            ResponseBody errorBody = response.errorBody();
            MDXResponse error;

            try {

                // Reading consumes the body stream; a missing body throws here and lands in the
                // catch, the same as malformed JSON.
                String errorString = errorBody.string();
                error = DataLayer.getGson().fromJson(errorString, new TypeToken<MDXResponse<Object>>() {
                }.getType());
            } catch (Throwable e) {

                e.printStackTrace();
                error = new MDXResponse();
            }

            // Gson returns null for an empty body, so this keeps a non-null object to carry
            // httpCode.
            if (error == null) {
                error = new MDXResponse();
            }

            error.httpCode = httpCode;
            onApiError(error);
        } else {

            onOtherError(throwable);
        }
    }

    protected abstract void onApiError(MDXResponse error);

    protected abstract void onOtherError(Throwable throwable);
}
