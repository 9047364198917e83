package com.talvavia.android.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.ui.activity.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Ways of working the sign-in screens as a user does, shared by the sign-in and account job tests. */
abstract class SignInScreens extends AppTest {

    static ActivityController<SignInActivity> launcher() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SignInActivity.class, intent).setup();
    }

    /** The activity the app started last, which must be of the given class, as the host would create it. */
    static <T extends Activity> ActivityController<T> next(Class<T> activityClass) {
        Intent intent = nextIntent();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** The next activity intent the app started, the older ones dropped. */
    static Intent nextIntent() {
        Intent last = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            last = intent;
        }
        return last;
    }

    /** The text field that shows the given hint. */
    static EditText field(Activity activity, String hint) {
        EditText found = find(activity.getWindow().getDecorView(), hint);
        if (found == null) {
            throw new AssertionError("no field " + hint);
        }
        return found;
    }

    private static EditText find(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean menuEnabled(Activity activity, int itemId) {
        waitUntil(() -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).isEnabled();
    }

    /** Taps a toolbar action; a disabled one does nothing. */
    static void tapMenu(Activity activity, int itemId) {
        waitUntil(() -> true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }
}
