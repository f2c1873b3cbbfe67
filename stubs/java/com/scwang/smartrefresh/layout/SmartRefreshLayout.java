// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout v1, not served): a layout
// holding one content view with a header above it and a footer below. Dragging the content down from its top
// past the header's height (or autoRefresh()) starts a refresh and calls the refresh listener; dragging it up
// from its bottom past the footer's height starts loading more and calls the load-more listener.
// finishRefresh() / finishLoadMore() end them and slide the content back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Handles only touch events that reach it directly, while the library's layout also acts as a
 * nested-scrolling parent and so follows a nested-scrolling child such as a RecyclerView.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 250;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private int[] mPrimaryColors;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private RefreshState mState = RefreshState.None;
    private float mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX, mDownY, mDragStartY;
    private boolean mDragging;
    private final PointF mTouchPoint = new PointF();
    private final ScrollBoundaryDecider mBoundaryDecider = new ScrollBoundaryDecider() {
        @Override
        public boolean canRefresh(View content) {
            return SmartUtil.canRefresh(content, mTouchPoint);
        }

        @Override
        public boolean canLoadMore(View content) {
            return SmartUtil.canLoadMore(content, mTouchPoint, true);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
                if (!mManualLoadMore) mEnableLoadMore = true;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeader == null) setRefreshHeader(new BezierRadarHeader(getContext()));
        if (mFooter == null) {
            boolean enabled = mEnableLoadMore;
            setRefreshFooter(new ClassicsFooter(getContext()));
            mEnableLoadMore = enabled;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.cancel();
    }

    /** The content: the first child that is neither the header nor the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeaderView(child) && !isFooterView(child)) return child;
        }
        return null;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childHeight = isHeaderView(child) ? mHeaderHeight : isFooterView(child) ? mFooterHeight : innerHeight;
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childTop = isHeaderView(child) ? top - child.getMeasuredHeight() : isFooterView(child) ? bottom : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        applySpinner();
    }

    private boolean isHeaderView(View child) {
        return mHeader != null && mHeader.getView() == child;
    }

    private boolean isFooterView(View child) {
        return mFooter != null && mFooter.getView() == child;
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        if (header != null) {
            View view = header.getView();
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
            if (mPrimaryColors != null) header.setPrimaryColors(mPrimaryColors);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        if (footer != null) {
            View view = footer.getView();
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
            if (mPrimaryColors != null) footer.setPrimaryColors(mPrimaryColors);
            if (!mManualLoadMore) mEnableLoadMore = true;
        }
        return this;
    }

    /** Passes the colours to the header and the footer (colors[0]: main colour, colors[1]: accent colour). */
    @Override
    public SmartRefreshLayout setPrimaryColors(int... primaryColors) {
        mPrimaryColors = primaryColors;
        if (mHeader != null) mHeader.setPrimaryColors(primaryColors);
        if (mFooter != null) mFooter.setPrimaryColors(primaryColors);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore && listener != null) mEnableLoadMore = true;
        return this;
    }

    /** Opens the header and starts a refresh as if pulled; false when refresh is off or something is running. */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) return false;
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            int delay = mHeader != null ? mHeader.onFinish(this, true) : 0;
            postDelayed(this::closeFinished, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            int delay = mFooter != null ? mFooter.onFinish(this, true) : 0;
            postDelayed(this::closeFinished, delay);
        }
        return this;
    }

    // ---- states and motion ----

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight);
        if (mHeader != null) mHeader.onStartAnimator(this, mHeaderHeight, (int) (mHeaderHeight * MAX_DRAG_RATE));
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight);
        if (mFooter != null) mFooter.onStartAnimator(this, mFooterHeight, (int) (mFooterHeight * MAX_DRAG_RATE));
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void closeFinished() {
        if (mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish) {
            animateSpinner(0);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    private void animateSpinner(float target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(a -> moveSpinner((Float) a.getAnimatedValue(), false));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && target == 0 && !mDragging) setState(RefreshState.None);
            }
        });
        mAnimator.start();
    }

    private void moveSpinner(float spinner, boolean isDragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner >= 0 && mHeader != null) {
            mHeader.onMoving(isDragging, spinner / mHeaderHeight, (int) spinner, mHeaderHeight, (int) (mHeaderHeight * MAX_DRAG_RATE));
        }
        if (spinner <= 0 && mFooter != null) {
            mFooter.onMoving(isDragging, -spinner / mFooterHeight, (int) -spinner, mFooterHeight, (int) (mFooterHeight * MAX_DRAG_RATE));
        }
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean header = isHeaderView(child), footer = isFooterView(child);
            child.setTranslationY(header ? Math.max(0, mSpinner) : footer ? Math.min(0, mSpinner) : mSpinner);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfPulled(ev)) drag(ev.getY() - mDragStartY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag when the move is vertical, past the touch slop, and the content is at the matching edge. */
    private boolean startDragIfPulled(MotionEvent ev) {
        if (mDragging) return true;
        View content = content();
        if (content == null || mState != RefreshState.None) return false;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) return false;
        mTouchPoint.set(mDownX - content.getLeft(), mDownY - content.getTop());
        boolean down = dy > 0;
        if (down ? mEnableRefresh && mBoundaryDecider.canRefresh(content)
                : mEnableLoadMore && mBoundaryDecider.canLoadMore(content)) {
            mDragging = true;
            mDragStartY = mDownY + (down ? mTouchSlop : -mTouchSlop);
            if (mAnimator != null) mAnimator.cancel();
            setState(down ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
            return true;
        }
        return false;
    }

    private void drag(float dy) {
        boolean down = mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh;
        float spinner;
        if (down) {
            // The pull follows the finger linearly at half its distance and stops hard at 2.5
            // header heights, while the library damps the pull so it nears that limit gradually.
            spinner = Math.min(Math.max(0, dy) * DRAG_RATE, mHeaderHeight * MAX_DRAG_RATE);
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            // The upward pull has the same linear rate and hard stop at 2.5 footer heights, where
            // the library damps it in the same way as the downward pull.
            spinner = -Math.min(Math.max(0, -dy) * DRAG_RATE, mFooterHeight * MAX_DRAG_RATE);
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(spinner, true);
    }

    private void release() {
        mDragging = false;
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(mState == RefreshState.PullDownToRefresh ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animateSpinner(0);
        }
    }
}
