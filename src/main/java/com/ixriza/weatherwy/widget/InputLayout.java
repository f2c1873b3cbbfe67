/*
 * Runs a panel that takes turns on screen with the soft keyboard: showing this view hides the
 * keyboard, and hiding it brings the keyboard back. keyboardOpen records which of the two should
 * be showing, and type records which panel content is active. Each transition first sets the
 * window to SOFT_INPUT_ADJUST_NOTHING, then changes visibility and the keyboard. A callback posted
 * 100 ms later clears the animating flag and restores ADJUST_RESIZE. Window calls cast
 * getContext() to Activity, so the view must be created with an Activity context.
 */
package com.ixriza.weatherwy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import app.util.KeyboardUtils;

public class InputLayout extends FrameLayout {
    /**
     * These type codes are public static but not final, so any caller can reassign them. type
     * starts at 0, the value of TYPE_NONE, and the switch methods treat 0 as "no panel content
     * chosen yet".
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_TEXT = 1;
    public static int TYPE_EMOJI = 8;
    public static int TYPE_NUMBER = 7;

    private int type;
    private boolean keyboardOpen = false;

    private View anchorView;
    private boolean animating;
    private boolean hideRequested = false;
    private int pendingType = 0;

    private FullKeyboardOpenListener fullKeyboardListener;
    /**
     * This handler is static, so it is shared by every InputLayout. Each
     * removeCallbacksAndMessages(null) below cancels pending finish callbacks posted by any
     * instance.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private boolean fullScreen = false;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("PrivateApi")
    private void initView() {
    }

    /**
     * Copies the current layout height into both KeyboardUtils height fields. It skips 0 and the
     * negative MATCH_PARENT and WRAP_CONTENT constants, so only a concrete pixel height is stored.
     */
    private void syncKeyboardHeight() {

        int h = getLayoutParams().height;
        if (h > 0) {
            KeyboardUtils.softInputShowFlag = h;
            KeyboardUtils.softInputHideFlag = h;
        }
    }

    /**
     * Posting the call lets a pending layout pass settle before the height is read.
     */
    public void delayedSyncHeight(int delay) {
        postDelayed(this::syncKeyboardHeight, delay);
    }

    public int getType() {
        return type;
    }

    public void setFullKeyboardOpenListener(FullKeyboardOpenListener fullKeyboardListener) {
        this.fullKeyboardListener = fullKeyboardListener;
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Posted by scheduleFinish when the panel was not visible. It ends the transition with the
     * keyboard marked open and restores the resize mode.
     */
    private void finishShow() {
         animating = false;
        keyboardOpen = true;

        restoreSoftInputMode();
     }


    /**
     * Posted by scheduleFinish when the panel was visible. It also leaves keyboardOpen true, then
     * removes the panel from layout and restores the resize mode.
     */
    private void finishHide() {
         animating = false;
        this.keyboardOpen = true;

        setVisibility(GONE);
        restoreSoftInputMode();
    }

    public boolean isPanelVisible() {
        getVisibility();
        getHeight();
        return getVisibility() == VISIBLE && getHeight() > 0 && !keyboardOpen;
    }

    /**
     * Marks the panel side as active before hiding the keyboard, so isPanelVisible can report true
     * once the view is shown.
     */
    public void openPanel() {
         keyboardOpen = false;
         KeyboardUtils.hideKeyboard(this);
     }

    /**
     * toggleKeyboard flips the keyboard's state rather than forcing it on. It is only called here
     * after the keyboard was hidden.
     */
    public void enterOpenState() {
        keyboardOpen = true;
        KeyboardUtils.toggleKeyboard(this);
    }

    /**
     * Clears all pending finish callbacks, then posts a runnable that does nothing, so only the
     * immediate enterOpenState call has any effect.
     */
    public void delayedOpen() {
        MAIN_HANDLER.removeCallbacksAndMessages(null);
        MAIN_HANDLER.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // no-op
                    }
                },
                300);
        enterOpenState();
     }

    /**
     * The visibility is read at the moment of the call, so callers must call this before changing
     * visibility. hideOrSwitchType calls it before setVisibility(GONE), so finishHide is posted.
     */
    public void scheduleFinish() {
        animating = true;
        MAIN_HANDLER.removeCallbacksAndMessages(null);
        if (getVisibility() == VISIBLE) {
            setSoftInputAdjustPan();
            MAIN_HANDLER.postDelayed(this::finishHide, 100);
        } else {
            MAIN_HANDLER.postDelayed(this::finishShow, 100);
        }
    }

    /**
     * Pinning the window first stops it from resizing while the keyboard and panel trade places.
     */
    public void switchType(int targetType) {
        MAIN_HANDLER.removeCallbacksAndMessages(null);
        setSoftInputAdjustPan();

        if (getVisibility() == VISIBLE) {
            // Keyboard showing over a visible panel: hide the keyboard and leave the panel in
            // place.
            if (keyboardOpen) {
                openPanel();
            } else {
                // Panel showing with different non-zero content: only the content type changes and
                // the panel stays. For example, type 8 with target 7 sets type to 7 and returns.
                if (type != targetType && type != 0) {
                    type = targetType;
                    return;
                }
                // Same type again, or no earlier type: close the panel. finishHide is posted,
                // since the view is still visible, and the keyboard is brought up.
                type = targetType;
                keyboardOpen = true;
                scheduleFinish();
                enterOpenState();
            }
        } else {
            // Panel hidden: remember the target, hide the keyboard and show the panel.
            type = targetType;
            openPanel();
            setVisibility(VISIBLE);
        }
    }

    public void setSoftInputAdjustPan() {
        ((Activity) getContext())
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
      测量键盘合适的高度
     */
    public void measureKeyboardHeight(View rootView, View parentView) {
        // Keyboard height is the reference height minus the bottom of the visible window frame.
        // For example, an anchor 2000 px tall with r.bottom 1300 gives 700. Only a positive result
        // is stored, in softInputShowFlag. The reference is anchorView when set, otherwise
        // parentView.
        Rect r = new Rect();
        parentView.getWindowVisibleDisplayFrame(r);

        int heightDiff = parentView.getHeight();
        if (anchorView == null) {
            heightDiff = parentView.getHeight();
        } else {
            heightDiff = anchorView.getHeight();
        }

        int keyboardHeight = heightDiff - r.bottom;

        if (keyboardHeight > 0) {
            KeyboardUtils.softInputShowFlag = keyboardHeight;
          }
    }

    /**
     * Animates the layout height from the current height to targetHeight over 200 ms by rewriting
     * the layout params on each frame. animating stays true until the animation ends.
     */
    public void animateHeight(int targetHeight) {
        animating = true;
     ValueAnimator animator = ValueAnimator.ofInt(getHeight(), targetHeight);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = value;
                        setLayoutParams(params);
                    }
                });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                     }
                });
        animator.start();
   }

    /**
     * Same height animation as animateHeight, but when it ends it also runs scheduleFinish, which
     * picks finishHide or finishShow from the visibility at that moment.
     */
    public void animateHeightAndShow(int targetHeight) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(getHeight(), targetHeight);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = value;
                        setLayoutParams(params);
                     }
                });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                        scheduleFinish();

                    }
                });
        animator.start();
     }

    /**
     * Follows the same branches as switchType, except that re-selecting the current type, or any
     * type while type is 0, hides the panel and the keyboard instead of opening the keyboard.
     */
    public void hideOrSwitchType(int targetType) {
        MAIN_HANDLER.removeCallbacksAndMessages(null);
        setSoftInputAdjustPan();

        if (getVisibility() == VISIBLE) {
            if (keyboardOpen) {
                openPanel();
            } else {
                if (type != targetType && type != 0) {
                    type = targetType;
                    return;
                }
                type = targetType;
                // Called while the view is still VISIBLE, so finishHide is posted.
                // setVisibility(GONE) must stay after this call.
                scheduleFinish();
                setVisibility(GONE);
                openPanel();
            }
        } else {
            type = targetType;
            openPanel();
            setVisibility(VISIBLE);
        }
    }

    public void restoreSoftInputMode() {
        // setSoftInputMode replaces the whole mode, so ADJUST_RESIZE and STATE_ALWAYS_VISIBLE
        // are set together in one call.
        Window window = ((Activity) getContext()).getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public interface FullKeyboardOpenListener {
    }
}
