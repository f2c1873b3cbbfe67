/*
 * Bottom sheet base: the constructor inflates the subclass layout, sets it as content, then
 * initContentView makes the status bar translucent and looks up the sheet's BottomSheetBehavior.
 * That behavior's callback dismisses the dialog when the sheet is swiped hidden, and show()
 * expands the sheet while expandOnShow is set, which it is from the start.
 */
package com.ixriza.weatherwy.base.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BottomDialog extends BottomSheetDialog {


    private BottomSheetBehavior behavior;


    protected View contentView;

    private boolean expandOnShow = true;


    @SuppressLint("InlinedApi")
    public BottomDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        initContentView(contentView);
    }


    private void setupBehavior(View view) {
        // After setContentView, BottomSheetDialog places the content inside a sheet container in a
        // CoordinatorLayout, so the parent's layout params hold the behavior; this lookup must
        // therefore come after setContentView.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        behavior = (BottomSheetBehavior) layoutParams.getBehavior();
        if (behavior == null)
            return;
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // Resetting to collapsed after dismissing keeps the sheet from staying in the
                    // hidden state for the next show.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }



    @Override
    public void show() {
        super.show();
        if (expandOnShow) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

    }


    /**
     * Subclasses overriding this need to call super, because show() uses the behavior that
     * setupBehavior stores.
     */
    protected void initContentView(View contentView) {
        setTranslucentNavigation();
        setupBehavior(contentView);
    }


    /**
     * 设置状态栏半透明
     */
    @SuppressLint("InlinedApi")
    protected void setTranslucentNavigation() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }




    /**
     * 返回Dialog的指定的布局资源Id
     *
     * @return 布局资源id
     */
    protected abstract int getLayoutId();



}
