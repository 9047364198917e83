/*
 * Opens PushHandler the way a tapped push notification does, with a channel and a JSON data extra,
 * and checks the screen it starts next. By payload type the handler opens a member detail, opens
 * the main screen with a focused tab and CLEAR_TOP, or opens sign-in when no user is signed in. In
 * each case tested here it finishes itself. Cloud types also post a CloudAssignmentEvent on the
 * default EventBus, which the test instance collects after registering itself.
 */
package com.talvavia.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.model.event.CloudAssignmentEvent;
import com.talvavia.android.modellibrary.bean.PushEventType;
import com.talvavia.android.push.PushHandler;
import com.talvavia.android.ui.activity.AssigneeDetailsActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.SignInActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opening a push notification, with the extras LeanCloud puts on the tapped notification. */
public class PushJobsTest extends AppTest {

    /**
     * Filled by onCloudAssignment, but only after the test registers itself on the bus partway
     * through eachEventTypeOpensItsScreen.
     */
    private final List<CloudAssignmentEvent> mEvents = new ArrayList<>();

    @Subscribe
    public void onCloudAssignment(CloudAssignmentEvent event) {
        mEvents.add(event);
    }

    /** Taps a notification whose payload data is the given JSON; returns the handler's next screen. */
    private static Intent tap(PushHandler[] handler, String data) {
        Intent intent = new Intent(app(), PushHandler.class)
                .putExtra("com.avos.avoscloud.Channel", "public")
                .putExtra("com.avos.avoscloud.Data", "{\"alert\":\"新消息\",\"data\":" + data + "}");
        handler[0] = Robolectric.buildActivity(PushHandler.class, intent).setup().get();
        assertTrue(handler[0].isFinishing());
        return shadowOf(handler[0]).getNextStartedActivity();
    }

    private static String type(PushEventType type) {
        // Payload types are the lowercase enum names, for example JOIN_PREPARATION becomes
        // "join_preparation".
        return type.name().toLowerCase();
    }

    @Test
    public void joinRequestOpensTheApplicantForTheLeaderToApprove() {
        signIn("13800000001");
        // Registers user 3's request to join preparation 2. The server stores it as assignment row
        // 11, which is checked after approval.
        server().addJoinRequest(2, 3);
        PushHandler[] handler = new PushHandler[1];
        Intent next = tap(handler, "{\"type\":\"join_preparation\",\"fromUserId\":3,\"data\":{\"preparation_id\":2}}");
        assertEquals(AssigneeDetailsActivity.class.getName(), next.getComponent().getClassName());

        final AssigneeDetailsActivity details = Robolectric.buildActivity(AssigneeDetailsActivity.class, next).setup().get();
        // The approve button only appears once the applicant's assignment has been fetched.
        waitUntil(() -> received("GET /mobile/preparation/2/assignment/3")
                && details.findViewById(R.id.buttonApprove).isShown());
        details.findViewById(R.id.buttonApprove).performClick();
        waitUntil(() -> server().row("assignment", 11).contains("\"is_verified\":true"));
        assertTrue(received("PATCH /mobile/preparation/2/assignment/3"));
    }

    @Test
    public void eachEventTypeOpensItsScreen() {
        signIn("13800000002");
        PushHandler[] handler = new PushHandler[1];
        for (PushEventType t : new PushEventType[]{PushEventType.JOIN_PREPARATION_APPROVED,
                PushEventType.ASSIGNEE_ROLE_CHANGED, PushEventType.ASSIGNEE_ENABLED, PushEventType.ASSIGNEE_DISABLED}) {
            Intent next = tap(handler, "{\"type\":\"" + type(t) + "\",\"fromUserId\":1,\"data\":{\"preparation_id\":1}}");
            assertEquals(AssigneeDetailsActivity.class.getName(), next.getComponent().getClassName());
            // these tell the member about themselves
            assertEquals(2L, next.getLongExtra("assigneeId", -1));
            assertEquals(1L, next.getLongExtra("preparationId", -1));
            // These intents also carry a fromPush flag, which distinguishes them from opening the
            // detail through the list.
            assertTrue(next.getBooleanExtra("fromPush", false));
        }

        // Registration happens only now, so the four member types above post nothing that is
        // counted below.
        EventBus.getDefault().register(this);
        for (PushEventType t : new PushEventType[]{PushEventType.CLOUD_ASSIGNMENT, PushEventType.CLOUD_VALIDATION_FAILED}) {
            Intent next = tap(handler, "{\"type\":\"" + type(t) + "\",\"fromUserId\":1,\"data\":{\"preparation_id\":1}}");
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Cloud events focus tab 1 of the main screen and reuse any existing instance through
            // CLEAR_TOP.
            assertEquals(1, next.getIntExtra("focusPosition", -1));
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals(t, mEvents.get(mEvents.size() - 1).notification.type);
        }
        // Exactly one event was posted for each of the two cloud types.
        assertEquals(2, mEvents.size());

        // a payload without its data object, or of an unknown type, opens nothing
        assertNull(tap(handler, "null"));
        assertNull(tap(handler, "{\"type\":\"something_else\"}"));
    }

    @Test
    public void withoutExtrasTheHandlerStillCloses() {
        signIn("13800000001");
        // An intent without the push extras must still finish the handler instead of leaving an
        // empty screen.
        PushHandler handler = Robolectric.buildActivity(PushHandler.class, new Intent(app(), PushHandler.class)).setup().get();
        assertTrue(handler.isFinishing());
    }

    @Test
    public void signedOutTheNotificationLeadsToSignIn() {
        PushHandler[] handler = new PushHandler[1];
        // No signIn here, so any payload leads to sign-in.
        Intent next = tap(handler, "{\"type\":\"cloud_assignment\",\"data\":{}}");
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
