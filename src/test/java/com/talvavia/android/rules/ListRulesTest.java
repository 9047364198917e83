package com.talvavia.android.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.contract.DepartmentManagementContract;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.DepartmentManagementActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.ui.view.IndexBar;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.FilterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** List rules of the screens: delegates and stable ids, the letter index, recent filters, API error messages. */
public class ListRulesTest extends AppTest {

    private static DepartmentManagementActivity openDepartments(long organizationId) {
        Intent intent = new Intent(app(), DepartmentManagementActivity.class).putExtra("ORGANIZATION_ID_KEY", organizationId);
        return Robolectric.buildActivity(DepartmentManagementActivity.class, intent).setup().get();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, y, 0));
    }

    @Test
    public void departmentListPicksADelegatePerRowKeepsIdsAndJumpsByLetter() {
        signIn("13800000001");
        DepartmentManagementActivity activity = openDepartments(1);
        final RecyclerView list = activity.findViewById(R.id.recyclerViewContent);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // 放射科 FANGSHEKE, 检验科 JIANYANKE, 设备科 SHEBEIKE, then the no-more-data footer
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(Arrays.asList(0, 0, 0, 1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        assertEquals(Arrays.asList(2L, 3L, 1L), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1), adapter.getItemId(2)));
        long footerId = adapter.getItemId(3);
        assertTrue(adapter.hasStableIds());
        TextView firstRow = (TextView) findText(list.findViewHolderForAdapterPosition(0).itemView, "放射科");
        assertEquals("放射科", firstRow.getText().toString());

        // the letter under the finger shows in the bubble while touching
        IndexBar indexBar = activity.findViewById(R.id.indexBar);
        TextView bubble = activity.findViewById(R.id.textViewBubble);
        float letterHeight = indexBar.getHeight() / 3f;
        assertTrue(letterHeight > 0);
        touch(indexBar, MotionEvent.ACTION_DOWN, letterHeight * 2.5f);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("S", bubble.getText().toString());
        touch(indexBar, MotionEvent.ACTION_MOVE, letterHeight * 1.5f);
        assertEquals("J", bubble.getText().toString());
        touch(indexBar, MotionEvent.ACTION_UP, letterHeight * 1.5f);
        assertEquals(View.GONE, bubble.getVisibility());

        // a search keeps each row's id: the department's id, the same footer
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("SHEBEI");
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(1L, footerId), Arrays.asList(adapter.getItemId(0), adapter.getItemId(1)));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1)));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void indexesPointAtTheFirstRowOfEachInitial() {
        List<Department> departments = new ArrayList<>();
        for (String pinyin : new String[]{"anke", "BEIKE", "BAOKE", "CHENKE", "1KE"}) {
            Department department = DataLayer.getGson().fromJson("{\"name\":\"" + pinyin + "\"}", Department.class);
            department.setPinyin(pinyin);
            departments.add(department);
        }
        List<Pair<Character, Integer>> indexes = new DepartmentManagementContract.DepartmentManagementPresenter()
                .getIndexes(departments);
        assertEquals("[Pair{# 0}, Pair{B 1}, Pair{C 3}]", indexes.toString());
        assertTrue(new DepartmentManagementContract.DepartmentManagementPresenter().getIndexes(null).isEmpty());
    }

    @Test
    public void recentFiltersMatchFreshOnesByItemAndValue() {
        List<Department> departments = Arrays.asList(
                DataLayer.getGson().fromJson("{\"id\":1,\"name\":\"设备科\"}", Department.class),
                DataLayer.getGson().fromJson("{\"id\":2,\"name\":\"放射科\"}", Department.class));
        ArrayList<Filterable> chosen = new ArrayList<>(FilterUtils.getDepartmentFilters(departments, Arrays.asList(2L)));
        assertTrue(chosen.get(1).isChecked());
        FilterUtils.saveRecentChoices(app(), chosen, "departments");

        ArrayList<Filterable> restored = FilterUtils.restoreRecentChoices(app(), "departments");
        List<Filterable> fresh = FilterUtils.getDepartmentFilters(departments, null);
        // checked or not, a stored filter equals the fresh one of the same department
        assertEquals(fresh, restored);
        assertEquals(fresh.get(1).hashCode(), restored.get(1).hashCode());
        assertEquals(1, restored.indexOf(fresh.get(1)));
        assertTrue(restored.remove(fresh.get(0)));
        assertEquals(Long.valueOf(2L), restored.get(0).value());
        // the same department under another id, or a renamed one, is another filter
        List<Filterable> renamed = FilterUtils.getDepartmentFilters(Arrays.asList(
                DataLayer.getGson().fromJson("{\"id\":2,\"name\":\"影像科\"}", Department.class)), null);
        assertNotEquals(renamed.get(0), restored.get(0));
        assertTrue(FilterUtils.restoreRecentChoices(app(), "buildings").isEmpty());
    }

    @Test
    public void apiErrorsBecomeTheMessageShownAndUnauthorizedSignsOut() {
        // not signed in: the server answers 401, the screen shows its message, closes and opens MainActivity to sign out
        DepartmentManagementActivity activity = openDepartments(1);
        waitUntil(activity::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("finish", false));

        // signed in but not a member of organization 2: 403 with the server's message, no sign-out
        signIn("13800000002");
        activity = openDepartments(2);
        final DepartmentManagementActivity second = activity;
        waitUntil(second::isFinishing);
        assertEquals("你不是该机构的成员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());

        // bodies the app may get: messages joined, codes after the status, the status text, nothing known
        assertEquals("名称不能为空，无效的编号", message(422, "{\"errors\":[{\"code\":\"A\",\"message\":\"名称不能为空\"},"
                + "{\"message\":\"\"},{\"code\":\"B\",\"message\":\"无效的编号\"}]}"));
        assertEquals("422：NAME_REQUIRED，BAD_ID", message(422, "{\"errors\":[{\"code\":\"NAME_REQUIRED\"},{\"code\":\"BAD_ID\"}]}"));
        assertEquals("503：Service Unavailable", message(503, "{\"success\":false}"));
        assertEquals("503：Service Unavailable", message(503, "{\"errors\":[]}"));
    }

    private static String message(int httpCode, String body) {
        MDXResponse response = DataLayer.getGson().fromJson(body, MDXResponse.class);
        response.httpCode = httpCode;
        return ErrorUtils.transform(response, app());
    }
}
