/*
 * Builds the preparation detail screen for preparation 1 of organization 1 and clicks one entry of
 * its options menu until the click is handled and a screen has been started, then hands that
 * screen's intent back for the caller to build. The loop retries because a click may at first be
 * unhandled or start nothing; each round runs queued main-looper work, rebuilds the menu and
 * sleeps briefly, within a 15-second limit.
 */
package com.talvavia.android.basic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvavia.android.ui.activity.PreparationDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens preparation 1 (organization 1) as the preparation list does and picks an entry of its menu. */
final class PreparationMenu {

    /**
     * Holds only a static helper, so it is never instantiated.
     */
    private PreparationMenu() {
    }

    /** Returns the intent of the screen the menu entry started. */
    static Intent pick(int menuItemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreparationDetailActivity.class);
        intent.putExtra("PREPARATION_ID_KEY", 1L);
        intent.putExtra("ORGANIZATION_ID_KEY", Long.valueOf(1L));
        Activity detail = Robolectric.buildActivity(PreparationDetailActivity.class, intent).setup().get();
        // Past this 15-second deadline the assert fails with "menu entry never worked" instead of
        // looping forever.
        long deadline = System.currentTimeMillis() + 15000;
        while (!shadowOf(detail).clickMenuItem(menuItemId) || shadowOf(detail).peekNextStartedActivity() == null) {
            assertTrue("menu entry never worked", System.currentTimeMillis() < deadline);
            // Idling the main looper runs posted work before invalidateOptionsMenu rebuilds the
            // menu for the next try.
            shadowOf(Looper.getMainLooper()).idle();
            detail.invalidateOptionsMenu();
            try {
                // The 20 ms pause lets work on other threads move on between tries.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // getNextStartedActivity removes the intent from the queue as it returns it.
        return shadowOf(detail).getNextStartedActivity();
    }
}
