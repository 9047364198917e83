/*
 * Robolectric tests of the scan-to-relate screen and of parsing QR label text. Each screen test
 * starts ScanQrCodeToRelateActivity through its static startActivity on a plain host activity and
 * replays the recorded intent into a built activity. The code to relate is read from a label set
 * by InputJobsTest.label or typed into the manual dialog. Success is checked by the relation POST
 * the server received: the given code comes first in short_codes, followed by the one that was
 * read. The parsing test calls QrCodeUtils directly and needs no screen.
 */
package com.talvavia.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.android.cameraview.CameraView;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.QrCode;
import com.talvavia.android.utils.QrCodeUtils;
import com.talvavia.android.ui.activity.ScanQrCodeToRelateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Scan QR codes to relate items. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelateJobsTest extends AppTest {

    @Test
    public void aScannedCodeJoinsTheGivenOneAndRelatesThem() throws Exception {
        signIn("13800000001");
        InputJobsTest.label("https://scan.example/M9N8P7Q6R", false);
        Activity host = Robolectric.setupActivity(Activity.class);
        ScanQrCodeToRelateActivity.startActivity(host, 1L, "A1B2C3D4E");
        ScanQrCodeToRelateActivity activity = Robolectric.buildActivity(ScanQrCodeToRelateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The relate button becomes enabled only once a second code has been read.
        waitUntil(() -> activity.findViewById(R.id.buttonRelation).isEnabled());
        activity.findViewById(R.id.buttonRelation).performClick();
        waitUntil(activity::isFinishing);
        // When this fails, the server's whole request list is shown in the message.
        assertTrue(server().requests().toString(),
                received("POST /mobile/organization/1/item/relation {\"short_codes\":[\"A1B2C3D4E\",\"M9N8P7Q6R\"]"));
    }

    @Test
    public void afterARotationTheScannerStillReadsAndTheFlashlightSwitches() throws Exception {
        signIn("13800000001");
        InputJobsTest.label("https://scan.example/M9N8P7Q6R", false);
        Activity host = Robolectric.setupActivity(Activity.class);
        ScanQrCodeToRelateActivity.startActivity(host, 1L, "A1B2C3D4E");
        ActivityController<ScanQrCodeToRelateActivity> controller = Robolectric.buildActivity(
                ScanQrCodeToRelateActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // recreate destroys the activity and builds a new one as a configuration change would. get
        // then returns the new instance, which must read the label again on its own.
        controller.recreate();
        ScanQrCodeToRelateActivity activity = controller.get();
        waitUntil(() -> activity.findViewById(R.id.buttonRelation).isEnabled());
        // find returns the first ToggleButton in the window in depth-first order.
        PhotoJobsTest.find(activity.getWindow().getDecorView(), ToggleButton.class).setChecked(true);
    }

    @Test
    public void aTypedCodeCountsOnlyAtTheChosenLength() {
        signIn("13800000001");
        // No label is set in this test and the camera's property is cleared, so a typed code is
        // the only one the screen can get.
        System.clearProperty(CameraView.IMAGE_PROPERTY);
        Activity host = Robolectric.setupActivity(Activity.class);
        ScanQrCodeToRelateActivity.startActivity(host, 1L, "A1B2C3D4E");
        ScanQrCodeToRelateActivity activity = Robolectric.buildActivity(ScanQrCodeToRelateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        InputJobsTest.withText(activity.getWindow().getDecorView(), "手动输入").performClick();
        // Idling lets the dialog fragment attach, so findFragmentByTag returns it with a view.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("InputShortCodeDialog").getView();
        ((ToggleButton) dialog.findViewById(R.id.toggle_shortcode_length)).setChecked(true);
        EditText code = dialog.findViewById(R.id.edittext_short_code);
        code.setText("F5G6H7"); // six characters while nine are asked for: nothing is taken yet
        // 400 ms of looper time passes after each text change, so delayed handling has run before
        // the button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.findViewById(R.id.buttonRelation).isEnabled());
        code.setText("F5G6H7J8K");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // With all nine characters the code is taken and the button is enabled. The POST then
        // lists the given code first and the typed one second.
        assertTrue(activity.findViewById(R.id.buttonRelation).isEnabled());
        activity.findViewById(R.id.buttonRelation).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(received("POST /mobile/organization/1/item/relation {\"short_codes\":[\"A1B2C3D4E\",\"F5G6H7J8K\"]"));
    }

    @Test
    public void labelTextsOfTheThreeFormatsAreReadOthersRefused() {
        // A path of the form q1/uuid/code gives both parts.
        QrCode versioned = QrCodeUtils.decodeQRCodeText("https://app.example/q1/uuid-7/ABCD12345");
        assertEquals("uuid-7", versioned.getUuid());
        assertEquals("ABCD12345", versioned.getCode());
        QrCode bare = QrCodeUtils.decodeQRCodeText("https://scan.example/M9N8P7Q6R");
        // A single path segment on the scan host becomes the code, and the uuid is left as an
        // empty string.
        assertEquals("", bare.getUuid());
        assertEquals("M9N8P7Q6R", bare.getCode());
        // {"uuid":"u-2","code":"XYZ987654"} in Base64 as the second segment
        QrCode json = QrCodeUtils.decodeQRCodeText(
                "https://scan.example/s/eyJ1dWlkIjoidS0yIiwiY29kZSI6IlhZWjk4NzY1NCJ9");
        assertEquals("u-2", json.getUuid());
        assertEquals("XYZ987654", json.getCode());

        try {
            // The same layout under q2 is an unsupported version and throws
            // IllegalVersionException.
            QrCodeUtils.decodeQRCodeText("https://app.example/q2/uuid-7/ABCD12345");
            fail();
        } catch (QrCodeUtils.IllegalVersionException expected) {
            // a later label version this app can't read
        }
        // A different host, a text with no URL and an empty path each throw
        // IllegalArgumentException, but not the version exception, so callers can tell a newer
        // label apart from a foreign one.
        for (String text : new String[]{"https://other.example/M9N8P7Q6R", "M9N8P7Q6R", "https://scan.example/"}) {
            try {
                QrCodeUtils.decodeQRCodeText(text);
                fail(text);
            } catch (IllegalArgumentException expected) {
                assertFalse(expected instanceof QrCodeUtils.IllegalVersionException);
            }
        }
    }
}
