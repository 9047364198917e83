/*
 * Robolectric tests of the app's start and its launcher against the backend replacement. They
 * check that start creates the database, starts its services, checks for updates and registers
 * push. They also check that a stored session is refreshed only once it is stale, and where the
 * launcher sends a stored session. restartApp runs the Application's start again on the same base
 * context, so stored preferences and the database survive, as across a process restart.
 */
package com.talvavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Button;

import com.avos.avoscloud.AVInstallation;
import com.talvavia.android.model.event.UserUpdatedEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.service.UpdateIntentService;
import com.talvavia.android.ui.activity.CompleteRegistrationActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.SignInActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start and its launcher. */
public class AppStartTest extends AppTest {

    /**
     * Filled once the test registers with the default EventBus; AppTest drops that bus after each
     * test.
     */
    private final List<UserUpdatedEvent> mUserUpdatedEvents = new ArrayList<>();

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        mUserUpdatedEvents.add(event);
    }

    /** Starts the app again on the data the last run left, as a new process would. */
    private static void restartApp() throws Exception {
        // Clears the session singleton so getInstance rebuilds it from stored data.
        setStatic(UserSession.class, "sInstance", null);
        IbuproApp restarted = new IbuproApp();
        // attachBaseContext is protected, so reflection attaches the new Application to the
        // running one's base context before onCreate, in the system's order.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app().getBaseContext());
        restarted.onCreate();
    }

    private static ActivityController<SignInActivity> launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Also asserts that the manifest's launcher is SignInActivity.
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SignInActivity.class, intent).setup();
    }

    @Test
    public void startOpensTheDatabaseStartsItsServicesChecksForUpdatesAndRegistersPush() {
        assertTrue(app().getDatabasePath("talvavia-lite-orm.db").exists());
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            started.add(intent.getComponent().getShortClassName());
        }
        assertTrue(started.toString(), started.containsAll(Arrays.asList(
                ".service.CommitService", ".service.ShakeService", ".service.UpdateIntentService")));

        // Runs the queued update-service start by hand; exactly one start is expected.
        assertEquals(1, runStartedServices(UpdateIntentService.class));
        waitUntil(() -> received("GET /fdn/v1/applications/android/ibupro")
                && server().installations().size() == 1);
        assertTrue(server().installations().get(0).contains(AVInstallation.getCurrentInstallation().getInstallationId()));
    }

    @Test
    public void startRefreshesAStoredSessionOnlyWhenItIsOlderThanFiveMinutes() throws Exception {
        signIn("13800000001");
        EventBus.getDefault().register(this);
        restartApp();
        waitUntil(() -> UserSession.getInstance().isSignedIn());
        // A session that was just stored is fresh, so the restart must not fetch the user.
        assertFalse(received("GET /fdn/v1/users/1"));

        // Backdates the stored refresh time by six minutes, past the five-minute threshold.
        app().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("updatedAt", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        restartApp();
        waitUntil(() -> mUserUpdatedEvents.size() == 1);
        assertTrue(received("GET /fdn/v1/users/1"));
        assertEquals("王小明", mUserUpdatedEvents.get(0).user.getDisplayName());
    }

    @Test
    public void launcherShowsTheThreeWaysIn() {
        SignInActivity activity = launch().get();

        assertEquals("微信登录", ((Button) activity.findViewById(R.id.button_wechat)).getText().toString());
        assertTrue(activity.findViewById(R.id.button_account).isShown());
        assertTrue(activity.findViewById(R.id.button_verify_code).isShown());
        // Without a stored session the launcher starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedSessionGoesStraightToTheMainScreenOrToRegistration() {
        signIn("13800000001");
        Intent next = shadowOf(launch().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The second account's session replaces the first and is expected to route to
        // CompleteRegistrationActivity with action 3.
        signIn("13800000004");
        next = shadowOf(launch().get()).getNextStartedActivity();
        assertEquals(CompleteRegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("action", -1));
    }
}
