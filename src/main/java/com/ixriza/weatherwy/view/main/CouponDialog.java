/*
 * A centered dialog that inflates the layout from getLayoutId, finds its title, message, content
 * and two button views in initViews, and routes button taps through onClick. The constructor
 * inflates the layout and then calls initViews, so a subclass that overrides either hook sees it
 * run during construction, before the subclass's own field initializers. A tap on cancel or
 * confirm calls the matching CouponClickListener when one is set, and every click that reaches
 * onClick then dismisses the dialog.
 */
package com.ixriza.weatherwy.view.main;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

public class CouponDialog extends Dialog implements View.OnClickListener {

    protected LinearLayout rootLayout;
    protected LinearLayout contentLayout;
    protected FontTextView messageView;
    protected FontTextView confirmButton;
    protected FontTextView cancelButton;
    protected FontTextView titleView;

    private CouponClickListener confirmListener;
    private CouponClickListener cancelListener;

    public CouponDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setGravity(Gravity.CENTER);
        rootLayout = (LinearLayout)LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootLayout);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            case R.id.tv_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
        }
        dismiss();
    }

    protected void initViews() {
        contentLayout = findViewById(R.id.layout_content);
        messageView = findViewById(R.id.tv_message);
        titleView = findViewById(R.id.tv_title);
        // The layout must contain tv_cancel and tv_confirm. If either id is missing, findViewById
        // returns null and the setOnClickListener call that follows throws.
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.dialog_system;
    }

    public interface CouponClickListener {
        void onClick(View view);
    }
}
