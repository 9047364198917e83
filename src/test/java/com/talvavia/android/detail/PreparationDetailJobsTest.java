/*
 * Drives the preparation detail screen under Robolectric against the backend that AppTest
 * provides. Each test signs in, starts the detail with the same intent the main screen builds, and
 * waits until the data has loaded. It then checks rows, stats, menu visibility and the screens
 * that clicks start. The helpers read values by child position inside the layout rather than by
 * id, so they depend on the order of children in the rows and stats blocks. Later tests cover the
 * offline fallback, a stats refresh, an organization record edited on the server, the status
 * dialog, and the ledger cache keyed per preparation in shared preferences.
 */
package com.talvavia.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.circularchartview.CircularChartView;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.MatchingAssets;
import com.talvavia.android.modellibrary.bean.Organization;
import com.talvavia.android.modellibrary.data.MatchingAssetsRepository;
import com.talvavia.android.modellibrary.data.contract.MatchingAssetsContract;
import com.talvavia.android.service.MatchingAssetsIntentService;
import com.talvavia.android.ui.activity.AssigneeListActivity;
import com.talvavia.android.ui.activity.BasicDataManagementActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.PreparationDetailActivity;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.activity.ReconciliationActivity;
import com.talvavia.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The preparation detail screen, its status change and the ledger prefetch. */
public class PreparationDetailJobsTest extends AppTest {

    /**
     * Builds the start intent with PreparationDetailActivity.startActivity on a MainActivity that
     * is never set up, so the extras that method writes are the ones under test. It then runs the
     * detail through setup (create, start, resume) without waiting for any load.
     */
    private static ActivityController<PreparationDetailActivity> launch(long preparationId, long organizationId) {
        // The main screen's list row starts the detail this way.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        PreparationDetailActivity.startActivity(main, preparationId, organizationId);
        // getNextStartedActivity removes the intent it returns, so only the intent just started is
        // read here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PreparationDetailActivity.class, intent).setup();
    }

    /** Opens the detail and waits until it shows the loaded preparation. */
    private static PreparationDetailActivity open(long preparationId, long organizationId) {
        final PreparationDetailActivity activity = launch(preparationId, organizationId).get();
        // The status row stays empty until the preparation has been loaded, so a non-empty value
        // marks the end of the load; waitUntil polls the condition until it holds.
        waitUntil(() -> rowText(activity, R.id.layoutPreparationStatus).length() > 0);
        return activity;
    }

    /**
     * Each label row keeps its value as its second child (index 1). A change to the children of a
     * row breaks every assertion that uses this helper.
     */
    private static String rowText(PreparationDetailActivity activity, int rowId) {
        return ((TextView) ((ViewGroup) activity.findViewById(rowId)).getChildAt(1)).getText().toString();
    }

    /** The text under a stats list: the sum of its counts. */
    private static String sumText(PreparationDetailActivity activity, int listId) {
        // The sum is the fourth child (index 3) of the block that holds the stats list, so this
        // relies on the block's child order.
        ViewGroup block = (ViewGroup) activity.findViewById(listId).getParent();
        return ((TextView) block.getChildAt(3)).getText().toString();
    }

    /**
     * Counts adapter items, not laid-out children, so no measure or layout pass is needed.
     */
    private static int rows(PreparationDetailActivity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Runs both menu callbacks on a new RoboMenu, so each call reflects the activity's state at
     * that moment, including visibility set in either callback.
     */
    private static Menu menu(PreparationDetailActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Returns the matched intent so callers can check its extras. If nothing was started, the
     * intent is null and the call fails with an exception instead of an assertion message.
     */
    private static Intent next(PreparationDetailActivity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void leaderSeesStatusMembersStatsAndEveryAction() {
        signIn("13800000001");
        PreparationDetailActivity activity = open(1, 1);

        // Loading the detail asks for the preparation and for the organization's buildings,
        // departments and tags. received searches the server's request log.
        assertTrue(received("GET /mobile/preparation/1") && received("GET /mobile/organization/1/building")
                && received("GET /mobile/organization/1/department") && received("GET /mobile/organization/1/tag"));
        assertEquals("示例市第一人民医院", activity.getSupportActionBar().getTitle().toString());
        assertEquals("实施中", rowText(activity, R.id.layoutPreparationStatus));
        // The status value is also colored by status; the working status uses
        // preparationStatusWorking.
        assertEquals(activity.getResources().getColor(R.color.preparationStatusWorking),
                ((TextView) ((ViewGroup) activity.findViewById(R.id.layoutPreparationStatus)).getChildAt(1))
                        .getCurrentTextColor());
        // 5 verified members (one of them disabled) and one waiting for approval
        assertEquals("实施成员（5人, 待通过1人）", rowText(activity, R.id.layoutAssigneeListEntrance));
        // Only the leader gets a clickable status row; the member test below asserts the opposite.
        assertTrue(activity.findViewById(R.id.layoutPreparationStatus).isClickable());
        // ledger: 5 originals in the 4 statuses; cloud: 2 devices
        assertEquals("5", sumText(activity, R.id.recyclerViewOriginalStatsDetail));
        assertEquals("2", sumText(activity, R.id.recyclerViewCloudStatsDetail));
        // At least one row per status of the ledger; the sum above is taken over those rows.
        assertTrue(rows(activity, R.id.recyclerViewOriginalStatsDetail) >= 4);
        assertTrue(menu(activity).findItem(R.id.menu_item_reconciliation).isVisible());
        assertTrue(menu(activity).findItem(R.id.menu_item_basic_data_management).isVisible());

        // The member entrance passes both the preparation id and the whole Organization parcel.
        activity.findViewById(R.id.layoutAssigneeListEntrance).performClick();
        Intent members = next(activity, AssigneeListActivity.class);
        assertEquals(1L, members.getLongExtra("preparationId", -1));
        assertEquals("示例市第一人民医院", members.<Organization>getParcelableExtra("organization").getNameChinese());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_reconciliation));
        next(activity, ReconciliationActivity.class);
        // Basic data management can be reached both from a button and from the menu, and both
        // start the same activity.
        activity.findViewById(R.id.buttonBasicDataManagement).performClick();
        assertEquals(1L, next(activity, BasicDataManagementActivity.class).getLongExtra("ORGANIZATION_ID_KEY", -1));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_basic_data_management));
        next(activity, BasicDataManagementActivity.class);
        // the start button under the content opens the task workspace
        View start = ((ViewGroup) activity.findViewById(R.id.swipeRefreshLayout).getParent()).getChildAt(1);
        assertTrue(start.isShown());
        start.performClick();
        assertEquals(1L, next(activity, PreparationTaskActivity.class).getLongExtra("PREPARATION_ID_KEY", -1));
    }

    @Test
    public void memberSeesNoPendingCountNorLeaderActionsAndNoReconciliationBeforeWork() {
        signIn("13800000002");
        PreparationDetailActivity activity = open(1, 1);
        // A non-leader sees only the verified count, without the pending part.
        assertEquals("实施成员（5人）", rowText(activity, R.id.layoutAssigneeListEntrance));
        assertFalse(activity.findViewById(R.id.layoutPreparationStatus).isClickable());
        assertFalse(menu(activity).findItem(R.id.menu_item_basic_data_management).isVisible());
        assertTrue(menu(activity).findItem(R.id.menu_item_reconciliation).isVisible());

        // Preparation 2 is still in preparation, so reconciliation is hidden and its cloud sum is
        // 0.
        activity = open(2, 1);
        assertEquals("筹备中", rowText(activity, R.id.layoutPreparationStatus));
        assertEquals("实施成员（2人）", rowText(activity, R.id.layoutAssigneeListEntrance));
        assertFalse(menu(activity).findItem(R.id.menu_item_reconciliation).isVisible());
        assertEquals("0", sumText(activity, R.id.recyclerViewCloudStatsDetail));
    }

    @Test
    public void aPreparationOfSomeoneElseIsRefusedAndTheScreenCloses() {
        signIn("13800000003");
        // Uses launch rather than open because a refused preparation never fills the status row.
        final PreparationDetailActivity activity = launch(2, 1).get();
        // The refusal is a toast, after which the activity finishes itself.
        waitUntil(() -> activity.isFinishing());
        assertEquals("你不是该盘点任务的成员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheStoredPreparationIsShown() {
        signIn("13800000001");
        // The first open stores the preparation locally. After the server stops, the second open
        // must show the stored copy instead of finishing.
        open(1, 1);
        server().stop();
        PreparationDetailActivity activity = open(1, 1);
        assertFalse(activity.isFinishing());
        assertEquals("实施中", rowText(activity, R.id.layoutPreparationStatus));
        assertEquals("实施成员（5人, 待通过1人）", rowText(activity, R.id.layoutAssigneeListEntrance));
    }

    @Test
    public void aRefreshRedrawsTheStatsRing() throws Exception {
        signIn("13800000001");
        PreparationDetailActivity activity = open(1, 1);
        CircularChartView ring = activity.findViewById(R.id.circularChartViewOriginalStats);
        CircularChartView.Adapter drawn = ring.getAdapter();
        // Clears the invalidation flag so that only a redraw caused by the refresh is counted.
        shadowOf(ring).clearWasInvalidated();
        // Reads the private listener field of SwipeRefreshLayout so the refresh the activity
        // registered can be fired without a touch gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // The chart receives a new adapter instance once the refreshed stats arrive.
        waitUntil(() -> ring.getAdapter() != drawn);
        assertTrue(shadowOf(ring).wasInvalidated());
    }

    @Test
    public void aPreparationWhoseOrganizationHasNoNameIsStillShown() throws Exception {
        signIn("13800000001");
        // Reaches the server's private store by reflection so that the organization record can be
        // edited before the detail loads it.
        java.lang.reflect.Field field = BackendServer.class.getDeclaredField("mStore");
        field.setAccessible(true);
        Object store = field.get(server());
        java.lang.reflect.Method get = store.getClass().getDeclaredMethod("get", String.class, long.class);
        get.setAccessible(true);
        Object organization = get.invoke(store, "organization", 1L); // the server's Gson, loaded outside the sandbox
        // Removes the Chinese name field from organization 1, so the detail loads an organization
        // without a name.
        organization.getClass().getMethod("remove", String.class).invoke(organization, "name_chinese");
        PreparationDetailActivity activity = open(1, 1);
        assertEquals("实施中", rowText(activity, R.id.layoutPreparationStatus));
    }

    @Test
    public void leaderChangesTheStatus() {
        signIn("13800000001");
        // Preparation 2 starts in the preparing status, which only the leader can change.
        final PreparationDetailActivity activity = open(2, 1);
        assertEquals("筹备中", rowText(activity, R.id.layoutPreparationStatus));

        activity.findViewById(R.id.layoutPreparationStatus).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The status dialog offers four choices.
        assertEquals(4, dialog.getItems().size());
        RecyclerView list = dialog.getRecyclerView();
        // The dialog's list is measured and laid out by hand so that view holders exist to click.
        // Position 2 is the working status, as the PATCH body checked below shows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        waitUntil(() -> "实施中".equals(rowText(activity, R.id.layoutPreparationStatus)));
        assertFalse(dialog.isShowing());
        // The PATCH body carries the acting user's id and the new status value.
        assertTrue(received("PATCH /mobile/preparation/2 {\"user_id\":1,\"status\":\"working\"}"));
        assertTrue(server().row("preparation", 2).contains("\"working\""));
        // A working preparation shows reconciliation, which was hidden for this preparation before
        // the change.
        assertTrue(menu(activity).findItem(R.id.menu_item_reconciliation).isVisible());
    }

    @Test
    public void ledgerIsPrefetchedForMatching() {
        signIn("13800000001");
        open(1, 1);
        // Opening the detail queues exactly one MatchingAssetsIntentService; runStartedServices
        // runs it and returns how many ran.
        assertEquals(1, runStartedServices(MatchingAssetsIntentService.class));
        // Preparation 1 has five ledger rows, the same number as the ledger sum on its detail
        // screen.
        waitUntil(() -> DataLayer.getLiteOrm().query(MatchingAssets.class).size() == 5);
        assertTrue(received("GET /mobile/preparation/1/original/all"));
        // The last fetch time is stored under the preparation id written as a string.
        assertTrue(app().getSharedPreferences("MATCHING_ASSETS_UPDATE_TIME", 0).getLong("1", 0) > 0);
    }

    @Test
    public void ledgerIsFetchedAgainOnlyWhenAbsentOrOlderThanADay() {
        signIn("13800000001");
        MatchingAssetsContract repository = MatchingAssetsRepository.getInstance(app());
        SharedPreferences times = app().getSharedPreferences("MATCHING_ASSETS_UPDATE_TIME", 0);
        // With no stored rows the first call fetches all 5. A second call right after fetches
        // nothing, because the stored time is fresh.
        assertEquals(5, fetch(repository, 1));
        assertEquals(0, fetch(repository, 1));
        // A time 23 hours old is still fresh, while 25 hours old is past the one-day limit and
        // triggers a new fetch.
        times.edit().putLong("1", System.currentTimeMillis() - 23 * 3600000L).commit();
        assertEquals(0, fetch(repository, 1));
        times.edit().putLong("1", System.currentTimeMillis() - 25 * 3600000L).commit();
        assertEquals(5, fetch(repository, 1));
        // After the second fetch the table still holds 5 rows, so a repeated fetch does not
        // duplicate them.
        assertEquals(5, DataLayer.getLiteOrm().query(MatchingAssets.class).size());
        // another preparation has no rows yet: fetched although its time is fresh
        times.edit().putLong("3", System.currentTimeMillis()).commit();
        // Preparation 3 has no stored rows, so its fresh time does not stop the fetch; it has one
        // ledger row.
        assertEquals(1, fetch(repository, 3));
    }

    /** How many ledger rows the repository fetched from the backend (0: none asked for). */
    private static int fetch(MatchingAssetsContract repository, long preparationId) {
        int before = server().requests().size();
        List<List<MatchingAssets>> lists = repository.matchingAssets(preparationId).toList().toBlocking().single();
        boolean asked = server().requests().size() > before;
        assertEquals(asked, !lists.isEmpty());
        return lists.isEmpty() ? 0 : lists.get(0).size();
    }
}
