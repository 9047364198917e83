/*
 * Creates one Retrofit client for the foundation host and exposes its endpoints for buildings,
 * floors, notifications, app info, users, sessions, push registration and file upload. Unlike the
 * cloud service, it converts JSON with DataLayer's shared Gson, so date and boolean handling
 * follow however that Gson is configured. Observable methods send their request only on
 * subscription, while upload returns a Call that the caller executes or enqueues. Every result is
 * wrapped in MDXResponse, so ApiSubscriber and HttpResultFunc work with both services.
 */
package com.talvavia.android.modellibrary.service;

import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.modellibrary.bean.Files;
import com.talvavia.android.modellibrary.bean.Notification;
import com.talvavia.android.modellibrary.request_bean.BindPhoneRequest;
import com.talvavia.android.modellibrary.request_bean.BindWeChatRequest;
import com.talvavia.android.modellibrary.request_bean.BuildingRequest;
import com.talvavia.android.modellibrary.request_bean.FloorRequest;
import com.talvavia.android.modellibrary.request_bean.IdsRequest;
import com.talvavia.android.modellibrary.request_bean.RegisterPushRequest;
import com.talvavia.android.modellibrary.request_bean.SendVerifyCodeRequest;
import com.talvavia.android.modellibrary.request_bean.SignInByVerifyPhoneRequest;
import com.talvavia.android.modellibrary.request_bean.SignInRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignInAndVerifyPhoneRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignInRequest;
import com.talvavia.android.modellibrary.request_bean.WeChatSignUpRequest;
import com.talvavia.android.modellibrary.response_bean.BuildingResult;
import com.talvavia.android.modellibrary.response_bean.BuildingsResult;
import com.talvavia.android.modellibrary.response_bean.FloorResult;
import com.talvavia.android.modellibrary.response_bean.PushResult;
import com.talvavia.android.modellibrary.response_bean.SessionResult;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.response_bean.UsersResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class RESTfulApiService {

    /**
     * Built during class initialisation, so DataLayer's Gson and OkHttpClient must be available
     * the first time this class is touched; all callers share the resulting proxy.
     */
    private static final RESTfulApi sApi = new Retrofit.Builder()
            .baseUrl(com.talvavia.android.modellibrary.BuildConfig.FOUNDATION_HOST)
            .addConverterFactory(GsonConverterFactory.create(DataLayer.getGson()))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(DataLayer.getOkHttpClient())
            .build()
            .create(RESTfulApi.class);

    public static RESTfulApi getApi() {

        return sApi;
    }

    public interface RESTfulApi {

        /**
         * building and floor each have two overloads. Without an id they POST to the collection
         * and return a result object; with an id they POST to that item's path and return a String
         * payload.
         */
        @POST("buildings")
        Observable<MDXResponse<BuildingResult>> building(@Body BuildingRequest request);

        @GET("organizations/{organizationId}/buildings")
        Observable<MDXResponse<BuildingsResult>> buildings(@Path("organizationId") Long organizationId);

        /**
         * Retrofit keeps query text written into the path, so every call sends floors=1, and no
         * argument can change or drop it.
         */
        @GET("buildings?floors=1")
        Observable<MDXResponse<BuildingsResult>> allBuildings();

        @POST("buildings/{id}")
        Observable<MDXResponse<String>> building(@Path("id") Long buildingId, @Body BuildingRequest request);

        @POST("buildings/floor")
        Observable<MDXResponse<FloorResult>> floor(@Body FloorRequest request);

        @POST("buildings/floor/{id}")
        Observable<MDXResponse<String>> floor(@Path("id") Long floorId, @Body FloorRequest request);

        /**
         * The mock query parameters are fixed in the path, so every call sends them; no argument
         * can remove them.
         */
        @GET("notifications?mock=true&mock_data=notification-list.json&mock_delay=3000")
        Observable<MDXResponse<List<Notification>>> notifications();

        /**
         * The overload below adds a version query from a primitive int and so always sends it;
         * this one sends no version at all.
         */
        @GET("applications/android/ibupro")
        Observable<MDXResponse<App>> applications();

        @GET("applications/android/ibupro")
        Observable<MDXResponse<App>> applications(@Query("version") int version);

        /**
         * POSTs a free-form map, so Gson serializes exactly the keys the caller supplies.
         */
        @POST("users/{id}")
        Observable<MDXResponse<String>> updateUser(@Path("id") long userId, @Body Map<String, Object> update);

        @POST("clients/installation")
        Observable<MDXResponse<PushResult>> register(@Body RegisterPushRequest request);

        /**
         * The device token becomes a path segment, which Retrofit URL-encodes; a null token is
         * rejected before anything is sent.
         */
        @DELETE("clients/installation/{deviceToken}")
        Observable<MDXResponse<String>> unregister(@Path("deviceToken") String deviceToken);

        /**
         * The MultipartBody.Part is sent as built by the caller, including its own form name and
         * filename. uploadObservable and upload hit the same endpoint and differ only in returning
         * an Observable versus a Call.
         */
        @Multipart
        @POST("files")
        Observable<MDXResponse<Files>> uploadObservable(@Part MultipartBody.Part file);

        @Multipart
        @POST("files")
        Call<MDXResponse<Files>> upload(@Part MultipartBody.Part file);

        /**
         * Two user overloads: a batch POST with an IdsRequest body returns UsersResult, and a GET
         * for a single id returns UserResult.
         */
        @POST("users/batch")
        Observable<MDXResponse<UsersResult>> user(@Body IdsRequest request);

        @GET("users/{id}")
        Observable<MDXResponse<UserResult>> user(@Path("id") Long userId);

        /**
         * Both older sign-in calls stay callable but are marked deprecated; the WeChat sign-in and
         * sign-up calls below also return SessionResult.
         */
        @Deprecated
        @POST("users/signin")
        Observable<MDXResponse<SessionResult>> signIn(@Body SignInRequest request);

        @POST("users/signin/phone")
        @Deprecated
        Observable<MDXResponse<SessionResult>> signInByVerifyPhone(@Body SignInByVerifyPhoneRequest request);

        /**
         * The caller-supplied type string fills a path segment, so its value decides which
         * endpoint under users/ receives the verification-code request.
         */
        @POST("users/{type}/phone/message")
        Observable<MDXResponse<Object>> sendVerifyCode(@Path("type") String type, @Body SendVerifyCodeRequest request);

        @POST("users/signin/wechat")
        Observable<MDXResponse<SessionResult>> wechatSignIn(@Body WeChatSignInRequest request);

        @POST("users/signup/wechat")
        Observable<MDXResponse<SessionResult>> wechatSignUp(@Body WeChatSignUpRequest request);

        @POST("users/{id}/wechat")
        Observable<MDXResponse<String>> bindWeChat(@Path("id") Long userId, @Body BindWeChatRequest request);

        @POST("users/{id}/phone")
        Observable<MDXResponse<String>> bindPhone(@Path("id") Long userId, @Body BindPhoneRequest request);
        
        /**
         * Combines WeChat sign-in with phone verification in a single request and returns a
         * SessionResult like the other sign-in calls.
         */
        @POST("users/signin/wechat/phone")
        Observable<MDXResponse<SessionResult>> wechatSignInAndVerifyPhone(@Body WeChatSignInAndVerifyPhoneRequest request);

        /**
         * Uses the raw MDXResponse with no type argument, so Gson reads any data into its generic
         * Object form.
         */
        @POST("users/signout")
        Observable<MDXResponse> signOut();
    }
}
