/*
 * Exercises the cloud detail screen, the assign-task screen and the two ways of opening a cloud
 * from the scanner: decoding a camera frame and typing a short code. Each test signs in, builds
 * the activity from an intent with the preparation and organization ids 1, waits on the shown
 * views or the test server's request log, and asserts on the started intents and on the requests
 * and stored rows. The scanner reads its frames from an image file named by a system property that
 * label() sets and clearCamera() clears after every test, so a label never leaks into the next
 * test.
 */
package com.talvavia.android.workspace;

import static com.talvavia.android.workspace.CloudListJobsTest.findText;
import static com.talvavia.android.workspace.CloudListJobsTest.lastRequest;
import static com.talvavia.android.workspace.CloudListJobsTest.openWorkspace;
import static com.talvavia.android.workspace.CloudListJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.data.CloudRepository;
import com.talvavia.android.ui.activity.AssignTaskActivity;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.InputActivity;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.activity.ScanQrCodeToCloudActivity;
import com.talvavia.android.ui.activity.ScanQrCodeToRelateActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The cloud detail, assigning a task, scanning a label to open its cloud. */
public class CloudDetailJobsTest extends AppTest {

    /**
     * Opens the detail by id only, so the activity has to load the cloud itself; the other tests
     * pass a whole Cloud or go through the scanner instead.
     */
    private static CloudDetailActivity openDetail(long cloudId) {
        Intent intent = new Intent(app(), CloudDetailActivity.class).putExtra("CLOUD_ID_KEY", cloudId)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        return Robolectric.buildActivity(CloudDetailActivity.class, intent).setup().get();
    }

    @After
    public void clearCamera() {
        // Runs after each test so that a later scanner, in this class or another, finds no
        // leftover label image.
        System.clearProperty("talvavia.camera.image");
    }

    @Test
    public void cloudDetailShowsTheCloudItsRelationAndMenusAndSeversTheRelation() {
        signIn("13800000001");
        CloudDetailActivity activity = openDetail(1L);
        final View root = activity.getWindow().getDecorView();
        // Both names must show: the cloud itself and the cloud related to it, which the relation
        // row below is looked up by.
        waitUntil(() -> findText(root, "心电图机") != null && findText(root, "输液泵") != null);
        assertTrue(received("GET /mobile/preparation/1/cloud/1"));
        assertNotNull(findText(root, "重点设备"));

        // Menu actions are fed straight to onOptionsItemSelected with a fake item, so each
        // assertion reads the intent that that action started and nothing else.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_modify));
        assertEquals(InputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_related));
        Intent relate = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQrCodeToRelateActivity.class.getName(), relate.getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_assign_task));
        Intent assign = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssignTaskActivity.class.getName(), assign.getComponent().getClassName());
        // The assign intent carries the id of the cloud on show (1) as the preparation item id.
        assertEquals(1L, assign.getLongExtra("preparationItemId", 0));

        // the relation row opens the related cloud; its button severs the relation after a confirmation
        row(root, "输液泵").performClick();
        // Clicking the relation row opens the related cloud, whose id is 2, not the cloud on show.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getLongExtra("CLOUD_ID_KEY", 0));
        row(root, "输液泵").findViewById(R.id.ImageButton_severRelation).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The sever request names the related item (2), and the wait then checks that the server
        // stored its group as 0.
        waitUntil(() -> received("DELETE /mobile/organization/1/item/2/relation"));
        waitUntil(() -> server().row("item", 2).contains("\"group\":0"));
    }

    @Test
    public void aLogOfACloudOpenedWithItsDataAssignsThatCloud() {
        signIn("13800000001");
        // Loads cloud 2 through the repository and blocks for the first value, so the detail gets
        // a ready Cloud under CLOUD_KEY instead of an id to fetch.
        Cloud cloud = CloudRepository.getInstance().cloud(1L, 2L).toBlocking().first();
        Intent intent = new Intent(app(), CloudDetailActivity.class).putExtra("CLOUD_KEY", cloud)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        CloudDetailActivity activity = Robolectric.buildActivity(CloudDetailActivity.class, intent).setup().get();
        RecyclerView history = activity.findViewById(R.id.recyclerViewHistory);
        // Exactly two children: the view-all row at index 0 and the newest log at index 1, whose
        // assign button is tapped next.
        waitUntil(() -> history.getChildCount() == 2); // the view-all row and the newest log
        history.getChildAt(1).findViewById(R.id.button_assign).performClick();
        // The assign intent carries the id of the cloud that was passed in (2), not a default of
        // 0.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getLongExtra("preparationItemId", 0));
    }

    @Test
    public void assignTaskListsOtherVerifiedMembersAndNeedsANoteOfTwoCharacters() {
        signIn("13800000001");
        Intent intent = new Intent(app(), AssignTaskActivity.class).putExtra("preparationId", 1L)
                .putExtra("preparationItemId", 2L);
        AssignTaskActivity activity = Robolectric.buildActivity(AssignTaskActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        // The member's name may show in either of two forms, so the wait accepts either one and
        // the next line picks whichever row exists.
        waitUntil(() -> row(root, "李") != null || findText(root, "li") != null);
        // This name must be left out of the member list.
        assertNull(findText(root, "王小明"));

        View member = row(root, "李") != null ? row(root, "李") : row(root, "li");
        member.performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_verify));
        EditText note = activity.findViewById(R.id.editTextNote);
        // One character is too short a note, so the done action stays disabled.
        note.setText("好");
        // Done stays off with a one-character note
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.item_verify_done).isEnabled());
        // Four characters inside surrounding spaces: long enough, and the spaces are trimmed
        // before sending, as the memo check below shows.
        note.setText("  请核对  ");
        assertTrue(menu.findItem(R.id.item_verify_done).isEnabled());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_verify_done));
        // Done finishes the activity; waiting for that lets the PUT reach the server before the
        // request log is read.
        waitUntil(activity::isFinishing);
        String request = lastRequest("PUT /mobile/preparation/1/cloud/2/responder");
        // The request carries the trimmed note and, as responders, only the member clicked (id 2).
        assertTrue(request, request.contains("\"memo\":\"请核对\"") && request.contains("\"responder_ids\":[2]"));
    }

    /**
     * Writes a QR image of the text to the app cache and points the camera property at it, so the
     * scanner decodes this file as its camera frame until clearCamera() runs.
     */
    private static void label(String text) throws Exception {
        File label = new File(app().getCacheDir(), "label.png");
        // 300 px is used because, per the note, zxing fails to find this code at 400 px.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300); // zxing misses this code at 400 px
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set bits become black (0) and clear bits white (0xFFFFFF), giving the
                // dark-on-light code that a decoder expects.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", label);
        System.setProperty("talvavia.camera.image", label.getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningALabelOpensItsCloudAndAForeignLabelIsRefused() throws Exception {
        signIn("13800000001");
        label("https://scan.example/q1/u-1/F5G6H7J8K");
        PreparationTaskActivity workspace = openWorkspace();
        workspace.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        Intent intent = shadowOf(workspace).getNextStartedActivity();
        // The scanner is built from the intent the workspace's scan action started, so it gets the
        // same extras as in use.
        ActivityController<ScanQrCodeToCloudActivity> scanner = Robolectric.buildActivity(ScanQrCodeToCloudActivity.class, intent).setup();
        ScanQrCodeToCloudActivity activity = scanner.get();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the label's later frames decode as well, but open no second detail
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Only the first decode may start a detail; any later one would show up here as a second
        // intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pausing and stopping the scanner ends its frame loop before the detail is opened and the
        // label is swapped.
        scanner.pause().stop();
        assertEquals(CloudDetailActivity.class.getName(), next.getComponent().getClassName());
        // The short code is taken from the end of the label text and looked up in organization 1.
        assertTrue(received("GET /mobile/organization/1/item/short-code/F5G6H7J8K"));
        CloudDetailActivity detail = Robolectric.buildActivity(CloudDetailActivity.class, next).setup().get();
        // Building the detail from the scanner's intent shows the looked-up cloud, recognised here
        // by text that the detail displays.
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "IP-30") != null);

        label("https://other.example/A1B2C3D4E");
        // Reuses the first scan intent, so only the label differs between the two scans.
        ScanQrCodeToCloudActivity refused = Robolectric.buildActivity(ScanQrCodeToCloudActivity.class, intent).setup().get();
        waitUntil(() -> refused.getString(R.string.toast_illegal_qr_code).equals(ShadowToast.getTextOfLatestToast()));
        // the foreign code is never looked up
        assertFalse(received("GET /mobile/organization/1/item/short-code/A1B2C3D4E"));
    }

    /**
     * Types a code through the manual-entry dialog: opens it, sets the length toggle, enters the
     * text, then runs the main looper so the dialog can act on it.
     */
    private static void type(ScanQrCodeToCloudActivity activity, String code) {
        findText(activity.getWindow().getDecorView(), "手动输入").performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("InputShortCodeDialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("InputShortCodeDialog").getView();
        ((android.widget.CompoundButton) dialog.findViewById(R.id.toggle_shortcode_length)).setChecked(code.length() == 9);
        ((EditText) dialog.findViewById(R.id.edittext_short_code)).setText(code);
        // Advances the main looper by 300 ms of its clock so that work the dialog posts after the
        // text change gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void typingAShortCodeOpensItsCloudAndAnUnknownCodeIsToldOf() {
        signIn("13800000001");
        Intent intent = new Intent(app(), ScanQrCodeToCloudActivity.class)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        ScanQrCodeToCloudActivity activity = Robolectric.buildActivity(ScanQrCodeToCloudActivity.class, intent).setup().get();
        type(activity, "ZZZZZZ");
        // An unknown code is still requested; the failed lookup then shows a toast.
        waitUntil(() -> received("GET /mobile/organization/1/item/short-code/ZZZZZZ") && ShadowToast.getTextOfLatestToast() != null);
        // No detail opens for the unknown code.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, "F5G6H7J8K");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDetailActivity.class.getName(), next.getComponent().getClassName());
        // The found cloud goes to the detail as a whole object under CLOUD_KEY, here cloud 2.
        assertEquals(2L, ((Cloud) next.getExtras().get("CLOUD_KEY")).getId());
    }
}
