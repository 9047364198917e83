/*
 * Builds one Retrofit client for the cloud host and exposes its endpoint interface, whose methods
 * all wrap their payload in MDXResponse. Bodies are converted by a dedicated Gson that handles
 * Date through DATE_ADAPTER in a fixed +08:00 zone and primitive boolean through
 * BooleanTypeAdapter. Observable methods are adapted by RxJavaCallAdapterFactory and send their
 * request only when subscribed; the two preparation methods return Call, which the caller must
 * execute or enqueue. Results can be unwrapped with HttpResultFunc, and HTTP failures routed with
 * ApiSubscriber.
 */
package com.talvavia.android.modellibrary.service;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.bean.Tag;
import com.talvavia.android.modellibrary.request_bean.AssignTaskRequest;
import com.talvavia.android.modellibrary.request_bean.BorrowingRequest;
import com.talvavia.android.modellibrary.request_bean.BuildingRequest;
import com.talvavia.android.modellibrary.request_bean.CloudListRequest;
import com.talvavia.android.modellibrary.request_bean.DepartmentRequest;
import com.talvavia.android.modellibrary.request_bean.FloorRequest;
import com.talvavia.android.modellibrary.request_bean.MessagesRequest;
import com.talvavia.android.modellibrary.request_bean.OriginalListRequest;
import com.talvavia.android.modellibrary.request_bean.OriginalSwitchStatusRequest;
import com.talvavia.android.modellibrary.request_bean.PaginationRequest;
import com.talvavia.android.modellibrary.request_bean.PreparationRequest;
import com.talvavia.android.modellibrary.request_bean.ReconciliationRequest;
import com.talvavia.android.modellibrary.request_bean.RelationRequest;
import com.talvavia.android.modellibrary.request_bean.SwitchPreparationStatusRequest;
import com.talvavia.android.modellibrary.request_bean.SwitchStatusRequest;
import com.talvavia.android.modellibrary.response_bean.BuildingResult;
import com.talvavia.android.modellibrary.response_bean.CloudAndOriginalTotalResult;
import com.talvavia.android.modellibrary.response_bean.DepartmentResult;
import com.talvavia.android.modellibrary.response_bean.FloorResult;
import com.talvavia.android.modellibrary.response_bean.ListResult;
import com.talvavia.android.modellibrary.response_bean.MessagesResult;
import com.talvavia.android.modellibrary.response_bean.PhotoTypeResult;
import com.talvavia.android.modellibrary.response_bean.ReconciliationCloudListResult;
import com.talvavia.android.modellibrary.service.gson.BooleanTypeAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class CDRESTfulApiService {

    /**
     * The offset is quoted, so it is written and matched as fixed text. Dates are read and
     * written in that zone by DATE_ADAPTER, which still reads ISO-8601 text at its own offset.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd' 'HH:mm:ss'+0800'";

    /**
     * nullSafe() wraps this adapter, so a JSON null reads as null and a null Date writes as JSON
     * null; write and read below only ever see non-null values.
     */
    private static final TypeAdapter<Date> DATE_ADAPTER = new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // The formatter is created per call because SimpleDateFormat keeps mutable state and
            // is not thread-safe. Example: an instant at 04:30:00 UTC is written with clock time
            // 12:30:00 followed by the literal +0800.
            out.value(newDateFormat().format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String text = in.nextString();
            // The fixed pattern is tried first; text it cannot parse, such as ISO-8601 with a T
            // separator, is retried by ISO8601Utils, which applies whatever offset the text itself
            // carries.
            try {
                return newDateFormat().parse(text);
            } catch (ParseException e) {
                try {
                    return ISO8601Utils.parse(text, new ParsePosition(0));
                } catch (ParseException iso) {
                    // Both parsers failed, so the whole response fails instead of yielding a null
                    // date; since this is not an HttpException, ApiSubscriber sends it to
                    // onOtherError.
                    throw new JsonSyntaxException(text, iso);
                }
            }
        }
    }.nullSafe();

    /**
     * The explicit GMT+08:00 zone makes the written clock time agree with the literal +0800
     * suffix. Locale.US keeps digits and symbols independent of the device locale.
     */
    private static SimpleDateFormat newDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format;
    }

    /**
     * Built once during class initialisation, so DataLayer's OkHttpClient must be obtainable by
     * then, and every caller shares this proxy and client. setDateFormat is also given, but the
     * adapter registered for Date.class takes precedence for java.util.Date values.
     */
    private static final RESTfulApi sApi = new Retrofit.Builder()
            .baseUrl(com.talvavia.android.modellibrary.BuildConfig.CLOUD_HOST)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .registerTypeAdapter(Date.class, DATE_ADAPTER)
                    .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                    .create()))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(DataLayer.getOkHttpClient())
            .build()
            .create(CDRESTfulApiService.RESTfulApi.class);

    /**
     * Returns the shared proxy; each method call builds a fresh request and keeps no state between
     * calls.
     */
    public static RESTfulApi getApi() {

        return sApi;
    }

    /**
     * Paths have no leading slash, so Retrofit resolves them relative to CLOUD_HOST rather than to
     * the host root.
     */
    public interface RESTfulApi {

        @GET("preparation/{preparation_id}")
        Observable<MDXResponse<Preparation>> preparationDetail(@Path("preparation_id") Long preparationId);

        /**
         * Three overloads share the name cloud. This one POSTs a CloudListRequest filter to the
         * search path and returns the matches inside a ListResult.
         */
        @POST("preparation/{preparation_id}/cloud/search")
        Observable<MDXResponse<ListResult<Cloud>>> cloud(@Path("preparation_id") Long preparationId, @Body CloudListRequest request);

        /**
         * Fetches a single Cloud by its id within one preparation.
         */
        @GET("preparation/{preparation_id}/cloud/{cloud_id}")
        Observable<MDXResponse<Cloud>> cloud(@Path("preparation_id") Long preparationId, @Path("cloud_id") Long cloudId);

        /**
         * Looks a Cloud up by short code across the whole organization, not within a preparation.
         */
        @GET("organization/{organization_id}/item/short-code/{short_code}")
        Observable<MDXResponse<Cloud>> cloud(@Path("organization_id") Long organizationId, @Path("short_code") String shortCode);

        /**
         * Returns Call rather than Observable, so nothing is sent until the caller runs execute()
         * or enqueue(). PATCH targets one existing item id; the overload below POSTs the same
         * request type to the collection path without an item id.
         */
        @PATCH("preparation/{preparation_id}/cloud/{preparation_item_id}")
        Call<MDXResponse<Cloud>> preparation(@Path("preparation_id") long preparationId, @Path("preparation_item_id") long preparationItemId, @Body PreparationRequest request);

        @POST("preparation/{id}/cloud")
        Call<MDXResponse<Cloud>> preparation(@Path("id") long preparationId, @Body PreparationRequest request);

        /**
         * The payload type is Object, so data arrives in Gson's generic form (maps, lists,
         * strings, doubles), and callers usually only need success and errors.
         */
        @PUT("preparation/{preparation_id}/cloud/{preparation_item_id}/responder")
        Observable<MDXResponse<Object>> assignTask(@Path("preparation_id") long preparationId, @Path("preparation_item_id") long preparationItemId, @Body AssignTaskRequest request);

        /**
         * Primitive long parameters cannot be null, so user_id is sent as a query value on every
         * call.
         */
        @GET("preparation/{id}/assignment")
        Observable<MDXResponse<List<Assignee>>> assigneeList(@Path("id") long preparationId, @Query("user_id") long userId);

        /**
         * The body is a free-form map serialized by Gson, so the request carries exactly the keys
         * the caller puts in it.
         */
        @PATCH("user/{user_id}/message/{message_id}")
        Observable<MDXResponse<Object>> markAsRead(@Path("user_id") long userId, @Path("message_id") long messageId, @Body Map<String, Object> request);

        /**
         * switchStatus is overloaded: this one PATCHes the preparation itself, and the one further
         * down PATCHes a single original item.
         */
        @PATCH("preparation/{preparation_id}")
        Observable<MDXResponse<Preparation>> switchStatus(@Path("preparation_id") Long preparationId, @Body SwitchPreparationStatusRequest request);

        @DELETE("organization/{organization_id}/building/{building_id}")
        Observable<MDXResponse<Object>> deleteBuilding(@Path("organization_id") Long organizationId, @Path("building_id") Long buildingId, @Query("user_id") Long userId);

        @DELETE("organization/{organization_id}/building/{building_id}/floor/{floor_id}")
        Observable<MDXResponse<Object>> deleteFloor(@Path("organization_id") Long organizationId, @Path("building_id") Long buildingId, @Path("floor_id") Long floorId, @Query("user_id") Long userId);

        @DELETE("organization/{organization_id}/department/{dept_id}")
        Observable<MDXResponse<Object>> deleteDepartment(@Path("organization_id") Long organizationId, @Path("dept_id") Long departmentId, @Query("user_id") Long userId);

        /**
         * POST to the building collection returns a BuildingResult. The PATCH overload that adds
         * buildingId targets one building and returns only a String payload.
         */
        @POST("organization/{organization_id}/building")
        Observable<MDXResponse<BuildingResult>> building(@Path("organization_id") Long organizationId, @Body BuildingRequest request);

        @GET("organization/{organization_id}/building")
        Observable<MDXResponse<List<Building>>> buildings(@Path("organization_id") Long organizationId);

        @PATCH("organization/{organization_id}/building/{building_id}")
        Observable<MDXResponse<String>> building(@Path("organization_id") Long organizationId, @Path("building_id") Long buildingId, @Body BuildingRequest request);

        /**
         * Follows the same collection-versus-item pattern as building: POST returns FloorResult,
         * and PATCH with a floorId returns a String.
         */
        @POST("organization/{organization_id}/building/{building_id}/floor")
        Observable<MDXResponse<FloorResult>> floor(@Path("organization_id") Long organizationId, @Path("building_id") Long buildingId, @Body FloorRequest request);

        /**
         * Sends the same FloorRequest type to a fixed sort path and returns the floors as a list
         * rather than a single result.
         */
        @PATCH("organization/{organization_id}/building/{building_id}/floor/sort")
        Observable<MDXResponse<List<Floor>>> sortFloor(@Path("organization_id") Long organizationId, @Path("building_id") Long buildingId, @Body FloorRequest request);

        @PATCH("organization/{organization_id}/building/{building_id}/floor/{floor_id}")
        Observable<MDXResponse<String>> floor(@Path("organization_id") Long organizationId, @Path("building_id") Long buildingId, @Path("floor_id") Long floorId, @Body FloorRequest request);

        /**
         * Department endpoints mirror the building pair: POST to the collection returns
         * DepartmentResult, and PATCH with a dept_id returns a String.
         */
        @POST("organization/{organization_id}/department")
        Observable<MDXResponse<DepartmentResult>> department(@Path("organization_id") Long organizationId, @Body DepartmentRequest request);

        @PATCH("organization/{organization_id}/department/{dept_id}")
        Observable<MDXResponse<String>> department(@Path("organization_id") Long organizationId, @Path("dept_id") Long departmentId, @Body DepartmentRequest request);

        @GET("organization/{organization_id}/department")
        Observable<MDXResponse<List<Department>>> departments(@Path("organization_id") Long organizationId);

        /**
         * POSTs a BorrowingRequest against one original item and returns that item as an Original.
         */
        @POST("preparation/{preparation_id}/original/{original_item_id}/borrowing")
        Observable<MDXResponse<Original>> borrowing(@Path("preparation_id") Long preparationId, @Path("original_item_id") Long originalItemId, @Body BorrowingRequest request);

        /**
         * Unlike cloud search, the original list request is POSTed straight to the collection
         * path; the GET overload with an item id fetches one Original.
         */
        @POST("preparation/{preparation_id}/original")
        Observable<MDXResponse<ListResult<Original>>> original(@Path("preparation_id") Long preparationId, @Body OriginalListRequest request);

        @GET("preparation/{preparation_id}/original/{original_item_id}")
        Observable<MDXResponse<Original>> original(@Path("preparation_id") Long preparationId, @Path("original_item_id") Long originalItemId);

        @PATCH("preparation/{preparation_id}/original/{original_item_id}")
        Observable<MDXResponse<Original>> switchStatus(@Path("preparation_id") Long preparationId, @Path("original_item_id") Long originalItemId, @Body OriginalSwitchStatusRequest request);

        /**
         * Applies one SwitchStatusRequest to the original collection as a whole, where the
         * switchStatus overload above changes a single item.
         */
        @PATCH("preparation/{preparation_id}/original")
        Observable<MDXResponse<Object>> switchStatuses(@Path("preparation_id") Long preparationId, @Body SwitchStatusRequest request);

        /**
         * Paging parameters travel in the PaginationRequest body rather than as query values.
         */
        @POST("user/{user_id}/preparation")
        Observable<MDXResponse<ListResult<Preparation>>> preparations(@Path("user_id") Long userId, @Body PaginationRequest request);

        @POST("user/{user_id}/message")
        Observable<MDXResponse<MessagesResult>> messages(@Path("user_id") long userId, @Body MessagesRequest request);

        /**
         * The reconciliation lists reuse the same request types as the cloud search and original
         * list endpoints, but return their own result shapes.
         */
        @POST("preparation/{preparation_id}/reconciliation/cloud")
        Observable<MDXResponse<ReconciliationCloudListResult>> reconciliationCloudList(@Path("preparation_id") Long preparationId, @Body CloudListRequest request);

        @POST("preparation/{preparation_id}/reconciliation/original")
        Observable<MDXResponse<ListResult<Original>>> reconciliationOriginalList(@Path("preparation_id") Long preparationId, @Body OriginalListRequest request);

        @POST("preparation/{preparation_id}/reconciliation")
        Observable<MDXResponse<Object>> reconciliation(@Path("preparation_id") Long preparationId, @Body ReconciliationRequest request);

        /**
         * Takes no parameters; the configuration GET is deserialized as PhotoTypeResult.
         */
        @GET("configuration")
        Observable<MDXResponse<PhotoTypeResult>> photoTypeConfig();

        /**
         * DELETE on one item's reconciliation entry; the response carries only the generic Object
         * payload.
         */
        @DELETE("preparation/{preparation_id}/reconciliation/cloud/{preparation_item_id}")
        Observable<MDXResponse<Object>> cancelReconciliation(@Path("preparation_id") Long preparationId, @Path("preparation_item_id") Long preparationItemId);

        @GET("preparation/{preparation_id}/item/total")
        Observable<MDXResponse<CloudAndOriginalTotalResult>> cloudAndOriginalTotal(@Path("preparation_id") Long preparationId);

        /**
         * Returns every matching asset for the preparation in one list, with no paging;
         * searchMatchingAssets below narrows the results by keyword and limit.
         */
        @GET("preparation/{preparation_id}/original/all")
        Observable<MDXResponse<List<MatchingAssets>>> matchingAssets(@Path("preparation_id") long preparationId);

        @GET("preparation/{preparation_id}/assignment/{user_id}")
        Observable<MDXResponse<Assignee>> assignee(@Path("preparation_id") long preparationId, @Path("user_id") long userId);

        /**
         * A null queryKeyword makes Retrofit omit q, while the primitive limit is sent on every
         * call.
         */
        @GET("preparation/{preparation_id}/original/match")
        Observable<MDXResponse<List<Original>>> searchMatchingAssets(@Path("preparation_id") long preparationId, @Query("q") String queryKeyword, @Query("limit") int assetPageSize);

        @POST("organization/{organization_id}/item/relation")
        Observable<MDXResponse<Object>> relation(@Path("organization_id") Long organizationId, @Body RelationRequest request);

        @DELETE("organization/{organization_id}/item/{item_id}/relation")
        Observable<MDXResponse<Object>> severRelation(@Path("organization_id") Long organizationId, @Path("item_id") Long itemId);

        @GET("organization/{organizationId}/tag")
        Observable<MDXResponse<List<Tag>>> tags(@Path("organizationId") Long organizationId);

        /**
         * The payload is a boxed Boolean; BooleanTypeAdapter is registered only for primitive
         * boolean, so this value goes through Gson's default Boolean handling and is null when
         * data is absent.
         */
        @GET("organization/{organization_id}/item/short-code/{short_code}/exists")
        Observable<MDXResponse<Boolean>> shortCodeExist(@Path("organization_id") Long organizationId, @Path("short_code") String shortCode);

        /**
         * current_user_id is a primitive long, so it is always sent as a query value;
         * updateAssignee below instead takes a free-form map body.
         */
        @DELETE("preparation/{preparation_id}/assignment/{assignee_id}")
        Observable<MDXResponse<Boolean>> removeAssignee(@Path("preparation_id") long preparationId, @Path("assignee_id") long assigneeId, @Query("current_user_id") long currentUserId);

        @PATCH("preparation/{preparation_id}/assignment/{assignee_id}")
        Observable<MDXResponse<Boolean>> updateAssignee(@Path("preparation_id") long preparationId, @Path("assignee_id") long assigneeId, @Body Map<String, Object> request);
    }
}
