/*
 * Exercises the profile editing screen: when its Done action becomes usable, saving new names and
 * a picked avatar, and closing while the avatar is being compressed. doneEnabled idles the main
 * looper before it reads the toolbar item, so pending work has run first. Name fields are found by
 * their index among the children of the form layout, and index 0 is the avatar row that starts the
 * picker. The save test registers this class on the default EventBus to capture the
 * UserUpdatedEvent. The last test holds io work on a TestScheduler, destroys the activity, and
 * only then runs the queued work while it records any uncaught exception.
 */
package com.talvavia.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.model.event.UserUpdatedEvent;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.ui.activity.CropActivity;
import com.talvavia.android.ui.activity.UserProfileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Editing the profile, names and avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

    /**
     * The last UserUpdatedEvent received; it stays null unless this instance is registered and an
     * event is posted.
     */
    private UserUpdatedEvent mEvent;

    /**
     * EventBus calls this only while the instance is registered, which happens in the upload test.
     */
    @Subscribe
    public void onUserUpdatedEvent(UserUpdatedEvent event) {
        mEvent = event;
    }

    private static boolean doneEnabled(UserProfileActivity activity) {
        // Idling first runs queued main-thread work, so the menu state reflects the latest edit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MenuItem done = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_done);
        // Done counts as usable only when it is both visible and enabled.
        return done.isVisible() && done.isEnabled();
    }

    private static EditText name(UserProfileActivity activity, int index) {
        // Index 1 is the family name and 2 the given name, as the tests use them; index 0 is the
        // avatar row.
        return (EditText) ((ViewGroup) activity.findViewById(R.id.layoutForm)).getChildAt(index);
    }

    @Test
    public void doneEnablesOnlyOnARealChange() {
        signIn("13800000001");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        EditText family = name(activity, 1);
        assertEquals("王", family.getText().toString());
        assertFalse(doneEnabled(activity));
        // A value that differs from the stored name only by surrounding spaces still leaves Done
        // off.
        family.setText(" 王 ");
        assertFalse(doneEnabled(activity));
        family.setText("黄");
        assertTrue(doneEnabled(activity));
        // a cleared name keeps Done off
        name(activity, 2).setText("");
        assertFalse(doneEnabled(activity));
    }

    @Test
    public void aNameTheUserNeverHadCountsAsAChange() {
        signIn("13800000004"); // a user with no stored names
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Opening the screen without edits leaves Done off even though no names are stored.
        assertFalse(doneEnabled(activity));
        name(activity, 2).setText("小红");
        assertTrue(doneEnabled(activity));
    }

    @Test
    public void newNamesAndAPickedAvatarAreUploadedAndSaved() throws Exception {
        signIn("13800000001");
        // Registered before the activity is built, so the event sent on save is caught.
        EventBus.getDefault().register(this);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        name(activity, 2).setText("小红");

        ((ViewGroup) activity.findViewById(R.id.layoutForm)).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // A small 64x48 blue JPEG written to the cache is handed back as the picker's result.
        File image = new File(app().getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The avatar file expected in the cache directory once the picture is taken.
        File tmp = new File(app().getCacheDir(), "AVATAR_IMAGE");
        // the host lays the preview out before the picked image is decoded into it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // The take button shows once the picked image is in the preview.
        waitUntil(() -> activity.findViewById(R.id.buttonTake).isShown());

        activity.findViewById(R.id.imageButtonCrop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen returns OK with no data, and the preview shows again.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> activity.findViewById(R.id.buttonTake).isShown());
        activity.findViewById(R.id.buttonTake).performClick();
        // Done has to be usable after the picture is taken before the save can start.
        waitUntil(() -> doneEnabled(activity));
        assertTrue(tmp.exists());

        // Selecting Done directly saves, and the screen finishes when the save is complete.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        waitUntil(activity::isFinishing);
        // The image upload and the user update both have to reach the server.
        assertTrue(received("POST /fdn/v1/files"));
        assertTrue(received("POST /fdn/v1/users/1"));
        assertEquals("小红", UserSession.getInstance().getUser().getGivenName());
        // The new given name must be in the session, on the server and in the posted event.
        assertTrue(server().row("user", 1).contains("\"givenName\":\"小红\""));
        assertTrue(UserSession.getInstance().getUser().getAvatar() != null);
        assertEquals("小红", mEvent.user.getGivenName());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void closingWhileAPickedAvatarIsCompressedLeavesTheClosedScreenAlone() throws Exception {
        signIn("13800000001");
        // io work runs only when the test lets it, so the screen closes while the image is compressed
        TestScheduler io = new TestScheduler();
        // Held io work lets the activity be destroyed before compression runs.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.layoutForm)).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File image = new File(app().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The screen is fully destroyed while the compression is still queued.
        controller.pause().stop().destroy();
        // The thread's own handler is kept so that the finally block can put it back.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // Any exception handed to this thread's uncaught handler while the queued work runs is
        // stored in crash.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // Runs the compression, then any main-thread work it posted, against the destroyed
            // screen.
            io.triggerActions();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            // Restored even if running the work throws, so later tests keep the usual handler.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Finishing the work on a closed screen must not have produced an uncaught exception.
        assertEquals(null, crash[0]);
    }
}
