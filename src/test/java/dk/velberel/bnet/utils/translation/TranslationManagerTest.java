/*
 * Tests TranslationManager through the feed. start may store a chosen language, then starts the
 * app, points the manager singleton at the new activity and waits for the feed's translate button.
 * The tests cover translating a feed item and back, a first use with no language opening the
 * language screen, and a batch in which one text fails.
 */
package dk.velberel.bnet.utils.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.TestSupport;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.area.translationlanguage.TranslationLanguageFragment;
import dk.velberel.bnet.backend.BackendServer;
import dk.velberel.bnet.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslationManagerTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /** The feed of "parent", translated before into Danish when languageCode is set. */
    private static BNetActivity start(String languageCode) throws Exception {
        // Saves both the already-translated flag and the code, so a tap translates at once; with
        // null, neither is saved and a tap leads to the language screen instead.
        if (languageCode != null) {
            PreferenceUtil.saveBool(true, PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY, RuntimeEnvironment.getApplication());
            PreferenceUtil.saveString(languageCode, PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, RuntimeEnvironment.getApplication());
        }
        BNetActivity activity = TestSupport.startApp("parent");
        // The manager lives as long as the JVM, tied to the first Context; here each test has its own activity.
        Field ctx = TranslationManager.class.getDeclaredField("ctx");
        ctx.setAccessible(true);
        ctx.set(TranslationManager.Companion.getInstance(activity), activity);
        // The translate button exists only once the feed has loaded its item.
        TestSupport.await("the feed", () -> activity.findViewById(R.id.feed_button_translate) != null);
        return activity;
    }

    @Test
    public void feedItemTranslatedAndBack() throws Exception {
        BNetActivity activity = start("da");
        TextView button = activity.findViewById(R.id.feed_button_translate);
        TextView title = activity.findViewById(R.id.feed_shared_content_header);
        TextView text = activity.findViewById(R.id.feed_shared_content_content);

        // The first tap sends the title and text off; the wait ends when the title shows the
        // Danish result, and the button's label then offers the original.
        button.performClick();
        TestSupport.await("the translation", () -> title.getText().toString().equals("[da] Summer party"));
        assertEquals("[da] Join us on Friday at 15 in the garden.", text.getText().toString().trim());
        assertEquals("Show original", button.getText().toString());

        // The second tap is checked with no wait, so switching back to the original happens at
        // once.
        button.performClick();
        assertEquals("Summer party", title.getText().toString());
        assertEquals("Join us on Friday.", text.getText().toString());
    }

    @Test
    public void firstCallOpensLanguageScreen() throws Exception {
        BNetActivity activity = start(null);

        ((TextView) activity.findViewById(R.id.feed_button_translate)).performClick();

        TestSupport.await("the language screen", () -> TestSupport.currentFragment(activity) instanceof TranslationLanguageFragment);
        // With no language chosen, the tap must not send a translate request.
        assertFalse(backend.requestLog.contains("POST /translate"));
    }

    @Test
    public void failedRequestLeavesOriginalAndQueueMovesOn() throws Exception {
        TranslationManager manager = TranslationManager.Companion.getInstance(start("da"));
        // A one-element array, so the anonymous callbacks can record which of them ran.
        String[] ended = {null};

        // The first text fails and the second is still translated afterwards; here the run ends in
        // onError, not onFinished.
        manager.handleTranslation(Arrays.asList("Untranslatable", "Hello"), new TranslationManager.OnTranslationFinished() {
            @Override
            public void onError() {
                ended[0] = "error";
            }

            @Override
            public void onFinished() {
                ended[0] = "finished";
            }
        });

        TestSupport.await("the run", () -> ended[0] != null);
        assertEquals("error", ended[0]);
        // The failed text has no stored translation, so the original stays in use.
        assertNull(manager.getTranslation("Untranslatable"));
        assertEquals("[da] Hello", manager.getTranslation("Hello").getTranslated());
    }
}
