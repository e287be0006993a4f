package dk.velberel.bnet.api.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A round profile picture loaded from a URL. Until a picture is there (no URL, still loading, or
 * failed) it shows the person's initials in a filled circle.
 */
public class RoundedNetworkImageView extends NetworkImageView {

    private static final int INITIALS_BACKGROUND_COLOR = 0xFF5B8DB8;

    /**
     * Anti-aliasing keeps the edge of the circle and the letters smooth.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private String initials;

    public RoundedNetworkImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(INITIALS_BACKGROUND_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Shown while there is no picture; null or empty shows nothing in its place.
     */
    public void setInitials(String initials) {
        this.initials = initials;
        invalidate();
    }

    /**
     * Volley clears a view without a picture with setImageBitmap(null), which leaves a
     * BitmapDrawable holding no bitmap.
     */
    private boolean hasImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap() != null;
        }
        // Any other drawable, such as a default image, counts as a picture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Padding is taken off, so the circle sits inside the content box.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        // The radius comes from the shorter side, so the circle always fits. For example, 100x60
        // content gives a radius of 30.
        float radius = Math.min(contentWidth, contentHeight) / 2f;

        if (hasImage()) {
            // The path is reused between draws. Without reset, each frame would add another circle
            // to it.
            clipPath.reset();
            clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            // Save and restore keep the clip from cutting anything drawn after this view.
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(saveCount);
        } else if (initials != null && !initials.isEmpty()) {
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            // The text size follows the circle. For example, a radius of 50 gives text 40 px high.
            textPaint.setTextSize(radius * 0.8f);
            // Centres the text vertically on the circle's middle.
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(initials, centerX, baseline, textPaint);
        } else {
            // With neither a picture nor initials, the view draws as a plain NetworkImageView.
            super.onDraw(canvas);
        }
    }
}
