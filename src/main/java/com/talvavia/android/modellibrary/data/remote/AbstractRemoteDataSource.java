/*
 * Holds the API interface and Gson passed in by a subclass constructor, and subclasses reach the
 * API only through getApi().
 */
package com.talvavia.android.modellibrary.data.remote;

import com.google.gson.Gson;

/**
 * 抽象数据远程数据源,子类通过{@link #getApi()}即可获取对应的api
 *
 * @param <T> 接口
 */
public abstract class AbstractRemoteDataSource<T> {

    private T mApi;
    private Gson mGson;

    public AbstractRemoteDataSource(T api, Gson gson) {
        mApi = api;
        mGson = gson;
    }

    protected T getApi() {
        return mApi;
    }

    private Gson getGson() {
        return mGson;
    }
}
