/*
 * Tests the list of role users for one picked child, reached from the drawer's user
 * administration. setUp signs in as "parent", then openList picks a child row and waits until the
 * shown names match. The helpers drive the top bar button, the multiple-choice dialog and the role
 * form. roleCount reads the backend's stored RoleUsers records, so the tests check what was saved
 * and not only what is shown. Row 0 is child 101 and row 1 is child 102, as the roleCount checks
 * against each test's chosen row show.
 */
package dk.velberel.bnet.fragments.accessmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.views.dialogs.CustomMultipleChoiceDialog;
import dk.velberel.bnet.views.dialogs.DialogItemModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seed gives child 101 the role user Karen, and child 102 Karen and Poul; the users suggested
 * to the parent are those two.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRoleAccessListFragmentTest {

    /**
     * Set afresh in setUp before each test; roleCount reads this backend's stored records, and the
     * tests check its requestLog.
     */
    private BackendServer backend;
    private BNetActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        activity = TestSupport.startApp("parent");
    }

    /** From the drawer's user administration: picks the child in this row and waits for its list. */
    private void openList(int childRow, String... names) {
        // The first wait needs both the management fragment and exactly two child rows, the two
        // seeded children, before clicking at childRow. The last wait compares the whole ordered
        // list of names, so a row that is extra, missing or out of order keeps it waiting.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_user_access_role_management, 0);
        TestSupport.await("the children", () -> TestSupport.currentFragment(activity) instanceof UserAccessManagementFragment
                && ((RecyclerView) activity.findViewById(R.id.recycleview_fragment_child_list)).getChildCount() == 2);
        RecyclerView children = activity.findViewById(R.id.recycleview_fragment_child_list);
        children.getChildAt(childRow).findViewById(R.id.user_selection_item_main_container).performClick();
        TestSupport.await("the role users", () -> names().equals(Arrays.asList(names)));
    }

    /**
     * Looked up through the current fragment on each call rather than kept, since the current
     * fragment changes as the test moves between list, form and back.
     */
    private RecyclerView rows() {
        return TestSupport.currentFragment(activity).getView().findViewById(R.id.recycleview_fragment_user_management);
    }

    /**
     * Returns an empty list while another fragment is current, so a wait polling through a screen
     * change keeps waiting instead of failing on a missing view. Only rows that are laid out as
     * children are read, not the adapter's items.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        if (TestSupport.currentFragment(activity) instanceof UserRoleAccessListFragment) {
            for (int i = 0; i < rows().getChildCount(); i++) {
                names.add(((TextView) rows().getChildAt(i).findViewById(R.id.user_selection_item_display_name)).getText().toString());
            }
        }
        return names;
    }

    /**
     * The list and the form both have this button id, so the same helper opens the adder on the
     * list and saves on the form, as the form tests do.
     */
    private void clickTopbarButton() {
        TestSupport.currentFragment(activity).getView().findViewById(R.id.menu_topbar_right_button).performClick();
    }

    /** Clicks the row of the open choice dialog whose name this is. */
    private static void choose(String name) {
        // Waits for a CustomMultipleChoiceDialog that is showing, then looks for the item whose
        // DialogItemModel name matches. The click is given a row view that the adapter makes for
        // that position, so it does not depend on the row being laid out. If no item has the name,
        // an AssertionError names it.
        TestSupport.await("the choice " + name, () -> ShadowDialog.getLatestDialog() instanceof CustomMultipleChoiceDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.custom_multiple_choice_dialog_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((DialogItemModel) list.getItemAtPosition(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    private void fillForm(String firstName, String lastName) {
        // Waits for the form fragment before typing; the fields are set directly with setText, not
        // by key events.
        TestSupport.await("the form", () -> TestSupport.currentFragment(activity) instanceof RoleAccessFormFragment);
        View form = TestSupport.currentFragment(activity).getView();
        ((EditText) form.findViewById(R.id.role_access_form_first_name)).setText(firstName);
        ((EditText) form.findViewById(R.id.role_access_form_last_name)).setText(lastName);
    }

    /**
     * Counts the stored RoleUsers records whose ChildObjectId is the given child; for example,
     * child 101 with its seeded Karen plus a newly attached Poul gives 2. The count runs while
     * holding the backend object's monitor.
     */
    private int roleCount(int childId) {
        synchronized (backend) {
            int count = 0;
            for (int i = 0; i < backend.list("RoleUsers").size(); i++) {
                count += backend.list("RoleUsers").get(i).getAsJsonObject().get("ChildObjectId").getAsInt() == childId ? 1 : 0;
            }
            return count;
        }
    }

    @Test
    public void listsTheRoleUsersOfThePickedChild() {
        openList(1, "Karen Hansen", "Poul Jensen");

        // With rows shown, the empty-state image must stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imageview_presentation_empty).getVisibility());
    }

    @Test
    public void aRecreatedListShowsThePickedChildAgain() {
        openList(1, "Karen Hansen", "Poul Jensen");

        // After the activity is recreated, the list must again request child 102, the child in row
        // 1.
        TestSupport.recreateAndAwaitAgain(activity, backend, "GET /userroles/child/102");
    }

    @Test
    public void pickingASuggestionAttachesItToTheChild() {
        openList(0, "Karen Hansen");

        clickTopbarButton();
        // Child 101 has only Karen, so Poul is the one suggestion left to pick.
        choose("Poul Jensen");

        TestSupport.await("the reloaded list", () -> names().equals(Arrays.asList("Karen Hansen", "Poul Jensen")));
        assertEquals(2, roleCount(101));
    }

    @Test
    public void noSuggestionLeftOpensTheFormForThePickedChild() {
        // Child 102 already has both suggested users, so the top bar button leads straight to the
        // form instead of the choice dialog.
        openList(1, "Karen Hansen", "Poul Jensen");

        clickTopbarButton();
        fillForm("Anne", "Berg");
        clickTopbarButton();

        TestSupport.await("the list with the new user", () -> names().equals(Arrays.asList("Karen Hansen", "Poul Jensen", "Anne Berg")));
        // The two seeded role users plus Anne make 3 records for child 102.
        assertEquals(3, roleCount(102));
    }

    @Test
    public void removingAfterConfirmingEndsTheRole() {
        openList(0, "Karen Hansen");

        // Tapping a row opens a choice of actions; the remove label is read from resources, so the
        // lookup matches whatever text the app shows.
        rows().getChildAt(0).findViewById(R.id.user_selection_item_main_container).performClick();
        choose(activity.getString(R.string.more_menu_user_administration_action_sheet_role_actions_remove_access));
        // The positive button of the confirm alert ends the role.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.await("the role to end", () -> roleCount(101) == 0);
        // Once the only role is ended, no rows remain and the empty-state image is shown.
        assertEquals(0, rows().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_presentation_empty).getVisibility());
    }

    @Test
    public void cancellingASwipeKeepsTheRow() {
        openList(0, "Karen Hansen");

        RecyclerView rows = rows();
        // The swipe starts one pixel inside the right edge, at half the first row's height, and
        // moves left in ten steps 10 ms apart to x - step * x / 10. For example, on a 480-pixel
        // list x is 479 and step 5 is at 239.5. The up at 110 ms lands at 0, so the row is dragged
        // across the full width.
        float x = rows.getWidth() - 1;
        float y = rows.getChildAt(0).getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x - step * x / 10, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // The row slides out on an animation, which only the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirm alert must bring the row back: after another second of clock, its
        // translation is 0 and no end request has reached the backend.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Karen Hansen"), names());
        assertEquals(0f, rows.getChildAt(0).findViewById(R.id.user_selection_item_main_container).getTranslationX(), 0);
        assertFalse(backend.requestLog.contains("POST /userroles/end/501"));
    }

    @Test
    public void anErrorAnswerShowsItsMessage() {
        openList(1, "Karen Hansen", "Poul Jensen");

        clickTopbarButton();
        // The last name is a single space; the error text shows as a toast and nothing is stored,
        // so child 102 keeps its two role users.
        fillForm("Anne", " ");
        clickTopbarButton();

        TestSupport.await("the error message", () -> activity.getString(R.string.user_access_error_invalid_input).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, roleCount(102));
    }
}
