/*
 * Drives the update flow: the test server is told the latest version, UpdateIntentService is run
 * through runStartedServices, and UpdateActivity is built from the intent the check started. apk
 * gives the file a download of a version code lands in, onWifi makes Wi-Fi the active network, and
 * dialog returns the newest MaterialDialog, the update screen's prompt. Tests cover an automatic
 * download on Wi-Fi, a forced update off Wi-Fi whose dialog cannot be dismissed, declining an
 * optional update, and a manual check from settings that fails or finds nothing new.
 */
package com.talvavia.android.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.utils.FilesUtils;
import com.talvavia.android.service.UpdateIntentService;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.UpdateActivity;
import com.talvavia.android.utils.UpdateManager;
import com.talvavia.server.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Update check and download, the update dialog, manual update check. */
public class UpdateJobsTest extends AppTest {

    /**
     * For example, version code 400 maps to ACME_production_400.apk in the download directory.
     */
    private static File apk(int versionCode) {
        return new File(FilesUtils.getDownloadDir(), "ACME_production_" + versionCode + ".apk");
    }

    /**
     * newInstance has no parameter for the type name, so mTypeName is written by reflection before
     * the network is set as active.
     */
    private static void onWifi() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(wifi, "WIFI");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * Waits for any started activity, checks that it is UpdateActivity and takes its intent off
     * the queue.
     */
    private static Intent nextUpdateScreen() {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startCheckOnWifiDownloadsTheApkThenOffersToInstallIt() throws Exception {
        // The arguments give version code 400, version name 4.0.0 and a non-forced update.
        server().setAppVersion(400, "4.0.0", false);
        onWifi();
        // Exactly one check service ran; on Wi-Fi it also downloads the APK of 100 * 1024 = 102400
        // bytes and stores the version info.
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        waitUntil(() -> apk(400).isFile());
        assertEquals(100 * 1024, apk(400).length());
        assertTrue(received("GET /apk/ibupro-4.0.0.apk"));
        assertNotNull(app().getSharedPreferences("VERSION", Context.MODE_PRIVATE).getString("VERSION_INFO_KEY", null));
        assertTrue(UpdateManager.getInstance().updateAvailable());

        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, nextUpdateScreen()).setup().get();
        // The prompt shows the version name, and accepting it starts the installer: ACTION_VIEW,
        // the APK MIME type and the path of the downloaded file.
        assertEquals("版本 4.0.0", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk(400).getPath(), install.getData().getPath());
    }

    @Test
    public void forcedUpdateOffWifiOpensAnUndismissableDialogThatDownloadsWithProgress() {
        server().setAppVersion(401, "4.0.1", true);
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        Intent screenIntent = nextUpdateScreen();
        // Off Wi-Fi the check opens the screen without downloading anything.
        assertFalse(apk(401).exists());
        // within five minutes of that check a background check is skipped, a forced one is not
        UpdateManager.getInstance().checkUpdate(false, false);
        // The background check within five minutes runs no service, while the forced one runs one.
        assertEquals(0, runStartedServices(UpdateIntentService.class));
        UpdateManager.getInstance().checkUpdate(false, true);
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        // Waits for the forced check to end before the screen is built.
        waitUntil(() -> !UpdateManager.getInstance().isChecking());

        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, screenIntent).setup().get();
        // A forced update shows no negative button and the dialog cannot be cancelled.
        assertFalse(dialog().getActionButton(DialogAction.NEGATIVE).isShown());
        assertFalse(shadowOf(dialog()).isCancelable());
        // Accepting switches the title to the downloading text and starts one download service;
        // the installer intent follows once the file is there.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app().getString(R.string.is_downloading), dialog().getTitleView().getText().toString());
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(apk(401).isFile());
    }

    @Test
    public void optionalUpdateCanBeDeclined() throws Exception {
        server().setAppVersion(400, "4.0.0", false);
        onWifi();
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, nextUpdateScreen()).setup().get();
        // Declining an optional update finishes the screen.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void manualCheckFromSettingsSaysNoNewVersionOrNetworkError() throws Exception {
        signIn("13800000001");
        // focusPosition 2 opens MainActivity on the settings page, whose fragment sits in
        // R.id.content.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("focusPosition", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.content);
        waitUntil(() -> settings.getView() != null);
        // Earlier starts are cleared so nextUpdateScreen sees only the screen the update click
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        View update = settings.getView().findViewById(R.id.layout_update);

        // With the server stopped, the manual check shows a dialog, runs the service, finishes the
        // screen and shows the network-error toast.
        server().stop();
        update.performClick();
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class, nextUpdateScreen()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(runStartedServices(UpdateIntentService.class) > 0);
        waitUntil(screen.get()::isFinishing);
        assertEquals("检查更新失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // The failed screen is destroyed before the second check, so only one UpdateActivity is
        // alive.
        screen.destroy();

        // After the restart no newer version was set, so the check shows the up-to-date toast and
        // starts no further screen.
        Backend.restart();
        update.performClick();
        screen = Robolectric.buildActivity(UpdateActivity.class, nextUpdateScreen()).setup();
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        waitUntil(screen.get()::isFinishing);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
