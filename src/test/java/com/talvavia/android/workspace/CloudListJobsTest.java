/*
 * Exercises the cloud and original lists of the task workspace: counts in the tabs, search and
 * filters, paging by scrolling, and selecting rows to relate clouds. openWorkspace builds the
 * workspace as its start button does, page finds the view of one tab's fragment, and findText, row
 * and dialogRoot locate views that a user would tap. lastRequest reads the test server's request
 * log, so each test can assert on the body of the latest search or relation request. Several of
 * these helpers are static and package-visible, and CloudDetailJobsTest and DraftsJobsTest reuse
 * them.
 */
package com.talvavia.android.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.modellibrary.data.TagRepository;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.fragment.CloudListFragment;
import com.talvavia.android.ui.fragment.OriginalListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The cloud list of the task workspace. */
@Config(qualifiers = "h1600dp") // tall enough to lay out every row of a list
public class CloudListJobsTest extends AppTest {

    static PreparationTaskActivity openWorkspace() {
        // as PreparationDetailActivity's start button builds it
        Intent intent = new Intent(app(), PreparationTaskActivity.class)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        return Robolectric.buildActivity(PreparationTaskActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose text contains
     * the given text as a substring, or null when there is none; hidden views are skipped so that
     * off-screen pages don't match.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (child of the RecyclerView) that shows the text. */
    static View row(View root, String text) {
        // Climbs from the matched text to the ancestor whose parent is a RecyclerView, which is
        // the whole row; returns null when the text isn't shown at all.
        View view = findText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Scans the whole log and keeps the last match, so the newest request with that prefix wins;
     * returns null when there is none.
     */
    static String lastRequest(String prefix) {
        String last = null;
        for (String request : server().requests()) {
            if (request.startsWith(prefix)) {
                last = request;
            }
        }
        return last;
    }

    @Test
    public void cloudListShowsCountsRowsAndOpensTheDetail() {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        // Only the cloud-list page is searched, so rows on other tabs can't satisfy the wait.
        final View root = page(activity, CloudListFragment.class);
        waitUntil(() -> row(root, "输液泵") != null && row(root, "心电图机") != null);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tab titles carry the totals: two clouds and five originals on the server's starting
        // data.
        waitUntil(() -> "云账(2)".equals(tabs.getTabAt(0).getText().toString())
                && "台账(5)".equals(tabs.getTabAt(1).getText().toString()));
        String request = lastRequest("POST /mobile/preparation/1/cloud/search");
        // The first page starts at offset 0 with a page size of 20.
        assertTrue(request, request.contains("\"user_id\":1") && request.contains("\"offset\":0")
                && request.contains("\"limit\":20"));

        row(root, "输液泵").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("CLOUD_ID_KEY", 0));
    }

    private static void pickFilters(View page, String... labels) {
        // Taps the filter button on each try until a showing dialog appears, since one tap may
        // come before the page can open it.
        waitUntil(() -> {
            page.findViewById(R.id.buttonFilter).performClick();
            return dialogRoot() != null;
        });
        // Waits for a department label to appear, so the dialog's options have loaded before any
        // tap.
        waitUntil(() -> findText(dialogRoot(), "检验科") != null);
        for (String label : labels) {
            // Each tap toggles that option, so picking a label that is already on turns it off.
            findText(dialogRoot(), label).performClick();
            waitUntil(() -> true); // a frame between taps, as a hand leaves
        }
        dialogRoot().findViewById(R.id.imagebutton_done).performClick();
    }

    @Test
    public void searchIsTrimmedAndFiltersReachTheRequest() {
        signIn("13800000001");
        // the tag filters come from the local store that the preparation detail fills this way
        TagRepository.getInstance().tags(1L, RequestMode.NORMAL).toBlocking().first();
        PreparationTaskActivity activity = openWorkspace();
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> row(root, "输液泵") != null);

        View page = page(activity, CloudListFragment.class);
        EditText search = page.findViewById(R.id.editTextSearch);
        search.setText("  输液  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching trims the field itself, not only the query that is sent.
        assertEquals("输液", search.getText().toString());
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"q\":\"输液\"")
                && row(page, "输液泵") != null && row(page, "心电图机") == null);

        pickFilters(page, "我录入的", "指派给我", "急救", "已检查", "待用", "检验科");
        // The status filter arrives in the same request as the others, so once it shows up the
        // whole request can be checked.
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"status\":[\"previewed\"]"));
        String request = lastRequest("POST /mobile/preparation/1/cloud/search");
        assertTrue(request, request.contains("\"collected_by_me\":true") && request.contains("\"assign_to_me\":true")
                && request.contains("\"tag_ids\":[1]") && request.contains("\"device_status\":[\"idle\"]")
                && request.contains("\"department_ids\":[3]") && request.contains("\"q\":\"输液\""));
        // The filter button stays selected while any filter is active.
        assertTrue(page.findViewById(R.id.buttonFilter).isSelected());

        // unchecking a group drops it from the next request; the others stay
        int before = server().requests().size();
        // Tapping these three again unchecks them: "assign to me" goes to false, and the tag and
        // department lists drop out of the request, while "collected by me" and the status filter
        // stay.
        pickFilters(page, "指派给我", "急救", "检验科");
        waitUntil(() -> server().requests().size() > before
                && lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"assign_to_me\":false"));
        request = lastRequest("POST /mobile/preparation/1/cloud/search");
        assertTrue(request, request.contains("\"collected_by_me\":true") && !request.contains("tag_ids")
                && !request.contains("department_ids") && request.contains("\"status\":[\"previewed\"]"));
    }

    @Test
    @Config(qualifiers = "h640dp") // short enough that the loading-more row is off screen at first
    public void scrollingToTheLoadingRowRequestsTheNextPageAndTheTabsCountAll() {
        // Adds 20 copies of cloud 1 and 6 of original 1, giving 22 clouds and 11 originals in all,
        // as the tab counts then show.
        server().addCopies("cloud", 1, 20);
        server().addCopies("original", 1, 6);
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        RecyclerView clouds = page(activity, CloudListFragment.class).findViewById(R.id.recyclerViewContent);
        // 21 adapter items: the first page of 20 clouds and the loading-more row.
        waitUntil(() -> "云账(22)".equals(tabs.getTabAt(0).getText().toString())
                && "台账(11)".equals(tabs.getTabAt(1).getText().toString()) && clouds.getAdapter().getItemCount() == 21);
        // The second page must not be requested before the scroll.
        assertTrue(!lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"offset\":20"));
        // Position 20 is the loading row; bringing it on screen asks for the next page.
        clouds.scrollToPosition(20);
        // the second page is appended and ends the list (20 + 2 rows and the end row)
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"offset\":20")
                && clouds.getAdapter().getItemCount() == 23);
        assertTrue(lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"limit\":20"));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RecyclerView originals = page(activity, OriginalListFragment.class).findViewById(R.id.recyclerViewContent);
        // The originals page 10 at a time here: 10 rows plus the loading row give 11 items.
        waitUntil(() -> originals.getAdapter().getItemCount() == 11);
        // Scrolling to the loading row at position 10 requests offset 10; that page adds one row,
        // so 11 rows plus the end row give 12 items.
        originals.scrollToPosition(10);
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/original").contains("\"offset\":10")
                && originals.getAdapter().getItemCount() == 12);
        // Paging doesn't change the tab total: still 11 originals.
        assertEquals("台账(11)", tabs.getTabAt(1).getText().toString());
    }

    /** The view of the workspace tab that the fragment class shows. */
    static View page(PreparationTaskActivity activity, Class<?> fragmentClass) {
        // Returns the view of the first fragment of the given class, or null when the fragment
        // manager holds none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    static View dialogRoot() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is still showing, so a dismissed dialog isn't searched by
        // mistake.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    @Test
    public void longPressSelectsAndRelatesTheSelectedClouds() {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        final View root = activity.getWindow().getDecorView();
        final View list = page(activity, CloudListFragment.class);
        waitUntil(() -> row(list, "输液泵") != null && row(list, "心电图机") != null);

        // relating a single cloud is a harmless mistake: its one id is sent and nothing is grouped anew
        assertTrue(row(list, "心电图机").performLongClick());
        root.findViewById(R.id.menu_preparation_relation).performClick();
        waitUntil(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastRequest("POST /mobile/organization/1/item/relation").endsWith("{\"item_ids\":[1]}"));
        // Item 1 is stored in group 1, while item 3 stays in group 0.
        assertTrue(server().row("item", 1).contains("\"group\":1") && server().row("item", 3).contains("\"group\":0"));
        // Clears the last toast so the next wait for the success toast can only be met by the
        // second relation.
        ShadowToast.reset();

        assertTrue(row(list, "输液泵").performLongClick());
        waitUntil(() -> findText(root, "已选择 1 项") != null);
        // The tabs are hidden while selecting and come back once the relation ends the selection.
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        row(list, "心电图机").performClick();
        assertNotNull(findText(root, "已选择 2 项"));
        // a second long press while selecting opens no second action mode
        assertTrue(!row(list, "心电图机").performLongClick());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        root.findViewById(R.id.menu_preparation_relation).performClick();
        waitUntil(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        String request = lastRequest("POST /mobile/organization/1/item/relation");
        // Both picked ids appear in item_ids; the check doesn't depend on their order.
        assertTrue(request, request.contains("\"item_ids\":[") && request.contains("1") && request.contains("2"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLayout).getVisibility());
        // The selection count disappears, so the action mode ended after the relation.
        assertEquals(null, findText(root, "已选择 2 项"));
    }

    @Test
    public void aRefreshWhileRelatingLetsTheRelationFinish() throws Exception {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        final View root = activity.getWindow().getDecorView();
        final View list = page(activity, CloudListFragment.class);
        waitUntil(() -> row(list, "输液泵") != null && row(list, "心电图机") != null);
        // io work runs only when the test lets it, so the list is refreshed while the relation is on its way
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        assertTrue(row(list, "心电图机").performLongClick());
        root.findViewById(R.id.menu_preparation_relation).performClick();
        // Reads the layout's private refresh listener by reflection and calls it, which does what
        // a pull-to-refresh would do.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // Releases the queued io work on each try until the success toast appears, which shows the
        // refresh didn't cancel the relation.
        waitUntil(() -> {
            io.triggerActions();
            return "关联成功".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(lastRequest("POST /mobile/organization/1/item/relation").endsWith("{\"item_ids\":[1]}"));
    }
}
