/*
 * Shows a bottom dialog where the user types a comment, optionally replying to an existing one,
 * and passes the trimmed text to a SubmitListener. The typed text lives in a static draft shared
 * by all instances: initViews restores it, dismiss saves it and clearInput erases it. On the first
 * show the input takes focus and opens the keyboard after a short delay, and onApplyTheme recolors
 * the views from the theme's content model.
 */
package com.ixriza.weatherwy.view.main.tweet.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Objects;

import app.util.ToastUtils;
import app.util.KeyboardUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;

import app.theme.ThemeStyler;

public class CommentDialog extends CustomBottomDialog implements View.OnClickListener {
    /**
     * Static, so the draft survives across dialog instances. dismiss keeps the text in it; it is
     * reset by clearInput, which also clears the field.
     */
    private static String draftText = "";
    private CustomLinearLayout cardLayout;
    private FontEditText contentInput;
    private ImageView closeButton;
    private LinearLayout sendButton;
    private CheckBox anonymousCheckBox;
    private Comment comment;
    private SubmitListener listener;
    private FontTextView sendLabel;
    /**
     * Set once the input has taken focus, so later show calls on the same instance do not refocus
     * it or reopen the keyboard.
     */
    private boolean focusRequested;

    public CommentDialog(Context context) {
        super(context, R.style.CommentDialogTheme);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comment;
    }


    @Override
    protected void onDefaultStyle() {
    }

    @Override
    protected void onThemeFallback() {
    }

    public void setListener(final SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (focusRequested) {
            return;
        }
        // Focus is requested 20 ms later on the main thread rather than directly after super.show.
        DensityUtils.postMainDelayed(() -> requestInputFocus(), 20L);
    }

    @Override
    protected void initViews(final View dialog) {
        cardLayout = (CustomLinearLayout) findViewById(R.id.card);
        contentInput = (FontEditText) findViewById(R.id.comment_et);
        sendButton = (LinearLayout) findViewById(R.id.send);
        anonymousCheckBox = (CheckBox) findViewById(R.id.cb_anonymous);
        sendLabel = (FontTextView) findViewById(R.id.comment_send_tv);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        // The bottom row gets 22 dp side margins and a 12 dp top margin. Its bottom margin is the
        // navigation bar height, falling back to 12 dp when that is 0: 0 px gives 12 dp and 126 px
        // gives 126 px.
        ViewGroup.MarginLayoutParams checkBoxLayout =
                (LinearLayout.LayoutParams) findViewById(R.id.linear_comment_bottom).getLayoutParams();
        int margin = DensityUtils.dpToPx(getContext(), 22.0F);
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        checkBoxLayout.setMargins(margin, DensityUtils.dpToPx(getContext(), 12.0F), margin,
                navigationBarHeight == 0 ? DensityUtils.dpToPx(getContext(), 12.0F) : navigationBarHeight);

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Restores the draft left by the last dismissed dialog, or leaves the field empty after
        // clearInput.
        contentInput.setText(draftText);
    }

    private void requestInputFocus() {
        if (contentInput != null && !focusRequested) {
            focusRequested = true;
            contentInput.requestFocus();
            contentInput.setFocusable(true);
            contentInput.setFocusableInTouchMode(true);
            KeyboardUtils.showKeyboard(contentInput);
        }
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer model = theme.getContentModel();
        // Without a content model no view is restyled.
        if (model == null) {
            return;
        }
        ThemeStyler.applyButtonStyle(theme, false, closeButton);
        ThemeStyler.applyThemeEditTextColors(theme, contentInput);
        contentInput.setBackgroundColor(ColorUtils.parseColorSafe(model.getBackgroundColor()));
        cardLayout.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardShadowColor()));
        contentView.setBackgroundColor(ColorUtils.parseColorSafe(model.getDialogBackgroundColor()));
        // If the checkbox has no button drawable, requireNonNull throws. The catch lets the text
        // and send-label colors below still be applied.
        try {
            final Drawable drawable = anonymousCheckBox.getButtonDrawable();
            DrawableCompat.setTint(Objects.requireNonNull(drawable), ColorUtils.parseColorSafe(model.getThemeColor()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        anonymousCheckBox.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        sendLabel.setBackgroundColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        sendLabel.setTextColor(ColorUtils.parseColorSafe(model.getThemeTextColor()));
    }

    /**
     * Closing by any way (close, send, back, a touch outside) keeps the text as the draft.
     */
    @Override
    public void dismiss() {
        draftText = contentInput.getTextString();
        super.dismiss();
    }

    /**
     * 清空内容
     */
    void clearInput() {
        contentInput.setText("");
        draftText = "";
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click, send included, only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        final int id = v.getId();
        if (id == R.id.send) {
            String text = contentInput.getTextString().trim();
            // Blank or whitespace-only text shows a toast and returns before dismiss, so the
            // dialog stays open.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort(getContext(), "请输入评论内容");
                return;
            }
            // The quoted comment is null for a top-level comment. The dismiss that follows saves
            // the untrimmed text as the draft until clearInput runs.
            listener.onSubmit(comment, text);
        }
        dismiss();
    }

    public void setComment(final Comment comment) {
        this.comment = comment;
        // Before the views are bound, only the comment is stored and no hint is set.
        if (contentInput == null) {
            return;
        }
        if (comment == null) {
            contentInput.setHint("请友善发言，维护良好的网络环境");
        } else {
            // A quoted comment with getAnonymous equal to 1 shows a fixed anonymous label in place
            // of the nickname.
            contentInput.setHint(String.format("@%s...", comment.getAnonymous() == 1 ? "匿名" :
                    comment.getNickname()));
        }
    }

    /**
     * Both this and setAnonymous use the checkbox bound in initViews, so they need the views to
     * exist first.
     */
    boolean isAnonymous() {
        return anonymousCheckBox.isChecked();
    }

    public void setAnonymous(final boolean anonymous) {
        anonymousCheckBox.setChecked(anonymous);
    }

    public interface SubmitListener {
        void onSubmit(Comment quote, String text);
    }

}
