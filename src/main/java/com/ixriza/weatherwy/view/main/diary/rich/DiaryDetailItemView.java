/*
 * Renders a diary's list of sections as a vertical stack of child views. Runs of consecutive text
 * sections are merged into one RichTextView joined by <br>. Image, video and line sections each
 * get their own item view, with a top margin chosen from the section that came just before. Image
 * and video views carry their index as a tag, so the click handlers can report a position to the
 * registered listeners. Text whose paragraph tag comes after leading text is rewritten while
 * rendering, and the rewritten sections are then written back to the local database on an IO
 * thread unless share mode is on.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.LineSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.TextSection;
import com.ixriza.weatherwy.widget.editor.VideoSection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.TimeUtils;

import app.api.JsonUtil;

import app.data.AppDatabase;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;

import background.BackgroundUtils;

import font.FontUtils;

import io.reactivex.disposables.Disposable;

/**
 * @description: 日记详情
 */
public class DiaryDetailItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the tapped image's index among the rendered image sections, together with the list
     * of every rendered ImageView in order.
     */
    public interface OnImageClickListener {

        void onImageClick(int position, List<ImageView> list);
    }

    /**
     * Receives the tapped video's index among the rendered video sections and the section held by
     * its view.
     */
    public interface OnVideoClickListener {

        void onVideoClick(int position, VideoSection section);
    }

    public DiaryDetailItemView(Context context) {
        super(context);
    }

    public DiaryDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set when any text section's markup has been rewritten; once true it stays true for later
     * renders of this view and triggers the database write-back at the end of renderSections.
     */
    private boolean htmlFixed = false;

    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }

    private OnImageClickListener mOnImageClickListener;

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mOnVideoClickListener = listener;
    }

    private OnVideoClickListener mOnVideoClickListener;

    /**
     * Image views in the order their sections were rendered; the tag on each ImageItemView is its
     * index here, so onClick can hand both to the listener.
     */
    private List<ImageView> imageViews;
    /**
     * Literal search pattern passed to every flushed RichTextView; it is only assigned when
     * renderSections gets a non-empty keyword.
     */
    private Pattern keywordPattern;
    /**
     * When true, renderSections skips the database write-back of rewritten text.
     */
    private boolean shareMode;

    /**
     * 设置是否是分享模式
     *
     * @param share true是分享模式
     */
    public void setShare(boolean share) {
        this.shareMode = share;
    }

    /**
     * 不带关键字加载内容
     *
     * @param diary        日记
     * @param sections     内容
     * @param contentPath  文件路径
     * @param defaultWidth 宽度
     */
    public void renderWithoutKeyword(Diary diary, List<Section> sections, String contentPath, int defaultWidth) {
        // Passes an empty keyword, so no pattern is compiled by this call.
        renderSections(diary, sections, contentPath, "", defaultWidth);
    }

    @Override
    public void onClick(View v) {
        if (mOnImageClickListener != null) {
            // The tag is the index assigned when the image view was created, matching its slot in
            // imageViews.
            int position = (int) v.getTag();
            mOnImageClickListener.onImageClick(position, imageViews);
        }
    }

    /**
     * 加载内容，可带搜索关键字
     *
     * @param diary        日记
     * @param sections     内容
     * @param contentPath  文件路径
     * @param keyword      关键字
     * @param defaultWidth 宽度
     */
    public void renderSections(Diary diary, List<Section> sections, String contentPath, String keyword, int defaultWidth) {
        // Null or empty input returns early and leaves any views from an earlier render in place.
        if (sections == null || sections.size() == 0) {
            return;
        }

        if (!TextUtils.isEmpty(keyword)) {
            try {
                // quote makes the keyword match literally, so characters such as '.' or '(' are
                // not treated as regex syntax.
                keywordPattern = Pattern.compile(Pattern.quote("" + keyword));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Text colour priority is the background content model's to-colour (used only when both
        // from- and to-colours are set), then its title colour, then the day or night default.
        Background background = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        String fromColor = null;
        if (background != null && background.getContentModel() != null) {
            if (!TextUtils.isEmpty(background.getContentModel().getFromColors())
                    && !TextUtils.isEmpty(background.getContentModel().getToColor())) {
                fromColor = background.getContentModel().getToColor();
            }
        }

        String titleColor = null;
        if (background != null && background.getContentModel() != null) {
            titleColor = background.getContentModel().getTitleColor();
        }

        boolean isDark = AppSettings.getInstance().isNightMode();
        String fontName = diary.getFont();
        Typeface currentTypeFace;
        // A font set on the diary wins; otherwise the font name comes from the settings only when
        // isGlobalFontForDiaries is on.
        if (!TextUtils.isEmpty(diary.getFont())) {
            currentTypeFace = FontUtils.getTypeface(fontName);
            fontName = diary.getFont();
        } else {
            if (AppSettings.getInstance().isGlobalFontForDiaries()) {
                fontName = AppSettings.getInstance().getGlobalFont();
                currentTypeFace = FontUtils.getTypeface(fontName);
            } else {
                currentTypeFace = FontUtils.getTypeface(diary.getFont());
                fontName = diary.getFont();
            }
        }

        // Spacing, weight and size all come from the resolved font name; the size is given in dp
        // and converted to pixels once for every text run.
        float lastLetterSpacing = FontUtils.getLetterSpacing(fontName);
        boolean isBold = FontUtils.isBold(fontName);
        int textSize = DensityUtils.dpToPx(getContext(), FontUtils.getTextSize(fontName));

        // Clearing first makes each call a full re-render rather than an append.
        removeAllViews();
        RichTextView currentTextView = null;

        // One LayoutParams instance with 6dp vertical margins is shared by every text view created
        // below.
        LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(0, DensityUtils.dpToPx(getContext(), 6), 0, DensityUtils.dpToPx(getContext(), 6));
        StringBuilder builder = new StringBuilder();
        // preImage and preLine describe the previous rendered section and pick the top margin of
        // the next image or video; currentTextView is the text run still being filled, or null
        // when none is open.
        boolean preImage = false;
        boolean preLine = false;
        int imageIndex = 0;
        int videoIndex = 0;

        // Reusing the same list object keeps the reference handed to earlier listener calls
        // pointing at the current images.
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<>();
        }

        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            Section current = sections.get(sectionIndex);
            Section next = null;
            // hasNextParagraph is true when the following section is not text, so the current text
            // run must be flushed after this section.
            boolean hasNextParagraph = false;
            if (sectionIndex + 1 < sections.size()) {
                next = sections.get(sectionIndex + 1);
                if (!(next instanceof TextSection)) {
                    hasNextParagraph = true;
                }
            }
            boolean isImage = current instanceof ImageSection;
            boolean isText = current instanceof TextSection;
            boolean isVideo = current instanceof VideoSection;
            if (isImage) {
                ImageSection imageSection = (ImageSection) current;
                ImageItemView imageItemView = new ImageItemView(getContext());
                imageItemView.setTag(imageIndex);
                imageItemView.setOnClickListener(this);
                imageIndex++;
                imageViews.add(imageItemView.getImageView());
                LayoutParams layoutParamsImage = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Top margin is 0dp right after an image or video, 4dp after a line, and otherwise
                // 12dp; for example image, line, image gives 12dp then 4dp, and two images in a
                // row give 12dp then 0dp.
                int topMargin = DensityUtils.dpToPx(getContext(), preImage ? 0 : preLine ? 4 : 12);
                layoutParamsImage.setMargins(0, topMargin, 0, DensityUtils.dpToPx(getContext(), 12));
                imageItemView.setLayoutParams(layoutParamsImage);
                imageItemView.setSourceSize(imageSection.getHeight(), imageSection.getWidth());
                imageItemView.bindImage(contentPath + imageSection.getFileName(), defaultWidth);
                // Closes any open text run, so text after the image starts a new RichTextView.
                currentTextView = null;
                preImage = true;
                addView(imageItemView);
            } else if (isText) {
                TextSection textSection = (TextSection) current;
                // A new RichTextView is created only at the start of a run of consecutive text
                // sections.
                if (currentTextView == null) {
                    currentTextView = new RichTextView(getContext());
                    currentTextView.setLayoutParams(layoutParams1);
                    currentTextView.setTypeface(currentTypeFace);
                    currentTextView.setLetterSpacing(lastLetterSpacing);
                    if (!TextUtils.isEmpty(fromColor)) {
                        currentTextView.setTextColor(ColorUtils.parseColorSafe(fromColor));
                    } else if (!TextUtils.isEmpty(titleColor)) {
                        currentTextView.setTextColor(ColorUtils.parseColorSafe(titleColor));
                    } else if (isDark) {
                        currentTextView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
                    } else {
                        currentTextView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
                    }
                }
                String textSectionText = textSection.getText();
                // Moves leading text inside a following paragraph tag that has attributes: for
                // example ab<p class=c>cd</p> becomes <p class=c>abcd</p>. A bare <p> does not
                // match because [^>]+ needs at least one character, and text already starting with
                // <p is left alone.
                if (!TextUtils.isEmpty(textSectionText) && textSectionText.contains("</p>")) {
                    if (!textSectionText.startsWith("<p")) {
                        textSectionText = textSectionText.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                        // The rewritten text is stored back into the section so that syncDiary
                        // persists it.
                        textSection.setText(textSectionText);
                        htmlFixed = true;
                    }
                }
                builder.append(textSectionText);// 保存文字
                // The view is added once per run: later sections of the same run find it already
                // attached.
                if (currentTextView.getParent() == null) addView(currentTextView);

                // Flush at the end of a run: for text A, text B, image, the view gets A<br>B and
                // the builder is emptied for the next run.
                if (hasNextParagraph || next == null) {
                    currentTextView.setKeyWord(keywordPattern);
                    currentTextView.setRichText(builder.toString(), textSize, isBold);
                    builder.delete(0, builder.length()); // 清空
                    currentTextView = null;
                } else {
                    builder.append("<br>");
                }
                preImage = false;
            } else if (isVideo) {
                VideoSection videoSection = (VideoSection) current;
                VideoItemView videoItemView = new VideoItemView(getContext());
                videoItemView.setTag(videoIndex);
                videoIndex++;
                // Videos use a separate listener, so their tags index videos rather than images.
                videoItemView.setOnClickListener(itemClickListener);
                LayoutParams layoutParamsImage = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int topMargin = DensityUtils.dpToPx(getContext(), preImage ? 0 : preLine ? 4 : 12);
                layoutParamsImage.setMargins(0, topMargin, 0, DensityUtils.dpToPx(getContext(), 12));
                videoItemView.setLayoutParams(layoutParamsImage);
                videoItemView.setVideoPath(contentPath + videoSection.getFileName());
                videoItemView.setCoverPath(contentPath + videoSection.getCoverName());
                currentTextView = null;
                preImage = true;
                addView(videoItemView);
            } else if (current instanceof LineSection) {
                LineSection lineSection = (LineSection) current;
                LineItemView lineItemView = new LineItemView(getContext());
                LayoutParams layoutParamsLine = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsLine.setMargins(0, DensityUtils.dpToPx(getContext(), 8), 0, DensityUtils.dpToPx(getContext(), 8));
                lineItemView.setLayoutParams(layoutParamsLine);
                lineItemView.setLineColor(lineSection.getColor());
                lineItemView.setLineType(lineSection.getLineType());
                lineItemView.setLineAlpha(lineSection.getAlpha());
                currentTextView = null;
                preImage = false;
                preLine = true;
                addView(lineItemView);
                // 分割线之后保留 preLine，用于下一个图片或视频的上边距
                continue;
            } else {
                // Any other section type is skipped and leaves the margin flags and the open text
                // run unchanged.
                continue;
            }
            preLine = false;
        }
        // Runs only after the whole list has been walked, so the saved JSON contains every
        // rewritten section.
        if (htmlFixed && !shareMode) syncDiary(diary, sections);
    }

    private View.OnClickListener itemClickListener = v -> {
        onVideoItemClicked(v);
    };

    private void onVideoItemClicked(View v) {
        if (mOnVideoClickListener != null) {
            int position = (int) v.getTag();
            // The VideoSection comes from the view itself, not from the list passed to
            // renderSections.
            mOnVideoClickListener.onVideoClick(position, (VideoSection) ((VideoItemView) v).getSection());
        }
    }

    /**
     * Runs the database write on an IO scheduler; the observer ignores every result and error, so
     * the write is fire-and-forget.
     */
    private static void syncDiary(final Diary diary, final List<Section> sections) {
        Observable.<String>create(
                (emitter) -> {
                    uploadDiaryContent(diary, sections, emitter);
                }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String answerModel) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void uploadDiaryContent(Diary diary, List<Section> sections, ObservableEmitter emitter) {
        // 保存文字
        if (diary.isLocal()) {
            // Local diaries are matched by duid using their local id, others by id; both write the
            // sections as JSON into content, set st to 1 and stamp ua with the current time.
            AppDatabase.getInstance().updateThreePairs("ResDiary",
                    "content", JsonUtil.newExposeGson().toJson(sections),
                    "st", String.valueOf(1),
                    "ua", String.valueOf(TimeUtils.currentTimeMillis()),
                    String.format("duid='%s'", diary.getLocalId()));
        } else {
            AppDatabase.getInstance().updateThreePairs("ResDiary",
                    "content", JsonUtil.newExposeGson().toJson(sections),
                    "st", String.valueOf(1),
                    "ua", String.valueOf(TimeUtils.currentTimeMillis()),
                    String.format("id='%s'", diary.getId()));
        }
        emitter.onNext("");
    }

}
