/*
 * Drives the basic-data screens end to end under Robolectric: each test starts on the hub built in
 * openHub and walks into building, floor or department screens with next, which clicks a view,
 * checks which activity the click started and builds it from that intent. Lists are read through
 * rows and names, which lay the RecyclerView out at a fixed 1080 by 1920 size so view holders
 * exist. Edit screens are driven through their toolbar menu and a name field reached by reflection
 * on mBinding. Because child screens are built by hand, back hands the parent a cancelled result
 * once the child finishes; checks then use received for requests and the local database for stored
 * rows.
 */
package com.talvavia.android.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydavio.itemdelegate.ListDelegationAdapter;
import com.talvavia.android.AppTest;
import com.talvavia.android.R;
import com.talvavia.android.modellibrary.DataLayer;
import com.talvavia.android.modellibrary.bean.Building;
import com.talvavia.android.modellibrary.bean.Department;
import com.talvavia.android.modellibrary.bean.Floor;
import com.talvavia.android.modellibrary.data.BuildingRepository;
import com.talvavia.android.modellibrary.data.RequestMode;
import com.talvavia.android.ui.activity.BasicDataManagementActivity;
import com.talvavia.android.ui.activity.BuildingManagementActivity;
import com.talvavia.android.ui.activity.DepartmentManagementActivity;
import com.talvavia.android.ui.activity.EditBuildingActivity;
import com.talvavia.android.ui.activity.EditDepartmentActivity;
import com.talvavia.android.ui.activity.EditFloorActivity;
import com.talvavia.android.ui.activity.FloorManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The basic data hub, buildings, a building and its floors, departments. */
public class BasicDataJobsTest extends AppTest {

    /**
     * The hub screen built before each test; every test begins its navigation from here.
     */
    private Activity mHub;

    @Before
    public void openHub() {
        // The sign-in has to come before pick, which builds the preparation screen whose menu
        // starts the hub.
        signIn("13800000001");
        Intent intent = PreparationMenu.pick(R.id.menu_item_basic_data_management);
        // setup() takes the hub through create, start and resume, so its views exist for the first
        // click of each test.
        mHub = Robolectric.buildActivity(BasicDataManagementActivity.class, intent).setup().get();
    }

    /** Clicks the view and builds the screen it started. */
    private static <T extends Activity> T next(Activity from, View clicked, Class<T> type) {
        clicked.performClick();
        // getNextStartedActivity removes the intent from the queue, so a later next from the same
        // activity sees only later starts; if the click started nothing, intent is null and the
        // test stops at the following line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names stops the test when the click opened a different screen, before
        // that intent is built as type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks a toolbar menu entry as a tap on it does. */
    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Returns a copy of the adapter's rows, or an empty list while the adapter has none, so
     * conditions passed to waitUntil can be checked before any data has arrived.
     */
    private static List<Object> rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewContent);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView create and bind holders
        // for the visible rows; without it findViewHolderForAdapterPosition in rowView returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<?> rows = ((ListDelegationAdapter<?>) list.getAdapter()).getDataSets();
        // Copying keeps later adapter updates from changing a list the caller is iterating over.
        return rows == null ? new ArrayList<>() : new ArrayList<Object>(rows);
    }

    /**
     * Lays the list out through rows, then returns the item view at position for clicking; the row
     * must fall inside the 1920-pixel layout or there is no holder.
     */
    private static View rowView(Activity activity, int position) {
        rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewContent))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins the names of Building, Floor and Department rows with single spaces in list order, so
     * two buildings A and B give "A B"; rows of any other type add nothing, trim drops the
     * trailing space, and an empty list gives "".
     */
    private static String names(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (Object row : rows(activity)) {
            if (row instanceof Building) names.append(((Building) row).getName()).append(' ');
            if (row instanceof Floor) names.append(((Floor) row).getName()).append(' ');
            if (row instanceof Department) names.append(((Department) row).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /** The name field of an edit screen (a bound view without an id). */
    private static EditText nameField(Activity activity) {
        return (EditText) bound(activity, "editTextName");
    }

    /**
     * Reads the activity's private mBinding field and then the public field called name on that
     * binding object, so views without an id can be reached; a missing field or failed access
     * becomes an AssertionError that fails the test.
     */
    private static View bound(Activity activity, String name) {
        try {
            Field binding = activity.getClass().getDeclaredField("mBinding");
            binding.setAccessible(true);
            Object value = binding.get(activity);
            return (View) value.getClass().getField(name).get(value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly; no key events are sent, so only text watchers and later reads see
     * the change.
     */
    private static void type(Activity activity, String name) {
        nameField(activity).setText(name);
    }

    /** Finishes the child screen and hands its result back to the parent, as the host does. */
    private static void back(Activity parent, Activity child) {
        // Waiting for isFinishing first means the child's save or delete has ended before the
        // parent is told about it.
        waitUntil(child::isFinishing);
        // The child was built directly, not by the framework, so the parent's result handling is
        // run by hand: the intent it started for a result is taken off the queue and answered with
        // RESULT_CANCELED and no data.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
    }

    @Test
    public void buildingsListSearchIndexAndAddOne() {
        BuildingManagementActivity list = next(mHub, mHub.findViewById(R.id.frameLayoutBuildingManagement),
                BuildingManagementActivity.class);
        // The first load shows both buildings in this order, and only then is the list request
        // checked.
        waitUntil(() -> names(list).equals("门诊楼 住院楼"));
        assertTrue(received("GET /mobile/organization/1/building"));

        ((EditText) list.findViewById(R.id.editTextSearch)).setText("住院");
        // Search text filters the list to names containing it, and clearing the field brings both
        // rows back.
        waitUntil(() -> names(list).equals("住院楼"));
        ((EditText) list.findViewById(R.id.editTextSearch)).setText("");
        waitUntil(() -> names(list).equals("门诊楼 住院楼"));
        View indexBar = list.findViewById(R.id.indexBar);
        // A touch at a y far past the index bar's height lands on its last entry, so the bubble
        // shows Z.
        indexBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100000, 0));
        assertEquals("Z", ((TextView) list.findViewById(R.id.textViewBubble)).getText().toString());

        menu(list, R.id.action_add);
        // peek leaves the intent queued, so back can later take it with
        // getNextStartedActivityForResult and answer it.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        EditBuildingActivity add = Robolectric.buildActivity(EditBuildingActivity.class, intent).setup().get();
        // A name of spaces only is refused with the same toast as an empty one, and the add screen
        // stays usable for the next try.
        type(add, "  ");
        menu(add, R.id.action_modify);
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        type(add, "医技楼");
        menu(add, R.id.action_modify);
        back(list, add);
        assertTrue(received("POST /mobile/organization/1/building {"));
        // The new building lands between the other two, so the list keeps its sort order instead
        // of appending.
        waitUntil(() -> names(list).equals("门诊楼 医技楼 住院楼"));
    }

    @Test
    public void renameABuildingReorderAndDeleteItsFloorsThenDeleteIt() throws Exception {
        BuildingManagementActivity list = next(mHub, mHub.findViewById(R.id.frameLayoutBuildingManagement),
                BuildingManagementActivity.class);
        waitUntil(() -> names(list).equals("门诊楼 住院楼"));
        // Row 0 is the first building; its edit screen fills the name field from it, which the
        // wait checks.
        EditBuildingActivity edit = next(list, rowView(list, 0), EditBuildingActivity.class);
        waitUntil(() -> "门诊楼".equals(nameField(edit).getText().toString()));
        menu(edit, R.id.action_modify);
        // Saving the unchanged name is refused with the duplicate-name toast, so the duplicate
        // check also counts the building's own name.
        assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());

        // The floor list opens from a view on the building edit screen, which stays open
        // underneath and is used again after the floor steps.
        FloorManagementActivity floors = next(edit, bound(edit, "foregroundLinearLayoutFloor"),
                FloorManagementActivity.class);
        assertEquals("1F 2F 3F", names(floors));
        // a drag of 3F to the top: the helper's moves, then the release
        RecyclerView recycler = (RecyclerView) floors.findViewById(R.id.recyclerViewContent);
        // The drag callback is taken from the attached ItemTouchHelper so moves can be replayed
        // without touch events.
        ItemTouchHelper.Callback callback = touchCallback(recycler);
        // Moving position 2 to 1 and then 1 to 0 carries 3F from the bottom to the top of the
        // three rows.
        callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(2), recycler.findViewHolderForAdapterPosition(1));
        callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(1), recycler.findViewHolderForAdapterPosition(0));
        // Position 3 is past the last of three rows, so this move is refused and the order stays
        // 3F 1F 2F.
        assertFalse(callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(0), recycler.findViewHolderForAdapterPosition(3)));
        // Going idle is the drop; only then is the new order sent as the sort PATCH and written to
        // the local floors.
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        waitUntil(() -> received("PATCH /mobile/organization/1/building/1/floor/sort {"));
        waitUntil(() -> "3F 1F 2F".equals(floorNames()));
        assertEquals("3F 1F 2F", names(floors));

        // After the reorder row 1 is 1F, and its delete is sent for floor 1 with user_id=1.
        EditFloorActivity floor = next(floors, rowView(floors, 1), EditFloorActivity.class);
        floor.findViewById(R.id.buttonDelete).performClick();
        waitUntil(() -> received("DELETE /mobile/organization/1/building/1/floor/1?user_id=1"));
        back(floors, floor);
        // Both the stored floors and the list lose 1F, leaving 3F 2F in the dragged order.
        waitUntil(() -> "3F 2F".equals(floorNames()) && "3F 2F".equals(names(floors)));
        menu(floors, R.id.menu_plus);
        EditFloorActivity add = Robolectric.buildActivity(EditFloorActivity.class,
                shadowOf(floors).peekNextStartedActivityForResult().intent).setup().get();
        type(add, "4F");
        // The floor add screen saves through action_done, unlike the building screens, which use
        // action_modify.
        menu(add, R.id.action_done);
        back(floors, add);
        assertTrue(received("POST /mobile/organization/1/building/1/floor {"));
        // The added floor is appended after the reordered ones, both in storage and on screen.
        waitUntil(() -> "3F 2F 4F".equals(floorNames()) && "3F 2F 4F".equals(names(floors)));

        // The building edit screen opened earlier is still alive; renaming there sends a PATCH for
        // building 1, finishes the screen and updates the local row with id 1.
        type(edit, "门诊大楼");
        menu(edit, R.id.action_modify);
        waitUntil(edit::isFinishing);
        assertTrue(received("PATCH /mobile/organization/1/building/1 {"));
        assertEquals("门诊大楼", DataLayer.getLiteOrm().queryById(1, Building.class).getName());

        // Row 0 is still the renamed building; its delete finishes the screen, shows the success
        // toast and removes row 1 from the local database.
        EditBuildingActivity again = next(list, rowView(list, 0), EditBuildingActivity.class);
        again.findViewById(R.id.buttonDelete).performClick();
        waitUntil(again::isFinishing);
        assertTrue(received("DELETE /mobile/organization/1/building/1?user_id=1"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(DataLayer.getLiteOrm().queryById(1, Building.class));
    }

    /**
     * Reads floors for the ids 1 and 1 with RequestMode.LOCAL, waits for the first emission
     * through toBlocking().first(), and joins the names with spaces, so tests compare stored order
     * with what the screen shows.
     */
    private static String floorNames() {
        StringBuilder names = new StringBuilder();
        for (Floor floor : BuildingRepository.getInstance().floors(1, 1, RequestMode.LOCAL).toBlocking().first()) {
            names.append(floor.getName()).append(' ');
        }
        return names.toString().trim();
    }

    private static ItemTouchHelper.Callback touchCallback(RecyclerView recycler) throws Exception {
        // An attached ItemTouchHelper adds itself to the RecyclerView as an item decoration, so
        // the decorations are scanned for it; the callback sits in the helper's private mCallback
        // field.
        for (int i = 0; i < recycler.getItemDecorationCount(); i++) {
            if (recycler.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(recycler.getItemDecorationAt(i));
            }
        }
        // A list without a drag helper fails the test here.
        throw new AssertionError("no drag helper");
    }

    @Test
    public void departmentsListSearchAddRenameAndDelete() {
        DepartmentManagementActivity list = next(mHub, mHub.findViewById(R.id.frameLayoutDepartmentManagement),
                DepartmentManagementActivity.class);
        // The departments load in this order, and then the list request is checked.
        waitUntil(() -> names(list).equals("放射科 检验科 设备科"));
        assertTrue(received("GET /mobile/organization/1/department"));
        ((EditText) list.findViewById(R.id.editTextSearch)).setText("检");
        // Of the three names only one contains the search text.
        waitUntil(() -> names(list).equals("检验科"));

        menu(list, R.id.action_add);
        EditDepartmentActivity add = Robolectric.buildActivity(EditDepartmentActivity.class,
                shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
        // An empty name is refused with the same toast that a blank building name gets.
        type(add, "");
        menu(add, R.id.action_done);
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        type(add, "检测中心");
        menu(add, R.id.action_done);
        back(list, add);
        assertTrue(received("POST /mobile/organization/1/department {"));
        // The search text still applies after the add, so only the two names containing it show,
        // the new one first.
        waitUntil(() -> names(list).equals("检测中心 检验科"));

        // Row 1 is the existing department; giving it its own name again is refused as a
        // duplicate, and another name is sent as a PATCH for department 3.
        EditDepartmentActivity edit = next(list, rowView(list, 1), EditDepartmentActivity.class);
        type(edit, "检验科");
        menu(edit, R.id.action_done);
        assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());
        type(edit, "检验中心");
        menu(edit, R.id.action_done);
        back(list, edit);
        assertTrue(received("PATCH /mobile/organization/1/department/3 {"));
        ((EditText) list.findViewById(R.id.editTextSearch)).setText("");
        waitUntil(() -> names(list).contains("检验中心"));

        EditDepartmentActivity delete = next(list, rowView(list, 0), EditDepartmentActivity.class);
        delete.findViewById(R.id.buttonDelete).performClick();
        back(list, delete);
        assertTrue(received("DELETE /mobile/organization/1/department/"));
        // Three loaded, one added and one deleted leave 3 + 1 - 1 = 3 departments in the local
        // database.
        assertEquals(3, DataLayer.getLiteOrm().query(Department.class).size());
    }
}
