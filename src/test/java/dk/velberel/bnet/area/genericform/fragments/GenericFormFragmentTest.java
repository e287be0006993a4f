package dk.velberel.bnet.area.genericform.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.area.feedback.FeedbackListFragment;
import dk.velberel.bnet.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The form engine through the feedback screen, whose forms are the seed's FormDefinition.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericFormFragmentTest {

    private BackendServer backend;
    private BNetActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        activity = TestSupport.startApp("parent");
        TestSupport.openFromDrawer(activity, R.id.nav_user_feedback);
    }

    /** Opens the list's row with this title, or a new form for null, and returns its rows. */
    private ViewGroup openForm(String row) {
        if (row == null) {
            TestSupport.formListRow(activity, "Playground");
            activity.findViewById(R.id.menu_topbar_right_button).performClick();
        } else {
            TestSupport.formListRow(activity, row).performClick();
        }
        return shownForm();
    }

    /** Waits for the form screen's rows and returns them. */
    private ViewGroup shownForm() {
        TestSupport.await("the form", () -> TestSupport.currentFragment(activity) instanceof GenericFormFragment
                && ((ViewGroup) activity.findViewById(R.id.generic_form_container)).getChildCount() > 0);
        return activity.findViewById(R.id.generic_form_container);
    }

    private DialogFragment dialog(String tag) {
        TestSupport.await(tag, () -> TestSupport.currentFragment(activity).getChildFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) TestSupport.currentFragment(activity).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the choice row at this index in the string picker of this form row, then Done or Cancel. */
    private void pick(View pickerRow, int choice, int button) {
        pickerRow.performClick();
        View picker = dialog("form_view_multiple_picker").requireView();
        RecyclerView choices = picker.findViewById(R.id.form_string_picker_dialog_recycleview);
        TestSupport.await("the choices", () -> choices.getChildCount() > choice);
        choices.getChildAt(choice).performClick();
        picker.findViewById(button).performClick();
        TestSupport.currentFragment(activity);
    }

    private static String placeholder(View pickerRow) {
        return ((TextView) pickerRow.findViewById(R.id.textview_picker_placeholder)).getText().toString();
    }

    private JsonObject sent(String title) {
        for (JsonElement form : backend.list("FormSubmissions")) {
            if (form.getAsJsonObject().get("DisplayName").getAsString().equals(title)) {
                return form.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void filledFormIsSentAsOneMultipartRequest() throws Exception {
        ViewGroup rows = openForm(null);
        assertEquals(17, rows.getChildCount());

        ((EditText) rows.getChildAt(0).findViewById(R.id.edittext_form_input)).setText("Lunch box");
        ((EditText) rows.getChildAt(3).findViewById(R.id.edittext_form_input)).setText("No nuts");
        rows.getChildAt(11).performClick();
        TestSupport.await("the signature pad", () -> TestSupport.currentFragment(activity) instanceof SignatureFragment);
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.signature_pad).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.findViewById(R.id.menu_topbar_right_button).performClick();
        // Back on the form, whose rows are built again: each text field keeps its own text.
        rows = shownForm();
        assertEquals("Lunch box", ((EditText) rows.getChildAt(0).findViewById(R.id.edittext_form_input)).getText().toString());
        assertEquals("No nuts", ((EditText) rows.getChildAt(3).findViewById(R.id.edittext_form_input)).getText().toString());
        pick(rows.getChildAt(6), 0, R.id.txtDone);
        rows.getChildAt(5).performClick();
        dialog("FormViewDatePicker").requireView().findViewById(R.id.form_picker_datetime_button_done).performClick();
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        photo.deleteOnExit();
        rows.getChildAt(9).performClick();
        Intent picking = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.currentFragment(activity);
        activity.findViewById(R.id.menu_topbar_right_button).performClick();

        TestSupport.await("the list again", () -> TestSupport.currentFragment(activity) instanceof FeedbackListFragment);
        TestSupport.formListRow(activity, "Lunch box");
        JsonObject sent = sent("Lunch box");
        assertEquals("101", sent.get("ChildId").getAsString());
        assertEquals("yes", sent.getAsJsonObject("Values").get("Choice").getAsString());
        assertEquals("No nuts", sent.getAsJsonObject("Values").get("Note").getAsString());
        assertTrue(sent.getAsJsonObject("Files").has("Signature"));
        assertFalse(sent.getAsJsonObject("Values").get("Date").getAsString().isEmpty());
        assertEquals(7, sent.getAsJsonObject("Files").getAsJsonObject("Photo").get("Size").getAsInt());
    }

    @Test
    public void requiredFieldLeftEmptyBlocksSending() {
        openForm(null);
        activity.findViewById(R.id.menu_topbar_right_button).performClick();

        assertEquals(activity.getString(R.string.generic_form_required_fields_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requestLog.contains("POST /generalfeedback/savegeneralfeedbackpool"));
    }

    @Test
    public void validationFormatInsertsSeparatorsAndColoursByLength() {
        EditText code = openForm(null).getChildAt(4).findViewById(R.id.edittext_form_input);
        for (char typed : "123".toCharArray()) {
            code.getText().append(typed);
        }

        assertEquals("12-3", code.getText().toString());
        assertEquals(Color.parseColor("#FF0000"), code.getCurrentTextColor());
        code.getText().append("4");
        assertEquals(Color.parseColor("#00AA00"), code.getCurrentTextColor());
    }

    @Test
    public void sentFormReopensWithItsValuesAndSendsAnUpdate() {
        ViewGroup rows = openForm("Playground");
        EditText title = rows.getChildAt(0).findViewById(R.id.edittext_form_input);
        assertEquals("Playground", title.getText().toString());
        assertEquals("Yes", placeholder(rows.getChildAt(6)));

        title.setText("Fenced playground");
        activity.findViewById(R.id.menu_topbar_right_button).performClick();

        TestSupport.formListRow(activity, "Fenced playground");
        assertEquals("yes", sent("Fenced playground").getAsJsonObject("Values").get("Choice").getAsString());
        assertEquals(1, backend.requestLog.stream().filter(r -> r.equals("POST /generalfeedback/updategeneralfeedbackpool")).count());
    }

    @Test
    public void stringPickerCancelRestoresAndDoneKeeps() {
        View choice = openForm(null).getChildAt(6);

        pick(choice, 1, R.id.txtCancel);
        assertEquals(activity.getString(R.string.generic_form_string_picker_selcted_value_placeholder_text), placeholder(choice));
        pick(choice, 1, R.id.txtDone);
        assertEquals("No", placeholder(choice));
    }
}
