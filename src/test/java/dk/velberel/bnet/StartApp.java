package dk.velberel.bnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NemIdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app against the backend
 * stand-in, signs in through the stand-in sign-in page as the seed user named by -Dbnet.logonId
 * (default "parent"), prints the visible drawer items and the start screen's texts, and saves the
 * screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        // Unlike startApp, no token is saved first, so the app goes through the sign-in page as on
        // a first start.
        BNetActivity activity = Robolectric.buildActivity(BNetActivity.class).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        NemIdActivity nemId = TestSupport.signInThroughPage(signIn, System.getProperty("bnet.logonId", "parent"));
        // The result is passed on whether accepted or refused, as the system would pass it on a
        // device.
        shadowOf(activity).receiveResult(signIn, shadowOf(nemId).getResultCode(), shadowOf(nemId).getResultIntent());
        TestSupport.await("the start screen", () -> TestSupport.currentFragment(activity) != null);
        // A refused sign-in ends the run before anything is printed or saved.
        if (shadowOf(nemId).getResultCode() != Activity.RESULT_OK) {
            System.out.println("Sign-in refused.");
            return;
        }
        // The start screen asks the backend for its content: give the answers time to arrive, with
        // the looper's clock moved on so that delayed deliveries (Volley's image batches) run too.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep gives Volley's network threads time to deliver. 50 rounds move the looper
            // clock 1 second in all and take at least half a second of real time.
            Thread.sleep(10);
        }

        NavigationView nav = activity.findViewById(R.id.nav_view);
        System.out.println("Drawer:");
        for (int id : TestSupport.visibleDrawerItems(nav)) {
            System.out.println("  " + nav.getMenu().findItem(id).getTitle());
        }
        System.out.println("Start screen (" + TestSupport.currentFragment(activity).getClass().getSimpleName() + "):");
        printTexts(activity.findViewById(R.id.fragmentHolder));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the @Config screen
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw() produce real pixels, so the saved PNG shows the
        // screen.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // The path is relative to the working directory; mkdirs does nothing when target already
        // exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getPath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not looked into further. Buttons and edit fields are
        // TextViews, so they print too, and an empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
