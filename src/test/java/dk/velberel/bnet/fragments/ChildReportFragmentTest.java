/*
 * Robolectric test of the child-report list, opened by running the drawer item's action as the
 * "parent" user. It waits for the fragment and for two laid-out rows, then checks each report's
 * title and date in order. Finally it waits until the backend has logged image requests for 101
 * and 102.
 */
package dk.velberel.bnet.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildReportFragmentTest {

    private static String text(RecyclerView list, int position, int id) {
        // getChildAt reads laid-out rows only, which is why the test first waits for exactly two
        // of them.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChildrensReportsWithPortraitTypeAndDate() throws Exception {
        BackendServer backend = TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_child_report, 0);

        TestSupport.await("the reports screen", () -> TestSupport.currentFragment(activity) instanceof ChildReportFragment);
        RecyclerView list = TestSupport.currentFragment(activity).requireView().findViewById(R.id.recycleview_fragment_child_list);
        TestSupport.await("the reports", () -> list.getChildCount() == 2);

        assertEquals("Sleep", text(list, 0, R.id.history_child_report_title));
        // The report's date is shown as day-month-year in the view named filename.
        assertEquals("05-03-2024", text(list, 0, R.id.history_child_report_filename));
        assertEquals("Development", text(list, 1, R.id.history_child_report_title));
        assertEquals("18-04-2024", text(list, 1, R.id.history_child_report_filename));
        // Portraits are fetched separately, one image request per id, so they are awaited after
        // the rows.
        TestSupport.await("the portraits", () -> backend.requestLog.contains("GET /images/101") && backend.requestLog.contains("GET /images/102"));
    }
}
