/*
 * Maps an MDXResponse to its data field for Observable.map, ignoring success and errors.
 */
package com.talvavia.android.modellibrary.service;

import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<MDXResponse<T>, T> {

    @Override
    public T call(MDXResponse<T> tMDXResponse) {

        return tMDXResponse.data;
    }
}
