/*
 * Exercises the reconciliation screen: open signs in, reaches the screen through PreparationMenu
 * and waits for step 1's originals list to fill. Helpers lay a RecyclerView out at 1080 by 1920 to
 * read rows or item views, find a row by the id of an Original or Cloud, pick an original to reach
 * step 2's clouds list, answer the latest MaterialDialog by item index and read whether the done
 * item is enabled. Tests then check requests, rows on the test server and what the lists show
 * after each pick, match or cancel, and after the activity is recreated.
 */
package com.talvavia.android.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Cloud;
import com.talvavia.android.modellibrary.bean.Original;
import com.talvavia.android.modellibrary.bean.OriginalStatus;
import com.talvavia.android.modellibrary.bean.PreparationStatus;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.OriginalDetailActivity;
import com.talvavia.android.ui.activity.ReconciliationActivity;
import com.talvavia.android.ui.fragment.ReconciliationScene1Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Reconciliation, step 1 (pick an original) and step 2 (match clouds to it). */
public class ReconciliationJobsTest extends AppTest {

    /**
     * The screen under test; the rotation test replaces it with the recreated instance.
     */
    private ReconciliationActivity mActivity;

    @Before
    public void open() {
        signIn("13800000001");
        Intent intent = PreparationMenu.pick(R.id.menu_item_reconciliation);
        mActivity = Robolectric.buildActivity(ReconciliationActivity.class, intent).setup().get();
        // Step 1 counts as ready once row 0 of the originals list is an Original.
        waitUntil(() -> row(originals(), 0) instanceof Original);
    }

    private RecyclerView originals() {
        return (RecyclerView) mActivity.findViewById(R.id.recyclerViewOriginals);
    }

    private RecyclerView clouds() {
        return (RecyclerView) mActivity.findViewById(R.id.recyclerViewClouds);
    }

    /**
     * Returns the row at position, or null when there are no rows or position is past the end, so
     * wait conditions can ask for rows not loaded yet; the layout also creates holders for view.
     */
    private static Object row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        com.sydavio.itemdelegate.ListDelegationAdapter<?> adapter =
                (com.sydavio.itemdelegate.ListDelegationAdapter<?>) list.getAdapter();
        java.util.List<?> rows = adapter.getDataSets();
        return rows != null && rows.size() > position ? rows.get(position) : null;
    }

    /**
     * Walks rows from 0 until row returns null and returns the first Original or Cloud whose id
     * equals id; each step lays the list out again, and no match fails the test.
     */
    private static int positionOf(RecyclerView list, long id) {
        for (int i = 0; row(list, i) != null; i++) {
            Object o = row(list, i);
            if (o instanceof Original && ((Original) o).getId() == id || o instanceof Cloud && ((Cloud) o).getId() == id) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * Returns the item view at position after a layout; a row outside the 1920-pixel area has no
     * holder.
     */
    private static View view(RecyclerView list, int position) {
        row(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicking an original moves to step 2, which is ready once row 0 of the clouds list is a
     * Cloud.
     */
    private void pickOriginal(long id) {
        view(originals(), positionOf(originals(), id)).performClick();
        waitUntil(() -> row(clouds(), 0) instanceof Cloud);
    }

    /**
     * Calls the dialog's list callback with the item at which and its index, as a tap on that
     * entry would; a new empty View is passed as the item view.
     */
    private static void chooseInLatestDialog(int which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new View(dialog.getContext()), which, dialog.getItems().get(which), false);
    }

    /**
     * Reads the enabled state of the done item in the activity's options menu, which the tests
     * treat as whether there is a match to send.
     */
    private boolean doneEnabled() {
        return shadowOf(mActivity).getOptionsMenu().findItem(R.id.action_done).isEnabled();
    }

    @Test
    public void pickAnOriginalMatchACloudAndComeBackToStepOne() {
        // Opening step 1 already posted the originals query.
        assertTrue(received("POST /mobile/preparation/1/reconciliation/original"));
        pickOriginal(2);
        assertTrue(mActivity.findViewById(R.id.recyclerViewClouds).isShown());
        assertTrue(received("POST /mobile/preparation/1/reconciliation/cloud"));
        // Original 2 has no preselected cloud, so done starts disabled.
        assertFalse(doneEnabled());

        // Selecting cloud 2 enables done; sending posts the reconciliation and brings step 1 back.
        view(clouds(), positionOf(clouds(), 2)).performClick();
        assertTrue(doneEnabled());
        shadowOf(mActivity).clickMenuItem(R.id.action_done);
        waitUntil(() -> received("POST /mobile/preparation/1/reconciliation {"));
        waitUntil(() -> mActivity.findViewById(R.id.recyclerViewOriginals).isShown());
        // On the server original 2 is now matched, and cloud 2 points to it through original_id 2.
        assertTrue(server().row("original", 2).contains("\"status\":\"match\""));
        // step 1 shows the new state without a pull to refresh
        waitUntil(() -> ((Original) row(originals(), positionOf(originals(), 2))).getStatus() == OriginalStatus.MATCH);
        assertTrue(server().row("cloud", 2).contains("\"original_id\":2"));
    }

    @Test
    public void stepOneSearchesAndItsLongPressOpensTheDetailOrSwitchesTheStatus() {
        EditText search = (EditText) mActivity.findViewById(R.id.editTextSearch);
        search.setText("  呼吸机 ");
        // The search action trims the field in place, dropping the two leading spaces and one
        // trailing space.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("呼吸机", search.getText().toString());
        // The results show as an Original at row 0 followed by a row of another type, and the
        // Original is id 3.
        waitUntil(() -> row(originals(), 0) instanceof Original && row(originals(), 1) != null
                && !(row(originals(), 1) instanceof Original));
        assertEquals(3L, ((Original) row(originals(), 0)).getId().longValue());

        // Entry 0 of the long-press dialog opens the original's detail screen, seen on the
        // application's queue of started activities.
        view(originals(), 0).performLongClick();
        chooseInLatestDialog(0);
        assertEquals(OriginalDetailActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // not found becomes match, and match becomes not found
        view(originals(), 0).performLongClick();
        chooseInLatestDialog(1);
        // The body is matched exactly, so the PATCH carries only the new status.
        waitUntil(() -> received("PATCH /mobile/preparation/1/original/3 {\"status\":\"match\"}"));
        waitUntil(() -> "match".equals(String.valueOf(((Original) row(originals(), 0)).getStatus()).toLowerCase()));
    }

    @Test
    public void selectionRulesAndCancellingAMatchMadeElsewhere() {
        pickOriginal(1);
        // the cloud matched to this original is preselected; unselecting and selecting again leaves nothing to send
        int matched = positionOf(clouds(), 1);
        // checked and preset: the radio button shows its checked-selected icon, not the plain checked one
        CompoundButton radio = (CompoundButton) ((ViewGroup) ((ViewGroup) view(clouds(), matched)).getChildAt(0)).getChildAt(0);
        // The drawable in use is the StateListDrawable entry chosen for the button's current
        // state; its state set must include state_selected.
        StateListDrawable icons = (StateListDrawable) radio.getButtonDrawable();
        assertTrue(Arrays.stream(icons.getStateSet(icons.findStateDrawableIndex(radio.getDrawableState())))
                .anyMatch(state -> state == android.R.attr.state_selected));
        // The first click unselects the preset cloud, which is a change and enables done; the
        // second restores it and disables done again.
        view(clouds(), matched).performClick();
        assertTrue(doneEnabled());
        view(clouds(), matched).performClick();
        assertFalse(doneEnabled());

        // Back from step 2 returns to step 1 inside the same activity.
        mActivity.onBackPressed();
        assertTrue(mActivity.findViewById(R.id.recyclerViewOriginals).isShown());
        pickOriginal(2);
        // cloud 1 belongs to original 1: it can't be picked here, only its match cancelled
        int other = positionOf(clouds(), 1);
        // A click on a cloud matched to another original does not select it, so done stays
        // disabled.
        view(clouds(), other).performClick();
        assertFalse(doneEnabled());
        view(clouds(), other).performLongClick();
        // Its long-press dialog has two entries: detail at 0 and cancelling the match at 1.
        assertEquals(2, ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().size());
        chooseInLatestDialog(0);
        assertEquals(CloudDetailActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        view(clouds(), other).performLongClick();
        chooseInLatestDialog(1);
        waitUntil(() -> received("DELETE /mobile/preparation/1/reconciliation/cloud/1"));
        // Rows matched elsewhere are drawn faded; alpha back at 1 shows the cancel reached the
        // list, and the server row then has original_id 0.
        waitUntil(() -> view(clouds(), other).getAlpha() == 1f);
        assertTrue(server().row("cloud", 1).contains("\"original_id\":0"));
    }

    @Test
    public void aCancelThatFailsLeavesTheMatch() {
        pickOriginal(2);
        int other = positionOf(clouds(), 1);
        // With the server stopped, the cancel fails: a toast appears and the cloud keeps its match
        // status.
        server().stop();
        view(clouds(), other).performLongClick();
        chooseInLatestDialog(1);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(PreparationStatus.MATCH, ((Cloud) row(clouds(), other)).getPreparationStatus());
    }

    @Test
    public void afterARotationEachStepIsThereOnceAndPickingStillWorks() {
        // A separate activity is built from the same intent and recreated; afterwards exactly one
        // step 1 fragment exists, and picking an original still opens step 2.
        ActivityController<ReconciliationActivity> controller =
                Robolectric.buildActivity(ReconciliationActivity.class, mActivity.getIntent()).setup();
        controller.recreate();
        mActivity = controller.get();
        waitUntil(() -> row(originals(), 0) instanceof Original);
        assertEquals(1, mActivity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReconciliationScene1Fragment).count());
        pickOriginal(2);
        assertTrue(clouds().isShown());
    }
}
