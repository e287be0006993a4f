/*
 * Robolectric test that starts the app as the "parent" user and passes TestSupport.listAddOpen the
 * contract-signing drawer item, the row title "Care contract" and two backend request-log entries,
 * the second being the first plus the id c1.
 */
package dk.velberel.bnet.area.genericform.fragments.contractsigning;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractSigningChildListFragmentTest {

    @Test
    public void listsAddsAndOpensTheChildsForms() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.listAddOpen(TestSupport.startApp("parent"), backend, R.id.nav_contract_signing, "Care contract",
                "GET /Contract/ContractForm/101/11", "GET /Contract/ContractForm/101/11/c1");
    }
}
