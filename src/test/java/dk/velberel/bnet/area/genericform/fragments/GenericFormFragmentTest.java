/*
 * Tests of the generic form engine through the feedback screen. setUp signs in as "parent" and
 * opens the feedback list, whose first child openFromDrawer picks. The helpers open a new or
 * listed form and wait for its row container. They find dialog fragments by tag in the current
 * fragment's child manager, drive the string picker, and look up what the backend stored under
 * "FormSubmissions". Tests fill forms, block a send on missing fields, check input formatting,
 * resend a stored form and cancel picks, all through rows addressed by index. The last two tests
 * build the adapter and single row views directly.
 */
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
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.area.feedback.FeedbackListFragment;
import dk.velberel.bnet.area.genericform.FormAdaptor;
import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat;
import dk.velberel.bnet.area.genericform.views.CustomFormSelectableTextHintView;
import dk.velberel.bnet.area.genericform.views.CustomGenericTextInputView;
import dk.velberel.bnet.area.genericform.views.FormViewSubheader;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.FormViewModelSubheader;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
    /**
     * Set in setUp, which leaves it showing the feedback list for the first child.
     */
    private BNetActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        activity = TestSupport.startApp("parent");
        // openFromDrawer taps the first child when a child list appears. That child's id is what
        // submissions carry as ChildId.
        TestSupport.openFromDrawer(activity, R.id.nav_user_feedback);
    }

    /** Opens the list's row with this title, or a new form for null, and returns its rows. */
    private ViewGroup openForm(String row) {
        // A null row means a new form. Waiting for the "Playground" row first makes sure the list
        // is loaded before the top bar's add button is tapped.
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
        // Both conditions are needed: the fragment can be current before the form definition
        // arrives and its rows are added.
        TestSupport.await("the form", () -> TestSupport.currentFragment(activity) instanceof GenericFormFragment
                && ((ViewGroup) activity.findViewById(R.id.generic_form_container)).getChildCount() > 0);
        return activity.findViewById(R.id.generic_form_container);
    }

    private DialogFragment dialog(String tag) {
        // The form's dialogs are shown as child fragments of the current fragment, so they are
        // looked up by tag there and not in the activity.
        TestSupport.await(tag, () -> TestSupport.currentFragment(activity).getChildFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) TestSupport.currentFragment(activity).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the choice row at this index in the string picker of this form row, then Done or Cancel. */
    private void pick(View pickerRow, int choice, int button) {
        pickerRow.performClick();
        View picker = dialog("form_view_multiple_picker").requireView();
        RecyclerView choices = picker.findViewById(R.id.form_string_picker_dialog_recycleview);
        // A choice row exists only once laid out, so the count must exceed the index before
        // getChildAt can return it.
        TestSupport.await("the choices", () -> choices.getChildCount() > choice);
        choices.getChildAt(choice).performClick();
        picker.findViewById(button).performClick();
        // currentFragment idles the main looper, so the effect of Done or Cancel lands before the
        // caller reads the placeholder.
        TestSupport.currentFragment(activity);
    }

    private static String placeholder(View pickerRow) {
        // The placeholder text shows the picked value, or the default prompt when nothing has been
        // picked.
        return ((TextView) pickerRow.findViewById(R.id.textview_picker_placeholder)).getText().toString();
    }

    private JsonObject sent(String title) {
        // Returns the first stored submission whose DisplayName equals the title, or null when
        // there is none.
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
        // The new seed form has 17 rows. The steps below use row 0 for the title, 3 for the note,
        // 4 for the formatted code, 5 for the date, 6 for the choice, 9 for the photo and 11 for
        // the signature.
        assertEquals(17, rows.getChildCount());

        ((EditText) rows.getChildAt(0).findViewById(R.id.edittext_form_input)).setText("Lunch box");
        ((EditText) rows.getChildAt(3).findViewById(R.id.edittext_form_input)).setText("No nuts");
        // The signature row replaces the form with its own pad fragment.
        rows.getChildAt(11).performClick();
        TestSupport.await("the signature pad", () -> TestSupport.currentFragment(activity) instanceof SignatureFragment);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) is enough for a Signature file to be sent, as checked
        // below.
        activity.findViewById(R.id.signature_pad).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The right button on the pad closes it and returns to the form.
        activity.findViewById(R.id.menu_topbar_right_button).performClick();
        // Back on the form, whose rows are built again: each text field keeps its own text.
        rows = shownForm();
        assertEquals("Lunch box", ((EditText) rows.getChildAt(0).findViewById(R.id.edittext_form_input)).getText().toString());
        assertEquals("No nuts", ((EditText) rows.getChildAt(3).findViewById(R.id.edittext_form_input)).getText().toString());
        // Picks the first choice with Done; it is sent as "yes".
        pick(rows.getChildAt(6), 0, R.id.txtDone);
        rows.getChildAt(5).performClick();
        // Pressing Done without changing anything stores the picker's start value, so Date is not
        // empty.
        dialog("FormViewDatePicker").requireView().findViewById(R.id.form_picker_datetime_button_done).performClick();
        File photo = File.createTempFile("photo", ".png");
        // Seven bytes are written, which is the Photo size checked after sending.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        photo.deleteOnExit();
        rows.getChildAt(9).performClick();
        // The photo row starts a picker for a result. The picked file's URI is delivered by hand,
        // as Robolectric does not route results.
        Intent picking = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idles the looper so the picked photo is handled before the form is sent.
        TestSupport.currentFragment(activity);
        activity.findViewById(R.id.menu_topbar_right_button).performClick();

        // The return to the feedback list shows that sending finished.
        TestSupport.await("the list again", () -> TestSupport.currentFragment(activity) instanceof FeedbackListFragment);
        // Waiting for the new row makes sure the submission is stored before it is read.
        TestSupport.formListRow(activity, "Lunch box");
        JsonObject sent = sent("Lunch box");
        // 101 is the id of the first child, picked in setUp.
        assertEquals("101", sent.get("ChildId").getAsString());
        assertEquals("yes", sent.getAsJsonObject("Values").get("Choice").getAsString());
        assertEquals("No nuts", sent.getAsJsonObject("Values").get("Note").getAsString());
        assertTrue(sent.getAsJsonObject("Files").has("Signature"));
        assertFalse(sent.getAsJsonObject("Values").get("Date").getAsString().isEmpty());
        assertEquals(7, sent.getAsJsonObject("Files").getAsJsonObject("Photo").get("Size").getAsInt());
        // Pictures stored on the server are shown, not sent back.
        assertFalse(sent.getAsJsonObject("Files").has("Picture"));
    }

    @Test
    public void requiredFieldLeftEmptyBlocksSending() {
        openForm(null);
        // Sending with required fields still empty.
        activity.findViewById(R.id.menu_topbar_right_button).performClick();

        assertEquals(activity.getString(R.string.generic_form_required_fields_missing), ShadowToast.getTextOfLatestToast());
        // Blocked locally: no save request reaches the backend.
        assertFalse(backend.requestLog.contains("POST /generalfeedback/savegeneralfeedbackpool"));
    }

    @Test
    public void validationFormatInsertsSeparatorsAndColoursByLength() {
        // Row 4 carries a validation format.
        EditText code = openForm(null).getChildAt(4).findViewById(R.id.edittext_form_input);
        // Each character is appended separately, so the text watcher sees each keystroke as typing
        // would produce it.
        for (char typed : "123".toCharArray()) {
            code.getText().append(typed);
        }

        // A '-' is inserted after two characters, so typing "123" gives "12-3". The text stays red
        // while the input is short of the format.
        assertEquals("12-3", code.getText().toString());
        assertEquals(Color.parseColor("#FF0000"), code.getCurrentTextColor());
        code.getText().append("4");
        // With a fourth digit the text turns green.
        assertEquals(Color.parseColor("#00AA00"), code.getCurrentTextColor());
    }

    @Test
    public void sentFormReopensWithItsValuesAndSendsAnUpdate() {
        // An already sent form reopens filled from its stored values.
        ViewGroup rows = openForm("Playground");
        EditText title = rows.getChildAt(0).findViewById(R.id.edittext_form_input);
        assertEquals("Playground", title.getText().toString());
        // The stored choice is shown as "Yes" but sent as "yes".
        assertEquals("Yes", placeholder(rows.getChildAt(6)));

        title.setText("Fenced playground");
        // The date picker starts at the stored date and time.
        rows.getChildAt(5).performClick();
        // Pressing Done unchanged sends the stored date and time back as they were.
        dialog("FormViewDatePicker").requireView().findViewById(R.id.form_picker_datetime_button_done).performClick();
        activity.findViewById(R.id.menu_topbar_right_button).performClick();

        TestSupport.formListRow(activity, "Fenced playground");
        assertEquals("yes", sent("Fenced playground").getAsJsonObject("Values").get("Choice").getAsString());
        assertEquals("2024-01-15T10:00:00", sent("Fenced playground").getAsJsonObject("Values").get("Date").getAsString());
        // A reopened form is sent once, to the update endpoint rather than the save endpoint.
        assertEquals(1, backend.requestLog.stream().filter(r -> r.equals("POST /generalfeedback/updategeneralfeedbackpool")).count());
    }

    @Test
    public void stringPickerCancelRestoresAndDoneKeeps() {
        View choice = openForm(null).getChildAt(6);

        // Cancelling twice leaves the default prompt shown, since nothing was kept before.
        pick(choice, 1, R.id.txtCancel);
        pick(choice, 1, R.id.txtCancel);
        assertEquals(activity.getString(R.string.generic_form_string_picker_selcted_value_placeholder_text), placeholder(choice));
        // Done keeps the second choice, shown as "No".
        pick(choice, 1, R.id.txtDone);
        assertEquals("No", placeholder(choice));
        // Cancel after a Done restores "No" instead of the newly tapped first choice.
        pick(choice, 0, R.id.txtCancel);
        assertEquals("No", placeholder(choice));
    }

    @Test
    public void formAdaptorBuildsEachRowOnceAndARowSetUpReadOnlyDropsItsClick() {
        List<BaseViewContainerModel<?>> clicked = new ArrayList<>();
        CustomSimpleTextButtonModel<Object> button = new CustomSimpleTextButtonModel<>("Add");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets a header and a button row, and its click callback collects the tapped
        // models.
        list.setAdapter(new FormAdaptor(activity, new ArrayList<>(Arrays.asList(new CustomGenericHeaderModel<>("About"), button)), clicked::add));
        // A detached RecyclerView creates its row views only after it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The header row holds a single child, so its layout was inflated once.
        assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
        list.getChildAt(1).performClick();
        // A tap on the button row passes that row's model to the callback.
        assertEquals(Collections.singletonList(button), clicked);
        CustomSimpleTextButtonModel<Object> shown = new CustomSimpleTextButtonModel<>("Shown");
        shown.setReadOnly(true);
        ((FormElementView) list.getChildAt(1)).setupView(shown);
        list.getChildAt(1).performClick();
        // The read-only row ignores the tap, so the callback count stays at one.
        assertEquals(1, clicked.size());
    }

    @Test
    public void rowsBuiltInCodeWithoutAModelOrSetUpAgainShowOneLayout() {
        // A view built with just a label makes its own model, which follows what is typed.
        CustomGenericTextInputView named = new CustomGenericTextInputView(activity, "Name");
        ((EditText) named.findViewById(R.id.edittext_form_input)).getText().append("A");
        assertEquals("A", ((CustomGenericTextInputModel<?>) named.getModel()).getInputText());

        CustomGenericTextInputModel<Object> note = new CustomGenericTextInputModel<>("Note", InputType.TYPE_CLASS_TEXT, null);
        CustomGenericTextInputView input = new CustomGenericTextInputView(activity);
        // A bare view set up with a model afterwards writes typing into that model and holds one
        // inflated layout.
        input.setupView(note);
        ((EditText) input.findViewById(R.id.edittext_form_input)).getText().append("B");
        assertEquals(1, input.getChildCount());
        assertEquals("B", note.getInputText());

        // A letter where a text's separator goes is refused.
        CustomGenericTextInputModel<Object> postcode = new CustomGenericTextInputModel<>("Postcode", InputType.TYPE_CLASS_TEXT, new Gson().fromJson(
                "{'InputCharValidationFormats': [{'CharIndex': 0, 'CharActionType': 'Validate'}, {'CharIndex': 1, 'CharActionType': 'Validate'},"
                        + " {'CharIndex': 2, 'CharActionType': 'Insert', 'CharInputIndex': 'Numeric', 'InsertChar': '-'}]}", InputFieldValidationFormat.class));
        // Pre-filled with two characters and the cursor placed at the end, so the next character
        // falls at index 2, where the format inserts a separator.
        postcode.setInputText("12");
        EditText typed = new CustomGenericTextInputView(activity, postcode, null).findViewById(R.id.edittext_form_input);
        typed.setSelection(2);
        typed.getText().append("a");
        // The appended letter is refused at that position.
        assertFalse(typed.getText().toString().contains("a"));

        CustomFormSelectableTextHintModel<Object> when = new CustomFormSelectableTextHintModel<>("When");
        when.setPlaceholderText("Pick a day");
        CustomFormSelectableTextHintView hint = new CustomFormSelectableTextHintView(activity, when, null);
        // A view built with a model and then set up again still holds only one layout.
        hint.setupView(when);
        assertEquals(1, hint.getChildCount());
        assertEquals("Pick a day", ((TextView) hint.findViewById(R.id.textview_hint_form_selector_view)).getHint().toString());

        // The subheader shows the title given to its model.
        FormViewSubheader subheader = new FormViewSubheader(activity, new FormViewModelSubheader<>("Allergies", new Object(), activity));
        assertEquals("Allergies", ((TextView) subheader.findViewById(R.id.form_view_subheader_title)).getText().toString());
    }
}
