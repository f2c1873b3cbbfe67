package com.ixriza.weatherwy.widget.turn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

/**
 * A widget to side flip views like pages
 */
public class TurnWidget extends FrameLayout implements Runnable {

    /**
     * onPageTurned is reported from computeScroll after a finished turn has shifted the pages, and
     * from populateViews after a rebuild, with the current page count and index.
     * onPageTurning(true) comes from onInterceptTouchEvent once a drag moves more than 3 px
     * sideways. onPageTurning(false) comes on every ACTION_UP that onTouchEvent handles.
     */
    public interface OnPageTurnListener {
        void onPageTurned(int pageCount, int position);

        /**
         * True when a drag is taken over for turning, false when the finger is lifted.
         */
        void onPageTurning(boolean turning);
    }

    /**
     * Rotated with the views in shiftPages and released by recycleBitmaps, unless recycleMode is
     * 1.
     */
    protected Bitmap currentBitmap;
    protected Bitmap nextBitmap;

    /**
     * Set by onDragStart at the start of each drag. While it is true, computeTurnDirection pins
     * the lifted corner to the bottom right, and ACTION_MOVE holds touchPoint.y at viewHeight, so
     * the fold follows only the finger's x.
     */
    protected boolean isPageCurling;
    protected OnPageTurnListener pageTurnListener;
    protected GradientDrawable shadowRightFold;
    protected Path clipPath;
    protected float touchDownY;
    protected GradientDrawable shadowBottomTop;
    /**
     * Length of the view's diagonal. drawPageFold uses it as the height of the rotated shadow
     * strip, so the strip reaches across the view at any fold angle.
     */
    protected float diagonal;
    /**
     * midX and midY hold the midpoint between touchPoint and the lifted corner, recomputed by
     * computeFoldCurve on each frame.
     */
    float midY;
    protected float touchDownX;
    /**
     * Distance from touchPoint to the lifted corner, set in computeFoldCurve. isDraggedFarEnough
     * compares it with a tenth of the width, and drawPageFold uses a quarter of it as the width of
     * the fold shadow.
     */
    protected float dragDistance;
    protected GradientDrawable shadowLeftFold;
    protected GradientDrawable shadowRightFlat;
    protected GradientDrawable shadowLeftFlat;
    protected Path shadowPath;
    /**
     * True while the turn goes to the previous page: prevView is drawn on top, startAutoTurn
     * decrements the index and shiftPages rotates the views the other way.
     */
    protected boolean isBackward;
    /**
     * Chooses which gradient drawPageFold lays along the fold, and on which side of bezierStart it
     * lies.
     */
    protected boolean isNextDirection;
    protected GradientDrawable shadowTopBottom;
    /**
     * False until the first ACTION_MOVE of a drag has chosen a direction; the direction block in
     * onTouchEvent runs only while this is false.
     */
    protected boolean isMoving;
    protected GradientDrawable shadowRightBack;
    protected Bitmap prevBitmap;
    protected GradientDrawable shadowLeftBack;
    protected float foldAngle;
    protected TurnAdapter adapter;
    protected Path foldPath;
    /**
     * Keeps the vertical-scroll branch of onInterceptTouchEvent to one run per drag. It is cleared
     * when a turn direction is chosen, when a spring-back starts or ends, and by reset.
     */
    protected boolean isPendingTurn;
    float midX;
    protected TurnChildView currentView = null;
    protected TurnChildView prevView = null;
    /**
     * Cached from adapter.getCount() only in populateViews, so changes to the adapter count show
     * after the next rebuild.
     */
    protected int pageCount = 0;
    /**
     * startAutoTurn moves this before the animation runs, so when shiftPages is called at the end
     * it already holds the new page's index.
     */
    protected int currentIndex = 0;
    /**
     * During ACTION_MOVE this is true when the finger last moved back toward where the turn
     * started: right for a forward turn, left for a backward one. On ACTION_UP a true value makes
     * the page animate back instead of completing the turn.
     */
    protected boolean isAutoFlip = false;
    protected Matrix matrix;
    protected Scroller scroller;
    /**
     * Position of the dragged page corner in view coordinates; all fold geometry in
     * computeFoldCurve is derived from it and the lifted corner.
     */
    protected final PointF touchPoint = new PointF();
    protected final PointF topLeftPoint = new PointF();
    protected final PointF topRightPoint = new PointF();
    protected final PointF bottomLeftPoint = new PointF();
    protected final PointF bottomRightPoint = new PointF();
    /**
     * True from the moment a completing turn starts until computeScroll sees the scroller
     * finished, shifts the pages and clears it.
     */
    protected boolean isAnimating = false;
    /**
     * True from a spring-back started on ACTION_UP until autoTurnRunnable runs 1000 ms later.
     * onInterceptTouchEvent checks it to cut a running spring-back short.
     */
    protected boolean isAutoRunning = false;
    protected TurnChildView nextView = null;
    protected final float[] matrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1};
    protected final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs 1000 ms after a spring-back starts and puts the widget back into idle drawing. For a
     * backward spring-back it also calls resetTurnState, which hides prevView again and clears the
     * turn geometry.
     */
    protected final Runnable autoTurnRunnable = new Runnable() {
        @Override
        public void run() {
            isAutoRunning = false;

            if (isAutoFlip && isBackward) {
                resetTurnState();
                isIdle = true;
                isAutoRunning = false;
            } else {
                isIdle = true;
            }
            isAutoFlip = false;
            isPendingTurn = false;
        }
    };
    /**
     * While true, dispatchDraw skips all curl work and draws the children as a plain FrameLayout.
     */
    protected boolean isIdle = true;
    protected boolean autoTurnEnabled = true;

    /**
     * A value of 1 turns off bitmap recycling in both recycleBitmaps and recycleBitmap; the
     * default of 2 allows it.
     */
    protected int recycleMode = 2;
    /**
     * Mode 1 lets onTouchEvent handle turning drags. Mode 2 makes onInterceptTouchEvent defer
     * entirely to FrameLayout.
     */
    protected int turnMode;
    /**
     * Duration in milliseconds of a completing turn, passed to startAutoTurn on release.
     */
    protected int turnDuration;
    /**
     * Width of the strip along each side edge in which an ACTION_DOWN may start a turn.
     */
    protected float turnEdgeSize;
    protected float edgeSize;
    /**
     * These six colours are read once by initGradients during construction, so changing them later
     * has no effect on the gradients.
     */
    protected int shadowColorStart;
    protected int shadowColorEnd;
    protected int backColorStart;
    protected int backColorEnd;
    protected int pageColorStart;
    protected int pageColorEnd;
    protected final boolean isShadowEnabled;
    /**
     * viewWidth and viewHeight are set from the measure specs in onMeasure; viewHeight is also
     * refreshed from getHeight() on every intercepted ACTION_DOWN.
     */
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    /**
     * The page corner being lifted. It is 0,0 at rest, and computeTurnDirection sets it on the
     * first move of a drag.
     */
    protected int cornerX = 0;
    protected int cornerY = 0;
    /**
     * Point on the lifted corner's horizontal edge where the first fold curve starts.
     */
    protected final PointF bezierStart = new PointF();
    protected final PointF bezierControl1 = new PointF();
    protected final PointF bezierAnchor1 = new PointF();
    /**
     * Not final because computeFoldCurve replaces it with a new PointF from intersectLines on each
     * frame; the same holds for intersectB.
     */
    protected PointF intersectA = new PointF();
    /**
     * Point on the lifted corner's vertical edge where the second fold curve ends, mirroring
     * bezierStart.
     */
    protected final PointF cornerAnchor = new PointF();
    protected final PointF bezierControl2 = new PointF();
    protected final PointF bezierAnchor2 = new PointF();
    protected PointF intersectB = new PointF();
    protected PointF tempPoint = new PointF();
    /**
     * x of the previous ACTION_MOVE; comparing against it sets isAutoFlip.
     */
    protected float lastMotionX;
    /**
     * Decided on each intercepted ACTION_DOWN: true when the down point lies outside both edge
     * strips, in which case both touch methods pass the gesture on to FrameLayout.
     */
    private boolean ignoreTouch;

    public TurnWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When this is reached through the one-argument constructor, attrs is null, so every
        // getter below falls back to the default given with it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TurnWidget);

        // The first arguments are positions in the TurnWidget styleable array. The defaults are
        // turn mode 1, a 2000 ms turn and 22 dp edge strips converted to pixels.
        turnMode = a.getInt(10, 1);
        turnDuration = a.getInt(9, 2000);
        turnEdgeSize = a.getDimension(6, DensityUtils.dpToPx(context, 22.0f));
        edgeSize = a.getDimension(5, DensityUtils.dpToPx(context, 22.0f));
        shadowColorStart = a.getColor(2, 0x00333333);
        shadowColorEnd = a.getColor(3, 0xB0333333);
        backColorStart = a.getColor(0, 0xFF111111);
        backColorEnd = a.getColor(1, 0x00111111);
        pageColorStart = a.getColor(7, 0x80111111);
        pageColorEnd = a.getColor(8, 0x00111111);
        isShadowEnabled = a.getBoolean(4, true);

        // TypedArray must be recycled after the last read and not used afterwards.
        a.recycle();

        // Must come after the attribute reads, because initGradients builds its drawables from the
        // colours just read.
        initDrawing();
    }

    public TurnWidget(Context context) {
        this(context, null);
    }

    /**
     * Takes effect at the next release that completes a turn.
     */
    public void setTurnDuration(int turnDuration) {
        this.turnDuration = turnDuration;
    }


    public void setEdgeSize(float edgeSize) {
        this.edgeSize = edgeSize;
    }

    /**
     * Checked against the next ACTION_DOWN in onInterceptTouchEvent.
     */
    public void setTurnEdgeSize(float turnEdgeSize) {
        this.turnEdgeSize = turnEdgeSize;
    }

    /**
     * abortAnimation marks the scroller finished, so the computeScroll call skips the position
     * copy. If isAnimating is still set, it runs the end-of-turn branch at once, shifting the
     * pages and notifying the listener. run() uses this to end a turn after turnDuration.
     */
    public void stopScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
            computeScroll();
        }
    }

    /**
     * Puts each line into slope-intercept form and solves for the crossing. Example: (0,0)-(2,2)
     * gives slope 1 and intercept 0, and (0,2)-(2,0) gives slope -1 and intercept 2. Then x =
     * (2-0)/(1+1) = 1 and y = 1. A new PointF is allocated on every call.
     */
    public PointF intersectLines(PointF start1, PointF end1, PointF start2, PointF end2) {
        PointF result = new PointF();

        float slope1 = (end1.y - start1.y) / (end1.x - start1.x);
        float intercept1 = (end1.y * start1.x - start1.y * end1.x) / (start1.x - end1.x);

        float slope2 = (end2.y - start2.y) / (end2.x - start2.x);
        float intercept2 = (end2.y * start2.x - start2.y * end2.x) / (start2.x - end2.x);

        result.x = (intercept2 - intercept1) / (slope1 - slope2);
        result.y = slope1 * result.x + intercept1;

        return result;
    }

    /**
     * Called after currentIndex already names the page turned to. Forward with pages 0 to 4,
     * turning from 1 to 2: view 0 is removed, prev becomes view 1, current becomes view 2, and
     * page 3 is fetched as next. Backward mirrors this. On the last or first page no new neighbour
     * is fetched, and that slot is left null.
     */
    protected void shiftPages(boolean forward) {
        // swap current view with next view and append next view or update the current next and prev pages
        if (forward) {
            // update the next's visibility
            if (nextView != null) nextView.setVisibility(View.VISIBLE);
            // dispose the prev
            if (prevView != null) {
                removeView(prevView);
                // The adapter is told only after removeView, so it gets back a view that is
                // already detached.
                adapter.onChildViewRemoved(prevView);
            }
            // rearrange the pages according to current position
            if (currentIndex < pageCount - 1) {
                // shift pages
                prevView = currentView;
                currentView = nextView;
                // manage bitmap
                recycleBitmap(prevBitmap);
                prevBitmap = currentBitmap;
                currentBitmap = nextBitmap;
                nextBitmap = null;

                // add the new next page
                nextView = adapter.getChildView(this, currentIndex + 1);
                nextView.setWidget(this);
                // Index 0 is the bottom of FrameLayout's drawing order, so the new next page lies
                // under the current one.
                addView(nextView, 0);

                // Tags always carry the page index each view now stands for.
                currentView.setTag(currentIndex);
                nextView.setTag(currentIndex + 1);
                prevView.setTag(currentIndex - 1);
                // The outgoing page stays attached but hidden, so a later backward turn can show
                // it again without asking the adapter.
                prevView.setVisibility(View.INVISIBLE);
            } else {
                recycleBitmap(prevBitmap);
                prevBitmap = currentBitmap;
                currentBitmap = nextBitmap;
                nextBitmap = null;

                prevView = currentView;
                currentView = nextView;
                nextView = null;
                currentView.setTag(currentIndex);
                prevView.setTag(currentIndex - 1);
                prevView.setVisibility(View.INVISIBLE);
            }
        } else {
            // update the prev's visibility
            if (prevView != null) prevView.setVisibility(View.VISIBLE);

            // dispose the next
            if (nextView != null) {
                removeView(nextView);
                adapter.onChildViewRemoved(nextView);
            }

            // rearrange the pages according to current position
            if (currentIndex > 0) {
                //shift current template bitmap to next reference bitmap
                recycleBitmap(nextBitmap);
                nextBitmap = currentBitmap;
                currentBitmap = prevBitmap;
                prevBitmap = null;

                // shift template pages
                nextView = currentView;
                currentView = prevView;

                prevView = adapter.getChildView(this, currentIndex - 1);
                prevView.setWidget(this);
                // Appended on top of the other children but made invisible below, as populateViews
                // also does for prevView.
                addView(prevView);

                currentView.setTag(currentIndex);
                nextView.setTag(currentIndex + 1);
                prevView.setTag(currentIndex - 1);
                prevView.setVisibility(View.INVISIBLE);
            } else {
                //shift current template bitmap to next reference bitmap
                recycleBitmap(nextBitmap);
                nextBitmap = currentBitmap;
                currentBitmap = prevBitmap;
                prevBitmap = null;

                nextView = currentView;
                currentView = prevView;
                prevView = null;

                currentView.setTag(currentIndex);
                nextView.setTag(currentIndex + 1);
            }
        }

        // After any shift, all three bitmap slots end up empty.
        currentBitmap = null;
        nextBitmap = null;
        prevBitmap = null;
        recycleBitmaps();
    }


    /**
     * Every held view is handed back to the adapter before removeAllViews. The fields are then
     * nulled so later null checks skip them.
     */
    protected void clearViews() {
        if (adapter != null) {
            if (currentView != null) adapter.onChildViewRemoved(currentView);
            if (nextView != null) adapter.onChildViewRemoved(nextView);
            if (prevView != null) adapter.onChildViewRemoved(prevView);
        }
        currentView = null;
        nextView = null;
        prevView = null;
        removeAllViews();
    }

    /**
     * Dereferences prevView and currentView directly, so both must exist. Zeroing the corner and
     * flags returns the next frame to the resting layout.
     */
    protected void resetTurnState() {
        prevView.setVisibility(View.INVISIBLE);
        currentView.setVisibility(View.VISIBLE);

        isAutoFlip = false;
        isBackward = false;
        isAnimating = false;

        cornerX = 0;
        cornerY = 0;
        isPageCurling = false;
        isMoving = false;
        postInvalidate();
    }

    /**
     * Scrolls touchPoint from where it is now, without setting isAnimating, so when it finishes
     * computeScroll does not shift pages. Forward with width 1080, corner at the right and
     * touchPoint.x 300: dx = 780, ending at the right edge. Backward with touchPoint.x -500: dx =
     * -580, ending at -1080, the value computeScroll watches for. y ends at viewHeight for a
     * bottom corner and at 1 otherwise. Durations of 0 or 1 snap at once.
     */
    public void startTurnAnimation(int duration) {
        int dx = (int) (cornerX > 0 ? viewWidth - touchPoint.x : -touchPoint.x);
        if (isBackward) {
            dx = (int) -(viewWidth + touchPoint.x);
            currentView.setVisibility(View.VISIBLE);
            if (nextView != null) nextView.setVisibility(View.VISIBLE);
        }

        int dy = (int) ((cornerY > 0 ? viewHeight : 1) - touchPoint.y);

        scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);
    }

    @Override
    public void computeScroll() {
        // The View system calls this while drawing. Each postInvalidate below triggers another
        // frame, which keeps the scroller advancing.
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            touchPoint.x = x;
            touchPoint.y = y;
            postInvalidate();
            // The backward spring-back has reached x = -viewWidth, where the previous page is
            // fully off screen again.
            if (isAutoFlip && isBackward && touchPoint.x == -viewWidth) {
                // swapping halted
                resetTurnState();
            }
        }
        // Only completing turns set isAnimating, so spring-backs never reach this branch.
        if (scroller.isFinished() && isAnimating) {
            isAnimating = false;
            // The direction must be read before isBackward is cleared a few lines down; shiftPages
            // needs it.
            boolean forward = !isBackward;
            touchPoint.x = 0;
            if (isPageCurling) {
                touchPoint.y = 0;
            } else {
                touchPoint.y = 0;
            }

            cornerX = 0;
            cornerY = 0;
            isBackward = false;
            // Idle drawing resumes on the next frame, with plain child drawing.
            isIdle = true;
            postInvalidate();

            // stop run
            removeCallbacks(this);

            // removeCallbacks above cancels the posted run(), which is no longer needed because
            // the turn ends here.
            shiftPages(forward);

            isPageCurling = false;
            isMoving = false;

            if (pageTurnListener != null) {
                pageTurnListener.onPageTurned(pageCount, currentIndex);
            }
        }
    }

    public TurnAdapter getAdapter() {
        return adapter;
    }

    /**
     * Bitmaps are released whenever a child is detached from this layout.
     */
    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
        recycleBitmaps();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // In idle mode no child is marked as turning, and any bitmaps are released before normal
        // drawing.
        if (isIdle) {
            recycleBitmaps();
            if (currentView != null) currentView.hasWidgetTurn = false;
            if (nextView != null) nextView.hasWidgetTurn = false;
            if (prevView != null) prevView.hasWidgetTurn = false;

            super.dispatchDraw(canvas);
            return;
        }

        // Geometry is rebuilt from touchPoint on every frame, so ACTION_MOVE and computeScroll
        // only need to move touchPoint and invalidate.
        computeFoldCurve();

        // With fewer than two pages, a non-idle frame draws no children at all.
        if (pageCount > 1) {
            createFoldPath();

            // Backward: currentView is the page underneath and prevView is drawn over it. Forward:
            // nextView is underneath and currentView is on top.
            if (prevView != null && isBackward) {
                prevView.hasWidgetTurn = true;
                currentView.hasWidgetTurn = false;

                drawPageFold(canvas, currentView);
            } else if (nextView != null) {
                nextView.hasWidgetTurn = false;

                drawPageFold(canvas, nextView);
            }

            if (prevView != null && isBackward) {
                prevView.hasWidgetTurn = true;
                prevView.dispatchDraw(canvas);
            } else {
                currentView.hasWidgetTurn = true;
                currentView.dispatchDraw(canvas);
            }
        }
    }

    /**
     * touchPoint is kept at 0.01 rather than 0, so with the corner at 0 the divisor cornerX - midX
     * in computeFoldCurve is -0.005 and not zero.
     */
    protected void resetTouchPoint() {
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        cornerX = 0;
        cornerY = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Mode 2 means no turning at all, so events reach children as in a plain FrameLayout.
        if (turnMode == 2) return super.onInterceptTouchEvent(ev);

        float x = ev.getX();
        float y = ev.getY();

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The height and bottom corners are refreshed here, so a drag uses the current
                // size even if onMeasure returned early.
                viewHeight = getHeight();

                bottomLeftPoint.y = viewHeight;
                bottomRightPoint.y = viewHeight;
                diagonal = (float) Math.hypot(viewWidth, viewHeight);

                touchDownX = x;
                touchDownY = y;
                onDragStart(x, y);
                isMoving = false;

                // The nearer side edge decides. Example with width 1080 and turnEdgeSize 66 px: a
                // down at x = 40 is within 66 and may turn; a down at x = 500 is ignored. For an
                // ignored gesture, ancestors are also asked not to intercept it.
                if (touchDownX < getWidth() / 2) {
                    if (touchDownX <= turnEdgeSize) {
                        ignoreTouch = false;
                        isIdle = false;
                    } else {
                        ignoreTouch = true;
                        requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                } else {
                    if (getWidth() - touchDownX <= turnEdgeSize) {
                        ignoreTouch = false;
                        isIdle = false;
                    } else {
                        ignoreTouch = true;
                        requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                }
                // Returning false lets children see the down; interception happens only on a later
                // move.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (ignoreTouch) return false;

                float dx = touchDownX - x;
                float dy = touchDownY - y;
                // More than 3 px sideways claims the gesture, so the following events go to
                // onTouchEvent. A spring-back still running is first snapped to its end with a
                // zero-length scroll.
                if (Math.abs(dx) > 3) {
                    if (isAutoRunning && !isAnimating) {
                        if (isBackward) {
                            // backward animation is halted
                            // then abort it and do animation
                            isAutoRunning = false;
                            removeCallbacks(autoTurnRunnable);
                            resetTurnState();
                            isBackward = false;
                            isAutoFlip = false;
                            isPendingTurn = false;
                        }
                        isAutoRunning = false;
                        removeCallbacks(autoTurnRunnable);
                        startTurnAnimation(0);
                        postInvalidate();
                        isPageCurling = false;
                        isMoving = false;
                    }
                    isAutoFlip = false;
                    requestDisallowInterceptTouchEvent(true);
                    if (pageTurnListener != null) pageTurnListener.onPageTurning(true);
                    return true;
                } else if (Math.abs(dy) > 1 && !isPendingTurn) {
                    isPendingTurn = true;
                    isIdle = true;
                    stopScroll();
                    postInvalidate();
                    return super.onInterceptTouchEvent(ev);
                } else {
                    return false;
                }
            case MotionEvent.ACTION_UP:
                dx = touchDownX - x;
                dy = touchDownY - y;

                // A release close to the down point counts as a tap. dy is not made absolute, so
                // it only limits how far above the start the finger ended.
                if (Math.abs(dx) <= 2 && dy <= 2) {
                    if (isAutoRunning) {
                        if (isBackward) {
                            // stop backward animation
                            resetTurnState();
                        }
                        isPageCurling = false;
                        isMoving = false;
                    } else if (isAnimating) {
                        // halt animation
                        isAnimating = false;
                        isAutoFlip = false;
                        isMoving = false;
                        isIdle = false;
                        // stop run
                        removeCallbacks(this);
                        stopScroll();
                        // shift pages
                        shiftPages(!isBackward);
                        isBackward = false;
                        // reset turn state
                        isIdle = true;
                        postInvalidate();
                        return false;
                    } else {
                        isIdle = true;
                        postInvalidate();
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is refreshed on every pass, and the width and the corner points are set again
        // whenever the measured size changes.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Nothing is reset while the width and the bottom-corner height are unchanged, so a turn
        // in progress survives repeated measure passes.
        if (viewWidth == MeasureSpec.getSize(widthMeasureSpec) && bottomRightPoint.y == viewHeight) {
            return;
        }

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The same 0.01 offset as in resetTouchPoint keeps the corner divisions in
        // computeFoldCurve away from zero.
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        topLeftPoint.x = 0;
        topLeftPoint.y = 0;
        bottomLeftPoint.x = 0;
        bottomLeftPoint.y = viewHeight;
        topRightPoint.x = viewWidth;
        topRightPoint.y = 0;
        bottomRightPoint.x = viewWidth;
        bottomRightPoint.y = viewHeight;
        diagonal = (float) Math.hypot(viewWidth, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only mode 1 turns pages, and a gesture that began outside the edge strips falls through
        // to FrameLayout.
        if (turnMode != 1 || ignoreTouch) return super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for an empty widget means the gesture is not claimed and no
                // later events arrive here.
                if (pageCount == 0) return false;
                // A down during a completing turn is absorbed without restarting; the next move
                // handles the running turn.
                if (isAnimating) break;

                isIdle = false;
                removeCallbacks(autoTurnRunnable);
                onDragStart(x, y);
                touchDownX = x;
                touchDownY = y;
                stopScroll();
                isMoving = false;
                isAutoFlip = false;

                isPageCurling = false;
                isAnimating = false;
                isIdle = false;

                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A new drag during a completing turn ends that turn at once, in the same order as
                // a tap in onInterceptTouchEvent, and then starts fresh from this point.
                if (isAnimating) {

                    isAnimating = false;
                    isAutoFlip = false;
                    isMoving = false;
                    isIdle = false;

                    // stop run
                    removeCallbacks(this);
                    stopScroll();
                    // shift pages
                    shiftPages(!isBackward);
                    isBackward = false;
                    onDragStart(x, y);
                }
                // The direction is chosen only once per drag. If the finger is still exactly at
                // touchDownX, isMoving stays false and the next move tries again.
                if (!isMoving) {
                    onDragStart(x, y);

                    // A drag to the right turns backward, except on the first page, where the
                    // widget stays idle and nothing curls.
                    if (x - touchDownX > 0) {
                        isMoving = true;

                        if (currentIndex == 0) {
                            isIdle = true;
                            isBackward = false;

                            computeTurnDirection(x, y);
                        } else {
                            isPendingTurn = false;
                            isIdle = false;
                            isBackward = true;
                            isPageCurling = true;
                            if (prevView != null) prevView.setVisibility(View.INVISIBLE);
                            computeTurnDirection(x, y);

                            isPageCurling = true;
                            if (prevView != null) prevView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isMoving = true;

                        isBackward = false;

                        // On the last page a leftward drag is marked idle and as a spring-back, so
                        // no curl is drawn and release only snaps back.
                        if (currentIndex == pageCount - 1) {
                            computeTurnDirection(x, y);

                            isIdle = true;
                            isAutoFlip = true;
                        } else if (x - touchDownX < 0) {
                            currentView.setVisibility(View.INVISIBLE);

                            isPendingTurn = false;
                            isIdle = false;
                            isMoving = true;

                            computeTurnDirection(x, y);
                            if (currentIndex < 0) currentIndex = 0;

                            if (nextView != null) nextView.setVisibility(View.VISIBLE);
                            if (prevView != null) prevView.setVisibility(View.INVISIBLE);
                        } else {
                            isMoving = false;
                            computeTurnDirection(x, y);
                            postInvalidate();
                        }
                    }
                }

                if (isIdle) {
                    resetTouchPoint();
                    postInvalidate();
                    break;
                }

                if (!isMoving) {
                    resetTouchPoint();
                    break;
                }

                if (isBackward) {
                    // isAutoFlip tracks only the latest movement, so the direction of the last
                    // move before lifting decides between completing and springing back.
                    isAutoFlip = x - lastMotionX > 0 ? false : true;
                } else {
                    isAutoFlip = x - lastMotionX > 0 ? true : false;
                }
                lastMotionX = x;

                // The finger's position is clamped to the view, 0 to viewWidth and 0 to
                // viewHeight.
                if (x > viewWidth) {
                    touchPoint.x = viewWidth - 0.0f;
                } else if (x < 0) {
                    touchPoint.x = 0;
                } else {
                    touchPoint.x = x;
                }

                if (isBackward) {
                    // Backward turns pull the corner in from the left. Example with width 1080:
                    // viewWidth / 4 * 3 uses integer division, giving 270 * 3 = 810, so a finger
                    // at x = 600 puts touchPoint.x at -210.
                    touchPoint.x -= viewWidth / 4 * 3;
                }

                if (y > viewHeight) {
                    touchPoint.y = viewHeight - 0.0f;
                } else if (y < 0) {
                    touchPoint.y = 0;
                } else {
                    touchPoint.y = y;
                }

                if (isPageCurling) {
                    touchPoint.y = viewHeight;
                }

                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (pageTurnListener != null) pageTurnListener.onPageTurning(false);
                // Only a drag that chose a direction and is not idle can complete or spring back;
                // anything else snaps flat with a zero-length scroll.
                if (!isIdle && isMoving) {
                    if (isAutoFlip) {
                        isPendingTurn = false;
                        if (isBackward) {
                            if (prevView != null) prevView.setVisibility(View.INVISIBLE);
                        } else {
                            currentView.setVisibility(View.VISIBLE);
                        }
                        isAutoRunning = true;
                        // The spring-back scroll lasts 1300 ms, and autoTurnRunnable returns the
                        // widget to idle after 1000 ms.
                        postDelayed(autoTurnRunnable, 1000);
                        startTurnAnimation(1300);
                        postInvalidate();
                        isMoving = false;
                        return true;
                    }

                    // Reduces to !isDraggedFarEnough(): a short drag springs back, and a longer
                    // one completes the turn through startAutoTurn. The drag distance is measured
                    // from the last touch point first, as a frame may not have been drawn since.
                    computeFoldCurve();
                    // Example with width 1080: the threshold is 108. A touchPoint 80 px from the
                    // corner springs back, and one 180 px away completes the turn.
                    if (!isDraggedFarEnough() && (isIdle || isAutoFlip || !isDraggedFarEnough())) {
                        if (isBackward) {
                            if (prevView != null) prevView.setVisibility(View.INVISIBLE);
                        } else {
                            currentView.setVisibility(View.VISIBLE);
                        }
                        // reset the view to initial position
                        touchPoint.x = 0;
                        touchPoint.y = 0;
                        cornerX = 0;
                        cornerY = 0;
                        if (prevView != null) prevView.setVisibility(View.INVISIBLE);

                        isMoving = false;
                        isBackward = false;
                        startTurnAnimation(1);
                    } else {
                        if (isBackward) {
                            if (prevView != null) prevView.setVisibility(View.VISIBLE);
                        }
                        isAnimating = true;
                        // startAutoTurn changes currentIndex now; the views are shifted only when
                        // the scroll ends in computeScroll.
                        startAutoTurn(turnDuration);
                    }

                    postInvalidate();
                } else {
                    touchPoint.x = 0;
                    touchPoint.y = 0;
                    cornerX = 0;
                    cornerY = 0;
                    if (isBackward) {
                        if (prevView != null) prevView.setVisibility(View.INVISIBLE);
                    }
                    currentView.setVisibility(View.VISIBLE);
                    removeCallbacks(autoTurnRunnable);
                    startTurnAnimation(0);
                    postInvalidate();
                    isMoving = false;
                }
                break;
        }

        return true;
    }

    /**
     * Rebuilds all children from the adapter around currentIndex. It does not check that index
     * against the count; setCurrentItem and reset supply valid indexes.
     */
    public void populateViews() {
        // if no adapter is set then clear all related states
        if (adapter == null) {
            clearViews();

            // reset bitmaps
            recycleBitmaps();

            return;
        }

        pageCount = adapter.getCount();

        // clear current attached views
        clearViews();

        if (pageCount == 0) {
            recycleBitmaps();
            return;
        }

        // create view
        currentView = adapter.getChildView(this, currentIndex);
        currentView.setWidget(this);
        currentView.setTag(currentIndex);

        // create next and prev
        if (currentIndex == pageCount - 1) {
            if (pageCount > 1) {
                prevView = adapter.getChildView(this, currentIndex - 1);
                prevView.setWidget(this);
                prevView.setTag(currentIndex - 1);
            }
        } else if (currentIndex == 0) {
            if (pageCount > 1) {
                nextView = adapter.getChildView(this, currentIndex + 1);
                nextView.setWidget(this);
                nextView.setTag(currentIndex + 1);
            }
        } else {
            nextView = adapter.getChildView(this, currentIndex + 1);
            prevView = adapter.getChildView(this, currentIndex - 1);
            nextView.setWidget(this);
            prevView.setWidget(this);
            nextView.setTag(currentIndex + 1);
            prevView.setTag(currentIndex - 1);
        }

        // attach to hierarchy
        if (nextView != null) {
            // Children are added in the order next, current, prev. Current covers next, and prev
            // sits on top but hidden.
            addView(nextView);
        }
        addView(currentView);
        if (prevView != null) {
            addView(prevView);
            prevView.setVisibility(INVISIBLE);
        }

        // recycle bitmaps
        recycleBitmaps();

        resetTouchPoint();

        isIdle = true;
        isPageCurling = false;
        isMoving = false;

        postInvalidate();

        // The listener hears about a rebuild just as it hears about a finished turn.
        if (pageTurnListener != null) {
            pageTurnListener.onPageTurned(pageCount, currentIndex);
        }
    }


    /**
     * Only stores the adapter; no views change until populateViews, setCurrentItem or reset runs.
     */
    public void setAdapter(TurnAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnPageTurnListener(OnPageTurnListener onPageTurnListener) {
        this.pageTurnListener = onPageTurnListener;
    }

    public void setCurrentItem(int index) {
        if (adapter == null) return;

        final int count = adapter.getCount();
        // Out-of-range indexes are ignored. A valid one always rebuilds all three views, even if
        // it equals the current index.
        if (index >= 0 && index < count) {
            currentIndex = index;
            populateViews();
        }
    }

    /**
     * Back to the first page: a turn in progress is dropped and the pages are rebuilt from the
     * adapter.
     */
    public void reset() {
        // Both posted runnables are cancelled so they cannot act on the rebuilt pages.
        // forceFinished ends the scroll without calling computeScroll, so no page shift happens.
        removeCallbacks(this);
        removeCallbacks(autoTurnRunnable);
        if (scroller != null) scroller.forceFinished(true);
        isAnimating = false;
        isAutoRunning = false;
        isAutoFlip = false;
        isBackward = false;
        isPendingTurn = false;
        currentIndex = 0;
        populateViews();
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    public View getCurrentView() {
        return currentView;
    }

    public int getItemCount() {
        return pageCount;
    }

    /**
     * Draws the whole underlying page, then the fold shadow over it. The shadow is a line between
     * the midpoints of the two fold curves, drawn with shadowPaint, plus a gradient strip rotated
     * to the fold angle.
     */
    protected void drawPageFold(Canvas canvas, View target) {
        target.draw(canvas);

        // foldAngle is atan2 of the horizontal and vertical offsets from the corner to the two
        // control points, in degrees. When control2 lies level with the corner, the angle is 0.
        if (bezierControl2.y - cornerY == 0) {
            foldAngle = 0;
        } else {
            // Use atan2 to determine the angle.
            double theta = Math.atan2(bezierControl1.x - cornerX, bezierControl2.y - cornerY);
            foldAngle = (float) Math.toDegrees(theta);
        }

        GradientDrawable shadowDrawable;
        int left;
        int right;
        // The strip is a quarter of dragDistance wide; a dragDistance of 400 gives 100 px. It lies
        // right of bezierStart for isNextDirection and left of it otherwise.
        if (isNextDirection) {
            shadowDrawable = shadowLeftFold;

            left = (int) (bezierStart.x);
            right = (int) (bezierStart.x + dragDistance / 4f);
        } else {
            shadowDrawable = shadowRightFlat;

            left = (int) (bezierStart.x - dragDistance / 4f);
            right = (int) (bezierStart.x);
        }

        // save and restore keep the rotation from affecting later drawing on this canvas.
        canvas.save();

        // Add shadow at bezier line.
        canvas.drawLine(bezierAnchor1.x, bezierAnchor1.y, bezierAnchor2.x, bezierAnchor2.y, shadowPaint);

        canvas.rotate(foldAngle, bezierStart.x, bezierStart.y);
        shadowDrawable.setBounds(left, (int) bezierStart.y, right, (int) (bezierStart.y + diagonal));
        shadowDrawable.draw(canvas);
        canvas.restore();
    }


    /**
     * Sends touchPoint far past the page so it leaves the screen. Forward with width 1080 and x =
     * 700: dx = -1780, ending at -1080. Backward with x = -210: dx = 2370, ending at 2160. The
     * index is stepped and clamped to 0 to pageCount - 1 before the scroll, and run() is posted
     * for the same duration so stopScroll ends the turn then.
     */
    protected void startAutoTurn(int duration) {
        int dx;
        if (cornerX > 0 && !isBackward) {
            dx = (int) -(viewWidth + touchPoint.x);
        } else {
            dx = (int) (viewWidth - touchPoint.x + viewWidth);
        }
        int dy = (int) ((cornerY > 0 ? viewHeight : 1) - touchPoint.y);

        if (isBackward) {
            currentIndex--;
        } else {
            currentIndex++;
        }

        if (currentIndex <= 0) currentIndex = 0;
        if (currentIndex >= pageCount - 1) currentIndex = pageCount - 1;

        isAnimating = true;
        scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);

        removeCallbacks(this);
        postDelayed(this, duration);
    }

    /**
     * Each gradient pair uses the same two colours with opposite orientations, so one pair member
     * serves each side of a fold.
     */
    protected void initGradients() {
        int[] bottomShadowColors = {shadowColorStart, shadowColorEnd};

        shadowLeftBack = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, bottomShadowColors);
        shadowLeftBack.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowRightBack = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bottomShadowColors);
        shadowRightBack.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int[] backColors = {backColorStart, backColorEnd};

        shadowRightFlat = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backColors);
        shadowRightFlat.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowLeftFold = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backColors);
        shadowLeftFold.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int[] pageColors = {pageColorStart, pageColorEnd};
        shadowLeftFlat = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pageColors);
        shadowLeftFlat.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowRightFold = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, pageColors);
        shadowRightFold.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowTopBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pageColors);
        shadowTopBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowBottomTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, pageColors);
        shadowBottomTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Closed outline of the lifted flap: a curve from bezierStart to intersectA, straight lines to
     * the touch point and intersectB, a curve to cornerAnchor, and back through the corner.
     */
    protected void createFoldPath() {
        foldPath.reset();

        foldPath.moveTo(bezierStart.x, bezierStart.y);
        foldPath.quadTo(bezierControl1.x, bezierControl1.y, intersectA.x, intersectA.y);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(intersectB.x, intersectB.y);
        foldPath.quadTo(bezierControl2.x, bezierControl2.y, cornerAnchor.x, cornerAnchor.y);
        foldPath.lineTo(cornerX, cornerY);
        foldPath.close();
    }

    /**
     * Called from the constructor; the scroller it creates is used by every scroll method, so it
     * must exist before any touch or draw.
     */
    protected void initDrawing() {
        shadowPaint.setShadowLayer(40, -10, -2, 0xCC000000);
        shadowPaint.setColor(0x00000000);
        shadowPaint.setStrokeWidth(20);

        clipPath = new Path();
        foldPath = new Path();
        shadowPath = new Path();
        initGradients();

        matrix = new Matrix();

        scroller = new Scroller(getContext());
    }

    /**
     * Called at every drag start. Subclasses can override this hook; here it only turns on the
     * bottom-edge curl.
     */
    protected void onDragStart(float x, float y) {
        isPageCurling = true;
    }

    public void computeTurnDirection(float x, float y) {
        // Backward and curling turns always lift the bottom-right corner.
        if (isBackward) {
            cornerX = viewWidth;
            cornerY = viewHeight;
            isNextDirection = false;
            isPageCurling = true;
        } else if (isPageCurling) {
            isNextDirection = false;
            cornerX = viewWidth;
            cornerY = viewHeight;
        } else {
            if (x <= viewWidth / 2) {
                cornerX = viewWidth;
            } else {
                cornerX = viewWidth;
            }

            // Otherwise the half of the height where the finger is decides. With height 1920, y =
            // 800 lifts the top corner (cornerY 0).
            if (y <= viewHeight / 2) {
                cornerY = 0;
            } else {
                cornerY = viewHeight;
            }

            // && binds tighter than ||, so this is true for a top corner or for a bottom-left
            // corner.
            isNextDirection = cornerX == 0 && cornerY == viewHeight || cornerY == 0;
        }
    }

    /**
     * Standard curl geometry: the perpendicular bisector of the line from touchPoint to the corner
     * meets the corner's two edges at the control points. Example with corner (1080,1920) and
     * touch (680,1520): mid (880,1720), control1.x = 880 - 200²/200 = 680, control2.y = 1520,
     * bezierStart.x = 680 - 400/2 = 480, cornerAnchor.y = 1320, dragDistance ≈ 566.
     */
    protected void computeFoldCurve() {
        midX = (touchPoint.x + cornerX) / 2;
        midY = (touchPoint.y + cornerY) / 2;

        // Calculate the dragged line
        bezierControl1.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        bezierControl1.y = cornerY;

        bezierControl2.x = cornerX;
        // When the touch is level with the corner, as in a bottom-edge curl, 0.1 stands in for the
        // zero divisor. control2.y then lands far above the view, which gives a near-vertical
        // fold.
        if (cornerY - midY == 0) {
            bezierControl2.y = midY - (cornerX - midX) * (cornerX - midX) / (0.1f);
        } else {
            bezierControl2.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
        }

        bezierStart.x = bezierControl1.x - (cornerX - bezierControl1.x) / 2f;
        bezierStart.y = cornerY;

        // Keep the fold start inside the view by moving the touch point
        if (touchPoint.x > 0 && touchPoint.x < viewWidth) {
            if (bezierStart.x < 0 || bezierStart.x > viewWidth) {
                if (bezierStart.x < 0) {
                    bezierStart.x = viewWidth - bezierStart.x;
                }

                float touchDistX = Math.abs(cornerX - touchPoint.x);
                float touchDistY = Math.abs(cornerY - touchPoint.y);
                float bc = viewWidth * touchDistX / (bezierStart.x);
                float fixedTouchPointX = Math.abs(cornerX - bc);
                float fixedTouchPointY = Math.abs(cornerX - fixedTouchPointX) * touchDistY / touchDistX;

                // only if touch point is outside of areas, fix touch point
                touchPoint.x = fixedTouchPointX;
                touchPoint.y = Math.abs(cornerY - fixedTouchPointY);

                midX = (touchPoint.x + cornerX) / 2;
                midY = (touchPoint.y + cornerY) / 2;

                bezierControl1.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
                bezierControl1.y = cornerY;

                bezierControl2.x = cornerX;
                if (cornerY - midY == 0) {
                    bezierControl2.y = midY - (cornerX - midX) * (cornerX - midX) / (0.1f);
                } else {
                    bezierControl2.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
                }

                bezierStart.x = bezierControl1.x - (cornerX - bezierControl1.x) / 2f;
            }
        }

        // cornerAnchor is placed on the vertical edge the way bezierStart is placed on the
        // horizontal one: half the control point's distance from the corner beyond it.
        cornerAnchor.x = cornerX;
        cornerAnchor.y = bezierControl2.y - (cornerY - bezierControl2.y) / 2f;

        // Calculate touch point to the corner point distance (drag distance)
        float diffY = touchPoint.y - cornerY;
        float diffX = touchPoint.x - cornerX;
        dragDistance = (float) Math.hypot(diffX, diffY);

        // intersections of the lines from the touch point with the fold base line
        intersectA = intersectLines(this.touchPoint, bezierControl1, bezierStart, cornerAnchor);
        intersectB = intersectLines(this.touchPoint, bezierControl2, bezierStart, cornerAnchor);
        // (P0 + 2·P1 + P2) / 4 is the t = 0.5 point of a quadratic Bézier, so the two anchors are
        // the midpoints of the two fold curves, used as the shadow line's ends.
        bezierAnchor1.x = (bezierStart.x + (2 * bezierControl1.x) + intersectA.x) / 4;
        bezierAnchor1.y = (2 * bezierControl1.y + bezierStart.y + intersectA.y) / 4;
        bezierAnchor2.x = (cornerAnchor.x + (2 * bezierControl2.x) + intersectB.x) / 4;
        bezierAnchor2.y = (2 * bezierControl2.y + cornerAnchor.y + intersectB.y) / 4;
    }


    /**
     * Returns whether the current drag distance is enough to flip the page.
     */
    public boolean isDraggedFarEnough() {
        // The division is integer division, so widths 1080 to 1089 all give a threshold of 108 px.
        return (dragDistance > (viewWidth / 10));
    }

    /**
     * Each slot is nulled after recycling, so no recycled bitmap stays referenced.
     */
    protected void recycleBitmaps() {
        if (recycleMode == 1) return;
        recycleBitmap(nextBitmap);
        nextBitmap = null;
        recycleBitmap(currentBitmap);
        currentBitmap = null;
        recycleBitmap(prevBitmap);
        prevBitmap = null;
    }

    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || recycleMode == 1) return;

        // A bitmap that is already recycled is skipped, so the same bitmap can safely reach here
        // twice.
        if (bitmap.isRecycled()) return;
        bitmap.recycle();
    }

    /**
     * Posted by startAutoTurn for the turn's duration and cancelled by computeScroll, reset and
     * the halt paths. Finishing the scroller here drives the end-of-turn branch of computeScroll.
     */
    @Override
    public void run() {
        stopScroll();
    }
}
