/*
 * Opens the main screen for a signed-in user and checks the preparation list. It covers the group
 * headers with their counts, a row opening the detail screen, a title tap scrolling back to the
 * top, pull to refresh, pinning from a long-press menu, search and the region filter. open()
 * builds the activity and keeps the first RecyclerView found under the content view, which rows()
 * reads as texts. waitForRows polls until every given text is present, so each check waits for the
 * list to settle after a load or a filter. Pins are also checked in the repository, read with
 * RequestMode.LOCAL, and must not reach the server.
 */
package com.talvavia.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.bean.Preparation;
import com.talvavia.android.modellibrary.data.PreparationRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.activity.PreparationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The preparation list, its groups, search, region filter and pins. */
public class PreparationListJobsTest extends AppTest {

    private MainActivity mActivity;
    /**
     * Set by open() to the first RecyclerView under the content view; rows() and every row lookup
     * use it.
     */
    private RecyclerView mList;

    private void open() {
        signIn("13800000001");
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = find(mActivity.findViewById(R.id.content), RecyclerView.class);
    }

    /**
     * Depth-first search, root included, returning the first view in child order that is an
     * instance of type, or null when none is.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> rows() {
        return Views.texts(Views.layOut(mList));
    }

    private void waitForRows(String... texts) {
        // containsAll passes in any order and ignores extra rows; with no texts given it passes at
        // once.
        waitUntil(() -> rows().containsAll(java.util.Arrays.asList(texts)));
    }

    @Test
    public void listLoadsFromTheServerAndARowOpensTheDetail() throws Exception {
        open();
        // The all-projects header with a count of 3 marks the seeded list as loaded.
        waitForRows("全部项目（3）");
        assertTrue(received("GET /mobile/configuration"));
        List<String> rows = rows();
        // The three rows split between the two hospital names, so their counts must add up to 3.
        assertEquals(3, java.util.Collections.frequency(rows, "示例市第一人民医院")
                + java.util.Collections.frequency(rows, "示例县中医院"));
        assertTrue(rows.toString(), rows.contains("负责人：王小明"));
        // The same three preparations must also be readable from the repository with
        // RequestMode.LOCAL.
        assertEquals(3, PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL)
                .toBlocking().first().size());

        // a tap on the title takes the scrolled list back to its first row
        Runnable layOutShort = () -> {
            // A 200-pixel-tall layout makes the rows overflow, so scrollBy(0, 150) can move the
            // list; it runs again after the tap so the scroll back is applied before the offset is
            // read.
            mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            mList.layout(0, 0, 1080, 200);
        };
        layOutShort.run();
        mList.scrollBy(0, 150);
        assertTrue(mList.computeVerticalScrollOffset() > 0);
        mActivity.findViewById(R.id.textViewTitle).performClick();
        layOutShort.run();
        assertEquals(0, mList.computeVerticalScrollOffset());

        Views.row(Views.layOut(mList), "示例县中医院").performClick();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PreparationDetailActivity.class.getName(), next.getComponent().getClassName());

        // pull to refresh asks the server again
        int before = server().requests().size();
        SwipeRefreshLayout refresh = find(mActivity.findViewById(R.id.content), SwipeRefreshLayout.class);
        // The refresh listener is private, so reflection reads it and the test calls onRefresh as
        // a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> server().requests().size() > before && !refresh.isRefreshing());
    }

    @Test
    public void longPressPinsAndUnpinsLocallyWithPinnedFirst() {
        open();
        waitForRows("全部项目（3）");
        // The long press opens a menu whose first item is the pin action.
        Views.row(mList, "示例县中医院").performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("置顶", dialog.getItems().get(0).toString());
        // The dialog's list is laid out first so that its first row exists to be clicked.
        Views.layOut(dialog.getRecyclerView()).getChildAt(0).performClick();
        // Pinning moves the project into a pinned group with a count of 1, leaving 2 under all
        // projects.
        waitForRows("置顶项目（1）", "全部项目（2）");
        List<String> rows = rows();
        // The pinned group is listed ahead of the all-projects header.
        assertTrue(rows.indexOf("示例县中医院") < rows.indexOf("全部项目（2）"));
        // Pinning is local only: no PATCH request may have reached the server.
        assertFalse(received("PATCH"));
        for (Preparation preparation : PreparationRepository.getInstance().preparationList(0, -1, RequestMode.LOCAL)
                .toBlocking().first()) {
            // Only the preparation with id 3, the one long-pressed, may be pinned in the local
            // store.
            assertEquals(preparation.getId() == 3, preparation.isPin());
        }

        Views.row(mList, "示例县中医院").performLongClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The same long press now offers unpin, and choosing it restores a single group of 3.
        assertEquals("取消置顶", dialog.getItems().get(0).toString());
        Views.layOut(dialog.getRecyclerView()).getChildAt(0).performClick();
        waitForRows("全部项目（3）");
        assertFalse(rows().contains("置顶项目（1）"));
    }

    @Test
    public void searchByNameOrPinyinAndFilterByRegion() {
        open();
        waitForRows("全部项目（3）");
        // The search field is found inside the list view itself.
        EditText search = find(mList, EditText.class);
        // A part of one hospital's name leaves one project.
        search.setText("县中");
        waitForRows("全部项目（1）");
        // Pinyin letters match the other hospital's two projects.
        search.setText("shilishi");
        waitForRows("全部项目（2）");
        // A query with no match must drop both the count of 2 and that hospital's rows.
        search.setText("无此医院");
        waitUntil(() -> !rows().contains("全部项目（2）") && !rows().contains("示例市第一人民医院"));
        search.setText("");
        waitForRows("全部项目（3）");

        // The role button opens a bottom sheet listing the regions.
        mActivity.findViewById(R.id.buttonRole).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView regions = find(sheet.getWindow().getDecorView(), RecyclerView.class);
        List<String> names = Views.texts(Views.layOut(regions));
        // The first option clears the region filter; the named regions follow.
        assertEquals("全部地区", names.get(0));
        assertTrue(names.containsAll(java.util.Arrays.asList("华东", "华南")));
        // Picking a region leaves one project and puts that region's name on the button.
        Views.row(regions, "华南").performClick();
        waitForRows("全部项目（1）");
        assertEquals("华南", ((android.widget.TextView) mActivity.findViewById(R.id.buttonRole)).getText().toString());
    }
}
