/*
 * Marks results that were served from the local store after a network failure.
 */
package com.talvavia.android.modellibrary.data;

import rx.Observable;
import rx.functions.Action0;

/**
 * Used to Detect Network Failed
 */
public class NetworkFailedException extends RuntimeException {

    /**
     * Emits the source's items, then turns its completion into an error by throwing this
     * exception.
     */
    static <T> Observable<T> fallbackObservable(Observable<T> observable) {
        return observable.doOnCompleted(new Action0() {
            @Override
            public void call() {
                throw new NetworkFailedException();
            }
        });
    }
}
