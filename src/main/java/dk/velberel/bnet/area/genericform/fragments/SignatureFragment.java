/*
 * Lets the user draw a signature and hands it back as a PNG file. SignatureView gathers touch
 * points into one Path, which both onDraw and toBitmap paint. On accept, an empty pad is refused.
 * Otherwise the bitmap is written to a new cache file, and its absolute path is set as a result on
 * the parent fragment manager before the pad closes. If the write fails, a message is shown and
 * the pad stays open.
 */
package dk.velberel.bnet.area.genericform.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.sharedmenu.MenuTopbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A blank pad to sign on with a finger. Accept saves the strokes as a PNG file in the cache
 * directory and hands its path back as the fragment result RESULT_KEY (GenericFormFragment
 * listens for it); cancel closes the pad without a result.
 */
public class SignatureFragment extends BaseFragment {

    /**
     * The listener registers RESULT_KEY and reads the path under RESULT_FILE_PATH, so both keys
     * must match what it uses.
     */
    public static final String RESULT_KEY = "generic_form_signature";
    public static final String RESULT_FILE_PATH = "signature_file_path";

    private SignatureView mSignatureView;

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature, container, false);
        mSignatureView = view.findViewById(R.id.signature_pad);

        MenuTopbar toolbar = view.findViewById(R.id.signature_topbar);
        toolbar.setTitle(getString(R.string.generic_form_signature_title));
        toolbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                acceptSignature();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
        toolbar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
            @Override
            public void onMenuLeftClick() {
                closeScreen();
            }
        }, MenuTopbar.MenuButtonType.CANCEL);

        return view;
    }

    private void acceptSignature() {
        // hasStrokes only ever turns true, on a finger down, so a single tap is enough to pass.
        if (!mSignatureView.hasStrokes()) {
            Toast.makeText(context, getString(R.string.generic_form_signature_missing), Toast.LENGTH_SHORT).show();
            return;
        }

        // The time in milliseconds gives each accepted signature its own file name in the cache
        // directory.
        File file = new File(context.getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value 100 is ignored for it.
            mSignatureView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // No result is set, so the form screen gets nothing and the user can try again.
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.generic_form_signature_not_saved), Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle result = new Bundle();
        result.putString(RESULT_FILE_PATH, file.getAbsolutePath());
        // The result is set before closing, so the listener on the same fragment manager receives
        // it once the form is started again.
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        closeScreen();
    }

    private void closeScreen() {
        if (activityCallback != null) {
            activityCallback.removeLastFragment();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Draws the finger's strokes in black on white, all in one path.
     */
    public static class SignatureView extends View {

        private static final float STROKE_WIDTH_DP = 3f;

        /**
         * All strokes share this path, and each finger down starts a new subpath with moveTo, so
         * separate strokes are not joined.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean hasStrokes;

        public SignatureView(Context context) {
            super(context);
            init();
        }

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is in dp scaled to pixels, e.g. 3 dp becomes 9 px at density 3.
            paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
            // toBitmap does not draw the view's background, so it paints the same white itself.
            setBackgroundColor(Color.WHITE);
        }

        public boolean hasStrokes() {
            return hasStrokes;
        }

        /**
         * The signature as a white picture the size of the pad.
         */
        public Bitmap toBitmap() {
            // Each side is at least 1 px, because createBitmap rejects a zero size, as a pad that
            // has not been laid out would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap starts transparent, so white is painted under the strokes.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    // A tap alone leaves a dot.
                    path.lineTo(x + 0.1f, y);
                    hasStrokes = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Points batched since the last event keep fast strokes smooth.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the stroke where the finger lifts.
                    path.lineTo(x, y);
                    break;
                default:
                    // Other actions, such as a cancel, are not consumed and do not redraw.
                    return false;
            }
            // Makes onDraw paint the grown path.
            invalidate();
            // Consuming ACTION_DOWN keeps the later move and up events coming to this view.
            return true;
        }
    }
}
