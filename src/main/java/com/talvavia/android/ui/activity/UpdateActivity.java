/*
 * Runs the foreground update flow: it gets an App description, shows its changelog, then installs
 * a downloaded package or downloads one with a progress dialog. The two static starters set
 * UpdateManager's foreground-show flag before launching and do nothing while it is set, and
 * onDestroy clears it. onCreate takes the App from the intent or from the manager's cache. Without
 * one, it shows a loading dialog, asks the manager to check, and waits for a CheckEvent on the
 * EventBus. Download progress and outcome arrive as a Quadruple event: success installs the file,
 * and a failed forced upgrade kills the process.
 */
package com.talvavia.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.R;
import com.talvavia.android.common.dialog.MDXDialog;
import com.talvavia.android.model.Quadruple;
import com.talvavia.android.modellibrary.bean.App;
import com.talvavia.android.utils.UpdateManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Created only by checkUpdate; it stays null for a screen opened with an App, which is why
     * onCheckEvent tests it.
     */
    private MDXDialog mLoadingDialog;
    /**
     * Created only when forceUpgrade finds no finished download; onDownloadEvent ignores events
     * while it is null or hidden.
     */
    private MaterialDialog mProgressDialog;

    public static void startActivityAndShowLoading(Context context) {
        // The flag is set before startActivity, so a second call made before this screen exists is
        // already ignored; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        if (!UpdateManager.getInstance().isForegroundShow()) {
            UpdateManager.getInstance().setForegroundShow(true);
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivity(App app, Context context) {
        if (!UpdateManager.getInstance().isForegroundShow()) {
            UpdateManager.getInstance().setForegroundShow(true);
            Intent intent = new Intent(context, UpdateActivity.class);
            // The cast selects the Parcelable putExtra overload; an App that is not Parcelable
            // fails here with a ClassCastException.
            intent.putExtra("APP_KEY", (Parcelable) app);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before checkUpdate runs below, so a CheckEvent caused by that check finds
        // this subscriber in place.
        EventBus.getDefault().register(this);

        App app = getIntent().getParcelableExtra("APP_KEY");
        if (app == null)
            app = UpdateManager.getInstance().getApp();

        if (app != null) {
            showMsgDialog(app);
        } else {
            checkUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The flag is cleared last, after which a starter may launch the screen again.
        UpdateManager.getInstance().setForegroundShow(false);
    }

    private void showUpdateMsgDialog(final App app) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                .title(R.string.update_new_version)
                .content(app.getChangeLog())
                .cancelable(false)
                .positiveText(R.string.update_immediately_update)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        forceUpgrade(app);
                    }
                });
        // Forced updates get no negative button, leaving the update action as the only choice;
        // other updates add Cancel, which closes the screen.
        if (!app.getForceUpgrade()) {
            dialog.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.negativeText(R.string.cancel);
            dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
        }
        dialog.show();
    }

    private void checkUpdate() {
        mLoadingDialog = MDXDialog.defaultLoadingDialog(this);
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isFinishing())
                    finish();
            }
        });
        mLoadingDialog.show();

        // If a check is already running, none is started, and the dialog waits for that check's
        // CheckEvent instead.
        if (!UpdateManager.getInstance().isChecking())
            UpdateManager.getInstance().checkUpdate(false, true);
    }

    private void forceUpgrade(App app) {
        // An existing downloaded file is installed at once; otherwise a determinate progress
        // dialog with a maximum of 100 tracks the download.
        File file = UpdateManager.getInstance().getDownLoadFile(app);
        if (file.exists() && file.isFile()) {
            installApp(file);
        } else {
            mProgressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.is_downloading)
                    .progress(false, 100)
                    .cancelable(false)
                    .show();
            // If a download is already running, only the dialog is shown, and that download's
            // progress events fill it.
            if (!UpdateManager.getInstance().isDownloading())
                UpdateManager.getInstance().download(app);
        }
    }

    private void installApp(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The file is handed to the package installer by URI with the APK MIME type, and this
        // app's own process is then killed straight away.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void showMsgDialog(App app) {
        // UpdateManager decides whether the App is newer; if it is not, a toast is shown and the
        // screen closes.
        if (UpdateManager.getInstance().updateAvailable(app)) {
            showUpdateMsgDialog(app);
        } else {
            Toast.makeText(UpdateActivity.this, R.string.update_no_new_version, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckEvent(UpdateManager.CheckEvent checkEvent) {
        // Acted on only while the loading dialog is showing, so only a screen that started
        // checkUpdate reacts; one opened with an App ignores check results.
        if ((checkEvent == UpdateManager.CheckEvent.CHECK_SUCCESSFUL
                || checkEvent == UpdateManager.CheckEvent.CHECK_ERROR)
                && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();

            if (checkEvent == UpdateManager.CheckEvent.CHECK_SUCCESSFUL) {
                App app = UpdateManager.getInstance().getApp();
                showMsgDialog(app);
            } else if (checkEvent == UpdateManager.CheckEvent.CHECK_ERROR) {
                Toast.makeText(this, R.string.update_internet_error, Toast.LENGTH_SHORT).show();

                if (!this.isFinishing())
                    finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(Quadruple<UpdateManager.DownloadEvent, Integer, App, File> quadruple) {
        UpdateManager.DownloadEvent downloadEvent = quadruple.first;
        Integer progress = quadruple.second;
        App app = quadruple.third;
        File file = quadruple.fourth;
        if (downloadEvent == UpdateManager.DownloadEvent.DOWNLOADING) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.setProgress(progress);
        } else if ((downloadEvent == UpdateManager.DownloadEvent.DOWNLOAD_SUCCESSFUL
                || downloadEvent == UpdateManager.DownloadEvent.DOWNLOAD_ERROR)
                && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();

            if (downloadEvent == UpdateManager.DownloadEvent.DOWNLOAD_SUCCESSFUL) {
                installApp(file);
            } else if (downloadEvent == UpdateManager.DownloadEvent.DOWNLOAD_ERROR) {
                // A failed forced upgrade ends the whole process; a non-forced one just closes
                // this screen.
                if (app.getForceUpgrade()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else
                    finish();
            }
        }
    }
}
