/*
 * Puts menus behind a content view that the user drags sideways to reveal them, using
 * ViewDragHelper. The last child is the content, and children with left/start or right gravity
 * become menus. onInterceptTouchEvent and onTouchEvent record the down point, and handleTouchMove
 * decides whether a horizontal swipe has begun and which menu is active. After that, move events
 * go to the drag helper, whose callback clamps the content's offset. On release, a fling or a
 * two-thirds threshold picks openMenu or closeMenu, which animate through computeScroll. isOpen,
 * activeMenuView and isSwiping are the shared state.
 */
package com.ixriza.weatherwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.LinkedHashMap;

/**
 * 侧滑菜单布局，支持左/右滑
 */
public class SwipeItemLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Keyed by Gravity.START for the left menu and Gravity.RIGHT for the right one; a later child
     * with the same gravity replaces the earlier one.
     */
    private LinkedHashMap<Integer, View> menuViews = new LinkedHashMap<>();
    /**
     * The menu the current or last swipe is revealing; it is null until the first horizontal swipe
     * toward an existing menu.
     */
    private View activeMenuView;
    private float downX;

    private float downY;

    /**
     * Set once a move passes the slop check, and cleared on down, up and cancel.
     */
    private boolean isSwiping;

    private boolean swipeEnabled = true;

    /**
     * Set as soon as an open or close animation starts, not when it ends.
     */
    private boolean isOpen;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * 拖拽回调
     */
    private class DragCallback extends ViewDragHelper.Callback {


        @Override
        public boolean tryCaptureView(View view, int id) {
            // Menus can be captured too, but dragging them moves the content instead (see
            // clampViewPositionHorizontal).
            return view == getContentView() || menuViews.containsValue(view);
        }

        /**
         * 限制水平拖动位置
         *
         * @param dx X方向的偏移量
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content's left is kept within [-menuWidth, 0] for a right menu and [0,
            // menuWidth] for a left one; with a 200px right menu, a drag to -260 stays at -200.
            if (child == getContentView()) {
                //content view
                if (isRightMenuActive()) {
                    if (left > 0) {
                        left = 0;
                    } else if (left < -activeMenuView.getWidth()) {
                        left = -activeMenuView.getWidth();
                    }
                    return left;
                } else if (isLeftMenuActive()) {
                    if (left > activeMenuView.getWidth()) {
                        left = activeMenuView.getWidth();
                    } else if (left < 0) {
                        left = 0;
                    }
                    return left;
                }
            } else {
                //menu view
                if (isRightMenuActive()) {
                    View contentView = getContentView();
                    // The menu stays put while the content is laid out at the clamped offset from
                    // the drag delta, so dragging a menu still slides the content.
                    int newLeft = contentView.getLeft() + dx;
                    if (newLeft > 0) {
                        newLeft = 0;
                    } else if (newLeft < -child.getWidth()) {
                        newLeft = -child.getWidth();
                    }
                    contentView.layout(newLeft, contentView.getTop(), newLeft + contentView.getWidth(), contentView.getBottom());
                    return child.getLeft();
                } else if (isLeftMenuActive()) {
                    View contentView = getContentView();
                    int newLeft = contentView.getLeft() + dx;
                    if (newLeft < 0) {
                        newLeft = 0;
                    } else if (newLeft > child.getWidth()) {
                        newLeft = child.getWidth();
                    }
                    contentView.layout(newLeft, contentView.getTop(), newLeft + contentView.getWidth(), contentView.getBottom());
                    return child.getLeft();
                }
            }
            // With no active menu, the captured view is pinned at 0.
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Runs on every drag and animation step, so menus are hidden exactly when the content
            // returns to 0.
            updateMenuVisibility();
        }

        @Override
        public void onViewReleased(View releasedChild, float xVel, float yVel) {
            if (isLeftMenuActive()) {
                // A fling faster than the system minimum toward the menu opens it, and one the
                // other way closes it.
                if (xVel > minFlingVelocity) {
                    openMenu();
                } else if (xVel < -minFlingVelocity) {
                    closeMenu();
                } else {
                    int left = getContentView().getLeft();
                    int width = activeMenuView.getWidth();
                    // Integer division comes first: with a 100px menu, 100/3*2 is 66, so the menu
                    // opens only when the content has moved past 66px.
                    if (left > width / 3 * 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                }
            } else if (isRightMenuActive()) {
                if (xVel < -minFlingVelocity) {
                    openMenu();
                } else if (xVel > minFlingVelocity) {
                    closeMenu();
                } else {
                    int left = getContentView().getLeft();
                    int width = activeMenuView.getWidth();
                    // Mirror of the left case with negative offsets: with a 300px menu, the
                    // content must be left of -200 to open.
                    if (left < -width / 3 * 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                }
            }
        }
    }

    /**
     * 更新菜单显示隐藏
     */
    private void updateMenuVisibility() {
        View view = getContentView();
        if (view != null) {
            // At rest every menu is hidden, which keeps a menu of the other side from showing
            // through during the next swipe.
            if (view.getLeft() == 0) {
                for (View menuView : menuViews.values()) {
                    if (menuView.getVisibility() != View.INVISIBLE) {
                        menuView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (activeMenuView != null && activeMenuView.getVisibility() != View.VISIBLE) {
                    activeMenuView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private boolean isRightMenuActive() {
        return activeMenuView != null && activeMenuView == menuViews.get(Gravity.RIGHT);
    }

    private boolean isLeftMenuActive() {
        return activeMenuView != null && activeMenuView == menuViews.get(Gravity.START);
    }

    /**
     * @param child  added view
     * @param index  child index
     * @param params LayoutParams
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        int gravity = layoutParams.gravity;
        int layoutDirection = ViewCompat.getLayoutDirection(child);
        // Resolving start/end against the child's layout direction lets an RTL "start" child land
        // in the right-menu slot.
        int absGravity = GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
        switch (absGravity) {
            // The absolute gravity is compared against Gravity.LEFT, and a left or start child is
            // stored under the START key.
            case Gravity.LEFT:
                menuViews.put(Gravity.START, child);
                break;
            case Gravity.RIGHT:
                menuViews.put(Gravity.RIGHT, child);
                break;

        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the smoothSlideViewTo animation one frame at a time until it settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Content offset while not open means a close is still animating; refusing the down
            // event drops the whole gesture until it settles.
            if (isContentShifted()) {
                return false;
            }
            // A tap on the open content closes the menu and is consumed here, so the content never
            // sees it as a click.
            if (isOpen && isPointInContent((int) e.getX(), (int) e.getY())) {
                closeMenu();
                return false;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * 拦截滑动事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSwiping = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    dragHelper.processTouchEvent(ev);
                    isSwiping = false;
                }
                break;
            default:
                if (isSwiping) {
                    dragHelper.processTouchEvent(ev);
                }
                break;
        }

        // Once isSwiping is true the layout intercepts the gesture and the remaining moves arrive
        // through onTouchEvent.
        return isSwiping || super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理滑动中
     */
    @SuppressLint("RtlHardcoded")
    private void handleTouchMove(MotionEvent ev) {
        // The direction and menu are fixed at the first qualifying move and not re-chosen for the
        // rest of the gesture.
        if (isSwiping) {
            return;
        }
        float xOffset = ev.getX() - downX;
        float yOffset = ev.getY() - downY;
        // A swipe must pass the touch slop and be more horizontal than vertical, so vertical
        // scrolling in a parent list is left alone.
        boolean isRightSwipe = xOffset > touchSlop && xOffset > Math.abs(yOffset);
        boolean isLeftSwipe = xOffset < -touchSlop && Math.abs(xOffset) > Math.abs(yOffset);

        if (isOpen) {
            // While open, any drag starting on the content counts; one starting on the menu must
            // head back toward closing.
            if (isPointInContent((int) downX, (int) downY)) {
                isSwiping = true;
            } else if (isPointInMenu((int) downX, (int) downY)) {
                if (isLeftMenuActive() && isLeftSwipe || isRightMenuActive() && isRightSwipe) {
                    isSwiping = true;
                }
            }
        } else {
            // A rightward swipe reveals the left menu and a leftward one the right menu; with no
            // menu on that side, no swipe starts.
            if (isRightSwipe) {
                activeMenuView = menuViews.get(Gravity.START);
                if (activeMenuView != null) {
                    isSwiping = true;
                }
            } else if (isLeftSwipe) {
                activeMenuView = menuViews.get(Gravity.RIGHT);
                if (activeMenuView != null) {
                    isSwiping = true;
                }
            }
        }
        if (isSwiping) {
            // ViewDragHelper needs a down event to start tracking, but the real down was seen
            // before swiping was known, so a copy of this move is replayed as a down.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
            dragHelper.processTouchEvent(cancelEvent);
            if (getParent() != null) {
                // Stops an enclosing scrolling parent from taking the gesture mid-swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }


    /**
     * 触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSwiping = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean lastSwipping = isSwiping;
                handleTouchMove(event);
                if (isSwiping) {
                    dragHelper.processTouchEvent(event);
                }

                // When a swipe starts here, the FrameLayout's own handling gets a cancel so any
                // pressed state or pending click is dropped.
                if (!lastSwipping && isSwiping) {
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The action is changed to cancel after the drag helper sees the release, so the
                // super.onTouchEvent call on the return line treats it as a cancel rather than a
                // click.
                if (isSwiping || isOpen) {
                    dragHelper.processTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    isSwiping = false;
                }
                break;
            default:
                break;
        }
        return isSwiping || super.onTouchEvent(event);
    }

    /**
     * 检测是否触摸内容区域
     */
    public boolean isPointInContent(int x, int y) {
        View contentView = getContentView();
        if (contentView == null) {
            return false;
        }
        Rect rect = new Rect();
        // The hit rect is in this layout's coordinates, the same space as the event's getX/getY.
        contentView.getHitRect(rect);
        return rect.contains(x, y);
    }

    /**
     * 检测是否触摸菜单
     */
    public boolean isPointInMenu(int x, int y) {
        if (activeMenuView == null) {
            return false;
        }
        Rect rect = new Rect();
        activeMenuView.getHitRect(rect);
        return rect.contains(x, y);
    }

    /**
     * 内容是否偏移
     */
    private boolean isContentShifted() {
        if (activeMenuView != null) {
            // Assumes a content child exists whenever a menu is active.
            int left = getContentView().getLeft();
            if (!isOpen) {
                if (isLeftMenuActive() && left > 0) {
                    return true;
                } else if (isRightMenuActive() && left < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 布局子控件
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMenuVisibility();
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        if (activeMenuView == null) {
            isOpen = false;
            return;
        }
        if (isLeftMenuActive()) {
            // The content slides right by the left menu's width or left by the right menu's width,
            // and the vertical target is the top padding.
            dragHelper.smoothSlideViewTo(getContentView(), activeMenuView.getWidth(), getPaddingTop());
        } else if (isRightMenuActive()) {
            dragHelper.smoothSlideViewTo(getContentView(), -activeMenuView.getWidth(), getPaddingTop());
        }
        isOpen = true;
        invalidate();
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (activeMenuView == null) {
            isOpen = false;
            return;
        }
        // The closed position is the left padding, which is 0 for an unpadded layout, matching the
        // 0 checked in updateMenuVisibility.
        dragHelper.smoothSlideViewTo(getContentView(), getPaddingLeft(), getPaddingTop());
        isOpen = false;
        invalidate();
    }

    /**
     * 获取内容视图
     */
    public View getContentView() {
        // The last child is always treated as content, so menus must be added before it; with no
        // children this is null.
        return getChildAt(getChildCount() - 1);
    }

    /**
     * 启用侧滑
     */
    public void setSwipeEnable(boolean enable) {
        // When disabled, touches bypass the swipe logic, but a menu that is already open stays
        // open.
        this.swipeEnabled = enable;
    }
}
