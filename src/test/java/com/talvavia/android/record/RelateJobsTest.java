package com.talvavia.android.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.ui.activity.ScanQrCodeToRelateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** J38: scan QR codes to relate items. */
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
        waitUntil(() -> activity.findViewById(R.id.buttonRelation).isEnabled());
        activity.findViewById(R.id.buttonRelation).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(server().requests().toString(),
                received("POST /mobile/organization/1/item/relation {\"short_codes\":[\"A1B2C3D4E\",\"M9N8P7Q6R\"]"));
    }
}
