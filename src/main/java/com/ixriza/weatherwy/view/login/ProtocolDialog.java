/*
 * Shows a non-cancelable, centered dialog with agreement text and agree/disagree buttons. Each
 * button runs its optional listener and then dismisses the dialog. Clickable spans in the text
 * open one of two agreement web pages through WebActivity. The constructor inflates getLayoutId
 * and calls initViews, so subclass overrides of those run during construction.
 */
package com.ixriza.weatherwy.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.web.WebActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.SpanTextView;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private LinearLayout titleLayout;
    private LinearLayout footerLayout;

    private FontTextView titleText;
    private SpanTextView protocolText;
    private FontTextView agreeButton;
    private FontTextView disagreeButton;

    private ProtocolDialogListener agreeListener;
    private ProtocolDialogListener disagreeListener;

    private Activity activity;

    public ProtocolDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // The context must be an Activity, because the span handler starts WebActivity from it;
        // any other Context makes this cast throw ClassCastException.
        activity = (Activity) context;
        if (getWindow() != null) {
            getWindow().addFlags(Window.FEATURE_NO_TITLE);
            getWindow().setGravity(Gravity.CENTER);
        }
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * ID 0 opens the user-agreement page, and any other ID opens the privacy page.
     */
    private void openAgreementPage(int ID, String descCN) {
        if (ID == 0) WebActivity.start(activity, "http://static.weatherapp.example/file/useragreement.html");
        else WebActivity.start(activity, "http://static.weatherapp.example/file/privacy_h5.html");
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, so it still sees the dialog showing; with no listener
        // set, the button only dismisses.
        if (view.getId() == R.id.dialog_protocol_agree) {
            if (agreeListener != null) agreeListener.onClick(view);
            dismiss();
        } else if (view.getId() == R.id.dialog_protocol_disagree) {
            if (disagreeListener != null) disagreeListener.onClick(view);
            dismiss();
        }
    }

    protected void initViews() {
        // With cancel turned off, back and outside taps do nothing, so the two buttons are the
        // only way to close the dialog.
        setCancelable(false);
        titleLayout = findViewById(R.id.dialog_layout_titlebar);
        footerLayout = findViewById(R.id.dialog_layout_footer);
        titleText = findViewById(R.id.dialog_protocol_title);
        protocolText = findViewById(R.id.dialog_protocol_content);
        agreeButton = findViewById(R.id.dialog_protocol_agree);
        disagreeButton = findViewById(R.id.dialog_protocol_disagree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        // Span clicks pass the span's ID through to openAgreementPage.
        protocolText.setClickSpanListener((ID, descCN) -> ProtocolDialog.this.openAgreementPage(ID, descCN));
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public ProtocolDialog setAgreeListener(ProtocolDialogListener agreeListener) {
        this.agreeListener = agreeListener;
        return this;
    }

    protected int getLayoutId() {
        return R.layout.dialog_protocol;
    }

    public ProtocolDialog setDisagreeListener(ProtocolDialogListener disagreeListener) {
        this.disagreeListener = disagreeListener;
        return this;
    }

    /**
     * Receives the clicked button view.
     */
    public interface ProtocolDialogListener {
        void onClick(View view);
    }

}
