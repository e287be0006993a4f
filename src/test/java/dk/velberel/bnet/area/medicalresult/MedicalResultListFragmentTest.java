/*
 * Robolectric tests of the medical-result list, opened from the drawer as the "parent" user. Each
 * test waits for a known row, or for the empty view, before it asserts, because the list loads
 * asynchronously. The rows helper reads the laid-out list as one flat sequence of group headers
 * and entry titles. One test checks that headers and entries come in the expected order and that
 * taps reach the expected form requests. Another adds a submission with an unlisted state to the
 * shared backend data before start-up. The last two check that a recreated list asks for the same
 * list again and that a non-object submission leaves the list empty.
 */
package dk.velberel.bnet.area.medicalresult;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MedicalResultListFragmentTest {

    @Test
    public void resultsAreGroupedByStateAndOneTypeOpensItsForm() throws Exception {
        BackendServer backend = TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_medical_result);
        TestSupport.formListRow(activity, "Hearing test");

        // Each state header comes right before its entries: "Approved" holds "Eye test" and
        // "Rejected" holds "Hearing test".
        assertEquals(List.of("Approved", "Eye test", "Rejected", "Hearing test"), rows(activity));

        // The top bar's right button starts a new result, which shows up as a form request ending
        // in /7/0 rather than a submission id.
        activity.findViewById(R.id.menu_topbar_right_button).performClick();
        TestSupport.await("the new result form", () -> backend.requestLog.contains("GET /medicalresults/form/101/7/0"));
        // Going back to the list before tapping an entry keeps the second form request apart from
        // the first.
        activity.removeLastFragment();
        TestSupport.formListRow(activity, "Eye test").performClick();
        TestSupport.await("the result's form", () -> backend.requestLog.contains("GET /medicalresults/form/101/0/m1"));
    }

    /** The texts of the list's header and entry rows, in order. */
    private static List<String> rows(BNetActivity activity) {
        // Only children that are laid out are counted, so this sees what is on screen, not the
        // whole adapter.
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.generic_form_list_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.generic_form_list_header_title);
            TextView title = list.getChildAt(i).findViewById(R.id.view_custom_icon_value_title);
            // Header rows carry the header title view and entry rows the icon title view; a row
            // with neither would throw a NullPointerException here.
            rows.add((header != null ? header : title).getText().toString());
        }
        return rows;
    }

    @Test
    public void aResultInAStateTheAppDoesNotKnowIsListedUnderUnknown() throws Exception {
        // Metadata is itself a JSON string inside the object, and its State, "Archived", is not
        // one of the shown groups.
        TestSupport.backend().list("FormSubmissions").add(JsonParser.parseString(
                "{\"Area\": \"medicalresults\", \"ChildId\": \"101\", \"Id\": \"m3\", \"DisplayName\": \"Allergy test\", \"Metadata\": \"{\\\"State\\\":\\\"Archived\\\"}\"}"));
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_medical_result);
        TestSupport.formListRow(activity, "Allergy test");

        // The unknown state gets its own "Unknown" group, placed after the known groups.
        assertEquals(List.of("Approved", "Eye test", "Rejected", "Hearing test", "Unknown", "Allergy test"), rows(activity));
    }

    @Test
    public void recreatedListAsksForTheSameChildsResults() throws Exception {
        BackendServer backend = TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_medical_result);
        TestSupport.formListRow(activity, "Hearing test");

        // The list request for 101 must be made again after the activity is recreated.
        TestSupport.recreateAndAwaitAgain(activity, backend, "GET /medicalresults/list/101");
    }

    @Test
    public void anErrorAnswerLeavesTheListEmpty() throws Exception {
        // A plain string instead of a form object makes the backend's list answer unusable.
        TestSupport.backend().list("FormSubmissions").add("not a form");
        BNetActivity activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_medical_result);

        // Both conditions are awaited so the empty view is checked only once this fragment is in
        // front.
        TestSupport.await("the empty list", () -> TestSupport.currentFragment(activity) instanceof MedicalResultListFragment
                && activity.findViewById(R.id.generic_form_list_empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.generic_form_list_recyclerview)).getChildCount());
    }
}
