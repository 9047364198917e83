package com.talvavia.android.workspace;

import static com.talvavia.android.workspace.CloudListJobsTest.findText;
import static com.talvavia.android.workspace.CloudListJobsTest.lastRequest;
import static com.talvavia.android.workspace.CloudListJobsTest.openWorkspace;
import static com.talvavia.android.workspace.CloudListJobsTest.page;
import static com.talvavia.android.workspace.CloudListJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.ui.activity.OriginalDetailActivity;
import com.talvavia.android.ui.activity.PreparationTaskActivity;
import com.talvavia.android.ui.fragment.OriginalListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The original list and the original detail. */
@Config(qualifiers = "h1600dp") // tall enough to lay out every row of a list
public class OriginalJobsTest extends AppTest {

    private static void pick(String item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> findText(dialog.getWindow().getDecorView(), item) != null);
        row(dialog.getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void originalListSearchesSwitchesSelectedStatusesAndOpensTheDetail() {
        signIn("13800000001");
        PreparationTaskActivity activity = openWorkspace();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        final View root = page(activity, OriginalListFragment.class);
        waitUntil(() -> row(root, "呼吸机") != null && row(root, "B超机") != null);

        EditText search = root.findViewById(R.id.editTextSearch);
        search.setText("ZC-2018-000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> lastRequest("POST /mobile/preparation/1/original").contains("\"q\":\"ZC-2018-000\"")
                && row(root, "呼吸机") != null);

        assertTrue(row(root, "呼吸机").performLongClick());
        row(root, "B超机").performClick();
        activity.getWindow().getDecorView().findViewById(R.id.menu_switch_statuses).performClick();
        pick("不盘");
        waitUntil(() -> received("PATCH /mobile/preparation/1/original "));
        String request = lastRequest("PATCH /mobile/preparation/1/original ");
        assertTrue(request, request.contains("give-up") && request.contains("3") && request.contains("4"));
        waitUntil(() -> server().row("original", 3).contains("give-up") && server().row("original", 4).contains("give-up"));
        // an original that was not selected keeps its status, on the server and on screen
        assertTrue(server().row("original", 2).contains("unconfirmed"));
        waitUntil(() -> "切换状态成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> findText(row(root, "输液泵"), "待确认") != null && findText(row(root, "呼吸机"), "不盘") != null);

        row(root, "呼吸机").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OriginalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("ORIGINAL_ID_KEY", 0));
    }

    @Test
    public void originalDetailSwitchesStatusEditsMemoBorrowsAndTogglesHistory() {
        signIn("13800000001");
        Intent intent = new Intent(app(), OriginalDetailActivity.class)
                .putExtra("PREPARATION_ID_KEY", 1L).putExtra("ORIGINAL_ID_KEY", 2L);
        OriginalDetailActivity activity = Robolectric.buildActivity(OriginalDetailActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> findText(root, "输液泵") != null);

        activity.findViewById(R.id.buttonSwitchStatus).performClick();
        pick("未盘");
        waitUntil(() -> server().row("original", 2).contains("\"newly\""));
        assertNotNull(lastRequest("PATCH /mobile/preparation/1/original/2"));

        // the same memo again (with spaces) is not sent
        activity.findViewById(R.id.buttonAddMemo).performClick();
        MaterialDialog memo = (MaterialDialog) ShadowDialog.getLatestDialog();
        memo.getInputEditText().setText("  放在库房  ");
        memo.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitUntil(() -> findText(root, "放在库房") != null);
        int patches = server().requests().size();
        activity.findViewById(R.id.buttonAddMemo).performClick();
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        again.getInputEditText().setText("放在库房 ");
        again.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();

        activity.findViewById(R.id.buttonBorrow).performClick();
        // a loading dialog first, then the department choice
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != again
                && ShadowDialog.getLatestDialog().isShowing());
        pick("检验科");
        waitUntil(() -> received("POST /mobile/preparation/1/original/2/borrowing"));
        assertTrue(!server().requests().subList(patches, server().requests().size()).toString().contains("PATCH"));
        assertTrue(lastRequest("POST /mobile/preparation/1/original/2/borrowing").contains("3"));

        View history = activity.findViewById(R.id.recyclerViewHistory);
        ((android.widget.CompoundButton) activity.findViewById(R.id.buttonControlHistory)).setChecked(true);
        assertEquals(View.GONE, history.getVisibility());
    }
}
