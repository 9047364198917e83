/*
 * Checks for and downloads app updates on the IntentService worker, and reports results through
 * EventBus. An intent carrying an App under APP_KEY goes straight to download, and one without it
 * runs a check. A check records the returned version and, when it is newer, either opens
 * UpdateActivity or starts the download itself. UpdateManager's checking and downloading flags are
 * set before each request and cleared when it completes or fails, and outcomes are posted as
 * CheckEvent values or as a Quadruple of event, progress, app and file.
 */
package com.talvavia.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.talvavia.android.model.Quadruple;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.modellibrary.data.UpdateRepository;
import com.talvavia.android.ui.activity.UpdateActivity;
import com.talvavia.android.utils.NetUtils;
import com.talvavia.android.utils.OkhttpUtils;
import com.talvavia.android.utils.UpdateManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * App更新的服务类
 */
public class UpdateIntentService extends IntentService {

    public UpdateIntentService() {
        super("UpdateIntentService");
        // Asks the system to redeliver the last intent if the process dies before onHandleIntent
        // returns, so a check or download request is not lost.
        setIntentRedelivery(true);
    }

    public static void startServiceCheck(Context context) {
        Intent intent = new Intent(context, UpdateIntentService.class);
        context.startService(intent);
    }

    public static void startServiceDownload(Context context, App app) {
        Intent intent = new Intent(context, UpdateIntentService.class);
        // The App is cast to Parcelable so putExtra stores it under the key that onHandleIntent
        // reads back.
        intent.putExtra("APP_KEY", (Parcelable) app);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            App app = (App) intent.getParcelableExtra("APP_KEY");
            if (app != null) {
                downLoad(app);
            } else {
                checkUpdate();
            }

        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        UpdateManager.getInstance().setChecking(true);
        UpdateRepository.getInstance().checkUpdate()
                .subscribe(new Subscriber<App>() {
                    @Override
                    public void onCompleted() {
                        UpdateManager.getInstance().setChecking(false);
                        EventBus.getDefault().post(UpdateManager.CheckEvent.CHECK_SUCCESSFUL);
                    }

                    @Override
                    public void onError(Throwable e) {
                        UpdateManager.getInstance().setChecking(false);
                        EventBus.getDefault().post(UpdateManager.CheckEvent.CHECK_ERROR);
                    }

                    @Override
                    public void onNext(App app) {
                        UpdateManager.getInstance().saveUpdateVersionInfo(app);
                        if (UpdateManager.getInstance().updateAvailable(app)) {
                            // A forced upgrade, or any connection other than Wi-Fi, sends the user
                            // to UpdateActivity instead of downloading in the background.
                            if (app.getForceUpgrade() || !NetUtils.isWifi(UpdateIntentService.this)) {
                                UpdateActivity.startActivity(app, UpdateIntentService.this);
                            } else {
                                downLoad(app);
                            }
                        }
                    }

                });
    }

    private void downLoad(final App app) {
        UpdateManager.getInstance().setDownloading(true);
        final File file = UpdateManager.getInstance().getDownLoadFile(app);
        final String fileName = file.getName();
        UpdateManager.getInstance().clearDeprecatedApk(fileName);
        // A file already at the target path counts as a finished download: the success event is
        // posted at once and UpdateActivity is not opened.
        if (!file.exists() || !file.isFile()) {
            OkhttpUtils.observableDownload(fileName, app.getUrl(), file.getParentFile())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                            UpdateActivity.startActivity(app, UpdateIntentService.this);
                            UpdateManager.getInstance().setDownloading(false);
                            // Progress is -1 on completion and error events; only DOWNLOADING
                            // carries the integer from the download stream, and it has no app or
                            // file.
                            EventBus.getDefault().post(new Quadruple(UpdateManager.DownloadEvent.DOWNLOAD_SUCCESSFUL, -1, app, file));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            UpdateManager.getInstance().setDownloading(false);
                            EventBus.getDefault().post(new Quadruple(UpdateManager.DownloadEvent.DOWNLOAD_ERROR, -1, app, null));
                        }

                        @Override
                        public void onNext(Integer integer) {
                            EventBus.getDefault().post(new Quadruple(UpdateManager.DownloadEvent.DOWNLOADING, integer, null, null));
                        }
                    });
        } else {
            UpdateManager.getInstance().setDownloading(false);
            EventBus.getDefault().post(new Quadruple(UpdateManager.DownloadEvent.DOWNLOAD_SUCCESSFUL, -1, app, file));
        }
    }

}
