/*
 * Adds headers to every outgoing OkHttp request: a User-Agent, falling back to "android" when none
 * was given, and a token header when the shared user session holds one. The original request is
 * copied into a builder, the headers are appended, and the rebuilt request is passed down the
 * chain.
 */
package com.talvavia.android.modellibrary.service;

import android.util.Log;

import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Token;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionInterceptor implements Interceptor {
    private static final String TAG = "SessionInterceptor";
    private static final String HEADER_TOKEN = "token";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private String mUserAgent;


    public SessionInterceptor(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();

        // The fallback is stored in the field, so later requests reuse it.
        if (mUserAgent == null) {
            mUserAgent = "android";
        }
        requestBuilder.addHeader(HEADER_USER_AGENT, mUserAgent);
        Log.d(TAG, "UserAgent: " + mUserAgent);

        Token token = UserSession.getInstance().getToken();
        if (token != null && token.getToken() != null) {
            String gsonToken = token.getToken();
            requestBuilder.addHeader(HEADER_TOKEN, gsonToken)
                          .build();
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
