/*
 * Holds process-wide data-access singletons: a shared Gson with custom Date and boolean adapters,
 * a lazily built OkHttp client and a lazily opened LiteOrm database. init must run first, because
 * it stores the application and provider that the lazy getters read, opens the database and
 * creates the disk cache the HTTP client is built with. The two lazy getters use double-checked
 * locking on the class over volatile fields, so calls after the first skip the lock.
 */
package com.talvavia.android.modellibrary;

import android.annotation.SuppressLint;
import android.app.Application;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.litesuits.orm.LiteOrm;
import com.talvavia.android.modellibrary.service.SessionInterceptor;
import com.talvavia.android.modellibrary.service.gson.BooleanTypeAdapter;
import com.talvavia.android.modellibrary.service.gson.DateAdapter;

import java.io.File;
import java.util.Date;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class DataLayer
{
    private static final String OK_HTTP_CACHE_FILE = "okHttpCache";
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .create();
    @SuppressLint("StaticFieldLeak")
    private static Application sApplicationContext;
    private static CustomProvider sCustomProvider;
    private static volatile OkHttpClient sOkHttpClient;
    private static volatile LiteOrm sLiteOrmHelper;
    private static Cache sCache;

    /**
     * Order matters: the context is stored before getLiteOrm so the helper gets a non-null
     * context, and sCache must exist before the first getOkHttpClient call, since a client built
     * earlier keeps a null cache for the life of the process.
     */
    public static void init(Application applicationContext, CustomProvider customProvider)
    {
        sApplicationContext = applicationContext;
        sCustomProvider = customProvider;

        getLiteOrm().openOrCreateDatabase();
        File cacheFile = new File(applicationContext.getCacheDir(), OK_HTTP_CACHE_FILE);
        // 10 × 1024 × 1024 = 10,485,760 bytes, the maximum size of the on-disk HTTP response
        // cache.
        int cacheSize = 10 * 1024 * 1024;
        sCache = new Cache(cacheFile, cacheSize);
    }

    public static Gson getGson()
    {
        return sGson;
    }

    public static OkHttpClient getOkHttpClient()
    {
        if (sOkHttpClient == null)
        {
            synchronized (DataLayer.class)
            {
                // Second check under the lock, because another thread may have built the client
                // while this one waited.
                if (sOkHttpClient != null)
                {
                    return sOkHttpClient;
                }
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
                {
                    @Override
                    public void log(String message)
                    {
                        // log output is discarded
                    }
                });
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Network interceptors run only for requests that reach the network, after the
                // cache lookup, while the logging interceptor is an application interceptor and
                // sees each call once. A null provider gives SessionInterceptor a null user agent.
                sOkHttpClient = new OkHttpClient.Builder()
                                                .addNetworkInterceptor(new StethoInterceptor())
                                                .addNetworkInterceptor(new SessionInterceptor
                                                        (sCustomProvider != null ? sCustomProvider.userAgent() : null))
                                                .addInterceptor(httpLoggingInterceptor)
                                                .cache(sCache)
                                                .build();
            }
        }

        return sOkHttpClient;
    }

    public static LiteOrm getLiteOrm()
    {
        if (sLiteOrmHelper == null)
        {
            synchronized (DataLayer.class)
            {
                if (sLiteOrmHelper == null)
                {
                    // Reads sApplicationContext, so a call before init passes a null context to
                    // the helper.
                    sLiteOrmHelper = new LiteOrmHelper(sApplicationContext).getLiteOrm();
                }
            }
        }

        return sLiteOrmHelper;
    }

    /**
     * Supplies the user agent, read once when the HTTP client is first built.
     */
    public interface CustomProvider
    {
        String userAgent();
    }

}
