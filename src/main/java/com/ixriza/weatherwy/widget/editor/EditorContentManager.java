/*
 * Keeps the children of an EditorView, a vertical list of rich edit texts mixed with image, video
 * and line item views, in step with a list of Section objects. Inserting an item finds a target
 * text, either the focused one or editorView.firstEditText, and splits it at its cursor so the
 * item sits between the two halves. Removing or moving an item may join the texts on either side
 * of it. loadSections builds the children from sections and toSections reads them back. The state
 * lives on editorView: firstEditText marks the text that takes the next insertion, scrollView is
 * filled in lazily from the parent, and the style fields are copied into each new text. Focus and
 * scroll steps are posted with a delay so they run after the child list has changed.
 */
package com.ixriza.weatherwy.widget.editor;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixriza.weatherwy.widget.editor.section.ItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.MediaCache;

final class EditorContentManager {

    /**
     * The container whose children this class manages. Every index used here is a child index of
     * this view, and item views and texts count alike.
     */
    private EditorView editorView;
    /**
     * Handed to each MRichEditText at the moment it is created. It stays null until
     * setSpanChangeListener is called.
     */
    private EditorStyleListener spanChangeListener;

    EditorContentManager(EditorView view) {
        editorView = view;
    }

    /**
     * Only child 0 has its hint set here. Callers run this after a removal so that whichever text
     * is now first gets the current colors and hint.
     */
    private void refreshFirstTextStyle() {
        if (editorView.getChildCount() > 0) {
            View child = editorView.getChildAt(0);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                MRichEditText text = (MRichEditText) child;
                applyTextColors(text);
                text.setHint(editorView.hintText);
            }
        }
    }

    /**
     * A new LayoutTransition is installed on every call and replaces the previous one. The
     * animation that plays when a view appears squashes the whole editor vertically to 0.8 and
     * back. It takes the transition's own default duration for appearing views.
     */
    private void setupSimpleTransition() {
        LayoutTransition transition = new LayoutTransition();
        editorView.setLayoutTransition(transition);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.8F, 1.0F);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(editorView, scaleY);
        long duration = transition.getDuration(LayoutTransition.APPEARING);
        animator.setDuration(duration);
        transition.setAnimator(LayoutTransition.APPEARING, animator);
    }

    /**
     * Runs from a posted callback, so it checks again that the editor, the scroll view and the
     * target text are still there. The cursor goes to the start of the text passed in, but focus
     * goes to firstEditText. In insertItemIntoText these are the same view.
     */
    private void focusTextAndScroll(MRichEditText text) {
        boolean safe = editorView != null
                && editorView.scrollView != null
                && editorView.firstEditText != null;

        if (safe) {
            text.moveCursorToStart();
            // Asking for the full editor height scrolls to the bottom, because ScrollView clamps
            // smoothScrollTo to its largest possible scroll.
            editorView.scrollView.smoothScrollTo(0, editorView.getHeight());
            editorView.firstEditText.requestFocus();
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);

            if (editorView.insertImageListener != null) {
                editorView.insertImageListener.onInsertImage();
            }
        }
    }

    /**
     * Used by loadSections after it has appended an empty trailing text. The keyboard is requested
     * at once, the scroll to the end runs 80 ms later, and the init-section listener is told
     * straight away.
     */
    private void focusEditorAndScroll() {
        boolean hasTarget = editorView != null && editorView.firstEditText != null;
        if (hasTarget) {
            editorView.firstEditText.requestFocus();
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);
            KeyboardUtils.showKeyboard(editorView.firstEditText);

            editorView.postDelayed(() -> {
                scrollToEnd();
            }, 80L);

            if (editorView.initSectionListener != null) {
                editorView.initSectionListener.onInitSection();
            }
        }
    }

    /**
     * Like setupSimpleTransition, but it also sets an animator for disappearing views that shrinks
     * the editor on both axes through 0.5 down to 0.
     */
    private void setupFullTransition() {
        LayoutTransition transition = new LayoutTransition();
        editorView.setLayoutTransition(transition);

        PropertyValuesHolder appearH = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.8F, 1.0F);
        Animator appearAnim = ObjectAnimator.ofPropertyValuesHolder(editorView, appearH);
        long appearDuration = transition.getDuration(LayoutTransition.APPEARING);
        appearAnim.setDuration(appearDuration);
        transition.setAnimator(LayoutTransition.APPEARING, appearAnim);

        PropertyValuesHolder disCY = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.5F, 0.0F);
        PropertyValuesHolder disCX = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.5F, 0.0F);
        Animator disAnim = ObjectAnimator.ofPropertyValuesHolder(editorView, disCY, disCX);
        long disDuration = transition.getDuration(LayoutTransition.DISAPPEARING);
        appearAnim.setDuration(disDuration);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disAnim);
    }

    /**
     * Splits the text's HTML at each "<br>" into one TextSection per part. With limit -1, trailing
     * empty parts are kept, so "a<br>" gives the two sections "a" and "". Empty HTML gives an
     * empty list.
     */
    private List<TextSection> splitTextSections(MRichEditText view) {
        List<TextSection> sections = new ArrayList<>();

        String allHtml = view.getHtml();
        if (TextUtils.isEmpty(allHtml)) {
            return sections;
        }

        String[] parts = allHtml.split("<br>", -1);
        for (String part : parts) {
            TextSection section = new TextSection();
            String text = part;
            if (!TextUtils.isEmpty(text)) {
                // A part that holds "</p>" but does not begin with "<p" has its leading text moved
                // inside the paragraph tag. For example, "x<p a>y</p>" becomes "<p a>xy</p>", with
                // $1="x", $2=" a" and $3="y".
                boolean needFix = text.contains("</p>") && !text.startsWith("<p");
                if (needFix) {
                    String regex = "([^<]+)<p([^>]+)>([^<]*)</p>";
                    text = text.replaceAll(regex, "<p$2>$1$3</p>");
                }
            }
            section.setText(text);
            sections.add(section);
        }

        return sections;
    }

    /**
     * Scrolls the surrounding ScrollView to the bottom. Below API 26 (Android O) it also asks the
     * editor to show the keyboard.
     */
    private void scrollToBottom() {
        boolean hasView = editorView != null;
        if (hasView && editorView.scrollView != null) {
            editorView.scrollView.smoothScrollTo(0, editorView.getHeight());

            boolean suggestKeyboard = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
            if (suggestKeyboard) {
                editorView.showKeyboard();
            }
        }
    }

    /**
     * A negative index adds nothing. Line items get a vertical margin of 0 dp and every other item
     * gets 10 dp. The previous child is looked at, but both branches set the same margin. At index
     * 0, getChildAt(-1) returns null, so the instanceof test is false.
     */
    private void addItemWithMargins(ItemView view, int index) {
        if (index < 0) {
            return;
        }

        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        View foreItem = getItemAt(index - 1);
        boolean isLine = view instanceof LineItemView;
        if (isLine) {
            boolean foreIsText = foreItem instanceof MRichEditText;
            if (foreIsText) {
                int margin0 = DensityUtils.dpToPx(getEditorContext(), 0.0F);
                lp.setMargins(0, margin0, 0, margin0);
            } else {
                int margin0 = DensityUtils.dpToPx(getEditorContext(), 0.0F);
                lp.setMargins(0, margin0, 0, margin0);
            }
        } else {
            boolean foreIsText = foreItem instanceof MRichEditText;
            if (foreIsText) {
                int margin10 = DensityUtils.dpToPx(getEditorContext(), 10.0F);
                lp.setMargins(0, margin10, 0, margin10);
            } else {
                int margin10 = DensityUtils.dpToPx(getEditorContext(), 10.0F);
                lp.setMargins(0, margin10, 0, margin10);
            }
        }

        view.setLayoutParams(lp);
        addViewAt(view, index);
    }

    /**
     * The same as focusEditorAndScroll, except that the posted scroll goes through scrollToBottom.
     * loadSections uses it when the last child it built is already a text.
     */
    private void focusEditorThenScroll() {
        boolean hasTarget = editorView != null && editorView.firstEditText != null;
        if (hasTarget) {
            editorView.firstEditText.requestFocus();
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);
            KeyboardUtils.showKeyboard(editorView.firstEditText);

            editorView.postDelayed(() -> {
                scrollToBottom();
            }, 80L);

            if (editorView.initSectionListener != null) {
                editorView.initSectionListener.onInitSection();
            }
        }
    }

    /**
     * Nothing changes unless textColor is non-empty. The hint color is applied under that same
     * check, even though it is read from hintColor.
     */
    private void applyTextColors(MRichEditText richEditText) {
        boolean hasConfig = !TextUtils.isEmpty(editorView.textColor);
        if (hasConfig) {
            richEditText.setHintTextColor(ColorUtils.parseColorSafe(editorView.hintColor));
            richEditText.setTextColor(ColorUtils.parseColorSafe(editorView.textColor));
        }
    }

    /**
     * Scrolls to the bottom and, below API 26, shows the keyboard. This is the path
     * focusEditorAndScroll takes.
     */
    private void scrollToEnd() {
        boolean hasView = editorView != null;
        if (hasView && editorView.scrollView != null) {
            editorView.scrollView.smoothScrollTo(0, editorView.getHeight());

            boolean suggestKeyboard = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
            if (suggestKeyboard) {
                editorView.showKeyboard();
            }
        }
    }

    /**
     * Inserts one item of a batch of images. totalItems is the batch size, and lastItem marks the
     * final one. Only the child that is firstEditText is used as the target, so each call picks up
     * wherever the previous call moved the target. The posted focus uses a delay of totalItems *
     * 50 ms; for example, 4 images give 200 ms.
     */
    private void insertItemSplittingText(ItemView itemView, boolean lastItem, int totalItems) {
        // The count is taken before anything is inserted. The loop then walks past the new
        // children, but once firstEditText has moved they no longer match the target.
        int childCount = getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            boolean isFirst = child == editorView.firstEditText;
            if (!isText || !isFirst) {
                continue;
            }

            MRichEditText editText = (MRichEditText) child;
            SpannableStringBuilder builder = new SpannableStringBuilder(editText.getText());
            boolean empty = TextUtils.isEmpty(builder);
            // For an empty target that is not the last item, the item goes in front of it and the
            // empty text stays the target, so the batch lines up in order in front of it. For the
            // last item, the empty text is removed and the item takes its slot.
            if (empty) {
                if (lastItem) {
                    editorView.removeView(child);
                    addItemWithMargins(itemView, i);
                } else {
                    addItemWithMargins(itemView, i);
                    return;
                }
            } else {
                int cursor = editText.getSelectionStart();
                // With the cursor at position 0, the item goes in front of the text and the text
                // stays the target, so the rest of the batch also lands in front of it.
                if (cursor == 0) {
                    addItemWithMargins(itemView, i);
                    return;
                }

                if (cursor != builder.length()) {
                    // Split the text at the cursor and put the item between both halves
                    editText.setFromUpdate(editorView.hintShown);

                    // The first half stays in the original text, the item goes at i + 1, and a new
                    // text holding the rest goes at i + 2 and becomes the new target.
                    CharSequence part1 = builder.subSequence(0, cursor);
                    editText.setText(part1);

                    addItemWithMargins(itemView, i + 1);

                    MRichEditText newText = new MRichEditText(getEditorContext());
                    newText.setTypeface(editorView.typeface);
                    // The text size is the editor's base size plus its offset, in pixels. For
                    // example, a base of 42 and an offset of 3 give 45 px.
                    float size = editorView.baseTextSize + editorView.textSizeOffset;
                    newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    newText.setLetterSpacing(editorView.letterSpacing);
                    newText.setSpannableChangeListener(spanChangeListener);

                    CharSequence part2 = builder.subSequence(cursor, builder.length());
                    boolean indent = newText.isIndentEnabled();
                    if (indent) {
                        // Two ideographic spaces (U+3000) are put in front when the new text has
                        // indentation on. The concatenation goes through String, so the new half
                        // holds characters only, without spans.
                        part2 = new SpannableStringBuilder("\u3000\u3000" + part2);
                    }
                    newText.setText(part2);

                    newText.setOnClickListener(editorView);
                    newText.lengthListener = editorView;
                    newText.undoListener = editorView;
                    newText.setFromUpdate(editorView.hintShown);
                    editorView.firstEditText = newText;
                    applyTextColors(newText);

                    addViewAt(newText, i + 2);
                    applyTextColors(newText);

                    // scrollView is filled in from the editor's parent the first time it is
                    // needed. This needs the editor to sit directly inside a ScrollView, or the
                    // cast throws.
                    if (editorView.scrollView == null) {
                        editorView.scrollView = (ScrollView) editorView.getParent();
                    }

                    if (lastItem) {
                        editorView.postDelayed(() -> {
                            finishFocusEditText(newText);
                        }, totalItems * 50);
                    }
                    return;
                } else {
                    // With the cursor at the end, the item goes right after the text.
                    addItemWithMargins(itemView, i + 1);
                    if (!lastItem && i != childCount - 1) {
                        // A text that is not the last child gets an empty text after the item as
                        // the new target, so the following batch items go before it in order.
                        MRichEditText newText = new MRichEditText(getEditorContext());
                        newText.setTypeface(editorView.typeface);
                        float size = editorView.baseTextSize + editorView.textSizeOffset;
                        newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        newText.setLetterSpacing(editorView.letterSpacing);
                        newText.setSpannableChangeListener(spanChangeListener);
                        newText.setOnClickListener(editorView);
                        newText.lengthListener = editorView;
                        newText.undoListener = editorView;
                        editorView.firstEditText = newText;
                        addViewAt(newText, i + 2);
                        applyTextColors(newText);
                        return;
                    }
                }
            }

            // Runs only when the target was the last child before this call. A fresh text is
            // appended at the end so the editor always ends in a text.
            if (i == childCount - 1) {
                SpanStyler lastStyle = null;
                boolean shouldApplyLast = lastItem;
                // Only for the last item is the pre-edit style copied, taken from the nearest text
                // at or above index i. In the empty-text case the item now sits at i, so the
                // search starts at the child above it.
                if (shouldApplyLast) {
                    int j = i;
                    while (j >= 0) {
                        View previous = editorView.getChildAt(j);
                        boolean previousIsText = previous instanceof MRichEditText;
                        if (previousIsText) {
                            MRichEditText previousText = (MRichEditText) previous;
                            lastStyle = previousText.getPreEditLastStyle();
                            break;
                        }
                        j--;
                    }
                }

                MRichEditText newText = new MRichEditText(getEditorContext());
                newText.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                newText.setLetterSpacing(editorView.letterSpacing);
                newText.setSpannableChangeListener(spanChangeListener);

                ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                newText.setLayoutParams(lp);

                editorView.firstEditText = newText;
                newText.setOnClickListener(editorView);
                newText.lengthListener = editorView;
                newText.undoListener = editorView;

                applyTextColors(newText);
                addView(newText);
                applyTextColors(newText);

                // The style found above, or null for any item but the last, is given to the
                // trailing text before applyPreEditStyle runs.
                newText.setPreEditLastStyle(lastStyle);
                newText.applyPreEditStyle();

                if (editorView.scrollView == null) {
                    editorView.scrollView = (ScrollView) editorView.getParent();
                }

                if (lastItem) {
                    editorView.postDelayed(() -> {
                        moveCursorToEnd();
                    }, totalItems * 50);
                }
            }
        }
    }

    /**
     * Runs 100 ms after insertItemIntoText has appended a trailing text. firstEditText must be
     * set; only scrollView is checked.
     */
    private void finishFocusText() {
        boolean hasScroll = editorView.scrollView != null;
        if (!hasScroll) {
            return;
        }

        editorView.scrollView.smoothScrollTo(0, editorView.getHeight());
        editorView.firstEditText.requestFocus();
        editorView.firstEditText.setFocusable(true);
        editorView.firstEditText.setFocusableInTouchMode(true);

        // The keyboard is shown only when the editor has exactly two children. This happens, for
        // example, when an item was inserted into an editor whose only child was an empty text:
        // the text was replaced by the item, and a new text followed it.
        boolean onlyTwo = getItemCount() == 2;
        if (onlyTwo) {
            KeyboardUtils.showKeyboard(editorView.firstEditText);
        }

        if (editorView.insertImageListener != null) {
            editorView.insertImageListener.onInsertImage();
        }
    }

    /**
     * Finishes a batch insert that split a text. The cursor goes to the end of the given second
     * half, then focus, a scroll to the bottom and the insert-image listener follow.
     */
    private void finishFocusEditText(MRichEditText text) {
        boolean safe = editorView != null
                && editorView.scrollView != null
                && editorView.firstEditText != null;
        if (safe) {
            text.moveCursorToEnd();
            editorView.firstEditText.requestFocus();
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);

            editorView.scrollView.smoothScrollTo(0, editorView.getHeight());
            if (editorView.insertImageListener != null) {
                editorView.insertImageListener.onInsertImage();
            }
        }
    }

    /**
     * Finishes a batch insert that appended a trailing text. It selects the end of firstEditText
     * by passing its length to setSelection.
     */
    private void moveCursorToEnd() {
        boolean safe = editorView != null
                && editorView.scrollView != null
                && editorView.firstEditText != null;
        if (safe) {
            editorView.scrollView.smoothScrollTo(0, editorView.getHeight());
            editorView.firstEditText.requestFocus();
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);
            editorView.firstEditText.setSelection(editorView.firstEditText.getLength());

            if (editorView.insertImageListener != null) {
                editorView.insertImageListener.onInsertImage();
            }
        }
    }

    /**
     * index is the former position of a removed text, and the search starts one child above it. If
     * that start lies past the last child, the last child becomes the target; when the last child
     * is an item, a new empty text is appended after it and focused 50 ms later.
     */
    private void focusNearestText(int index) {
        boolean noParent = editorView == null;
        if (noParent) {
            return;
        }

        int startIndex = index - 1;
        int count = editorView.getChildCount();
        int lastIndex = count - 1;

        if (startIndex > lastIndex) {
            View view = editorView.getChildAt(lastIndex);
            boolean isText = view instanceof MRichEditText;
            if (isText) {
                editorView.firstEditText = (MRichEditText) view;
                editorView.firstEditText.setFocusable(true);
                editorView.firstEditText.setFocusableInTouchMode(true);
            } else {
                MRichEditText newText = new MRichEditText(getEditorContext());
                newText.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                newText.setLetterSpacing(editorView.letterSpacing);
                newText.setSpannableChangeListener(spanChangeListener);
                newText.setOnClickListener(editorView);
                newText.lengthListener = editorView;
                newText.undoListener = editorView;

                addView(newText);
                editorView.firstEditText = newText;
                editorView.postDelayed(() -> {
                    scrollEditorToBottom();
                }, 50L);
            }
            return;
        }

        // Both searches fall back to 0 when they find no text. getChildAt returns null for an
        // index of -1, which counts as not a text.
        int firstTextDown = 0;
        for (int i = startIndex; i < count; i++) {
            View child = editorView.getChildAt(i);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                firstTextDown = i;
                break;
            }
        }

        int upIndex = startIndex;
        int firstTextUp = 0;
        for (int i = upIndex; i >= 0; i--) {
            View child = editorView.getChildAt(i);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                firstTextUp = i;
                break;
            }
        }

        // The child above is chosen only when it is strictly closer. Ties go downward. For
        // example, with a start of 3 and texts at 2 and 5, diffUp is 1 and diffDown is 2, so the
        // text at 2 is focused with its cursor at the end.
        int diffDown = Math.abs(firstTextDown - startIndex);
        int diffUp = Math.abs(startIndex - firstTextUp);
        boolean preferUp = diffDown > diffUp;
        if (preferUp) {
            // If the chosen index holds an item, which can happen through the fallback to 0,
            // nothing gets focus.
            View child = editorView.getChildAt(firstTextUp);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                editorView.firstEditText = (MRichEditText) child;
                editorView.firstEditText.requestFocus();
                editorView.firstEditText.setFocusable(true);
                editorView.firstEditText.setFocusableInTouchMode(true);
                editorView.firstEditText.moveCursorToEnd();
            }
        } else {
            View child = editorView.getChildAt(firstTextDown);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                editorView.firstEditText = (MRichEditText) child;
                editorView.firstEditText.requestFocus();
                editorView.firstEditText.setFocusable(true);
                editorView.firstEditText.setFocusableInTouchMode(true);
                editorView.firstEditText.moveCursorToEnd();
            }
        }
    }

    /**
     * Inserts a single image, video or line into the text child found at index. total is the child
     * count before the insert. An empty text is replaced by the item, a cursor at 0 puts the item
     * in front of the text, a cursor in the middle splits the text, and a cursor at the end puts
     * the item after it.
     */
    private void insertItemIntoText(ItemView itemView, View child, int total, int index) {
        MRichEditText childEditText = (MRichEditText) child;
        // The pre-edit style is read before any change, so that a trailing text appended below can
        // take it over.
        SpanStyler preEditLastStyle = childEditText.getPreEditLastStyle();
        SpannableStringBuilder builder = new SpannableStringBuilder(childEditText.getText());
        boolean empty = TextUtils.isEmpty(builder);
        if (empty) {
            editorView.removeView(child);
            addItemWithMargins(itemView, index);
        } else {
            int cursor = childEditText.getSelectionStart();
            if (cursor == 0) {
                addItemWithMargins(itemView, index);
                return;
            }

            if (cursor != builder.length()) {
                // The split points move around the section that holds the cursor. With cursor 5,
                // sectionStart 5 and sectionEnd 9, the first half is subSequence(0, 4) and the
                // second half starts at 6, so neither half holds the characters at indices 4 and
                // 5.
                int sectionStart = childEditText.getSectionStart();
                int sectionEnd = childEditText.getSectionEnd();
                boolean atEnd = sectionEnd == cursor;
                boolean atStart = sectionStart == cursor;

                Editable editableChild = childEditText.getText();
                Objects.requireNonNull(editableChild);
                String content = editableChild.subSequence(sectionStart, sectionEnd).toString();
                // A section holding only a zero-width space does not count as ending at the cursor
                boolean hasOneSpace = content.startsWith("\u200B")
                        && Math.abs(sectionEnd - sectionStart) == 1;
                if (hasOneSpace) {
                    atEnd = false;
                }

                childEditText.setFromUpdate(editorView.hintShown);
                childEditText.setInit(true);

                int beforeEnd = atStart ? cursor - 1 : cursor;
                CharSequence before = builder.subSequence(0, beforeEnd);
                childEditText.setText(before);
                addItemWithMargins(itemView, index + 1);
                childEditText.setInit(false);

                MRichEditText newText = new MRichEditText(getEditorContext());
                newText.setInit(true);
                newText.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                newText.setLetterSpacing(editorView.letterSpacing);
                applyTextColors(newText);
                newText.setSpannableChangeListener(spanChangeListener);

                // The second half skips the character at the cursor when the cursor sits on either
                // edge of a section. A section that is a single zero-width space has already had
                // atEnd cleared.
                int afterStart = atEnd || atStart ? cursor + 1 : cursor;
                CharSequence after = builder.subSequence(afterStart, builder.length());
                boolean indent = newText.isIndentEnabled();
                if (indent) {
                    after = new SpannableStringBuilder("\u3000\u3000" + after);
                }

                newText.setText(after);
                newText.setOnClickListener(editorView);
                newText.lengthListener = editorView;
                newText.undoListener = editorView;
                newText.setInit(false);
                editorView.firstEditText = newText;
                // The new half goes at index + 2, after the item at index + 1. It becomes the
                // target, and 100 ms later it gets focus with its cursor at the start.
                addViewAt(newText, index + 2);
                applyTextColors(newText);

                newText.setFromUpdate(editorView.hintShown);
                if (editorView.scrollView == null) {
                    editorView.scrollView = (ScrollView) editorView.getParent();
                }

                editorView.postDelayed(() -> {
                    focusTextAndScroll(newText);
                }, 100L);
                return;
            } else {
                addItemWithMargins(itemView, index + 1);
            }
        }

        // Reached when the text was empty or its cursor was at the end. Only when that text was
        // the last child does a new text get appended, taking the style saved from the original
        // text.
        if (index == total - 1) {
            MRichEditText newText = new MRichEditText(getEditorContext());
            newText.setTypeface(editorView.typeface);
            float size = editorView.baseTextSize + editorView.textSizeOffset;
            newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            newText.setLetterSpacing(editorView.letterSpacing);
            newText.setSpannableChangeListener(spanChangeListener);

            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            newText.setLayoutParams(lp);

            editorView.firstEditText = newText;
            applyTextColors(newText);
            newText.setOnClickListener(editorView);
            newText.lengthListener = editorView;
            newText.undoListener = editorView;

            addView(newText);
            applyTextColors(newText);

            newText.setPreEditLastStyle(preEditLastStyle);
            newText.applyPreEditStyle();

            if (editorView.scrollView == null) {
                editorView.scrollView = (ScrollView) editorView.getParent();
            }

            editorView.postDelayed(() -> {
                finishFocusText();
            }, 100L);
        }
    }

    /**
     * Focuses firstEditText and shows the keyboard through KeyboardUtils. Then, if scrollView is
     * set, it scrolls to the bottom, and below API 26 it also calls the editor's own showKeyboard.
     */
    private void scrollEditorToBottom() {
        boolean hasTarget = editorView != null && editorView.firstEditText != null;
        if (!hasTarget) {
            return;
        }

        editorView.firstEditText.requestFocus();
        editorView.firstEditText.setFocusable(true);
        editorView.firstEditText.setFocusableInTouchMode(true);
        KeyboardUtils.showKeyboard(editorView.firstEditText);

        boolean hasScroll = editorView != null && editorView.scrollView != null;
        if (hasScroll) {
            editorView.scrollView.smoothScrollTo(0, editorView.getHeight());

            boolean suggestKeyboard = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
            if (suggestKeyboard) {
                editorView.showKeyboard();
            }
        }
    }

    /**
     * Builds the line view, then inserts it at the first text from the top that either has focus
     * or is firstEditText. If no text qualifies, nothing is inserted.
     */
    void insertLine(int type, String color, int alpha) {
        LineItemView lineItemView = new LineItemView(getEditorContext());
        lineItemView.setLineColor(color);
        lineItemView.setLineType(type);
        lineItemView.setLineAlpha(alpha);

        int childCount = getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            if (!isText) {
                continue;
            }

            boolean isFocused = child.isFocused();
            boolean isFirst = child == editorView.firstEditText;
            if (isFocused || isFirst) {
                insertItemIntoText(lineItemView, child, childCount, i);
                return;
            }
        }
    }

    /**
     * Every text is marked with setFromUpdate(true) and has its colors applied again. Item
     * children are skipped.
     */
    void refreshAllTextStyles() {
        int count = editorView.getChildCount();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = editorView.getChildAt(i);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                MRichEditText text = (MRichEditText) child;
                text.setFromUpdate(true);
                applyTextColors(text);
            }
        }
    }

    /**
     * Adds up the length of every text child. Items count for nothing, so an editor holding only
     * images returns 0.
     */
    int getTotalTextLength() {
        int count = getItemCount();
        if (count == 0) {
            return 0;
        }

        int total = 0;
        for (int i = 0; i < count; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                total = total + ((MRichEditText) child).length();
            }
        }
        return total;
    }

    /**
     * A null or empty array does nothing. A single path goes through insertImage, which uses the
     * section-aware split. More paths go through insertItemSplittingText, one call per path in
     * order, and only the final call has lastItem set. For example, 3 paths give calls with
     * (false, 3), (false, 3) and (true, 3), and the focus is posted after 150 ms.
     */
    void insertImages(String[] paths) {
        boolean empty = paths == null || paths.length == 0;
        if (empty) {
            return;
        }

        boolean single = paths.length == 1;
        if (single) {
            insertImage(paths[0]);
        } else {
            ImageItemView firstView = new ImageItemView(getEditorContext());
            firstView.setImagePath(paths[0]);
            insertItemSplittingText(firstView, false, paths.length);

            for (int i = 1; i < paths.length; i++) {
                ImageItemView view = new ImageItemView(getEditorContext());
                view.setImagePath(paths[i]);
                if (i == paths.length - 1) {
                    insertItemSplittingText(view, true, paths.length);
                } else {
                    insertItemSplittingText(view, false, paths.length);
                }
            }
        }
    }

    /**
     * Joins editText into the child above it. Fewer than two children means nothing happens.
     */
    void mergeWithPreviousText(MRichEditText editText) {
        int count = getItemCount();
        if (count <= 1) {
            return;
        }

        int foreIndex = -1;
        for (int i = 0; i < count; i++) {
            View child = getItemAt(i);
            if (child == editText) {
                foreIndex = i - 1;
                break;
            }
        }

        // editText is the first child, or it was not found. It is removed only when it is empty,
        // and then the nearest text gets focus.
        if (foreIndex < 0) {
            boolean empty = editText.getLength() == 0;
            if (empty) {
                editorView.removeView(editText);
                focusNearestText(foreIndex + 1);
            }
            return;
        }

        View foreView = getItemAt(foreIndex);
        boolean isLine = foreView instanceof LineItemView;
        // A line above is removed through removeItem, which also joins the texts on either side of
        // the line.
        if (isLine) {
            removeItem((LineItemView) foreView);
        } else {
            boolean isText = foreView instanceof MRichEditText;
            if (isText) {
                MRichEditText foreEditText = (MRichEditText) foreView;
                editorView.firstEditText = foreEditText;

                boolean currentEmpty = editText.getLength() == 0;
                if (currentEmpty) {
                    editorView.removeView(editText);
                    foreEditText.requestFocus();
                    foreEditText.setFocusable(true);
                    foreEditText.setFocusableInTouchMode(true);
                    foreEditText.moveCursorToEnd();
                } else {
                    editorView.removeView(editText);

                    // A non-empty text is appended to the one above. The cursor is placed at the
                    // join, at the old length of the text above; for example, "abc" followed by
                    // "de" gives "abcde" with the cursor at 3.
                    int foreLen = foreEditText.getLength();
                    foreEditText.setInit(true);
                    SpannableStringBuilder builder = new SpannableStringBuilder(foreEditText.getText());
                    builder.append(editText.getText());

                    foreEditText.requestFocus();
                    foreEditText.setFocusable(true);
                    foreEditText.setFocusableInTouchMode(true);
                    foreEditText.setText(builder);
                    foreEditText.setSelection(foreLen);
                    foreEditText.setInit(false);
                }
            } else {
                // With an image or video above, nothing happens when editText is the last child or
                // still holds text. Otherwise the empty text is removed.
                boolean isLast = foreIndex == count - 2;
                if (isLast) {
                    return;
                }

                boolean hasText = editText.getLength() > 0;
                if (hasText) {
                    return;
                }

                editorView.removeView(editText);
                focusNearestText(foreIndex + 1);
            }
        }
    }

    /**
     * Adds or focuses a text below itemView. For the last child a new text is added after the
     * item. When the next child is an item, a new text goes between them and takes
     * the style of the topmost text at or above the item, because the loop does not stop at the
     * first match. Otherwise the cursor moves to the end of the next text.
     */
    void insertTextAfter(ItemView itemView) {
        // The transition is installed before the count check, so it stays in place even when the
        // method returns early.
        setupSimpleTransition();

        int count = getItemCount();
        if (count <= 1) {
            return;
        }

        if (editorView.firstEditText != null) {
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);
        }

        for (int i = 0; i < count; i++) {
            View current = getItemAt(i);
            // The item is matched with equals, while most other lookups here compare with ==.
            boolean isTarget = current.equals(itemView);
            if (!isTarget) {
                continue;
            }

            boolean isLast = i == count - 1;
            if (isLast) {
                MRichEditText newText = new MRichEditText(getEditorContext());
                applyTextColors(newText);
                newText.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                newText.setLetterSpacing(editorView.letterSpacing);
                newText.setSpannableChangeListener(spanChangeListener);

                addViewAt(newText, i + 1);
                applyTextColors(newText);
                editorView.firstEditText = newText;
                applyTextColors(newText);

                // Focus is posted 100 ms later, after the new child has been added.
                editorView.postDelayed(newText::requestFocus, 100L);
                return;
            }

            int nextIndex = i + 1;
            View next = getItemAt(nextIndex);
            boolean nextIsItem = next instanceof ItemView;
            if (nextIsItem) {
                // Not reached when the item is the last child. The branch above has already
                // handled that and returned.
                SpanStyler lastStyle = null;
                int j = i;
                while (j >= 0) {
                    View previous = editorView.getChildAt(j);
                    boolean previousIsText = previous instanceof MRichEditText;
                    if (previousIsText) {
                        MRichEditText previousText = (MRichEditText) previous;
                        lastStyle = previousText.getPreEditLastStyle();
                    }
                    j--;
                }

                MRichEditText newText = new MRichEditText(getEditorContext());
                applyTextColors(newText);
                newText.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                newText.setLetterSpacing(editorView.letterSpacing);
                newText.setSpannableChangeListener(spanChangeListener);

                addViewAt(newText, nextIndex);
                applyTextColors(newText);
                newText.setPreEditLastStyle(lastStyle);
                newText.applyPreEditStyle();

                editorView.firstEditText = newText;
                applyTextColors(newText);

                editorView.postDelayed(newText::requestFocus, 100L);
            } else {
                // Any next child that is not an ItemView is cast to MRichEditText. The scroll
                // below reads editorView.scrollView without a null check, so it must already be
                // set.
                MRichEditText editText = (MRichEditText) next;
                editText.setSelection(editText.getLength());
                applyTextColors(editText);
                editorView.firstEditText = editText;
                editText.requestFocus();
                editorView.scrollView.smoothScrollTo(0, editText.getBottom());
            }
            return;
        }
    }

    /**
     * Inserts the video at the first text from the top that has focus or is firstEditText, in the
     * same way as insertLine.
     */
    void insertVideo(String videoPath, String coverPath) {
        VideoItemView videoItemView = new VideoItemView(getEditorContext());
        videoItemView.setCoverPath(coverPath);
        videoItemView.setVideoPath(videoPath);

        int total = getItemCount();
        for (int i = 0; i < total; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            if (!isText) {
                continue;
            }

            boolean isFocused = child.isFocused();
            boolean isFirst = child == editorView.firstEditText;
            if (isFocused || isFirst) {
                insertItemIntoText(videoItemView, child, total, i);
                return;
            }
        }
    }

    /**
     * Installs the transition that shrinks removed views, then deletes itemView. With one child or
     * none it returns before searching.
     */
    void removeItem(ItemView itemView) {
        setupFullTransition();

        int count = getItemCount();
        if (count <= 1) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = getItemAt(i);
            boolean isTarget = child == itemView;
            if (!isTarget) {
                continue;
            }

            // For the first child this is getChildAt(-1), which is null, so no text above takes
            // focus.
            View foreChild = getItemAt(i - 1);
            boolean isLast = i == count - 1;
            if (isLast) {
                editorView.removeView(itemView);
                boolean foreIsText = foreChild instanceof MRichEditText;
                if (foreIsText) {
                    MRichEditText foreText = (MRichEditText) foreChild;
                    editorView.firstEditText = foreText;
                    foreText.requestFocus();
                }
                refreshFirstTextStyle();
                return;
            }

            View nextChild = getItemAt(i + 1);
            editorView.removeView(itemView);
            // Texts on both sides of the removed item are joined into the previous one
            boolean mergeText = foreChild instanceof MRichEditText && nextChild instanceof MRichEditText;
            if (mergeText) {
                MRichEditText foreText = (MRichEditText) foreChild;
                foreText.setInit(true);

                MRichEditText nextText = (MRichEditText) nextChild;
                // The next text's cursor is carried across. For example, with "ab" above and a
                // cursor at 1 below, the builder "ab\n" has length 3, so the cursor lands at 4,
                // which is the same place in the joined text.
                int start = nextText.getSelectionStart();

                SpannableStringBuilder builder = new SpannableStringBuilder(foreText.getText());
                builder.append("\n");

                int cursor = start + builder.length();
                builder.append(nextText.getText());
                foreText.setText(builder);
                foreText.setSelection(cursor);
                foreText.setInit(false);

                // The next text is removed after its content has been copied into the text above,
                // which becomes the target.
                editorView.removeView(nextChild);
                editorView.firstEditText = foreText;
                foreText.requestFocus();
            }
            refreshFirstTextStyle();
            return;
        }
    }

    /**
     * Returns null for an editor with no children, and a list otherwise. Each text adds one
     * TextSection per "<br>"-separated part. Each image, video or line adds its own getSection().
     * Children of any other type are left out.
     */
    ArrayList<Section> toSections() {
        int count = getItemCount();
        if (count == 0) {
            return null;
        }

        boolean hasSections;
        ArrayList<Section> sections = new ArrayList<>();
        List<TextSection> textSections;
        for (int i = 0; i < count; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                MRichEditText textView = (MRichEditText) child;
                textSections = splitTextSections(textView);
                hasSections = textSections != null && textSections.size() > 0;
                if (hasSections) {
                    sections.addAll(textSections);
                } else {
                    // A text whose HTML is empty adds one empty TextSection, unless it is the last
                    // child. So an empty trailing text adds nothing to the list.
                    if (i != count - 1) {
                        TextSection last = new TextSection();
                        last.setText("");
                        sections.add(last);
                    }
                }
            } else {
                boolean isImage = child instanceof ImageItemView;
                if (isImage) {
                    ImageItemView itemView = (ImageItemView) child;
                    ImageSection imageSection = (ImageSection) itemView.getSection();
                    sections.add(imageSection);
                } else {
                    boolean isVideo = child instanceof VideoItemView;
                    if (isVideo) {
                        VideoItemView itemView = (VideoItemView) child;
                        VideoSection videoSection = (VideoSection) itemView.getSection();
                        sections.add(videoSection);
                    } else {
                        if (child instanceof LineItemView) {
                            LineItemView lineItemView = (LineItemView) child;
                            LineSection lineSection = (LineSection) lineItemView.getSection();
                            sections.add(lineSection);
                        }
                    }
                }
            }
        }

        return sections;
    }

    /**
     * Swaps itemView with the child below it. The last child stays where it is. The scroll to the
     * item's new top is posted 100 ms later, after layout has placed it.
     */
    void moveItemDown(ItemView itemView) {
        setupSimpleTransition();

        boolean noTarget = itemView == null;
        if (noTarget) {
            return;
        }

        int count = getItemCount();
        if (count <= 0) {
            return;
        }

        int index = editorView.indexOfChild(itemView);
        // count becomes the last index, so an item already at the bottom is left in place.
        count--;
        if (index == count) {
            return;
        }

        editorView.removeView(itemView);
        editorView.addView(itemView, index + 1);

        boolean noScroll = editorView.scrollView == null;
        if (noScroll) {
            return;
        }

        editorView.postDelayed(() -> {
            scrollToItemDelayed(itemView);
        }, 100L);
    }

    /**
     * Joins the plain text of the text children in order and stops once the length reaches limit.
     * For example, "hello" and "world" with limit 7 give "hellowo". It returns null for an empty
     * editor. limit must not be negative, since it reaches substring as the end index.
     */
    String getTextPrefix(int limit) {
        int count = getItemCount();
        if (count == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            if (isText) {
                MRichEditText text = (MRichEditText) child;
                String content = text.getTextString();
                builder.append(content);
            }

            boolean enough = builder.length() >= limit;
            if (enough) {
                break;
            }
        }

        int length = builder.length();
        int end = length < limit ? length : limit;
        return builder.substring(0, end);
    }

    /**
     * The mirror of insertTextAfter. Above the first child, a new text is put at 0. When an item
     * is above, a new text goes between the two. When a text is above, that text gets focus with
     * its cursor at the end.
     */
    void insertTextBefore(ItemView itemView) {
        setupSimpleTransition();

        int count = getItemCount();
        if (count <= 1) {
            return;
        }

        if (editorView.firstEditText != null) {
            editorView.firstEditText.setFocusable(true);
            editorView.firstEditText.setFocusableInTouchMode(true);
        }

        for (int i = 0; i < count; i++) {
            View current = getItemAt(i);
            boolean isTarget = current.equals(itemView);
            if (!isTarget) {
                continue;
            }

            boolean isFirst = i == 0;
            if (isFirst) {
                MRichEditText text = new MRichEditText(getEditorContext());
                applyTextColors(text);
                text.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                text.setLetterSpacing(editorView.letterSpacing);
                text.setSpannableChangeListener(spanChangeListener);

                addViewAt(text, 0);
                editorView.firstEditText = text;
                applyTextColors(text);

                editorView.postDelayed(text::requestFocus, 100L);
                return;
            }

            int foreIndex = i - 1;
            View foreChild = getItemAt(foreIndex);
            boolean foreIsItem = foreChild instanceof ItemView;
            if (foreIsItem) {
                MRichEditText text = new MRichEditText(getEditorContext());
                applyTextColors(text);
                text.setTypeface(editorView.typeface);
                float size = editorView.baseTextSize + editorView.textSizeOffset;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                text.setLetterSpacing(editorView.letterSpacing);
                text.setSpannableChangeListener(spanChangeListener);

                addViewAt(text, i);
                editorView.firstEditText = text;
                applyTextColors(text);

                editorView.postDelayed(text::requestFocus, 100L);
            } else {
                MRichEditText editText = (MRichEditText) foreChild;
                editText.setSelection(editText.getLength());
                applyTextColors(editText);
                editorView.firstEditText = editText;
                editText.requestFocus();
                // As in insertTextAfter, this needs scrollView to be set, because it is used
                // without a check.
                editorView.scrollView.smoothScrollTo(0, editText.getBottom());
            }
            return;
        }
    }

    /**
     * Swaps itemView with the child above it. The first child stays where it is, and the scroll is
     * posted 100 ms later.
     */
    void moveItemUp(ItemView itemView) {
        setupSimpleTransition();

        boolean noTarget = itemView == null;
        if (noTarget) {
            return;
        }

        int count = getItemCount();
        if (count <= 0) {
            return;
        }

        int index = editorView.indexOfChild(itemView);
        boolean isFirst = index == 0;
        if (isFirst) {
            return;
        }

        editorView.removeView(itemView);
        editorView.addView(itemView, index - 1);

        boolean noScroll = editorView.scrollView == null;
        if (noScroll) {
            return;
        }

        editorView.postDelayed(() -> {
            scrollToItem(itemView);
        }, 100L);
    }

    /**
     * Replaces all children with views built from sections. A null or empty list leaves the editor
     * as it is. Null directories count as "", so file names are then used as they stand.
     */
    void loadSections(List<Section> sections, String imageOutDir, String videoOutDir) {
        String imageDir = imageOutDir == null ? "" : imageOutDir;
        String videoDir = videoOutDir == null ? "" : videoOutDir;

        if (sections != null) {
            boolean empty = sections.size() == 0;
            if (!empty) {
                // The target and the focused item are cleared before the views are removed, so
                // that no reference points to a child that has been detached.
                editorView.hintShown = true;
                editorView.firstEditText = null;
                editorView.focusedItem = null;
                editorView.removeAllViews();

                StringBuilder builder = new StringBuilder();
                MRichEditText editTextChild = null;

                int total = sections.size();
                int index = 0;
                while (index < total) {
                    Section current = sections.get(index);
                    index++;

                    Section next;
                    boolean nextIsItem;
                    // Every section that is not a TextSection counts as an item here, including
                    // types that no branch below handles.
                    if (index < total) {
                        next = sections.get(index);
                        boolean nextIsText = next instanceof TextSection;
                        nextIsItem = !nextIsText;
                    } else {
                        next = null;
                        nextIsItem = false;
                    }

                    boolean isImage = current instanceof ImageSection;
                    if (isImage) {
                        editTextChild = null;
                        ImageSection imageSection = (ImageSection) current;

                        ImageItemView itemView = new ImageItemView(getEditorContext());
                        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        int margin10 = DensityUtils.dpToPx(getEditorContext(), 10.0F);
                        lp.setMargins(0, margin10, 0, margin10);
                        itemView.setLayoutParams(lp);

                        // A cached image file is loaded from imageDir plus its name. Otherwise the
                        // section is synced through MediaCache first, and its own file path is
                        // used.
                        boolean hasMedia = MediaCache.hasImageFile(imageSection.getFileName());
                        if (hasMedia) {
                            String path = imageDir + imageSection.getFileName();
                            itemView.setImagePath(path);
                        } else {
                            MediaCache.syncSectionImage(imageSection);
                            String path = imageSection.getFilePath();
                            itemView.setImagePath(path);
                        }

                        int height = imageSection.getHeight();
                        int width = imageSection.getWidth();
                        itemView.adjustHeight(width, height);

                        addView(itemView);
                    } else {
                        boolean isText = current instanceof TextSection;
                        if (isText) {
                            TextSection textSection = (TextSection) current;

                            MRichEditText text = editTextChild;
                            if (text == null) {
                                text = new MRichEditText(getEditorContext());
                                text.setTypeface(editorView.typeface);
                                float size = editorView.baseTextSize + editorView.textSizeOffset;
                                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                                text.setLetterSpacing(editorView.letterSpacing);
                                text.setInit(true);
                                text.setSpannableChangeListener(spanChangeListener);
                                text.setOnClickListener(editorView);
                                text.lengthListener = editorView;
                                text.undoListener = editorView;
                                editTextChild = text;
                            }

                            builder.append(textSection.getText());
                            // A run of text sections adds its shared text view once, when the
                            // first section of the run arrives.
                            if (text.getParent() == null) {
                                addView(text);
                            }

                            // Consecutive text sections share one edit text, joined by <br>
                            boolean followedByText = !nextIsItem && next != null;
                            if (followedByText) {
                                builder.append("<br>");
                            } else {
                                // The run ends. For example, [T1, T2, Image, T3] gives one text
                                // holding "T1<br>T2", then the image, then a second text holding
                                // "T3". The builder and editTextChild are reset for the next run.
                                String merged = builder.toString();
                                int offset = editorView.textSizeOffset;
                                boolean replace = editorView.replaceSpace;
                                text.setRichTextWithCallback(merged, offset, replace);
                                text.setInit(false);
                                builder.delete(0, builder.length());
                                editTextChild = null;
                            }
                        } else {
                            boolean isVideo = current instanceof VideoSection;
                            if (isVideo) {
                                editTextChild = null;
                                VideoSection videoSection = (VideoSection) current;

                                VideoItemView itemView = new VideoItemView(getEditorContext());
                                ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                int margin10 = DensityUtils.dpToPx(getEditorContext(), 10.0F);
                                lp.setMargins(0, margin10, 0, margin10);
                                itemView.setLayoutParams(lp);

                                // The video path comes from videoDir, but its cover comes from
                                // imageDir.
                                String videoPath = videoDir + videoSection.getFileName();
                                itemView.setVideoPath(videoPath);

                                String coverPath = imageDir + videoSection.getCoverName();
                                itemView.setCoverPath(coverPath);

                                addView(itemView);
                            } else {
                                boolean isLine = current instanceof LineSection;
                                if (isLine) {
                                    editTextChild = null;
                                    LineSection lineSection = (LineSection) current;

                                    LineItemView itemView = new LineItemView(getEditorContext());
                                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    int margin0 = DensityUtils.dpToPx(getEditorContext(), 0.0F);
                                    lp.setMargins(0, margin0, 0, margin0);
                                    itemView.setLayoutParams(lp);

                                    int type = lineSection.getLineType();
                                    itemView.setLineType(type);

                                    String color = lineSection.getColor();
                                    itemView.setLineColor(color);

                                    int alpha = lineSection.getAlpha();
                                    itemView.setLineAlpha(alpha);

                                    addView(itemView);
                                }
                            }
                        }
                    }
                }

                // If the last child is an item, an empty text is appended after it so the editor
                // ends in a text. Otherwise the last text gets the click, length and undo
                // listeners and its cursor at the end. Either way the focus and scroll are posted
                // 50 ms later.
                int count = getItemCount();
                View child = getItemAt(count - 1);
                boolean isItem = child instanceof ItemView;
                if (isItem) {
                    MRichEditText text = new MRichEditText(getEditorContext());
                    text.setTypeface(editorView.typeface);
                    float size = editorView.baseTextSize + editorView.textSizeOffset;
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    text.setLetterSpacing(editorView.letterSpacing);
                    text.setSpannableChangeListener(spanChangeListener);
                    text.setOnClickListener(editorView);
                    text.lengthListener = editorView;
                    text.undoListener = editorView;

                    addView(text);
                    editorView.firstEditText = text;

                    editorView.postDelayed(() -> {
                        focusEditorAndScroll();
                    }, 50L);
                } else {
                    MRichEditText text = (MRichEditText) child;
                    text.setOnClickListener(editorView);
                    text.setSelection(text.getLength());

                    editorView.firstEditText = text;
                    text.lengthListener = editorView;
                    text.undoListener = editorView;

                    editorView.postDelayed(() -> {
                        focusEditorThenScroll();
                    }, 50L);
                }

                // Colors and hint are applied to the first text, then colors and the from-update
                // flag to every text.
                refreshFirstTextStyle();
                refreshAllTextStyles();
            }
        }
    }

    /**
     * Inserts a single image at the first text from the top that has focus or is firstEditText, in
     * the same way as insertLine.
     */
    void insertImage(String imagePath) {
        ImageItemView itemView = new ImageItemView(getEditorContext());
        itemView.setImagePath(imagePath);

        int total = getItemCount();
        for (int i = 0; i < total; i++) {
            View child = getItemAt(i);
            boolean isText = child instanceof MRichEditText;
            if (!isText) {
                continue;
            }

            boolean isFocused = child.isFocused();
            boolean isFirst = child == editorView.firstEditText;
            if (isFocused || isFirst) {
                insertItemIntoText(itemView, child, total, i);
                return;
            }
        }
    }

    /**
     * Passes each child to editorView.reapplyChild as both of its arguments.
     */
    void reapplyChildren() {
        int count = editorView.getChildCount();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = editorView.getChildAt(i);
            editorView.reapplyChild(child, child);
        }
    }

    /**
     * Reads editorView.scrollView without a check. moveItemUp checks it before posting this call.
     */
    private void scrollToItem(ItemView itemView) {
        editorView.scrollView.smoothScrollTo(0, itemView.getTop());
    }

    private void addViewAt(View child, int index) {
        editorView.addView(child, index);
    }

    private void addView(View view) {
        editorView.addView(view);
    }

    private Context getEditorContext() {
        return editorView.getContext();
    }

    /**
     * Scrolls to the item's top; moveItemDown checks scrollView before posting this call.
     */
    private void scrollToItemDelayed(ItemView itemView) {
        editorView.scrollView.smoothScrollTo(0, itemView.getTop());
    }

    /**
     * Returns null for an index out of range, as ViewGroup.getChildAt does. Several callers depend
     * on this when they pass index - 1 at 0.
     */
    private View getItemAt(int index) {
        return editorView.getChildAt(index);
    }

    private int getItemCount() {
        return editorView.getChildCount();
    }

    /**
     * Only texts created after this call receive the new listener; texts that already exist keep
     * the one they were given.
     */
    void setSpanChangeListener(EditorStyleListener listener) {
        spanChangeListener = listener;
    }
}
