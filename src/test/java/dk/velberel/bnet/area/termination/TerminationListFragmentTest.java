/*
 * Robolectric test that starts the app as the "parent" user and passes TestSupport.listAddOpen the
 * termination drawer item, the row title "Moving away" and two backend request-log entries, the
 * second being the first plus t1.
 */
package dk.velberel.bnet.area.termination;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TerminationListFragmentTest {

    @Test
    public void listsAddsAndOpensTheChildsForms() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.listAddOpen(TestSupport.startApp("parent"), backend, R.id.nav_termination_contract, "Moving away",
                "GET /termination/terminationPoll/101/11", "GET /termination/terminationPoll/101/11/t1");
    }
}
