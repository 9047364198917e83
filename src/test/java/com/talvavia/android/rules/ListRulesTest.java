/*
 * Screen-free checks of list rules, plus one screen opened only to see how it fails. They cover
 * the letter index DepartmentManagementPresenter builds from departments' pinyin, recent filter
 * choices saved and restored through FilterUtils, and the text ErrorUtils makes from an error
 * response. The department screen is opened with just an organization id, so its API failures can
 * be observed through the last toast and the next started activity. `message` parses a body with
 * the app's Gson, so each error case is a single line pairing a status and a body with the
 * expected text.
 */
package com.talvavia.android.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;

import com.talvavia.android.AppTest;
import com.talvavia.android.contract.DepartmentManagementContract;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Filterable;
import com.talvavia.android.modellibrary.service.MDXResponse;
import com.talvavia.android.ui.activity.DepartmentManagementActivity;
import com.talvavia.android.ui.activity.MainActivity;
import com.talvavia.android.utils.ErrorUtils;
import com.talvavia.android.utils.FilterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** List rules of the screens: the letter index, recent filters, API error messages. */
public class ListRulesTest extends AppTest {

    /**
     * The screen gets only an organization id, so which organization and sign-in state it meets
     * decides the server's answer.
     */
    private static DepartmentManagementActivity openDepartments(long organizationId) {
        Intent intent = new Intent(app(), DepartmentManagementActivity.class).putExtra("ORGANIZATION_ID_KEY", organizationId);
        return Robolectric.buildActivity(DepartmentManagementActivity.class, intent).setup().get();
    }

    @Test
    public void indexesPointAtTheFirstRowOfEachInitial() {
        List<Department> departments = new ArrayList<>();
        // The pinyin values cover a lower-case initial, two rows sharing B, a C and a digit. The
        // list keeps this order, with anke at row 0 and 1KE at row 4.
        for (String pinyin : new String[]{"anke", "BEIKE", "BAOKE", "CHENKE", "1KE"}) {
            Department department = DataLayer.getGson().fromJson("{\"name\":\"" + pinyin + "\"}", Department.class);
            department.setPinyin(pinyin);
            departments.add(department);
        }
        List<Pair<Character, Integer>> indexes = new DepartmentManagementContract.DepartmentManagementPresenter()
                .getIndexes(departments);
        // anke and 1KE both fall under #, which keeps the first of those rows, row 0. Only
        // upper-case initials get their own entry: B points at row 1 (rows 1 and 2 start with B)
        // and C at row 3. # comes before the letters, and a null list gives an empty index.
        assertEquals("[Pair{# 0}, Pair{B 1}, Pair{C 3}]", indexes.toString());
        assertTrue(new DepartmentManagementContract.DepartmentManagementPresenter().getIndexes(null).isEmpty());
    }

    @Test
    public void recentFiltersAreSavedAndRestored() {
        List<Department> departments = Arrays.asList(
                DataLayer.getGson().fromJson("{\"id\":1,\"name\":\"设备科\"}", Department.class),
                DataLayer.getGson().fromJson("{\"id\":2,\"name\":\"放射科\"}", Department.class));
        // The filters follow the department order, so id 2 is at index 1 and comes back checked.
        ArrayList<Filterable> chosen = new ArrayList<>(FilterUtils.getDepartmentFilters(departments, Arrays.asList(2L)));
        assertTrue(chosen.get(1).isChecked());
        FilterUtils.saveRecentChoices(app(), chosen, "departments");

        ArrayList<Filterable> restored = FilterUtils.restoreRecentChoices(app(), "departments");
        assertEquals(Long.valueOf(2L), restored.get(1).value());
        // A key that was never saved restores an empty list rather than null.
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
        // The MainActivity intent carries finish=true.
        assertTrue(next.getBooleanExtra("finish", false));

        // signed in but not a member of organization 2: 403 with the server's message, no sign-out
        signIn("13800000002");
        activity = openDepartments(2);
        final DepartmentManagementActivity second = activity;
        waitUntil(second::isFinishing);
        assertEquals("你不是该机构的成员", ShadowToast.getTextOfLatestToast());
        // A 403 closes the screen with the server's message, but no MainActivity starts, so the
        // user stays signed in.
        assertNull(shadowOf(second).getNextStartedActivity());

        // bodies the app may get: messages joined, codes after the status, the status text, nothing known
        assertEquals("名称不能为空，无效的编号", message(422, "{\"errors\":[{\"code\":\"A\",\"message\":\"名称不能为空\"},"
                + "{\"message\":\"\"},{\"code\":\"B\",\"message\":\"无效的编号\"}]}"));
        // Non-empty messages are joined with a full-width comma, and an entry with an empty
        // message is skipped. When no entry has a message, the codes are joined the same way after
        // the status and a full-width colon.
        assertEquals("422：NAME_REQUIRED，BAD_ID", message(422, "{\"errors\":[{\"code\":\"NAME_REQUIRED\"},{\"code\":\"BAD_ID\"}]}"));
        // A body with no errors field and a body with an empty errors array both fall back to the
        // status and its standard reason phrase.
        assertEquals("503：Service Unavailable", message(503, "{\"success\":false}"));
        assertEquals("503：Service Unavailable", message(503, "{\"errors\":[]}"));
    }

    @Test
    public void statusesWithoutTheirOwnTextShowTheRightText() {
        // 404 maps to the app's own text, while 502 gets its reason phrase.
        assertEquals("404：出错了，请稍后再试", message(404, "{\"errors\":[]}"));
        assertEquals("502：Bad Gateway", message(502, "{\"success\":false}"));
    }

    /**
     * The status is not in the body, so it is set on the parsed MDXResponse before ErrorUtils
     * builds the text shown.
     */
    private static String message(int httpCode, String body) {
        MDXResponse response = DataLayer.getGson().fromJson(body, MDXResponse.class);
        response.httpCode = httpCode;
        return ErrorUtils.transform(response, app());
    }
}
