/*
 * Walks the team screens of preparation 1. A test reaches the member list from the detail screen,
 * opens a member's detail from a list row, and acts as leader or member. Results are checked
 * against the server's request log and stored rows. List rows are reached by measuring and laying
 * out the RecyclerView by hand. Views without ids are read from the detail activity's private data
 * binding field. The invitation test opens the invite dialog fragment from the menu and follows
 * its share button.
 */
package com.talvavia.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.databinding.ActivityAssigneeDetailsBinding;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.ui.activity.AssigneeDetailsActivity;
import com.talvavia.android.ui.activity.AssigneeListActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.PreparationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The team list, a member's detail and administration, the invitation. */
public class TeamJobsTest extends AppTest {

    private static long count(String request) {
        // Counts logged requests that start with the given prefix, so different query strings on
        // the same path all count.
        return server().requests().stream().filter(r -> r.startsWith(request)).count();
    }

    /** Opens preparation 1's detail and from it the member list, loaded. */
    private static AssigneeListActivity members() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        PreparationDetailActivity.startActivity(main, 1, 1L);
        final PreparationDetailActivity detail = Robolectric.buildActivity(PreparationDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the row answers once the preparation has loaded
        waitUntil(() -> { detail.findViewById(R.id.layoutAssigneeListEntrance).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null; });
        final AssigneeListActivity list = Robolectric.buildActivity(AssigneeListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The title is set only once the member list has loaded.
        waitUntil(() -> list.getSupportActionBar().getTitle() != null
                && list.getSupportActionBar().getTitle().toString().startsWith("实施成员（"));
        return list;
    }

    private static RecyclerView.ViewHolder row(AssigneeListActivity list, int position) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // The 800 by 4000 bounds give room to bind every row used here; a position outside the
        // laid-out rows returns a null holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 800, 4000);
        return view.findViewHolderForAdapterPosition(position);
    }

    private static Menu menu(AssigneeListActivity list) {
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Clicks a member row and opens the member's detail from the intent it sends. */
    private static AssigneeDetailsActivity open(AssigneeListActivity list, int position) {
        row(list, position).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AssigneeDetailsActivity.class, intent).setup().get();
    }

    /** Clicks the rows until the one of the given user and opens that member's detail. */
    private static AssigneeDetailsActivity openUser(AssigneeListActivity list, long userId) {
        // Each click's intent is consumed whether or not it matches. There is no upper bound: the
        // loop ends on a match, or throws once positions run past the laid-out rows.
        for (int position = 0; ; position++) {
            row(list, position).itemView.performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            if (intent.<Assignee>getParcelableExtra("assignee").getUser().getId() == userId) {
                return Robolectric.buildActivity(AssigneeDetailsActivity.class, intent).setup().get();
            }
        }
    }

    /** The views the detail layout leaves without ids. */
    private static ActivityAssigneeDetailsBinding binding(AssigneeDetailsActivity details) {
        // Reflection failures are turned into an AssertionError so that they fail the test with
        // the cause attached.
        try {
            Field field = AssigneeDetailsActivity.class.getDeclaredField("mBindings");
            field.setAccessible(true);
            return (ActivityAssigneeDetailsBinding) field.get(details);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void leaderListsTheTeamAndApprovesAnApplicant() {
        signIn("13800000001");
        AssigneeListActivity list = members();
        // Six entries: the five verified members plus the one applicant still waiting.
        assertEquals("实施成员（6）", list.getSupportActionBar().getTitle().toString());
        assertTrue(received("GET /mobile/preparation/1/assignment?user_id=1"));
        assertTrue(menu(list).findItem(R.id.option_invite_assignee).isVisible());

        // the applicant waiting for approval comes first
        AssigneeDetailsActivity details = open(list, 0);
        Intent opened = details.getIntent();
        // User 5 is the applicant, and the list passes the isLeader flag to the detail.
        assertEquals(5L, opened.<Assignee>getParcelableExtra("assignee").getUser().getId());
        assertTrue(opened.getBooleanExtra("isLeader", false));
        assertTrue(details.findViewById(R.id.buttonApprove).isShown());

        details.findViewById(R.id.buttonApprove).performClick();
        // Approval makes the list reload, which shows as a second GET of the assignment list.
        waitUntil(() -> count("GET /mobile/preparation/1/assignment?") == 2);
        assertTrue(received("PATCH /mobile/preparation/1/assignment/5"));
        assertTrue(server().row("assignment", 5).contains("\"is_verified\":true"));
        assertFalse(details.findViewById(R.id.buttonApprove).isShown());
    }

    @Test
    public void leaderChangesRoleDisablesCallsAndRemovesAMember() {
        signIn("13800000001");
        AssigneeListActivity list = members();
        // 李 (user 2), a collector
        final AssigneeDetailsActivity screen = openUser(list, 2);

        binding(screen).layoutRole.performClick();
        MaterialDialog roles = dialog();
        // Index 2 is the part-timer role, as the stored row checked next shows.
        roles.setSelectedIndex(2);
        roles.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> server().row("assignment", 2).contains("\"part_timer\""));
        // the answer redraws the member (its switch too): wait for it before touching the switch
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        binding(screen).switchDisable.performClick();
        waitUntil(() -> server().row("assignment", 2).contains("\"is_disabled\":true"));
        // One PATCH for the role change and one for disabling, both on the same assignment.
        assertEquals(2, count("PATCH /mobile/preparation/1/assignment/2"));

        screen.findViewById(R.id.layoutContact).performClick();
        // Calling asks for confirmation first, then opens the dialer with the member's number.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // cancelling the confirmation sends nothing; confirming removes the member and closes the screen
        binding(screen).buttonRemove.performClick();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        binding(screen).buttonRemove.performClick();
        // After one cancelled confirmation and a second one still open, no DELETE has been sent.
        assertFalse(received("DELETE "));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> screen.isFinishing());
        // The DELETE names the acting user in its query string.
        assertTrue(received("DELETE /mobile/preparation/1/assignment/2?current_user_id=1"));
        // The list reloads after the removal and its count drops from 6 to 5.
        waitUntil(() -> "实施成员（5）".equals(list.getSupportActionBar().getTitle().toString()));
    }

    @Test
    public void memberSeesTheTeamWithoutInviteNorAdministration() {
        signIn("13800000002");
        AssigneeListActivity list = members();
        assertFalse(menu(list).findItem(R.id.option_invite_assignee).isVisible());
        // A member opening another member sees neither the remove button nor the disable row.
        AssigneeDetailsActivity details = open(list, 1);
        assertFalse(binding(details).buttonRemove.isShown());
        assertFalse(binding(details).layoutDisable.isShown());

        // a disabled member's page shows the switch on and sends nothing (no loading dialog)
        int dialogs = ShadowDialog.getShownDialogs().size();
        AssigneeDetailsActivity disabled = openUser(list, 6);
        // User 6 is the disabled member, so the switch ends up checked from the loaded data alone.
        waitUntil(() -> binding(disabled).switchDisable.isChecked());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void leaderInvitesByQrCodeAndWeChat() {
        signIn("13800000001");
        final AssigneeListActivity list = members();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.option_invite_assignee));
        // The fragment is added before its view exists, so both must be present before reading the
        // view.
        waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag("InviteAssigneeDialogFragment") != null
                && list.getSupportFragmentManager().findFragmentByTag("InviteAssigneeDialogFragment").getView() != null);
        final View dialog = list.getSupportFragmentManager().findFragmentByTag("InviteAssigneeDialogFragment").getView();
        // The QR code image is filled in asynchronously after the dialog appears.
        waitUntil(() -> ((ImageView) dialog.findViewById(R.id.imageViewQrcode)).getDrawable() != null);

        dialog.findViewById(R.id.buttonShare).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertNotNull(share);
        // The share button starts the app's wxapi entry activity with a message type.
        assertEquals("com.talvavia.android.wxapi.WXEntryActivity", share.getComponent().getClassName());
        assertEquals("message", share.getStringExtra("wxapi_stand_in_type"));
    }
}
