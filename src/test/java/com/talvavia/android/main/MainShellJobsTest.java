/*
 * Checks MainActivity's navigation shell. Drawer items swap the fragment in the content container
 * together with the toolbar title, and the drawer header opens the profile. A focusPosition extra
 * selects a tab both on create and on a new intent. Back closes an open drawer first, and
 * otherwise needs two presses to leave. A new-version badge appears once UpdateManager's check,
 * run through UpdateIntentService, finds a higher version on the server.
 */
package com.talvavia.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.service.UpdateIntentService;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.UserProfileActivity;
import com.talvavia.android.ui.fragment.MessagesFragment;
import com.talvavia.android.ui.fragment.PreparationListFragment;
import com.talvavia.android.ui.fragment.SettingsFragment;
import com.talvavia.android.utils.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main navigation shell. */
public class MainShellJobsTest extends AppTest {

    /**
     * The title is a TextView inside the layout rather than the action bar title.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString();
    }

    private static boolean shown(MainActivity activity, Class<?> fragmentClass) {
        // Requires both the fragment type and visibility, so a fragment that is present but hidden
        // does not count as shown.
        return fragmentClass.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content))
                && activity.getSupportFragmentManager().findFragmentById(R.id.content).isVisible();
    }

    @Test
    public void drawerSwitchesTheTabsAndTheHeaderOpensTheProfile() {
        signIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The preparation list tab requests the signed-in user's preparations as soon as it opens.
        waitUntil(() -> received("POST /mobile/user/1/preparation"));
        assertEquals("实施项目", title(activity));
        // The role button belongs to the preparation list tab and is hidden on the other tabs.
        assertTrue(activity.findViewById(R.id.buttonRole).isShown());

        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        NavigationView navigation = activity.findViewById(R.id.navigationView);
        // Opens the drawer without animation so the header can be read at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(Views.texts(navigation.getHeaderView(0)).contains("王小明"));

        // performIdentifierAction fires the item selection listener the same way a tap on the
        // drawer item would.
        navigation.getMenu().performIdentifierAction(R.id.navigation_messages, 0);
        waitUntil(() -> shown(activity, MessagesFragment.class));
        assertEquals("消息", title(activity));
        assertFalse(activity.findViewById(R.id.buttonRole).isShown());

        navigation.getMenu().performIdentifierAction(R.id.navigation_settings, 0);
        waitUntil(() -> shown(activity, SettingsFragment.class));
        assertEquals("设置", title(activity));

        drawer.openDrawer(GravityCompat.START, false);
        navigation.getHeaderView(0).findViewById(R.id.imageButtonAccountEdit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void focusPositionSelectsATabAndBackTwiceMovesTheTaskBack() {
        signIn("13800000001");
        // Position 2 is the settings tab and position 0 is the preparation list.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("focusPosition", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> shown(activity, SettingsFragment.class));
        assertEquals("设置", title(activity));

        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("focusPosition", 0));
        waitUntil(() -> shown(activity, PreparationListFragment.class));
        NavigationView navigation = activity.findViewById(R.id.navigationView);
        // A tab chosen by focusPosition also checks the matching drawer item.
        assertEquals(R.id.navigation_preparation_list, navigation.getCheckedItem().getItemId());

        // with the drawer open, back only closes it
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // No toast was shown, so the back press only closed the drawer.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The first back press with the drawer closed only shows the exit hint.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The second press moves the task to the back or finishes the activity; either result is
        // accepted.
        assertTrue(shadowOf(activity).isTaskMovedToBack() || activity.isFinishing());
    }

    @Test
    public void newVersionBadgeFollowsTheUpdateCheck() {
        signIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge stays hidden before any update check has run.
        assertFalse(activity.findViewById(R.id.textViewNewVersion).isShown());

        // The server now reports version code 999, above the installed build.
        server().setAppVersion(999, "9.9.9", false);
        // The check only queues UpdateIntentService; runStartedServices then runs it so the result
        // reaches the badge.
        UpdateManager.getInstance().checkUpdate(false, false);
        runStartedServices(UpdateIntentService.class);
        waitUntil(() -> activity.findViewById(R.id.textViewNewVersion).getVisibility() == View.VISIBLE);
        assertTrue(UpdateManager.getInstance().updateAvailable());
    }
}
