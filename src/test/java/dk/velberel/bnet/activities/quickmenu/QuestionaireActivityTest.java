/*
 * Tests of the questionnaire screen reached from the drawer's questionnaire item.
 * openFirstQuestionnaire waits for the two list rows and taps the first. It then builds the
 * activity from the intent that tap recorded, because Robolectric records started activities
 * without launching them. The tests send an answer with a comment and read it back from the
 * backend's store. They open the screen with no extras, and tap an attachment until a viewer is
 * asked for it.
 */
package dk.velberel.bnet.activities.quickmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionaireActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /** Opens the first questionnaire of the "Tilladelser" list, as a tap on its row does. */
    private QuestionaireActivity openFirstQuestionnaire() throws Exception {
        // startApp saves a token for "parent" and waits for the start screen before the drawer is
        // used.
        BNetActivity app = TestSupport.startApp("parent");
        NavigationView nav = app.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_questionnaire, 0);
        // The questionnaire list reuses the child list's RecyclerView id. The wait lasts until
        // both rows are laid out, because the list fills only after the backend answers.
        TestSupport.await("the questionnaires", () -> {
            RecyclerView list = app.findViewById(R.id.recycleview_fragment_child_list);
            return list != null && list.getChildCount() == 2;
        });
        RecyclerView list = app.findViewById(R.id.recycleview_fragment_child_list);
        list.getChildAt(0).findViewById(R.id.user_selection_item_main_container).performClick();
        // Building from the recorded intent gives the questionnaire activity the same extras the
        // list row put in.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(QuestionaireActivity.class, started).setup().get();
    }

    @Test
    public void answeredYesWithCommentIsStored() throws Exception {
        QuestionaireActivity questionnaire = openFirstQuestionnaire();

        // Picking Yes is stored as Answer 1, as the check below shows.
        questionnaire.findViewById(R.id.yes_no_item_yes).performClick();
        ((EditText) questionnaire.findViewById(R.id.activity_questionaire_comment)).setText("Only group photos");
        // The top bar's right button sends the answer.
        questionnaire.findViewById(R.id.menu_topbar_right_button).performClick();

        // The activity finishing after the send marks the point at which the answer has reached
        // the backend.
        TestSupport.await("the answer to be sent", questionnaire::isFinishing);
        // The first stored questionnaire is the one opened from the first row.
        JsonElement answer = backend.list("Questionnaires").get(0).getAsJsonObject().get("Answer");
        assertEquals("{\"Answer\":1,\"Comment\":\"Only group photos\"}", answer.toString());
    }

    @Test
    public void startedWithoutAQuestionnaireShowsAnEmptyScreen() {
        // Built with a default intent that carries no questionnaire, so the screen has nothing to
        // show.
        QuestionaireActivity questionnaire = Robolectric.buildActivity(QuestionaireActivity.class).setup().get();

        // With no questionnaire, the header is left as empty text.
        assertEquals("", ((TextView) questionnaire.findViewById(R.id.activity_questionaire_header)).getText().toString());
    }

    @Test
    public void attachmentIsDownloadedAndOfferedToAViewer() throws Exception {
        QuestionaireActivity questionnaire = openFirstQuestionnaire();

        // Tapping the attachments view opens an AlertDialog listing them; clickOnItem(0) picks the
        // first.
        questionnaire.findViewById(R.id.activity_questionaire_attachments).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // The download runs asynchronously, so this waits until an activity is started.
        TestSupport.await("a viewer to be asked", () -> shadowOf(questionnaire).peekNextStartedActivity() != null);
        // The started intent is a chooser, which holds the real view intent under EXTRA_INTENT.
        Intent view = shadowOf(questionnaire).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reading the data URI through the content resolver shows the file was downloaded and its
        // URI can be opened.
        assertEquals("Photos are shown to the institution's parents only.",
                new String(questionnaire.getContentResolver().openInputStream(view.getData()).readAllBytes()));
    }
}
