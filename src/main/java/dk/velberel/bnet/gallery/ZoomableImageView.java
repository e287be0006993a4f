/*
 * Extends Volley's NetworkImageView so the user can pinch-zoom and drag-pan a loaded image, report
 * short taps, and tell a pager when it may swipe. All drawing goes through mMatrix.
 * setImageDrawable fits each new image to the view size that onMeasure recorded. ScaleListener
 * scales around the pinch focus and snaps the edges back. Each onDraw recomputes which directions
 * still have hidden image, and onTouchEvent uses those flags to clamp drags. mScaleFactor tracks
 * the matrix scale and is shared by the fit, the pinch and pagerCanScroll.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.utils.LayoutListener;
import dk.velberel.bnet.utils.LayoutSender;

import java.util.Calendar;

public class ZoomableImageView extends NetworkImageView implements LayoutListener {

    // region Variables
    public Matrix    mMatrix                              = new Matrix();
    public Matrix    mSavedMatrix                         = new Matrix();
    /**
     * View size comes from onMeasure and image size from the drawable's intrinsic size, both in
     * pixels; the fit and the pan bounds compare them.
     */
    public float     mViewWidth, mViewHeight, mImgHeight, mImgWidth;
    /**
     * Translation of the centered fit, recorded by performCenterFit.
     */
    public float     mCenterTransOffsetX, mCenterTransOffsetY;
    //magic numbers for zooming
    private static final int MAX_CLICK_DURATION = 200;
    /**
     * A touch from down to up shorter than MAX_CLICK_DURATION, in milliseconds, counts as a tap.
     */
    private Context           mContext;
    /**
     * mScaleFactor is the absolute scale from image to screen; it starts as the fit scale set by
     * performCenterFit, which is also minScale, and is clamped to the range minScale to maxScale
     * while pinching.
     */
    private float             mScaleFactor      = 1.f, minScale = 0.25f, maxScale = 5.f;
    private ScaleGestureDetector mScaleDetector;
    private PointF            mLastDragPoint      = new PointF();
    /**
     * Recomputed on each draw by setScrollability and read by onTouchEvent to clamp drags.
     */
    private boolean           mCanScrollUp, mCanScrollDown, mCanScrollRight, mCanScrollLeft;
    private boolean        mDragging;
    /**
     * Notified after every layout pass, when one is set.
     */
    private LayoutSender mLayoutSender;
    private long startClickTime;
    private ImageClickListener clickListener;

    public ZoomableImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void imageClicked(){
        if(clickListener!=null)
            clickListener.imageClicked();
    }

    private void init() {
        // MATRIX scale type makes ImageView draw with mMatrix instead of its own scaling.
        setImageMatrix(mMatrix);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
    }


    //Resets the image to the center, and prepares for full size
    private void performCenterFit() {
        // Example: a 1000x500 image in a 500x500 view gets scale 0.5, so it is 500x250 with
        // translation x 0 and y (500-250)/2 = 125, and minScale becomes 0.5.
        mMatrix.reset();
        RectF boundsSrc = new RectF(0, 0, mImgWidth, mImgHeight);
        RectF boundsDst = new RectF(0, 0, mViewWidth, mViewHeight);
        mMatrix.setRectToRect(boundsSrc, boundsDst, Matrix.ScaleToFit.CENTER);

        float[] points = new float[9];
        mMatrix.getValues(points);

        mCenterTransOffsetX = points[Matrix.MTRANS_X];
        mCenterTransOffsetY = points[Matrix.MTRANS_Y];

        // Uniform fit, so the X scale alone gives the current zoom, and the least one.
        mScaleFactor = points[Matrix.MSCALE_X];
        minScale = mScaleFactor;
        setImageMatrix(mMatrix);
    }

    //Sees if there is excess width or height that could be panned
    private void setScrollability() {

        // Scaled size comes from mScaleFactor, while the position comes from the matrix
        // translation.
        float viewScaledWidth = mImgWidth * mScaleFactor;
        float viewScaledHeight = mImgHeight * mScaleFactor;

        float scrollPosY;
        float scrollPosX;

        float[] points = new float[9];
        mMatrix.getValues(points);

        scrollPosX = points[Matrix.MTRANS_X];
        scrollPosY = points[Matrix.MTRANS_Y];

        float bottomBound = scrollPosY + viewScaledHeight;
        float leftBound = scrollPosX;
        float rightBound = scrollPosX + viewScaledWidth;

        // Up and down have no tolerance, while left and right need more than 10 px of overhang.
        // Example: a 1000 px wide image at scale 1 in a 500 px view with x translation -300 can go
        // left (-300 < -10) and right (700 - 500 = 200 > 10); at -5 it cannot go left.
        mCanScrollDown = (bottomBound > mViewHeight);

        mCanScrollUp = scrollPosY < 0;
        mCanScrollLeft = (leftBound < -10);
        mCanScrollRight = viewScaledWidth > mViewWidth && rightBound - mViewWidth > 10;
    }


    public boolean canScrollLeft() {
        return mCanScrollLeft;
    }

    public boolean canScrollRight() {
        return mCanScrollRight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after each draw so the pan flags follow the latest matrix.
        setScrollability();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(mLayoutSender!=null)
            mLayoutSender.onLayoutChange();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from the measure specs rather than from the final measured size.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF curr = new PointF(event.getX(), event.getY());
        // The scale detector sees every event first, so a pinch and a drag are read from the same
        // event stream.
        mScaleDetector.onTouchEvent(event);

        // ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN matches for any added
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                mDragging = true;
                mLastDragPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {

                    // Delta is last minus current, and the image moves by minus delta, so it
                    // follows the finger. Example: the finger moves from x 200 to 230, giving
                    // deltaX -30; with no left overhang this is clamped to 0 and the image stays
                    // put.
                    float deltaX = mLastDragPoint.x - curr.x;
                    float deltaY = mLastDragPoint.y - curr.y;

                    if (!mCanScrollLeft) {
                        deltaX = Math.max(0, deltaX);
                    }

                    if (!mCanScrollRight) {
                        deltaX = Math.min(0, deltaX);
                    }

                    if (!mCanScrollUp) {
                        deltaY = Math.max(0, deltaY);
                    }

                    if (!mCanScrollDown) {
                        deltaY = Math.min(0, deltaY);
                    }

                    if (deltaX != 0 || deltaY != 0) {
                        mMatrix.postTranslate(-deltaX, -deltaY);
                        setImageMatrix(mMatrix);
                        invalidate();
                    }
                    // Updated even when the move was blocked, so blocked motion does not build up
                    // into a jump later.
                    mLastDragPoint.set(curr);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops the drag so the pinch does not also pan; dragging resumes
                // only on the next ACTION_DOWN.
                mDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;


                // Only the duration counts, so a swipe under 200 ms also reports a tap.
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if(clickDuration < MAX_CLICK_DURATION) {
                    imageClicked();
                }
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }



    //Telling the viewpager if we can scroll or not, which is when we're not panning or zooming
    public boolean pagerCanScroll() {
        // Exact float equality: the pager may swipe only when not dragging and the zoom sits
        // exactly at the minimum clamp, the fit scale of performCenterFit.
        return !mDragging && mScaleFactor == minScale;
    }

    @SuppressWarnings("unused")
    public interface ImageClickListener{
        void imageClicked();
    }

    /**
     * Holds at most one listener; passing null removes it.
     */
    public void setImageClickListener(ImageClickListener imageClickListener){
        clickListener = imageClickListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Each new drawable refits the image and resets zoom and pan; a null drawable keeps the
        // old sizes and matrix.
        if (drawable != null) {
            mImgWidth = drawable.getIntrinsicWidth();
            mImgHeight = drawable.getIntrinsicHeight();
            performCenterFit();
        }
    }

    public void setLayoutSender(LayoutSender layoutSender) {
        mLayoutSender = layoutSender;
    }

    //Scale event listener
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float prevScale = mScaleFactor;
            // The matrix already holds prevScale, so only the ratio scaleOffset is applied.
            // Example: at minScale 0.5 a pinch factor of 0.8 gives 0.4, clamped to 0.5, so the
            // offset is 1; at 3 a factor of 2 gives 6, clamped to 5, so the offset is 5/3.
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(minScale, Math.min(mScaleFactor, maxScale));

            float scaleOffset = mScaleFactor / prevScale;

            mMatrix.postScale(scaleOffset, scaleOffset, detector.getFocusX(), detector.getFocusY());

            float viewScaledWidth = mImgWidth * mScaleFactor;
            float viewScaledHeight = mImgHeight * mScaleFactor;
            float scrollPosY, scrollPosX;

            float[] points = new float[9];
            mMatrix.getValues(points);
            scrollPosX = points[Matrix.MTRANS_X];
            scrollPosY = points[Matrix.MTRANS_Y];
            float bottomBound = scrollPosY + viewScaledHeight;
            float rightBound = scrollPosX + viewScaledWidth;

            //Snapping back to the corner/center we're at when the image is smaller than what we're zooming in towards.
            if (viewScaledHeight < mViewHeight) {
                mMatrix.postTranslate(0, ((int) (mViewHeight - bottomBound) - (int) scrollPosY) / 2);

            } else {
                // Both checks use positions taken before either move, and since the image is at
                // least as tall as the view, at most one of them fires.
                if (scrollPosY > 0) {
                    mMatrix.postTranslate(0, -scrollPosY);
                }
                if (bottomBound < mViewHeight) {
                    mMatrix.postTranslate(0, mViewHeight - bottomBound);
                }
            }

            // Same centering and edge clamping as the vertical case, applied to width.
            if (viewScaledWidth < mViewWidth) {
                mMatrix.postTranslate(((int) (mViewWidth - rightBound) - (int) scrollPosX) / 2, 0);

            } else {
                if (scrollPosX > 0) {
                    mMatrix.postTranslate(-scrollPosX, 0);
                }
                if (rightBound < mViewWidth) {
                    mMatrix.postTranslate(mViewWidth - rightBound, 0);
                }
            }

            setImageMatrix(mMatrix);
            invalidate();
            return true;
        }

    }
}
