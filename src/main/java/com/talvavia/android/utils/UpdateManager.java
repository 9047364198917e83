/*
 * Process-wide holder for app update state. It throttles update checks, caches and persists the
 * latest available App, compares that App's version code with the installed one, and removes older
 * APK downloads. init must run before getInstance, which otherwise throws NullPointerException;
 * later init calls keep the instance and only replace its Context. Checking and downloading are
 * handed to UpdateIntentService, and saving new info posts an UpdateVersionEvent on the default
 * EventBus.
 */
package com.talvavia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvavia.android.IbuproApp;
import com.talvavia.android.model.event.UpdateVersionEvent;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.modellibrary.utils.FilesUtils;
import com.talvavia.android.service.UpdateIntentService;
import com.talvavia.android.ui.activity.UpdateActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class UpdateManager {
    private static UpdateManager sInstance;
    private Context mContext;
    /**
     * These flags are set by callers to report progress; in this class only their accessors touch
     * them.
     */
    private boolean mChecking;
    private boolean mDownloading;
    private boolean mForegroundShow;
    private App mApp;
    /**
     * Time of the last triggered check in milliseconds; it stays null until first needed and is
     * then loaded from preferences, so the throttle survives restarts.
     */
    private Long sLastCheckTime;

    public static UpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) throw new NullPointerException();
            }
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        sInstance.setContext(context);
    }

    /**
     * @param isShow              是否立刻显示 UpdateActivity
     * @param forceCheckUpdateApi 是否忽略检查间隔
     */
    public void checkUpdate(boolean isShow, boolean forceCheckUpdateApi) {
        // The preference file and its key share the name UPDATE_INTERVAL_TIME; the stored value is
        // the time of the last triggered check.
        SharedPreferences sharePre = IbuproApp.getContext().getSharedPreferences("UPDATE_INTERVAL_TIME", Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        // Showing at once always records the time and opens UpdateActivity in its loading state,
        // ignoring the interval.
        if (isShow) {
            sLastCheckTime = currentTime;
            sharePre.edit().putLong("UPDATE_INTERVAL_TIME", currentTime).apply();
            UpdateActivity.startActivityAndShowLoading(IbuproApp.getContext());
        } else {
            if (sLastCheckTime == null) sLastCheckTime = sharePre.getLong("UPDATE_INTERVAL_TIME", 0);
            // A silent check runs only when forced or when more than 300000 ms (five minutes) have
            // passed. With a last check at 1,000,000, a call at 1,200,000 is skipped, while one at
            // 1,300,001 starts the service.
            if (forceCheckUpdateApi || (currentTime - sLastCheckTime) > 300000) {   //5分钟之内不检查更新
                sLastCheckTime = currentTime;
                sharePre.edit().putLong("UPDATE_INTERVAL_TIME", currentTime).apply();
                UpdateIntentService.startServiceCheck(IbuproApp.getContext());
            }
        }
    }

    /**
     * 保存更新app 信息
     */
    public void saveUpdateVersionInfo(App app) {
        // The in-memory copy is set before persisting, so getUpdateVersionInfo sees the new App
        // even if serialization fails; commit writes synchronously, and the event is posted either
        // way.
        mApp = app;
        SharedPreferences sp = mContext.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("VERSION_INFO_KEY", DecodeUtils.base64Encode(mApp)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new UpdateVersionEvent());
    }

    /**
     * 获取更新app 信息
     */
    public App getUpdateVersionInfo() {

        // The memory copy wins when present. Otherwise the App is deserialized from preferences on
        // every call, because the result is not stored back into mApp, and read failures return
        // null.
        if (mApp != null) {
            return mApp;
        }

        SharedPreferences sp = mContext.getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        try {
            String string = sp.getString("VERSION_INFO_KEY", null);
            Object object = DecodeUtils.base64Decode(string);
            return (App) object;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean updateAvailable() {
        App app = getUpdateVersionInfo();
        return updateAvailable(app);
    }

    /**
     * True only when the App's version code is strictly greater than the installed package's; a
     * null App or missing package info gives false.
     */
    public boolean updateAvailable(App app) {
        boolean updateAvailable = false;
        if (app != null) {
            PackageManager manager;
            try {
                manager = mContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                int versionCode = info.versionCode;
                if (app.getVersionCode() > versionCode) {
                    updateAvailable = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return updateAvailable;
    }

    public boolean isForegroundShow() {
        return mForegroundShow;
    }

    public void setForegroundShow(boolean foregroundShow) {
        mForegroundShow = foregroundShow;
    }

    public void setContext(Context context) {
        mContext = context;
    }


    public App getApp() {
        return mApp;
    }

    public boolean isChecking() {
        return mChecking;
    }

    public void setChecking(boolean checking) {
        mChecking = checking;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setDownloading(boolean downloading) {
        mDownloading = downloading;
    }

    public void download(App app) {
        UpdateIntentService.startServiceDownload(mContext, app);
    }

    public File getDownLoadFile(App app) {
        // The name embeds the version code and starts with the prefix clearDeprecatedApk matches,
        // so each newer download turns older ones into deletion candidates.
        return new File(FilesUtils.getDownloadDir(), "ACME_production_" + app.getVersionCode() + ".apk");
    }

    /**
     * Deletes every APK in the download directory whose name starts with the same prefix
     * (case-insensitive) and ends in .apk, except filename. filename must be a bare name, since it
     * is compared with File.getName. Without a scheduler the chain runs on the calling thread.
     * Errors, such as a null directory listing, reach the error action, which only prints them.
     */
    public void clearDeprecatedApk(final String filename) {
        Observable.just(FilesUtils.getDownloadDir())
                .compose(checkFileTransformer())
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file.isDirectory();
                    }
                })
                .map(new Func1<File, File[]>() {
                    @Override
                    public File[] call(File file) {
                        return file.listFiles();
                    }
                })
                .flatMapIterable(new Func1<File[], Iterable<File>>() {
                    @Override
                    public Iterable<File> call(File[] files) {
                        return Arrays.asList(files);
                    }
                })
                .compose(checkFileTransformer())
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        String lowerCaseFileName = file.getName();
                        return lowerCaseFileName.toUpperCase().startsWith("ACME_") && lowerCaseFileName.toLowerCase().endsWith(".apk");
                    }
                })
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return !file.getName().equals(filename);
                    }
                })
                .map(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        // FilesUtils.deleteFile runs first and File.delete is the fallback; the
                        // recorded Boolean is true once the file is gone, though the collected
                        // list is ignored.
                        FilesUtils.deleteFile(file);
                        return !file.exists() || file.delete();
                    }
                })
                .toList()
                .subscribe(new Action1<List<Boolean>>() {
                    @Override
                    public void call(List<Boolean> booleen) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Drops null and nonexistent files; the chain above applies it both to the directory and to
     * each listed entry.
     */
    private Observable.Transformer<File, File> checkFileTransformer() {
        return new Observable.Transformer<File, File>() {
            @Override
            public Observable<File> call(Observable<File> fileObservable) {
                return fileObservable.filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file != null;
                    }
                }).filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return file.exists();
                    }
                });
            }
        };
    }

    public enum CheckEvent {
        CHECK_SUCCESSFUL,
        CHECK_ERROR,
    }

    public enum DownloadEvent {
        DOWNLOADING,
        DOWNLOAD_SUCCESSFUL,
        DOWNLOAD_ERROR,
    }
}
