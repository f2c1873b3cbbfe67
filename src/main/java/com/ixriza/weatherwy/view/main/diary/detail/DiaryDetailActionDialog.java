/*
 * Bottom dialog offering cancel, delete and confirm actions, forwarding delete and confirm taps to
 * an InfoListener. initViews sets the cancel row's margins and registers this dialog as click
 * listener on the three text views. onClick routes each tap by view id and always ends by
 * dismissing the dialog.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.DensityUtils;

/**
 * 日记详情操作弹窗
 */
public class DiaryDetailActionDialog extends CustomBottomDialog implements View.OnClickListener {

    private FontTextView cancelText;

    private FontTextView confirmText;

    private FontTextView deleteText;

    /**
     * May stay null; the listener must be set before the user taps, or every tap only closes the
     * dialog.
     */
    private InfoListener listener;

    public void setInfoListener(InfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any button just dismisses.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            // Cancel fires no callback; it only reaches the dismiss below.
            case R.id.e_cancel: {
                break;
            }
            case R.id.f_delete: {
                listener.onDelete();
                break;
            }
            case R.id.g_confirm: {
                listener.onConfirm();
                break;
            }
        }
        dismiss();
    }

    @Override
    protected void initViews(View contentView) {
        View cancelLayout = findViewById(R.id.d_cancel_layout);
        // The cast requires the cancel layout's parent to be a LinearLayout.
        ViewGroup.MarginLayoutParams cancelParams = (LinearLayout.LayoutParams) cancelLayout.getLayoutParams();
        int horizontalMargin = DensityUtils.dpToPx(getContext(), 22.0F);
        int bottom = DensityUtils.getNavigationBarHeight(getContext());
        // 无导航栏时使用默认底部间距
        if (bottom == 0) {
            bottom = DensityUtils.dpToPx(getContext(), 12.0F);
        }
        // Sides get 22dp and top gets 12dp. The bottom takes the navigation bar height, for
        // example 48px, or 12dp when that height is 0.
        cancelParams.setMargins(horizontalMargin, DensityUtils.dpToPx(getContext(), 12.0F), horizontalMargin, bottom);
        cancelText = (FontTextView) contentView.findViewById(R.id.e_cancel);
        confirmText = (FontTextView) contentView.findViewById(R.id.g_confirm);
        deleteText = (FontTextView) contentView.findViewById(R.id.f_delete);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    public DiaryDetailActionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_diary_detail_action;
    }

    /**
     * Callbacks run before the dialog is dismissed.
     */
    public interface InfoListener {
        void onDelete();

        void onConfirm();
    }

}
