/*
 * Drives the device-info form of InputActivity under Robolectric. Each picker is opened by
 * clicking its field, and a row is chosen by its text in the latest dialog. The main looper is
 * idled after each click so that dialogs and their callbacks run, and each test waits for the
 * form's five photo albums before touching it. The first test fills every field, leaves with back,
 * queues the saved draft and runs CommitService. It then checks the JSON the server stored and
 * that the next new form starts from the last picks. The others check that the form survives a
 * stop and restart before its IO work has finished, and that the modify action of the original and
 * cloud detail screens opens the form filled from them.
 */
package com.talvavia.android.record;

import static com.talvavia.android.record.InputJobsTest.album;
import static com.talvavia.android.record.InputJobsTest.albums;
import static com.talvavia.android.record.InputJobsTest.hasText;
import static com.talvavia.android.record.InputJobsTest.openNew;
import static com.talvavia.android.record.InputJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.CacheCloud;
import com.talvavia.android.modellibrary.data.CacheCloudRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.data.TagRepository;
import com.talvavia.android.service.CommitService;
import com.talvavia.android.service.MatchingAssetsIntentService;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.InputActivity;
import com.talvavia.android.ui.activity.OriginalDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Filling the device info, opening the form for a cloud or an original. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceInfoJobsTest extends AppTest {

    /** Opens a picker of the form and checks the given choice in its list. */
    static void pick(InputActivity activity, int field, String choice) {
        // The click only posts the dialog, so the looper is idled before getLatestDialog reads it.
        // It is idled again after the row click so that the choice reaches the field.
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The row is found by exact text inside the sheet's list; if several views carry the same
        // text, the first one in depth-first order is clicked.
        withText(sheet.findViewById(R.id.recycler_view), choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(InputActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static InputActivity loaded(InputActivity activity) {
        // The albums are null until the form's data arrives, and five albums mark a fully loaded
        // form; every test uses this as its readiness check.
        waitUntil(() -> albums(activity) != null && albums(activity).size() == 5);
        return activity;
    }

    @Test
    public void fillsTheDeviceInfoKeepsTheLastPicksAndSendsThem() {
        signIn("13800000001");
        // The matching service fetches the original list (GET .../original/all) into the local
        // ledger, which the asset-number autocomplete later searches.
        MatchingAssetsIntentService.startService(app(), 1L);
        runStartedServices(MatchingAssetsIntentService.class);
        waitUntil(() -> received("GET /mobile/preparation/1/original/all"));
        // Loads the tags of preparation 1 into the repository before the form opens, so the tag
        // sheet has entries to choose from.
        TagRepository.getInstance().tags(1L, RequestMode.NORMAL).toBlocking().first(); // as the workspace loads them
        InputActivity activity = loaded(openNew());
        waitUntil(() -> received("GET /mobile/organization/1/department"));
        // Before any pick, the device status shows its default value.
        assertTrue(hasText(activity.findViewById(R.id.foregroundLinearLayoutDeviceStatus), "在用"));

        pick(activity, R.id.foregroundLinearLayoutDeviceStatus, "报废");
        pick(activity, R.id.foregroundLinearLayoutAffiliatedDepartment, "放射科");
        pick(activity, R.id.foregroundLinearLayoutUseDepartment, "检验科");
        pick(activity, R.id.foregroundLinearLayoutBuilding, "住院楼");
        pick(activity, R.id.foregroundLinearLayoutFloor, "2F");
        // The tag sheet allows several picks and is confirmed with its done button, so the tag is
        // found anywhere in the sheet rather than in one list.
        activity.findViewById(R.id.linearLayoutTag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(sheet, "急救").performClick();
        sheet.findViewById(R.id.imagebutton_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(activity.findViewById(R.id.recyclerViewTag), "急救"));

        // the asset number autocomplete offers the local ledger's matches; a pick sets the name
        AutoCompleteTextView asset = activity.findViewById(R.id.etAssetNumber);
        asset.requestFocus();
        asset.setText("0"); // typed key by key; the form ignores the first change (skip(3))
        asset.setText("0003");
        // Only one ledger entry matches "0003", so the adapter settles at one row.
        waitUntil(() -> asset.getAdapter().getCount() == 1);
        asset.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the first popup row replaces the typed text with the full asset number and
        // fills the device name from the matched entry.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ZC-2018-0003", asset.getText().toString());
        assertEquals("呼吸机", text(activity, R.id.editTextDeviceName));
        ((EditText) activity.findViewById(R.id.etMemo)).setText("二楼 ICU");
        // Toggles the device type, which the server later shows as non-medical.
        activity.findViewById(R.id.toggleButtonNonMedical).performClick();

        activity.onBackPressed();
        CacheCloud draft = CacheCloudRepository.getInstance().cacheClouds(1L).toBlocking().first().get(0);
        // Picking the asset also linked the draft to original 3, which is sent as original_id.
        assertEquals(3L, (long) draft.getOriginalItemId());
        // the draft queued as the drafts list's retry does; the service sends what was filled in
        draft.setCacheCloudStatus("readyToCommit");
        CacheCloudRepository.getInstance().insertOrReplace(draft);
        CommitJobsTest.runCommitService();
        // the queue is read in several steps, so it can look empty while the draft changes state: the request first
        waitUntil(() -> received("POST /mobile/preparation/1/cloud")
                && CacheCloudRepository.getInstance().getNeedCommitCacheCloud() == null);
        // The stored cloud row is checked as text, one JSON fragment per filled field, and the
        // whole row is printed if an assert fails. The ids are those the server gives the names
        // picked above: building 2, floor 5, departments 2 and 3, and tag 1.
        String cloud = server().row("cloud", 3);
        for (String field : new String[]{"\"name\":\"呼吸机\"", "\"asset_number\":\"ZC-2018-0003\"",
                "\"memo\":\"二楼 ICU\"", "\"device_type\":\"non-medical\"", "\"device_status\":\"scrapped\"",
                "\"building_id\":2", "\"floor_id\":5", "\"affiliated_department_id\":2",
                "\"use_department_id\":3", "\"tag_ids\":[1]", "\"original_id\":3"}) {
            assertTrue(cloud, cloud.contains(field));
        }

        // the next new record starts from the last picks
        InputActivity next = loaded(openNew());
        assertTrue(hasText(next.findViewById(R.id.foregroundLinearLayoutBuilding), "住院楼"));
        assertTrue(hasText(next.findViewById(R.id.foregroundLinearLayoutFloor), "2F"));
        assertTrue(hasText(next.findViewById(R.id.foregroundLinearLayoutAffiliatedDepartment), "放射科"));
        assertTrue(hasText(next.findViewById(R.id.foregroundLinearLayoutUseDepartment), "检验科"));
        // The last floor is stored as JSON in the CONFIG preferences, so the check looks for its
        // id 5 inside the string.
        assertTrue(app().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getString("LAST_FLOOR", "")
                .contains("\"id\":5"));
    }

    @Test
    public void leavingTheScreenWhileTheFormLoadsKeepsTheForm() {
        signIn("13800000001");
        // With the IO scheduler replaced by a TestScheduler, no IO work runs until triggerActions
        // is called. The activity therefore goes through pause, stop, state save and restart
        // before any of its data has arrived.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        Activity host = Robolectric.setupActivity(Activity.class);
        InputActivity.startActivity(host, 1L, 1L);
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        controller.pause().stop().saveInstanceState(new Bundle()); // the form's data has not come yet
        controller.restart().start().resume();
        waitUntil(() -> {
            // Each poll runs the pending IO actions, and the test passes only if the restarted
            // activity still ends up with its five albums.
            io.triggerActions();
            return albums(controller.get()) != null && albums(controller.get()).size() == 5;
        });
    }

    @Test
    public void modifyOpensTheFormForACloudOrAnOriginalAndUpdatesTheCloud() throws Exception {
        signIn("13800000001");
        // Opens the detail screen of original 2 in preparation 1; its modify action starts
        // InputActivity, and that intent is taken from the shadow to build the form.
        Intent detailIntent = new Intent(app(), OriginalDetailActivity.class)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORIGINAL_ID_KEY", 2L);
        OriginalDetailActivity original = Robolectric.buildActivity(OriginalDetailActivity.class, detailIntent)
                .setup().get();
        waitUntil(() -> hasText(original.getWindow().getDecorView(), "输液泵"));
        original.onOptionsItemSelected(new RoboMenuItem(R.id.action_modify));
        InputActivity fromOriginal = loaded(Robolectric.buildActivity(InputActivity.class,
                shadowOf(original).getNextStartedActivity()).setup().get());
        assertEquals("输液泵", text(fromOriginal, R.id.editTextDeviceName));
        assertEquals("ZC-2018-0002", text(fromOriginal, R.id.etAssetNumber));
        assertTrue(hasText(fromOriginal.findViewById(R.id.foregroundLinearLayoutUseDepartment), "检验科"));
        // The latest toast is checked by substring; it must mention the building.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("楼宇"));

        Intent cloudIntent = new Intent(app(), CloudDetailActivity.class).putExtra("CLOUD_ID_KEY", 1L)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        CloudDetailActivity detail = Robolectric.buildActivity(CloudDetailActivity.class, cloudIntent).setup().get();
        waitUntil(() -> hasText(detail.getWindow().getDecorView(), "心电图机"));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_modify));
        // Sets the image the camera page will read before the form opens, so the later scan
        // decodes this label's code.
        InputJobsTest.label("https://scan.example/A1B2C3D4E", false);
        InputActivity activity = loaded(Robolectric.buildActivity(InputActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get());
        assertEquals("心电图机", text(activity, R.id.editTextDeviceName));
        assertEquals("门诊二楼", text(activity, R.id.etMemo));
        assertEquals("ZC-2018-0001", text(activity, R.id.etAssetNumber));
        assertTrue(hasText(activity.findViewById(R.id.foregroundLinearLayoutFloor), "2F"));
        assertTrue(hasText(activity.findViewById(R.id.foregroundLinearLayoutAffiliatedDepartment), "放射科"));
        assertTrue(hasText(activity.findViewById(R.id.recyclerViewTag), "重点设备"));
        // The form's short-code list is filled from the cloud being modified.
        assertEquals("A1B2C3D4E", InputJobsTest.shortCodes(activity).get(0).getCode());

        // its own label is shot for the QR album, the name changed, and the form submitted
        InputJobsTest.scanAndShoot(activity);
        waitUntil(() -> album(activity, "qrcode").getPhotos().size() == 1);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        ((EditText) activity.findViewById(R.id.editTextDeviceName)).setText("心电图机 12 导");
        // Submitting shows a confirm dialog, and its positive button finishes the activity and
        // starts CommitService. Because the cloud already exists, the service must send a PATCH to
        // cloud/1 rather than a POST.
        activity.findViewById(R.id.btCommit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(runStartedServices(CommitService.class) > 0);
        waitUntil(() -> received("PATCH /mobile/preparation/1/cloud/1")
                && CacheCloudRepository.getInstance().getNeedCommitCacheCloud() == null);
        String cloud = server().row("cloud", 1);
        // Only the name was changed in the form, so the memo read from the cloud must come back
        // unchanged.
        assertTrue(cloud, cloud.contains("\"name\":\"心电图机 12 导\"") && cloud.contains("\"memo\":\"门诊二楼\""));
    }
}
