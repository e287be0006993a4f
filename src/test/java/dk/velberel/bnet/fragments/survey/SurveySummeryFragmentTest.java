/*
 * Tests the survey summary screen through the running app. answerSurvey opens the survey from the
 * feed's sticky, answers every question and goes forward to the summary. submit presses forward on
 * the summary and confirms the alert that follows. One test switches on a second child and checks
 * every answer stored for both children. The other switches off the one chosen child and checks
 * the error alert and that nothing was stored.
 */
package dk.velberel.bnet.fragments.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.fragments.FeedFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SurveySummeryFragmentTest {

    private BackendServer backend;
    private BNetActivity app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = TestSupport.startApp("parent");
    }

    /** Taps the view showing this text, or the nearest parent that takes taps. */
    private void tap(String text) {
        // findViewsWithText searches the whole window, with a case-insensitive containment match.
        // The first match is taken, and the loop climbs to the first clickable ancestor, such as
        // the row around a label. If nothing matches, get(0) throws.
        ArrayList<View> found = new ArrayList<>();
        app.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens the survey from its sticky in the feed, answers it and goes on to the summary. */
    private void answerSurvey() {
        // The feed loads its sticky before anything can be tapped.
        TestSupport.await("the survey sticky", () -> app.findViewById(R.id.feed_sticky_title) != null);
        tap("Parent survey");
        // Both the question fragment and its added question views are needed before tapping
        // answers inside them.
        TestSupport.await("the questions", () -> TestSupport.currentFragment(app) instanceof SurveyQuestionFragment
                && ((ViewGroup) app.findViewById(R.id.survey_question_container)).getChildCount() > 0);
        // Yes and Music answer the choice questions; the free-text fields are then collected as
        // direct EditText children of the container, in the container's order.
        tap("Yes");
        tap("Music");
        List<EditText> fields = new ArrayList<>();
        ViewGroup questions = app.findViewById(R.id.survey_question_container);
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof EditText) {
                fields.add((EditText) questions.getChildAt(i));
            }
        }
        // The first field is the comment shown beside the first answer on the summary; the second
        // is the one stored with answer 6.
        fields.get(0).setText("Very happy");
        fields.get(1).setText("More trips");
        app.findViewById(R.id.custom_navigation_toolbar_forward).performClick();
        TestSupport.await("the summary", () -> TestSupport.currentFragment(app) instanceof SurveySummeryFragment);
    }

    /**
     * Forward on the summary asks for confirmation first; the latest dialog must be an androidx
     * AlertDialog or the cast fails.
     */
    private void submit() {
        app.findViewById(R.id.custom_navigation_toolbar_forward).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void answersAreSentForBothChosenChildren() {
        answerSurvey();
        RecyclerView rows = app.findViewById(R.id.survey_summery_answer_container);
        // One summary row per question, three in all.
        TestSupport.await("the summary rows", () -> rows.getChildCount() == 3);
        assertEquals("Yes", ((TextView) rows.getChildAt(0).findViewById(R.id.survey_summery_row_answers)).getText().toString());
        assertEquals("Very happy", ((TextView) rows.getChildAt(0).findViewById(R.id.survey_summery_row_comment)).getText().toString());
        ViewGroup children = app.findViewById(R.id.child_selector_container);
        // Switches on the second child, so the answers are sent for two children.
        children.getChildAt(1).findViewById(R.id.child_select_view_switch).performClick();

        submit();

        TestSupport.await("the feed", () -> TestSupport.currentFragment(app) instanceof FeedFragment);
        // An empty back stack means the survey screens were cleared on the way back to the feed.
        assertEquals(0, app.getSupportFragmentManager().getBackStackEntryCount());
        List<String> sent = new ArrayList<>();
        // Each stored answer becomes Id/ForUserId/AnswerId/Comment from the JSON elements' own
        // text, so a string comment keeps its quotes and an absent or JSON-null comment prints as
        // null.
        backend.list("SurveyAnswers").forEach(a -> sent.add(a.getAsJsonObject().get("Id") + "/" + a.getAsJsonObject().get("ForUserId")
                + "/" + a.getAsJsonObject().get("AnswerId") + "/" + a.getAsJsonObject().get("Comment")));
        // Survey 301 with answers 1, 4 and 6 for each of children 101 and 102 gives six records,
        // all of child 101's first.
        assertEquals(List.of("301/101/1/\"Very happy\"", "301/101/4/null", "301/101/6/\"More trips\"",
                "301/102/1/\"Very happy\"", "301/102/4/null", "301/102/6/\"More trips\""), sent);
    }

    @Test
    public void failedSubmitStaysOnTheSummary() {
        answerSurvey();
        // With no child switched on nothing is sent for anyone, which the backend refuses.
        ViewGroup children = app.findViewById(R.id.child_selector_container);
        children.getChildAt(0).findViewById(R.id.child_select_view_switch).performClick();

        submit();

        // The error arrives as an AlertDialog whose message is the survey-submit failure string.
        TestSupport.await("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.alert_error_survey_submit_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(TestSupport.currentFragment(app) instanceof SurveySummeryFragment);
        // Nothing was stored for anyone.
        assertTrue(backend.list("SurveyAnswers").isEmpty());
    }
}
