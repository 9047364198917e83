package com.talvavia.android.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.ui.activity.CloudDetailActivity;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.fragment.CloudListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J40: the cloud list of the task workspace. */
@Config(qualifiers = "h1600dp") // tall enough to lay out every row of a list
public class CloudListJobsTest extends AppTest {

    static PreparationTaskActivity openWorkspace() {
        // as PreparationDetailActivity's start button builds it
        Intent intent = new Intent(app(), PreparationTaskActivity.class)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORGANIZATION_ID_KEY", 1L);
        return Robolectric.buildActivity(PreparationTaskActivity.class, intent).setup().get();
    }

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
        View view = findText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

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
        final View root = page(activity, CloudListFragment.class);
        waitUntil(() -> row(root, "输液泵") != null && row(root, "心电图机") != null);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitUntil(() -> "云账(2)".equals(tabs.getTabAt(0).getText().toString())
                && "台账(5)".equals(tabs.getTabAt(1).getText().toString()));
        String request = lastRequest("POST /mobile/preparation/1/cloud/search");
        assertTrue(request, request.contains("\"user_id\":1") && request.contains("\"offset\":0")
                && request.contains("\"limit\":20"));

        row(root, "输液泵").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("CLOUD_ID_KEY", 0));
    }

    @Test
    public void searchIsTrimmedAndFiltersReachTheRequest() {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> row(root, "输液泵") != null);

        View page = page(activity, CloudListFragment.class);
        EditText search = page.findViewById(R.id.editTextSearch);
        search.setText("  输液  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输液", search.getText().toString());
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"q\":\"输液\"")
                && row(page, "输液泵") != null && row(page, "心电图机") == null);

        waitUntil(() -> {
            page.findViewById(R.id.buttonFilter).performClick();
            return dialogRoot() != null;
        });
        waitUntil(() -> findText(dialogRoot(), "指派给我") != null);
        findText(dialogRoot(), "我录入的").performClick();
        findText(dialogRoot(), "已检查").performClick();
        findText(dialogRoot(), "待用").performClick();
        dialogRoot().findViewById(R.id.imagebutton_done).performClick();
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"status\":[\"previewed\"]"));
        String request = lastRequest("POST /mobile/preparation/1/cloud/search");
        assertTrue(request, request.contains("\"collected_by_me\":true") && request.contains("\"assign_to_me\":false")
                && request.contains("\"device_status\":[\"idle\"]") && request.contains("\"q\":\"输液\"")
                && !request.contains("tag_ids"));
        assertTrue(page.findViewById(R.id.buttonFilter).isSelected());
    }

    @Test
    public void aDepartmentFilterSendsItsIdAndMarksTheFilterButton() {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        final View page = page(activity, CloudListFragment.class);
        waitUntil(() -> row(page, "心电图机") != null);
        waitUntil(() -> {
            page.findViewById(R.id.buttonFilter).performClick();
            return dialogRoot() != null && findText(dialogRoot(), "检验科") != null;
        });
        findText(dialogRoot(), "检验科").performClick();
        dialogRoot().findViewById(R.id.imagebutton_done).performClick();
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/cloud/search").contains("\"department_ids\":[3]")
                && row(page, "心电图机") == null && row(page, "输液泵") != null);
        assertTrue(page.findViewById(R.id.buttonFilter).isSelected());
    }

    /** The view of the workspace tab that the fragment class shows. */
    static View page(PreparationTaskActivity activity, Class<?> fragmentClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    static View dialogRoot() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    @Test
    public void longPressSelectsAndRelatesTheSelectedClouds() {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        final View root = activity.getWindow().getDecorView();
        final View list = page(activity, CloudListFragment.class);
        waitUntil(() -> row(list, "输液泵") != null && row(list, "心电图机") != null);

        assertTrue(row(list, "输液泵").performLongClick());
        waitUntil(() -> findText(root, "已选择 1 项") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        row(list, "心电图机").performClick();
        assertNotNull(findText(root, "已选择 2 项"));
        // a second long press while selecting opens no second action mode
        assertTrue(!row(list, "心电图机").performLongClick());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        root.findViewById(R.id.menu_preparation_relation).performClick();
        waitUntil(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        String request = lastRequest("POST /mobile/organization/1/item/relation");
        assertTrue(request, request.contains("\"item_ids\":[") && request.contains("1") && request.contains("2"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(null, findText(root, "已选择 2 项"));
    }
}
