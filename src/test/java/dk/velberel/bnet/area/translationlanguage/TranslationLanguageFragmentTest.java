/*
 * Robolectric tests of the translation-language screen, opened by running the drawer's item action
 * as the "parent" user. The pick helper drives the language picker end to end. It opens the dialog
 * from the form's second row and taps the language's row. Then it taps Done and returns the text
 * the form row shows afterwards. The main test follows the form's child count through a pick, the
 * toggle and a second pick. It then saves and checks the stored language code. The other test
 * recreates the activity while the picker is open.
 */
package dk.velberel.bnet.area.translationlanguage;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.utils.PreferenceUtil;
import dk.velberel.bnet.utils.translation.TranslationManager.AzureLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationLanguageFragmentTest {

    /** Picks the language in the screen's picker dialog and taps Done; returns the picker's text. */
    private static String pick(BNetActivity activity, AzureLanguage language) {
        ViewGroup form = activity.findViewById(R.id.form_container);
        // The second child of the form is the picker row, and tapping it adds the dialog under the
        // tag used below.
        form.getChildAt(1).performClick();
        FragmentManager manager = activity.getSupportFragmentManager();
        TestSupport.await("the picker", () -> manager.findFragmentByTag("form_view_multiple_picker") != null);
        FormPickerStringDialog dialog = (FormPickerStringDialog) manager.findFragmentByTag("form_view_multiple_picker");
        RecyclerView rows = dialog.requireView().findViewById(R.id.form_string_picker_dialog_recycleview);
        // Row positions are taken to be the enum's ordinal, so the dialog must list languages in
        // AzureLanguage order; scrolling first makes the far row get bound.
        rows.scrollToPosition(language.ordinal());
        TestSupport.await("the row", () -> rows.findViewHolderForAdapterPosition(language.ordinal()) != null);
        rows.findViewHolderForAdapterPosition(language.ordinal()).itemView.performClick();
        dialog.requireView().findViewById(R.id.txtDone).performClick();
        // Waiting for the dialog to go makes sure the chosen value has reached the form before its
        // text is read.
        TestSupport.await("the picker to close", () -> manager.findFragmentByTag("form_view_multiple_picker") == null);
        return ((TextView) form.getChildAt(1).findViewById(R.id.textview_picker_placeholder)).getText().toString();
    }

    private static BNetActivity openScreen() throws Exception {
        TestSupport.backend();
        BNetActivity activity = TestSupport.startApp("parent");
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_translation_language, 0);
        TestSupport.await("the language screen", () -> TestSupport.currentFragment(activity) instanceof TranslationLanguageFragment);
        return activity;
    }

    @Test
    public void picksShowsToggleClearsWithItAndSaves() throws Exception {
        BNetActivity activity = openScreen();
        ViewGroup form = activity.findViewById(R.id.form_container);
        // Before any pick the form has two children; a pick adds a third and the toggle removes it
        // again.
        assertEquals(2, form.getChildCount());

        assertEquals("Slovenian", pick(activity, AzureLanguage.azure_language_slovenian_sl));
        assertEquals(3, form.getChildCount());

        // The toggle and a second pick work only when the rebuilt form has its input callbacks.
        form.findViewById(R.id.form_view_toggle_switch).performClick();
        assertEquals(2, form.getChildCount());

        assertEquals("Danish", pick(activity, AzureLanguage.azure_language_danish_da));
        // The top bar's right button saves, which ends on the feed.
        TestSupport.currentFragment(activity).requireView().findViewById(R.id.menu_topbar_right_button).performClick();

        TestSupport.await("the feed", () -> TestSupport.currentFragment(activity) instanceof FeedFragment);
        // Saving stores the language code, here "da" for Danish, in the preferences.
        assertEquals("da", PreferenceUtil.getString(PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, activity));
    }

    @Test
    public void pickerOpenWhenTheActivityIsRebuiltDoesNotCrashIt() throws Exception {
        BNetActivity activity = openScreen();
        ((ViewGroup) activity.findViewById(R.id.form_container)).getChildAt(1).performClick();
        TestSupport.await("the picker", () -> activity.getSupportFragmentManager().findFragmentByTag("form_view_multiple_picker") != null);

        // Recreating with the dialog still shown must not throw; currentFragment afterwards only
        // has to return.
        activity.recreate();
        TestSupport.currentFragment(activity);
    }
}
