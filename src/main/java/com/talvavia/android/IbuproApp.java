/*
 * Application class that sets up process-wide services at startup and hosts the React Native
 * runtime. onCreate works in a fixed order: it loads native libraries, stores itself as a static
 * context, and initializes the data layer and user session. It then sets up crash reporting and
 * push, a connectivity receiver and two services, the event bus, the image viewer, and finally an
 * update check. The ReactNativeHost loads its JavaScript bundle through CodePush and registers
 * three packages. initUserSession refreshes a signed-in user off the main thread and broadcasts
 * the result, and each SignInEvent on the bus repeats the push setup.
 */
package com.talvavia.android;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.talvavia.android.broadcast_receiver.ConnectivityActionBroadcastReceiver;
import com.talvavia.android.model.event.SignInEvent;
import com.talvavia.android.model.event.UserUpdatedEvent;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.response_bean.UserResult;
import com.talvavia.android.modellibrary.service.ApiSubscriber;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.push.PushHelper;
import com.talvavia.android.rn_module.ActivityModule;
import com.talvavia.android.service.CommitService;
import com.talvavia.android.service.ShakeService;
import com.talvavia.android.utils.DataUtils;
import com.talvavia.android.utils.NetUtils;
import com.talvavia.android.utils.UpdateManager;
import com.microsoft.codepush.react.CodePush;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IbuproApp extends Application implements ReactApplication {

    /**
     * Set in onCreate, so getContext() returns null until the application has been created.
     */
    private static Context sContext;

    /**
     * Handed to React Native through getReactNativeHost; with developer support off, the bundle
     * comes from the file path CodePush returns rather than from a development server.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected String getJSBundleFile() {
            return CodePush.getJSBundleFile();
        }

        @Override
        protected String getJSMainModuleName() {
            return "index.android";
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // always replace 3.6.1 with real version name
            CodePush.overrideAppVersion("3.6.1");

            // The three packages are core React Native components, CodePush built with the
            // deployment key and a false flag, and an inline package that adds only ActivityModule
            // and no view managers.
            return Arrays.asList(
                    new MainReactPackage(),
                    new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", IbuproApp.this.getApplicationContext(), false),
                    new ReactPackage() {
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            List<NativeModule> modules = new ArrayList<>();
                            modules.add(new ActivityModule(reactContext));
                            return modules;
                        }

                        @Override
                        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                            return Collections.emptyList();
                        }
                    }
            );
        }
    };

    public static Context getContext(){
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate runs, so classes in secondary dex files
        // can be loaded on platforms without native multidex.
        MultiDex.install(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader is initialized before any React Native code runs, because React Native loads
        // its native libraries through it.
        SoLoader.init(this, false);

        // Stored statically so that code without a Context of its own can reach one through
        // getContext().
        sContext = this;
        // The custom provider builds the user agent from NetUtils using the application context.
        DataLayer.init(this, new DataLayer.CustomProvider() {
            @Override
            public String userAgent() {
                return NetUtils.getUserAgent(getApplicationContext());
            }
        });

        // This may start an asynchronous refresh of the signed-in user; see initUserSession.
        initUserSession();

        CrashReport.initCrashReport(getApplicationContext());
        // Sets Bugly's log cache size to 30 * 1024 = 30720.
        BuglyLog.setCache(30 * 1024);

        PushHelper.init(this);

        ConnectivityActionBroadcastReceiver connectivityActionBroadcastReceiver =
                new ConnectivityActionBroadcastReceiver();
        IntentFilter connectivityActionIntentFilter =
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered from code for CONNECTIVITY_ACTION, so regaining a network restarts
        // CommitService; see ConnectivityActionBroadcastReceiver.
        registerReceiver(connectivityActionBroadcastReceiver, connectivityActionIntentFilter);
        //start service
        CommitService.start(this);
        ShakeService.start(this);

        // Registration is what lets onSignInEvent receive posts; onTerminate unregisters it.
        EventBus.getDefault().register(this);
        // The image viewer loads images through Glide using DataLayer's OkHttpClient, so it shares
        // that client's configuration.
        BigImageViewer.initialize(GlideImageLoader.with(this, DataLayer.getOkHttpClient()));

        UpdateManager.init(this);
        // Runs an update check at every launch, with both flags false.
        UpdateManager.getInstance().checkUpdate(false, false);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Initializes the session and installs a clear listener that wipes DataUtils' stored data and
     * resets its loaded flag. When a user is signed in, it fetches an updated user on the io
     * scheduler and handles the result on the main thread; errors are only logged.
     */
    private void initUserSession() {
        UserSession.getInstance().init(this);
        UserSession.getInstance().setOnClearListener(new UserSession.ClearListener() {
            @Override
            public void clear() {
                DataUtils.clear(IbuproApp.this);
                DataUtils.resetIsLoaded();
            }
        });

        // if is signed in then update signed in user
        if (UserSession.getInstance().isSignedIn()) {
            UserSession.getInstance().updatedIfNecessary().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<MDXResponse<UserResult>>() {
                @Override
                protected void onOtherError(Throwable e) {
                    Log.e("IbuproApp", "initUserSession#onOtherError: ", e);
                }

                @Override
                protected void onApiError(MDXResponse response) {
                    Log.e("IbuproApp", "initUserSession#onApiError: " + response);
                }

                @Override
                public void onNext(MDXResponse<UserResult> response) {
                    // Only a response that carries a user is broadcast as UserUpdatedEvent;
                    // missing data or a missing user is logged as an error instead.
                    if (response.data != null && response.data.getUser() != null) {
                        EventBus.getDefault().post(new UserUpdatedEvent(response.data.getUser()));
                    } else {
                        Log.e("IbuproApp", "initUserSession#onNext: " + response);
                    }
                }
            });
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and each sign-in
     * repeats the push setup already done in onCreate.
     */
    @Subscribe
    public void onSignInEvent(SignInEvent event) {
        PushHelper.init(this);
    }
}
