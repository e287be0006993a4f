/*
 * Checks the vaccination documentation list through TestSupport.listAddOpen. It is given the
 * drawer item, the row title "MMR" and the backend requests expected for adding a form for child
 * 101 and for opening form va1.
 */
package dk.velberel.bnet.fragments.vaccinationdocumentation;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VaccinationDocumentationFormListFragmentTest {

    @Test
    public void listsAddsAndOpensTheChildsForms() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.listAddOpen(TestSupport.startApp("parent"), backend, R.id.nav_vaccination_documentation, "MMR",
                "GET /Vaccination/VaccinationForm/101/11", "GET /Vaccination/VaccinationForm/101/11/va1");
    }
}
