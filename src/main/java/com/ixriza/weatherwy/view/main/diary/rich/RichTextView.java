/*
 * Shows diary text converted from HTML to spans, with clickable links and optional highlighted
 * keywords. At construction readAttributes sets text size, colors and line spacing from the app
 * settings. It also captures the night-mode flag and the theme once, and setRichText later uses
 * them to colour highlights. Call setKeyWord before setRichText, because the pattern is only read
 * while the text is being built.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Theme;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.html.HtmlConverter;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class RichTextView extends AppCompatTextView {
    private int tintColor = 0;
    private int blockSpacing = 0;
    private int lineSpacingExtra = 0;
    private Pattern keyWordPattern;
    private int keywordColor = 0;
    private boolean autoLink = true;
    private int quoteColor = 0;
    private int quoteSpacing = 0;
    private int indentSize = 0;

    /**
     * Captured once at construction, so a theme or night-mode change later is not seen by existing
     * views.
     */
    private Theme theme;
    private boolean isNightMode;

    @SuppressLint("UseSparseArrays")
    private Map<Long, SpannableStringBuilder> spanCache = new HashMap<>();

    public RichTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads the styleable entries by raw index. The line spacing actually applied comes from the
     * diary line-spacing setting in AppSettings, converted from dp to pixels, and is added to the
     * normal spacing with multiplier 1.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RichTextView);
        tintColor = array.getColor(0, 0xFFE6E6E6);
        blockSpacing = array.getDimensionPixelSize(2, 8);
        lineSpacingExtra = array.getDimensionPixelSize(1, 12);
        keywordColor = array.getColor(5, ColorUtils.getColorValue(R.color.highlightColor));
        autoLink = array.getBoolean(6, true);
        quoteColor = array.getColor(8, 0);
        quoteSpacing = array.getDimensionPixelSize(9, 0);
        indentSize = array.getDimensionPixelSize(7, 0);
        array.recycle();
        int dialogSpacing = DensityUtils.dpToPx(context, AppSettings.getInstance().getDiaryLineSpacing());
        setLineSpacing(dialogSpacing, 1);
        setHintTextColor(ColorUtils.getColorValue(AppSettings.getInstance().isNightMode() ? R.color.white_alpha50 : R.color.dark_alpha50));
        setTextColor(ColorUtils.getColorValue(R.color.textContentColor));
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        applyDefaults();
    }

    private void applyDefaults() {
        setScrollContainer(false);
        setTextIsSelectable(true);
        setIncludeFontPadding(false);
        isNightMode = AppSettings.getInstance().isNightMode();
        theme = AppSettings.getInstance().getTheme();
    }

    private void onLinkClick(String url) {
        RichTextView.openLink(getContext(), url);
    }

    /**
     * Opens the URL through an app chooser. Any exception, such as no app for the URI, is printed
     * and not rethrown.
     */
    public static void openLink(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "选择打开的应用"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null input clears the text. Otherwise HtmlConverter builds the spans, with h and
     * enableSpace passed straight through, and link taps are routed to onLinkClick.
     * LinkMovementMethod must be set for those link spans to get taps.
     */
    public void setRichText(String value, int h, boolean enableSpace) {
        if (TextUtils.isEmpty(value)) {
            setText("");
            return;
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        Spanned spanned = HtmlConverter.toSpannedWithLinks(value, h,
                url->onLinkClick(url),enableSpace);
        if (keyWordPattern == null) {
            setText(spanned);
        } else {
            // Matches run against the plain text of the spanned result, so offsets line up with
            // the builder that copies the same spans.
            String inputText = spanned.toString();
            Matcher keyWordMatcher = keyWordPattern.matcher(inputText);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);
            while (keyWordMatcher.find()) {
                int highlightColor;
                // Night mode, or a theme without a content model, uses the accent color; otherwise
                // the theme color is parsed.
                if (isNightMode || theme == null || theme.getContentModel() == null) {
                    highlightColor = ColorUtils.getColorValue(R.color.accentColor);
                } else {
                    highlightColor = ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor());
                }
                BackgroundColorSpan background = new BackgroundColorSpan(highlightColor);
                ForegroundColorSpan color = new ForegroundColorSpan(0xFFFFFFFF);
                // Every match gets white text on the highlight color; INCLUSIVE_EXCLUSIVE makes
                // text typed at a match's start take the highlight, while text at its end does
                // not.
                stringBuilder.setSpan(background, keyWordMatcher.start(), keyWordMatcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(color, keyWordMatcher.start(), keyWordMatcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            setText(stringBuilder);
        }

    }

    /**
     * Stores the pattern only, and already shown text is not redrawn; null turns highlighting off
     * for the next setRichText.
     */
    public void setKeyWord(Pattern pattern) {
        keyWordPattern = pattern;
    }
}
